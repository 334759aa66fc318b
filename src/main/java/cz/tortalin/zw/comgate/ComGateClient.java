/*
 * Starts ComGate card payments and receives the gateway's payment-status callback. createPayment
 * posts a form-encoded request with the merchant credentials, the amount in hundredths and the id
 * of an existing ic_comgate_payment row as refId. When the gateway answers with code 0, it stores
 * the returned transId on that row and returns the redirect URL. paymentStatus, mapped to POST
 * /payment/status, checks the secret, merchant and currency, then records the status on the row
 * matched by both refId and transId. On a first PAID it credits the stored amount through
 * addMoneyToUser, all inside one transaction. A callback can only match a row after createPayment
 * has saved its transId.
 */
package cz.tortalin.zw.comgate;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.BasePaymentDao;
import cz.tortalin.zw.icant.db.PaymentDao;
import cz.tortalin.zw.icant.db.UserDao;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.mailing.ApplicationMailer;

import java.math.BigDecimal;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * ComGate client
 */
@RestController
@Service
@Configuration
@PropertySources({
        // Spring lets the later source win for a key found in both files. The file named by
        // ic.properties must exist, or context startup fails.
        @PropertySource("classpath:application.properties"),
        @PropertySource("file:${ic.properties}")
})
public class ComGateClient {

    // Sent unchanged as the product label of every payment.
    public static final String LABEL = "Dobití kreditu";
    private final Log logger = LogFactory.getLog(this.getClass());

    // Neither createPayment nor paymentStatus reads this flag; it is only exposed through the
    // getter and setter.
    @Value("${api.comgate.enabled}")
    private boolean enabled;
    // Sent to the gateway as "true" or "false". addMoneyToUser also uses it to tag the transaction
    // ID stored with the credit.
    @Value("${api.comgate.test}")
    private boolean test;
    // Joined to comgatePage by plain string concatenation with no separator added.
    @Value("${api.comgate.uri.base}")
    private String comgateBaseUri;
    @Value("${api.comgate.uri.page}")
    private String comgatePage;
    @Value("${api.comgate.user}")
    private String comgateUser;
    // Sent as "secret" when creating a payment, and compared with the callback's secret to
    // authenticate it.
    @Value("${api.comgate.password}")
    private String comgatePassword;
    @Value("${api.comgate.country}")
    private String country;
    @Value("${api.comgate.curr}")
    private String currency;
    // Passed unchanged as the gateway's "method" field.
    @Value("${api.comgate.allowed-methods}")
    private String allowedMethods;

    @Autowired
    ComGateRepository repository;
    @Autowired
    UserDao userDao;
    @Autowired
    PaymentDao paymentDao;
    @Autowired
    private AuditFunction auditFunction;
    @Autowired
    private ApplicationMailer mailer;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    // Gateway result codes with their Czech messages. createPayment compares the reply against
    // CODE_OK, and paymentStatus answers each failure with one of these code and message pairs.
    public enum Code {
        CODE_OK(0, "OK"),
        CODE_1100(1100, "neznámá chyba"),
        CODE_1002(1002, "zadaný jazyk není podporován"),
        CODE_1003(1003, "nesprávně zadaná metoda"),
        CODE_1004(1004, "nelze načíst platbu"),
        CODE_1007(1007, "cena platby není podporovaná"),
        CODE_1200(1200, "databázová chyba"),
        CODE_1301(1301, "neznámý e-shop"),
        CODE_1303(1303, "propojení nebo jazyk chybí"),
        CODE_1304(1304, "neplatná kategorie"),
        CODE_1305(1305, "chybí popis produktu"),
        CODE_1306(1306, "vyberte správnou metodu"),
        CODE_1308(1308, "vybraný způsob platby není povolen"),
        CODE_1309(1309, "nesprávná částka"),
        CODE_1310(1310, "neznámá měna"),
        CODE_1311(1311, "neplatný identifikátor bankovního účtu Klienta"),
        CODE_1316(1316, "e-shop nemá povolené opakované platby"),
        CODE_1317(1317, "neplatná metoda – nepodporuje opakované platby"),
        CODE_1319(1319, "nelze založit platbu, problém na straně banky"),
        CODE_1399(1399, "neočekávaný výsledek z databáze"),
        CODE_1400(1400, "chybný dotaz"),
        CODE_1500(1500, "neočekávaná chyba");

        /**
         * Boxed Integer, so the comparison with the parsed reply code uses equals, which compares
         * values.
         */
        final Integer code;
        final String message;

