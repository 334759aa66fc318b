/*
 * Every public method first takes the diner from SecurityFunction. For a transfer, the remote
 * debit or credit comes first. Only when it returns without a RestClientException are the tplatby
 * row written through PaymentDao and the MONEY_TRANSFER audit row stored, so a refused transfer
 * leaves the canteen side untouched. getAccountState uses call directly and lets its exceptions
 * through. saveInkaso touches only local tables.
 */
package cz.tortalin.zw.icant.functions;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.PaymentDao;

import java.math.BigDecimal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

/**
 * IpsService against the JSON interface of the IPS payment system at api.ips.uri, where the diner's
 * account is addressed by the evidence number: GET /accounts/{evCis} gives the balances,
 * POST /accounts/{evCis}/debit and /credit with {"castka": n} take money from and return it to the
 * account; the payment system refuses (4xx) an unknown account and a debit above the available
 * balance. The canteen side of each transfer is a tplatby row through PaymentDao.
 */
public class IpsServiceImpl extends JdbcDaoSupport implements IpsService {

    private static final Log LOGGER = LogFactory.getLog(IpsServiceImpl.class);

    /** ZpusobPlabtyHotovost of money moved between the canteen account and the payment system (Inkaso). */
    private static final Integer IPS_ZPUSOB_PLATBY_INDEX = 11;

    /** tstravnici.ZpusobPlatbyMenu_Id that BaseUserDao reads as inkaso. */
    private static final Integer INKASO_ZPUSOB_PLATBY_MENU = 11;

    @Autowired
    private SecurityFunction securityFunction;

    @Autowired
    private PaymentDao paymentDao;

    @Autowired
    private AuditFunction auditFunction;

    @Value("${api.ips.uri}")
    private String uri;

    @Override
    public AccountState getAccountState() {
        // An empty operation and a null amount make call do a GET of the bare account path. A
        // refusal or an unreachable payment system reaches the caller as RestClientException.
        return call(securityFunction.getUser(), "", null);
    }

    @Override
    public boolean transferMoney(double amount) {
        CanteenUser user = securityFunction.getUser();
        // BigDecimal.valueOf goes through Double.toString, so 150.5 stays 150.5 rather than the
        // long binary expansion that new BigDecimal(double) would give.
        BigDecimal castka = BigDecimal.valueOf(amount);
        if (!move(user, "/debit", castka)) {
            return false;
        }
        paymentDao.addMoneyToUser(user.getId(), castka, paymentDao.getPaymentMethodId(IPS_ZPUSOB_PLATBY_INDEX),
                paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX), "IPS");
        audit(user, "***FINANCE*** Uživatel: " + user.getId() + " převedl " + castka + "Kč z platebního systému IPS");
        return true;
    }

    @Override
    public boolean clearAccount(BigDecimal kredit) {
        CanteenUser user = securityFunction.getUser();
        if (!move(user, "/credit", kredit)) {
            return false;
        }
        // Negated, so the same addMoneyToUser records a withdrawal: returning 200 writes a payment
        // of -200.
        paymentDao.addMoneyToUser(user.getId(), kredit.negate(), paymentDao.getPaymentMethodId(IPS_ZPUSOB_PLATBY_INDEX),
                paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX), "IPS");
        audit(user, "***FINANCE*** Uživatel: " + user.getId() + " vrátil " + kredit + "Kč do platebního systému IPS");
        return true;
    }

    /**
     * The limits go to tstravnicistat, the flag to every tstravnici row of the diner as
     * ZpusobPlatbyMenu_Id 11; switching inkaso off clears only that value.
     */
    @Override
    public void saveInkaso() {
        CanteenUser user = securityFunction.getUser();
        // The limits are written whether inkaso is on or off, so switching it off still stores the
        // entered inkMin and inkMax.
        getJdbcTemplate().update("UPDATE tstravnicistat SET inkMin = ?, inkMax = ? WHERE Stravnik_Id = ?",
                user.getInkasoMin(), user.getInkasoMax(), user.getId());
        if (user.isInkaso()) {
            // Switching on overwrites whatever ZpusobPlatbyMenu_Id each of the diner's rows held.
            getJdbcTemplate().update("UPDATE tstravnici SET ZpusobPlatbyMenu_Id = ? WHERE Stravnik_Id = ?",
                    INKASO_ZPUSOB_PLATBY_MENU, user.getId());
        } else {
            getJdbcTemplate().update("UPDATE tstravnici SET ZpusobPlatbyMenu_Id = NULL WHERE Stravnik_Id = ? AND ZpusobPlatbyMenu_Id = ?",
                    user.getId(), INKASO_ZPUSOB_PLATBY_MENU);
        }
        // Recorded as SETTING, not MONEY_TRANSFER, and without the info log that transfers get.
        auditFunction.audit(user.getId(), AuditFunction.AuditType.SETTING.getTypeId(),
                "***NASTAVENI*** Inkaso: " + user.isInkaso() + " min: " + user.getInkasoMin() + " max: " + user.getInkasoMax() + " " + user.getInfoForDebug());
    }

    /**
     * False when the payment system refuses or cannot be reached.
     */
    private boolean move(CanteenUser user, String operation, BigDecimal castka) {
        try {
            // The returned AccountState is ignored; only the absence of an exception counts.
            // RestClientException covers both the error statuses rejected by RestTemplate's
            // default handler and I/O failures.
            call(user, operation, castka);
            return true;
        } catch (RestClientException ex) {
            LOGGER.warn("IPS - platební systém neprovedl " + operation + " " + castka + "Kč uživatele " + user.getId() + ": " + ex.getMessage());
            return false;
        }
    }

    /**
     * GET of the account when castka is null, otherwise POST of the amount to the operation.
     */
    private AccountState call(CanteenUser user, String operation, BigDecimal castka) {
        RestTemplate restTemplate = new RestTemplate();
        // RestTemplate fills {evCis} with the encoded evidence number. With "/debit", the path
        // after the configured base becomes /accounts/{evCis}/debit.
        String url = uri + "/accounts/{evCis}" + operation;
        String answer;
        if (castka == null) {
            answer = restTemplate.getForObject(url, String.class, user.getEvidenceNumber());
        } else {
            JsonObject body = new JsonObject();
            // A Number property is written as a JSON number, e.g. {"castka":150.5}, not as a
            // string.
            body.addProperty("castka", castka);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            answer = restTemplate.postForObject(url, new HttpEntity<>(body.toString(), headers), String.class, user.getEvidenceNumber());
        }
        // Debit and credit answers, like the GET, must be a JSON object carrying both balance
        // fields.
        JsonObject state = JsonParser.parseString(answer).getAsJsonObject();
        return new AccountState(state.get("zustatekAktualni").getAsBigDecimal(), state.get("zustatekDisponibilni").getAsBigDecimal());
    }

    private void audit(CanteenUser user, String log) {
        LOGGER.info(log);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.MONEY_TRANSFER.getTypeId(), log);
    }
}
