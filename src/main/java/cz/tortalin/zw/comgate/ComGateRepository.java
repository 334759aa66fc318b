package cz.tortalin.zw.comgate;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.stereotype.Component;

/**
 * Repository for ComGate operations
 */
@Component
@Configuration
@PropertySources({
        @PropertySource("classpath:application.properties"),
        @PropertySource("file:${ic.properties}")
})
public class ComGateRepository extends JdbcDaoSupport {

    @Autowired
    private DataSource dataSource;

    // JdbcDaoSupport needs a DataSource before getJdbcTemplate can be used. It is set here, after
    // field injection has filled the autowired field.
    @PostConstruct
    private void initialize(){
        setDataSource(dataSource);
    }

    /**
     * Save transaction ID to database
     *
     * @param refId reference ID
     * @param transId Transaction ID
     */
    public boolean updatePaymentTransactionId(Long refId, String transId){
        // True only when exactly one row with this id was changed.
        return getJdbcTemplate().update("UPDATE ic_comgate_payment SET transId = ? WHERE id = ?", transId, refId) == 1;
    }

    /**
     * Update payment with status
     *
     * @param refId reference ID
     * @param transId transaction ID
     * @param status status code
     */
    public boolean updatePaymentStatus(Long refId, String transId, String status){
        // This update has no condition on the current result, so repeating the same status still
        // matches and refreshes dateResult. It returns false when no row has both this id and this
        // transId.
        return getJdbcTemplate().update("UPDATE ic_comgate_payment SET result = ?, dateResult = NOW() WHERE transId = ? AND id = ?", status, transId, refId) == 1;
    }

    /**
     * Find user ID by reference ID
     * @param refId reference ID
     * @return user ID
     */
    public Integer findUserByRefId(Long refId){
        // Spring throws EmptyResultDataAccessException when no row has this id.
        return getJdbcTemplate().queryForObject("SELECT stravnik_id FROM ic_comgate_payment WHERE id = ?", Integer.class, refId);
    }

    /**
     * Create new payment request in database
     *
     * @param user paying user
     * @param amount amount in crowns
     * @return new ID in db
     */
    public Long createNewRequest(CanteenUser user, BigDecimal amount){
        // Only the user, amount and creation time are set here. transId is filled later by
        // createPayment, and result by the status notification. The generated Id is returned and
        // used as refId.
        SimpleJdbcInsert simpleJdbcInsert =
                new SimpleJdbcInsert(getDataSource()).withTableName("ic_comgate_payment").usingGeneratedKeyColumns("Id");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("stravnik_id", user.getId());
        parameters.put("amount", amount);
        parameters.put("dateCreated", Calendar.getInstance());
        return simpleJdbcInsert.executeAndReturnKey(parameters).longValue();
    }

}