        Code(Integer code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    // Only PAID is compared in the shown code. Any other status text is stored as received.
    public enum PaymentStatus {
        PAID,
        PENDING,
        CANCELLED
    }

    /**
     * Start payment
     *
     * @param refId  reference ID
     * @param user   paying user
     * @param amount amount in crowns
     * @return redirect URL
     */
    public String createPayment(Long refId, CanteenUser user, BigDecimal amount) {
        // Throws IllegalArgumentException before any request is built, because the payer's e-mail
        // is sent to the gateway.
        Validate.isTrue(user.isValidEmail());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // Converts crowns to hundredths: 125.50 gives 12550.00. intValue then drops any fraction,
        // so 10.005 becomes 1000.
        BigDecimal amountInPenny = amount.multiply(BigDecimal.valueOf(100));

        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("merchant", comgateUser);
        map.add("secret", comgatePassword);
        map.add("test", Boolean.valueOf(isTest()).toString());
        map.add("price", Integer.valueOf(amountInPenny.intValue()).toString());
        map.add("curr", currency);
        map.add("country", country);
        map.add("label", LABEL);
        map.add("method", allowedMethods);
        map.add("prepareOnly", Boolean.valueOf(true).toString());
        map.add("refId", refId.toString());
        map.add("email", user.getEmail());

        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map, headers);
        RestTemplate restTemplate = new RestTemplate();
        // The default converters read a form-encoded reply into a MultiValueMap. The default error
        // handler throws on 4xx and 5xx, so those never reach the else branch below.
        ResponseEntity<MultiValueMap> response = restTemplate.postForEntity(comgateBaseUri + comgatePage, request, MultiValueMap.class);
        if (response.getStatusCode() == HttpStatus.OK && response.getBody() != null && !response.getBody().isEmpty()) {
            // A reply without "code" throws NullPointerException, and a non-numeric code throws
            // NumberFormatException. Both propagate to the caller.
            Integer code = Integer.valueOf(response.getBody().getFirst("code").toString());
            String message = response.getBody().getFirst("message").toString();
            if (Code.CODE_OK.code.equals(code)) {
                String transId = response.getBody().getFirst("transId").toString();
                String redirectUrl = response.getBody().getFirst("redirect").toString();
                // Saving transId is what lets a later callback match this row, because the status
                // updates filter on both id and transId.
                repository.updatePaymentTransactionId(refId, transId);
                return redirectUrl;
            } else {
                logger.error("ComGate HTTP OK. Response Code " + code + ", message: " + message);
            }
        } else {
            logger.error("ComGate HTTP status code: " + response.getStatusCode());
        }
        // Null means no redirect: the gateway refused the payment or the reply was empty or not
        // 200.
        return null;
    }

