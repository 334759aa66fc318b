/*
 * JSF action handlers for a user's money operations, each posting its outcome as a global
 * FacesMessage (client id null). The operations are a ComGate top-up with a redirect, a credit
 * transfer to Sodexo, clearing the account back to the payment system, transferring money in,
 * showing the account state and saving inkaso settings. Amounts come from the shared PaymentModel.
 * The first failed check posts an error and stops the action. The cafeteria limit is computed from
 * configuration: a monthly minimum times the months since the later of a configured date and the
 * user's validFrom, minus the overdraft, then compared with the used balance. Limits come from
 * properties.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.comgate.ComGateService;
import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.functions.AccountState;
import cz.tortalin.zw.icant.functions.IpsService;
import cz.tortalin.zw.icant.util.ScopeUtils;
import cz.tortalin.zw.sodexo.SodexoService;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import universalrouter.user.User;

public class SimpleIpsController implements IpsController {

    private final Log logger = LogFactory.getLog(getClass());

    @Autowired
    private SodexoService sodexoService;

    @Autowired
    private ComGateService comgateService;

    @Autowired
    private IpsService ipsService;

    @Autowired
    private PaymentModel paymentModel;

    @Autowired
    private UserController userController;

    @Autowired
    private CanteenService canteenService;

    @Autowired
    private PaymentDao paymentDao;

    @Value("${api.comgate.test}")
    private boolean comgateTest;

    @Value("${api.comgate.paymentLimit}")
    private Integer comgatePaymentLimit;

    @Value("${cafeteria.limit.minimalMonthBalace}")
    private Integer cafeteriaPaymentLimit;

    /**
     * SpEL calls LocalDate.parse on the property, so it must be an ISO date such as 2024-01-01.
     * Any other format fails when the bean is created.
     */
    @Value("#{T(java.time.LocalDate).parse('${cafeteria.limit.beginningDate}')}")
    private LocalDate cafeteriaLimitBeginningDate;

    private static final Log LOGGER = LogFactory.getLog(SimpleIpsController.class);

    /**
     * The checks run in order (positive amount, valid e-mail, limit), and only the first failure
     * is reported. For example, with a limit of 5000, an amount of 6000 fails only the third
     * check.
     */
    @Override
    public void payWithComgate(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        CanteenUser user = userController.getUser();

        FacesMessage facesMessage;
        if (paymentModel.getAmount() <= 0) {
            facesMessage = new FacesMessage("Částka pro převod nesmí být nulová či záporná.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else if (!user.isValidEmail()) {
            facesMessage = new FacesMessage("V systému nemáte zadaný platný e-mail.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else if (comgatePaymentLimit < paymentModel.getAmount()) {
            facesMessage = new FacesMessage("Maximální částka pro převod je " + comgatePaymentLimit + "Kč.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else {
            String paymentUrl = "";
            try {
                // BigDecimal.valueOf(double) goes through Double.toString, so 100.1 stays 100.1
                // rather than its binary expansion. Any exception leaves paymentUrl null, which
                // the isEmpty branch below reports.
                paymentUrl = comgateService.payWithComgate(user, BigDecimal.valueOf(paymentModel.getAmount()));
            } catch (Exception ex) {
                logger.error("ComGate - Nepodařilo se zprcovat požadavek na platbu.", ex);
                new FacesMessage("Nepodařilo se provést žádost o platbu.");
                paymentUrl = null;
            }
            // isEmpty covers both the null set in the catch and an empty URL returned by the
            // service.
            if (StringUtils.isEmpty(paymentUrl)) {
                logger.error("ComGate - Nepodařilo se zjistit adresu pro platbu.");
                facesMessage = new FacesMessage("Nepodařilo se provést žádost o platbu.");
                facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                facesContext.addMessage(null, facesMessage);
            } else {
                try {
                    FacesContext.getCurrentInstance().getExternalContext().redirect(paymentUrl);
                } catch (IOException e) {
                    logger.error("Nepodařilo se přesměrovat na platební bránu.", e);
                    facesMessage = new FacesMessage("Nepodařilo se přesměrovat na platební bránu.");
                    facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                    facesContext.addMessage(null, facesMessage);
                }
            }
        }
    }

    /**
     * Credit is refreshed before the checks so they compare against the current balance, and again
     * after success so the shown balance includes the transfer.
     */
    @Override
    public void putCreditToSodexo(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        FacesMessage facesMessage;

        CanteenUser user = userController.getUser();
        userController.actualizeZustatekKreditu(user);

        if (paymentModel.getAmount() <= 0) {
            facesMessage = new FacesMessage("Částka pro převod nesmí být nulová či záporná.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else if (user.getZustatekKreditu() < paymentModel.getAmount()) {
            facesMessage = new FacesMessage("Nemáte dostatečný kredit. Zadejte nižší částku.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else if (paymentModel.getAmount() > user.getZustatekKreditu() + getCafeteriaActualBalance()) {
            facesMessage = new FacesMessage("Překročena maximální částka, kterou je možné převést.");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else if (!sodexoService.putMoneyToSodexo(user, BigDecimal.valueOf(paymentModel.getAmount()))) {
            facesMessage = new FacesMessage("Nepodařilo se převést peníze do Cafeterie");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else {
            facesMessage = new FacesMessage("Bylo převedeno " + paymentModel.getAmount() + "Kč do Cafeterie");
            facesMessage.setSeverity(FacesMessage.SEVERITY_INFO);
            facesContext.addMessage(null, facesMessage);
            userController.actualizeZustatekKreditu(user);
        }
    }

    /**
     * The whole refreshed credit, as returned by actualizeZustatekKreditu, is sent back. This
     * handler takes no amount from PaymentModel. On success the credit is refreshed again.
     */
    @Override
    public void clearAccountAction(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        FacesMessage facesMessage;

        BigDecimal kredit = BigDecimal.valueOf(getUserController().actualizeZustatekKreditu(ScopeUtils.getUser()));
        if (!ipsService.clearAccount(kredit)) {
            facesMessage = new FacesMessage("Nepodařilo se vrátit peníze do platebního systému");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else {
            facesMessage = new FacesMessage("Bylo vráceno " + kredit + "Kč do platebního systému. ");
            facesMessage.setSeverity(FacesMessage.SEVERITY_INFO);
            facesContext.addMessage(null, facesMessage);
            userController.actualizeZustatekKreditu(ScopeUtils.getUser());
        }
    }

    /**
     * Passes the PaymentModel amount straight to transferMoney. On success the user's credit is
     * refreshed so the new balance is shown.
     */
    @Override
    public void transferMoneyAction(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        FacesMessage facesMessage;

        if (!ipsService.transferMoney(paymentModel.getAmount())) {
            facesMessage = new FacesMessage("Nepodařilo se převést peníze z platebního systému");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        } else {
            facesMessage = new FacesMessage("Bylo převedeno " + paymentModel.getAmount() + "Kč z platebního systému. ");
            facesMessage.setSeverity(FacesMessage.SEVERITY_INFO);
            facesContext.addMessage(null, facesMessage);
            userController.actualizeZustatekKreditu(ScopeUtils.getUser());
        }
    }

    @Override
    public void getAccountInfoAction(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        FacesMessage facesMessage;

        try {
            // Any exception, including a NullPointerException from a null accountState, is caught
            // below and shown as an error.
            AccountState accountState = ipsService.getAccountState();
            facesMessage = new FacesMessage("Stav účtu - aktuální zůstatek: " + accountState.getZustatekAktualni() + "Kč, disponibilní zůstatek: " + accountState.getZustatekDisponibilni() + "Kč");
            facesMessage.setSeverity(FacesMessage.SEVERITY_INFO);
            facesContext.addMessage(null, facesMessage);
        } catch (Exception e) {
            LOGGER.error("Nepodařilo se zíslat informaci o stavu účtu z platebního systému", e);
            facesMessage = new FacesMessage("Nepodařilo se zíslat informaci o stavu účtu z platebního systému");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        }
    }

    @Override
    public void saveInkasoAction(ActionEvent event) {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        FacesMessage facesMessage;

        try {
            User user = userController.getUser();
            boolean valid = true;
            // Checks run only when inkaso is enabled. All three are evaluated, so several messages
            // can be posted together. Example: min -10 and max -5 post the two negative-value
            // messages, but not the max < min one. A null bound throws, and the outer catch
            // reports it generically.
            if (user.isInkaso()) {
                if (user.getInkasoMax().doubleValue() < user.getInkasoMin().doubleValue()) {
                    facesMessage = new FacesMessage("Maximální částka nesmí být menší, než minimální.");
                    facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                    facesContext.addMessage(null, facesMessage);
                    valid = false;
                }
                if (user.getInkasoMin().doubleValue() < 0) {
                    facesMessage = new FacesMessage("Minimální částka musí být větší než 0Kč.");
                    facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                    facesContext.addMessage(null, facesMessage);
                    valid = false;
                }
                if (user.getInkasoMax().doubleValue() < 0) {
                    facesMessage = new FacesMessage("Maximální částka musí být větší než 0Kč.");
                    facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
                    facesContext.addMessage(null, facesMessage);
                    valid = false;
                }
            }
            // Saving happens only when every enabled check passed.
            if (valid) {
                ipsService.saveInkaso();
            }
        } catch (Exception e) {
            LOGGER.error("Nepodařilo se uložit nastavení inkasa", e);
            facesMessage = new FacesMessage("Nepodařilo se uložit nastavení inkasa");
            facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
            facesContext.addMessage(null, facesMessage);
        }
    }

    /**
     * Used balance is truncated toward zero by intValue. Example: used 1250.7 becomes 1250, and
     * minus a minimal balance of 1000 gives 250. A null used balance throws NullPointerException.
     */
    @Override
    public Double getCafeteriaActualBalance() {
        return getUsedBalance().intValue() - getCafeteriaMinimalBalance();
    }

    /**
     * Both dates are moved to the first of their month, toTotalMonths counts whole months across
     * years, and the +1 includes the current month. Example: beginning in January and now in March
     * of the same year gives 2 + 1 = 3. A beginning date in the future makes the result zero or
     * negative.
     */
    @NotNull
    private Integer getNumberOfMonthsFromCafeteriaLimitBeginning() {
        return (int) Period.between(getCafeteriaLimitBeginningDate().withDayOfMonth(1), LocalDate.now().withDayOfMonth(1)).toTotalMonths() + 1;
    }


    /**
     * The int product is widened when the Double overdraft is subtracted. Example: 3 months × 400
     * - 200 = 1000. A null overdraft or payment limit throws NullPointerException.
     */
    public Double getCafeteriaMinimalBalance() {
        return getNumberOfMonthsFromCafeteriaLimitBeginning() * getCafeteriaPaymentLimit() - getCafeterieOverdraft();
    }

    /**
     * The range runs from the start of the beginning day in the system time zone to the last order
     * date. If there is no order date, it ends now.
     */
    public Double getUsedBalance() {
        CanteenUser user = userController.getUser();
        Date beginning = Date.from(getCafeteriaLimitBeginningDate().atStartOfDay(ZoneId.systemDefault()).toInstant());
        Date end = userController.getLastOrderDate();
        if (end == null) end = Calendar.getInstance().getTime();
        return canteenService.getMonthBalance(user, beginning, end);
    }

    public Double getCafeterieOverdraft() {
        return paymentDao.getCafeteriaOverdraftBalance(userController.getUser());
    }

    @Override
    public IpsService getIpsService() {
        return ipsService;
    }

    @Override
    public void setIpsService(IpsService ipsService) {
        this.ipsService = ipsService;
    }

    @Override
    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    @Override
    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    @Override
    public UserController getUserController() {
        return userController;
    }

    @Override
    public void setUserController(UserController userController) {
        this.userController = userController;
    }

    public boolean isComgateTest() {
        return comgateTest;
    }

    /**
     * Counts the characters of the limit's decimal form. For example, 5000 gives 4.
     */
    public Integer getPaymentLimitDigits() {
        return getComgatePaymentLimit().toString().length();
    }

    public Integer getComgatePaymentLimit() {
        return comgatePaymentLimit;
    }

    public void setComgatePaymentLimit(Integer comgatePaymentLimit) {
        this.comgatePaymentLimit = comgatePaymentLimit;
    }

    public Integer getCafeteriaPaymentLimit() {
        return cafeteriaPaymentLimit;
    }

    public void setCafeteriaPaymentLimit(Integer cafeteriaPaymentLimit) {
        this.cafeteriaPaymentLimit = cafeteriaPaymentLimit;
    }

    /**
     * Returns the later of the user's validFrom and the configured date, so a user who started
     * later has fewer months counted. On equal dates the configured one is returned. A null
     * validFrom throws NullPointerException.
     */
    public LocalDate getCafeteriaLimitBeginningDate() {
        CanteenUser user = userController.getUser();
        return user.getValidFrom().isAfter(cafeteriaLimitBeginningDate) ? user.getValidFrom() : cafeteriaLimitBeginningDate;
    }

    public void setCafeteriaLimitBeginningDate(LocalDate cafeteriaLimitBeginningDate) {
        this.cafeteriaLimitBeginningDate = cafeteriaLimitBeginningDate;
    }

}
