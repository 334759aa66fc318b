/*
 * Keeps the JDBC records for outgoing requests and the entities they carry, in the tables
 * ic_sodexo_request and ic_sodexo_entity. A request row is created first and gets its CallerId
 * from generateCallerId; later status and response updates find rows by that CallerId. Entity rows
 * are inserted per CallerId with status 0 and later moved to another status. Every write method
 * counts as successful only when exactly one row was affected, so a statement touching zero or
 * several rows returns false. initialize must pass the data source to the JdbcDaoSupport base
 * before any query runs.
 */
package cz.tortalin.zw.sodexo;

import java.math.BigInteger;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Component;

@Component
@Configuration
@PropertySources({@PropertySource("classpath:application.properties"), @PropertySource("file:${ic.properties}")})
public class SodexoRepository extends JdbcDaoSupport {

    private final Log logger = LogFactory.getLog(getClass());

    // Lowest CallerId ever handed out, read from the api.cafeteria.initialCallerId property in the
    // property sources named on the class.
    @Value("${api.cafeteria.initialCallerId}")
    private BigInteger initialCallerId;

    @Autowired
    private DataSource dataSource;

    // Runs after field injection and passes the injected data source to the base class;
    // getJdbcTemplate and getDataSource depend on this having run first.
    @PostConstruct
    private void initialize() {
        setDataSource(dataSource);
    }

    // Inserts a request row holding only today's date and returns the database-generated Id;
    // CallerId stays null until generateCallerId fills it.
    public Long createNewRequest() {
        SimpleJdbcInsert simpleJdbcInsert = new SimpleJdbcInsert(this.getDataSource()).withTableName("ic_sodexo_request").usingGeneratedKeyColumns("Id");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("dateRequestSend", LocalDate.now());
        return simpleJdbcInsert.executeAndReturnKey(parameters).longValue();
    }

    // synchronized makes calls on this bean run one at a time, so two threads in this method
    // cannot read the same maximum and hand out the same CallerId.
    public synchronized BigInteger generateCallerId() {
        Long id = createNewRequest();
        // The new row's CallerId is still null and MAX ignores nulls, so this is the highest id
        // already assigned, or null when none has been.
        Long lastCallerId = getJdbcTemplate().queryForObject("SELECT MAX(CallerId) FROM ic_sodexo_request", Long.class);
        Long callerId = getNextCallerId(lastCallerId);
        // Stores the id on the row created above, matched by its generated key.
        getJdbcTemplate().update("UPDATE ic_sodexo_request SET CallerId = ? WHERE id = ?", callerId, id);
        return BigInteger.valueOf(callerId);
    }

    @NotNull
    private Long getNextCallerId(Long lastCallerId) {
        Long callerId;
        // Example with an initial id of 1000: no previous id, or a previous id of 500, gives 1000,
        // while 1000 gives 1001, so ids never fall below the configured start.
        if (lastCallerId == null || lastCallerId < initialCallerId.longValue()) {
            callerId = initialCallerId.longValue();
        } else {
            callerId = lastCallerId + 1;
        }
        return callerId;
    }

    public boolean addSodexoEntity(BigInteger callerId, String entity, String externalId) {
        // New entities always start at status 0, the state that updateNonprocessedSodexoEntity
        // later looks for.
        return getJdbcTemplate().update("INSERT INTO ic_sodexo_entity (CallerId, entity, externalId, status) VALUES (?, ?, ?, 0)", callerId, entity, externalId) == 1;
    }

    public boolean updateSodexoEntity(BigInteger callerId, String externalId, Integer status) {
        return getJdbcTemplate().update("UPDATE ic_sodexo_entity SET status = ? WHERE CallerId = ? AND externalId = ?", status, callerId, externalId) == 1;
    }

    public boolean updateNonprocessedSodexoEntity(BigInteger callerId, Integer status) {
        // Moves every status-0 entity of the caller at once, but returns true only when exactly
        // one row changed; two matching rows give false although both were updated.
        return getJdbcTemplate().update("UPDATE ic_sodexo_entity SET status = ? WHERE CallerId = ? AND status = 0", status, callerId) == 1;
    }

    public String checkForSodexoEntity(String entity, String externalId) {
        try {
            // Returns the externalId of the newest status-1 row; LIMIT 1 keeps queryForObject from
            // failing on several matches, and no match yields null.
            return getJdbcTemplate().queryForObject("SELECT externalId FROM ic_sodexo_entity WHERE entity = ? AND externalId = ? AND status = 1 ORDER BY id DESC LIMIT 1", String.class, entity, externalId);
        } catch (EmptyResultDataAccessException ex) {
            return null;
        }
    }

    public boolean updateRequestStatus(BigInteger callerId, BigInteger requestId, String status, Integer code) {
        try {
            logger.debug("Updating CallerId: " + callerId + " with status: " + status + " code: " + code);
            // Matches on CallerId alone, so this returns false when no row has that id, and also
            // when response rows inserted by updateResponseStatus share it.
            return getJdbcTemplate().update("UPDATE ic_sodexo_request SET RequestId = ?, requestStatus = ?, requestStatusCode = ? WHERE CallerId = ?", requestId, status, code, callerId) == 1;
        } catch (DataAccessException e) {
            // Database errors are logged and reported as false instead of being thrown to the
            // caller.
            logger.error("Cannot update the status of CallerId : " + callerId, e);
            return false;
        }
    }

    // User and company responses are stored as new rows; otherwise the request row itself is updated.
    public boolean updateResponseStatus(Long callerId, String statusType, String status, String userExternalId, String companyExternalId) {
        try {
            // A user external id takes precedence over a company one; StringUtils.isEmpty treats
            // null and the empty string alike.
            if (!StringUtils.isEmpty(userExternalId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CallerId: " + callerId + " with status: " + status);
                }
                return getJdbcTemplate().update("INSERT INTO ic_sodexo_request (CallerId, responseStatusType, responseStatus, dateResponseRecieved, userExternalId) VALUES (?, ?, ?, NOW(), ?)", callerId, statusType, status, userExternalId) == 1;
            } else if (!StringUtils.isEmpty(companyExternalId)) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CallerId: " + callerId + " with status: " + status);
                }
                return getJdbcTemplate().update("INSERT INTO ic_sodexo_request (CallerId, responseStatusType, responseStatus, dateResponseRecieved, companyExternalId) VALUES (?, ?, ?, NOW(), ?)", callerId, statusType, status, companyExternalId) == 1;
            } else {
                if (logger.isDebugEnabled()) {
                    logger.debug("Updating CallerId: " + callerId + " with status: " + status);
                }
                // Only the original request row has both external ids null, so response rows
                // inserted earlier for the same CallerId are left untouched.
                return getJdbcTemplate().update("UPDATE ic_sodexo_request SET responseStatusType = ?, responseStatus = ?, dateResponseRecieved = NOW() WHERE CallerId = ? AND userExternalId IS NULL AND companyExternalId IS NULL", statusType, status, callerId) == 1;
            }
        } catch (DataAccessException e) {
            logger.error("Cannot update the status of CallerId : " + callerId, e);
            return false;
        }
    }
}
