<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%-- Payments: an amount and the actions of the payment services, each shown when it is switched on
     (api.comgate.enabled, the useSodexo and useIps settings); the actions report in faces messages. --%>
<f:view>
<html>
<head>
    <title>Jídelna – platby</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<div class="header">
    <a href="main.jsp">Zpět</a> |
    <h:outputText value="#{userController.user.name}"/> |
    Kredit: <h:outputText value="#{userController.actualizeZustatekKreditu(userController.user)}"><f:convertNumber minFractionDigits="2" maxFractionDigits="2"/></h:outputText> Kč
</div>
<h:messages/>
<h:form id="payment">
    <h:outputLabel for="amount" value="Částka (Kč)"/>
    <h:inputText id="amount" value="#{paymentModel.amount}" size="8"/>

    <h:panelGroup rendered="#{comGateService.enabled}">
        <h2>Platba kartou</h2>
        <h:commandButton value="Zaplatit přes platební bránu" actionListener="#{ipsController.payWithComgate}"/>
    </h:panelGroup>

    <h:panelGroup rendered="#{globalSetting.useSodexo and sodexoService.userInSodexo}">
        <h2>Cafeterie</h2>
        Do Cafeterie lze převést nejvýše
        <h:outputText value="#{ipsController.cafeteriaActualBalance}"><f:convertNumber minFractionDigits="2" maxFractionDigits="2"/></h:outputText> Kč.
        <h:commandButton value="Převést kredit do Cafeterie" actionListener="#{ipsController.putCreditToSodexo}"/>
    </h:panelGroup>

    <h:panelGroup rendered="#{globalSetting.useIps}">
        <h2>Platební systém</h2>
        <h:commandButton value="Převést z platebního systému" actionListener="#{ipsController.transferMoneyAction}"/>
        <h:commandButton value="Vrátit celý kredit do platebního systému" actionListener="#{ipsController.clearAccountAction}"/>
        <h:commandButton value="Stav účtu v platebním systému" actionListener="#{ipsController.getAccountInfoAction}"/>
    </h:panelGroup>
</h:form>

<h:panelGroup rendered="#{globalSetting.useIps}">
    <h2>Inkaso</h2>
    <h:form id="inkaso">
        <h:panelGrid columns="2">
            <h:outputLabel for="useInkaso" value="Dobíjet kredit inkasem"/>
            <h:selectBooleanCheckbox id="useInkaso" value="#{userController.user.inkaso}"/>
            <h:outputLabel for="inkasoMin" value="Nejmenší částka (Kč)"/>
            <h:inputText id="inkasoMin" value="#{userController.user.inkasoMin}" size="8"/>
            <h:outputLabel for="inkasoMax" value="Největší částka (Kč)"/>
            <h:inputText id="inkasoMax" value="#{userController.user.inkasoMax}" size="8"/>
        </h:panelGrid>
        <h:commandButton value="Uložit inkaso" actionListener="#{ipsController.saveInkasoAction}"/>
    </h:form>
</h:panelGroup>
</body>
</html>
</f:view>