    /**
     * Potvrzení stavu platby
     *
     * @param merchant ID obchodníka
     * @param test     testovací provoz
     * @param price    cena v nejnižších jednotkách měny
     * @param curr     měna
     * @param refId    reference ID platby
     * @param email    e-mail plátce
     * @param transId  ID transakce v systému ComGate
     * @param secret   heslo obchodníka
     * @param status   stav platby
     * @param fee      poplatek za platbu
     * @param label    název produktu nebo služby
     * @return odpověď s kódem a zprávou v těle:
     * 200 OK
     * 400 Bad Request
     * 401 Unauthorized
     * 403 Forbidden
     * 406 Not Acceptable
     * 500 Internal Server Error
     */
    @RequestMapping(value = "/payment/status", method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.OK)
    @Transactional
    public ResponseEntity<MultiValueMap> paymentStatus(String merchant, Boolean test, Integer price, String curr, String refId,
                                                       String email, String transId, String secret, String status, String fee, String label) {
        logger.debug("ComGate - přijato potvrzení od platební brány obchodník " + merchant);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        // kontrola hesla
        if (!comgatePassword.equals(secret)) {
            logger.error("Neplatné heslo");
            map.add("code", Code.CODE_1400.code.toString());
            map.add("message", Code.CODE_1400.message);
            return ResponseEntity.status(HttpStatus.UNAUTHORIZED).
                    body(map);
        }
        // kontrola obchodníka
        if (!comgateUser.equals(merchant)) {
            logger.error("Jiný obchodník " + merchant);
            map.add("code", Code.CODE_1301.code.toString());
            map.add("message", Code.CODE_1301.message);
            return ResponseEntity.status(HttpStatus.FORBIDDEN).
                    body(map);
        }
        // výpočet ceny v Kč
        BigDecimal amountInCrowns = BigDecimal.valueOf(price).divide(BigDecimal.valueOf(100));
        logger.info("ComGate - přijato potvrzení o platbě " + label + " id: " + refId + ", transId: " + transId + ", test: " + test
                + ", price " + amountInCrowns + currency + ", poplatek: " + fee + " se stavem: " + status);
        // kontrola měny
        if (!currency.equals(curr)) {
            logger.error("Nepodporovaná měna " + curr);
            map.add("code", Code.CODE_1310.code.toString());
            map.add("message", Code.CODE_1310.message);
            return ResponseEntity.status(HttpStatus.NOT_ACCEPTABLE).
                    body(map);
        }
        // zpracování transakce
        boolean newlyPaid;
        try {
            // změna stavu platby v db, platba se zaúčtuje jen při prvním přechodu do stavu PAID
            Long paymentId = Long.valueOf(refId);
            // Only a PAID notification runs this conditional update. It changes the row only while
            // result is null or different, so it returns 1 once per payment. A repeated PAID
            // notification updates nothing and leaves newlyPaid false, which keeps the credit
            // below from being booked twice. A credit that fails rolls this update back, so the
            // gateway's next PAID books it.
            newlyPaid = PaymentStatus.PAID.toString().equals(status)
                    && repository.getJdbcTemplate().update("UPDATE ic_comgate_payment SET result = ?, dateResult = NOW() WHERE transId = ? AND id = ? AND (result IS NULL OR result <> ?)",
                    status, transId, paymentId, status) == 1;
            // Runs when nothing was newly paid: any non-PAID status, or PAID already recorded.
            // Example: a repeated PAID makes the conditional update return 0, this plain update
            // rewrites PAID and refreshes dateResult, and the answer is 200 with no credit. No row
            // with this id and transId gives 400 with code 1004.
            if (!newlyPaid && !repository.updatePaymentStatus(paymentId, transId, status)) {
                logger.error("Chyba při aktualizaci stavu platby refId: " + refId + " transId: " + transId + " status: " + status);
                map.add("code", Code.CODE_1004.code.toString());
                map.add("message", Code.CODE_1004.message);
                return ResponseEntity.status(HttpStatus.BAD_REQUEST).
                        body(map);
            }
        } catch (Exception ex) {
            logger.error("Chyba při aktualizaci stavu platby refId: " + refId + " transId: " + transId + " status: " + status, ex);
            map.add("code", Code.CODE_1200.code.toString());
            map.add("message", Code.CODE_1200.message);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).
                    body(map);
        }
        try {
            // zaúčtování do systému
            if (newlyPaid) {
                // Credits the amount stored when the row was created, not the callback's price. A
                // mismatch is only logged. A missing row throws EmptyResultDataAccessException,
                // which the first catch handles.
                BigDecimal storedAmount = repository.getJdbcTemplate().queryForObject(
                        "SELECT amount FROM ic_comgate_payment WHERE id = ?", BigDecimal.class, Long.valueOf(refId));
                if (storedAmount.compareTo(amountInCrowns) != 0) {
                    logger.error("Částka platby refId: " + refId + " transId: " + transId + " se liší od založené platby: " + amountInCrowns + " / " + storedAmount);
                }
                addMoneyToUser(refId, email, transId, storedAmount);
            }
        } catch (DataAccessException ex) {
            logger.error("Chyba při připsání platby refId: " + refId + " transId: " + transId + " částka: " + amountInCrowns + " Kč", ex);
            // The exception is swallowed, so without this the surrounding transaction would commit
            // the PAID update with no credit. This needs the call to come through the Spring
            // proxy; with no active transaction, currentTransactionStatus throws.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            map.add("code", Code.CODE_1200.code.toString());
            map.add("message", Code.CODE_1200.message);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).
                    body(map);
        } catch (Exception ex) {
            logger.error("Chyba při připsání platby refId: " + refId + " transId: " + transId + " částka: " + amountInCrowns + " Kč", ex);
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            map.add("code", Code.CODE_1100.code.toString());
            map.add("message", Code.CODE_1100.message);
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).
                    body(map);
        }
        // výsledek
        if (!map.containsKey("code")) {
            map.add("code", Code.CODE_OK.code.toString());
            map.add("message", Code.CODE_OK.message);
        }
        return ResponseEntity.ok().
                body(map);
    }

    /**
     * Add paid money to user, audit the transfer and send a notification e-mail.
     */
    private void addMoneyToUser(String refId, String email, String transId, BigDecimal amountInCrowns) {
        // Finds the payer from the row's stravnik_id. queryForObject throws if the row is missing,
        // and the caller rolls back.
        Integer userId = repository.findUserByRefId(Long.valueOf(refId));
        // Payment method and payment type ids are resolved on every credit from fixed
        // BasePaymentDao constants.
        Integer zpusobPlatbyId = paymentDao.getPaymentMethodId(BasePaymentDao.COMGATE_ZPUSOB_PLATBY_INDEX);
        Integer druhPlatbyId = paymentDao.getPaymentTypeId(BasePaymentDao.COMGATE_ZPUSOB_PLATBY_STRAVNE);

        // Transaction ID
        transId = isTest() ? transId + " #TESTOVACI PROVOZ#" : transId;
        paymentDao.addMoneyToUser(userId, amountInCrowns, zpusobPlatbyId, druhPlatbyId, transId);

        // Log
        String log = "***FINANCE*** Na konto uživatele: " + userId + " bylo převedeno " + amountInCrowns + "Kč z platební brány ComGate transakcí: " + transId;
        logger.info(log);
        // Written after the credit. An audit failure propagates and makes paymentStatus roll back
        // the credit.
        auditFunction.audit(userId, AuditFunction.AuditType.MONEY_TRANSFER.getTypeId(), log);
        // Notifies the e-mail address sent in the callback, not one looked up for the user.
        mailer.comgateCreditTask(amountInCrowns, transId, email);
    }
}
