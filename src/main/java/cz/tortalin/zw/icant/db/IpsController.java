/*
 * Declares JSF action listener methods, each taking an ActionEvent, for the payment and account
 * actions named, plus a balance getter. It also declares the getters and setters that wire an
 * IpsService, a PaymentModel and a UserController into an implementing bean.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.functions.IpsService;

import javax.faces.event.ActionEvent;

public interface IpsController {

    public void payWithComgate(ActionEvent event);

    public void putCreditToSodexo(ActionEvent event);

    public void clearAccountAction(ActionEvent event);

    public void getAccountInfoAction(ActionEvent event);

    public Double getCafeteriaActualBalance();

    public IpsService getIpsService();

    public PaymentModel getPaymentModel();

    public UserController getUserController();

    public void saveInkasoAction(ActionEvent event);

    public void setIpsService(IpsService ipsService);

    public void setPaymentModel(PaymentModel paymentModel);

    public void setUserController(UserController userController);

    public void transferMoneyAction(ActionEvent event);
    
}
