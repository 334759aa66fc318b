<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="sql" uri="http://java.sun.com/jsp/jstl/sql" %>
<%-- The diner's settings; each part is shown when the canteen's setting switches it on. --%>
<f:view>
<html>
<head>
    <title>Jídelna – nastavení</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<div class="header">
    <a href="main.jsp">Zpět</a> |
    <h:outputText value="#{userController.user.name}"/> | Nastavení
</div>
<h:messages/>

<h2>Kontaktní údaje</h2>
<h:form id="userSetting">
    <h:panelGrid columns="2">
        <h:outputLabel for="email" value="E-mail"/>
        <h:inputText id="email" value="#{userController.user.email}" size="40"/>
        <h:outputLabel for="mobil" value="Mobil"/>
        <h:inputText id="mobil" value="#{userController.user.mobil}"/>
    </h:panelGrid>
    <h:commandButton value="Uložit" action="#{userController.userSaveSettingAction}"/>
</h:form>

<h2>Změna hesla</h2>
<h:form id="passwordSetting">
    <h:panelGrid columns="2">
        <h:outputLabel for="current" value="Současné heslo"/>
        <h:inputSecret id="current" value="#{userController.user.passwordcurrent}"/>
        <h:outputLabel for="password" value="Nové heslo (alespoň 8 znaků)"/>
        <h:inputSecret id="password" value="#{userController.user.password}"/>
        <h:outputLabel for="second" value="Nové heslo znovu"/>
        <h:inputSecret id="second" value="#{userController.user.passwordsecond}"/>
    </h:panelGrid>
    <h:commandButton value="Změnit heslo" action="#{userController.passwordSaveSettingAction}"/>
</h:form>

<h:panelGroup rendered="#{globalSetting.localeAvailable}">
    <h2>Jazyk</h2>
    <h:form id="localeSetting">
        <h:commandButton value="Čeština" action="#{userController.saveLocaleAction('cs')}"/>
        <h:commandButton value="English" action="#{userController.saveLocaleAction('en')}"/>
    </h:form>
</h:panelGroup>

<h:panelGroup rendered="#{globalSetting.mailEnabled}">
    <h2>Upozornění e-mailem</h2>
    <h:form id="notificationSetting">
        <h:panelGrid columns="2">
            <h:outputLabel for="notifyEmail" value="E-mail"/>
            <h:inputText id="notifyEmail" value="#{userController.user.email}" size="40"/>
            <h:outputLabel for="noOrders" value="Nemám objednáno na příští týden" rendered="#{globalSetting.mailNoordersEnabled}"/>
            <h:selectBooleanCheckbox id="noOrders" value="#{userController.user.notifications['noOrdersMailing']}" rendered="#{globalSetting.mailNoordersEnabled}"/>
            <h:outputLabel for="noAnyOrders" value="Nemám objednáno vůbec nic" rendered="#{globalSetting.mailNoAnyordersEnabled}"/>
            <h:selectBooleanCheckbox id="noAnyOrders" value="#{userController.user.notifications['noAnyOrdersMailing']}" rendered="#{globalSetting.mailNoAnyordersEnabled}"/>
            <h:outputLabel for="noCredit" value="Kredit klesl pod hranici" rendered="#{globalSetting.mailNoenoughcreditEnabled}"/>
            <h:selectBooleanCheckbox id="noCredit" value="#{userController.user.notifications['noEnoughCredit']}" rendered="#{globalSetting.mailNoenoughcreditEnabled}"/>
            <h:outputLabel for="kreditSend" value="Hranice kreditu (Kč)" rendered="#{globalSetting.mailNoenoughcreditEnabled}"/>
            <h:inputText id="kreditSend" value="#{userController.user.kreditSend}" size="6" rendered="#{globalSetting.mailNoenoughcreditEnabled}"/>
            <h:outputLabel for="history" value="Měsíční přehled účtu" rendered="#{globalSetting.mailHistoryreporttaskEnabled}"/>
            <h:selectBooleanCheckbox id="history" value="#{userController.user.notifications['historyReport']}" rendered="#{globalSetting.mailHistoryreporttaskEnabled}"/>
        </h:panelGrid>
        <h:commandButton value="Uložit upozornění" action="#{userController.saveNotificationsAction}"/>
    </h:form>
</h:panelGroup>

<h:panelGroup rendered="#{globalSetting.alergensSettingAvaliable}">
    <h2>Alergeny</h2>
    <h:form id="alergenSetting">
        <h:panelGrid columns="2">
            <h:dataTable value="#{userController.allergensFirsColumn}" var="a">
                <h:column><h:selectBooleanCheckbox value="#{userController.user.alergens[a]}"/></h:column>
                <h:column><h:outputText value="#{a.number}#{a.letter} #{a.name}" title="#{a.description}"/></h:column>
            </h:dataTable>
            <h:dataTable value="#{userController.allergensSecondColumn}" var="a">
                <h:column><h:selectBooleanCheckbox value="#{userController.user.alergens[a]}"/></h:column>
                <h:column><h:outputText value="#{a.number}#{a.letter} #{a.name}" title="#{a.description}"/></h:column>
            </h:dataTable>
        </h:panelGrid>
        Zobrazení alergenů v jídelníčku:
        <h:selectOneRadio value="#{userController.user.showAlergens}" layout="pageDirection">
            <f:selectItem itemValue="1" itemLabel="nezobrazovat"/>
            <f:selectItem itemValue="2" itemLabel="zobrazovat všechny"/>
            <f:selectItem itemValue="3" itemLabel="zobrazovat všechny, moje zvýraznit"/>
            <f:selectItem itemValue="4" itemLabel="zobrazovat jen moje"/>
            <f:selectItem itemValue="5" itemLabel="zobrazovat jen moje, zvýrazněně"/>
        </h:selectOneRadio>
        <h:commandButton value="Uložit alergeny" action="#{userController.saveAlergensAction}"/>
    </h:form>
</h:panelGroup>

<c:if test="${globalSetting.familyAvailable}">
    <h2>Rodinné účty</h2>
    <c:if test="${param.switchError != null}">
        <p class="error">Na tento účet se přepnout nelze: není propojen s vaším účtem.</p>
    </c:if>
    <c:choose>
        <c:when test="${pageContext.request.isUserInRole('ROLE_PREVIOUS_ADMINISTRATOR')}">
            <form method="post" action="${pageContext.request.contextPath}/exit_user">
                <input type="submit" value="Přepnout zpět na svůj účet"/>
            </form>
        </c:when>
        <c:otherwise>
            <h:form id="familySetting">
                <h:panelGrid id="joinGrid" columns="2">
                    <h:outputLabel for="joinUserName" value="Přihlašovací jméno účtu"/>
                    <h:inputText id="joinUserName" value="#{joinAccountsService.joinUserName}"/>
                    <h:outputLabel for="joinPassword" value="Heslo účtu"/>
                    <h:inputSecret id="joinPassword" value="#{joinAccountsService.joinPassword}"/>
                </h:panelGrid>
                <h:commandButton id="join" value="Propojit účty" action="#{joinAccountsService.joinFamilyAccountAction}"/>
            </h:form>
            <%-- The accounts joined to the diner's own, on either side of the link. --%>
            <sql:query var="family" dataSource="${dataSource}"
                       sql="SELECT s.StravnikLoginName, MAX(CONCAT(t.StravnikJmeno, ' ', t.StravnikPrijmeni)) AS name FROM ic_family_accounts f JOIN tstravnicistat s ON s.Stravnik_Id = IF(f.stravnik1_id = ?, f.stravnik2_id, f.stravnik1_id) LEFT JOIN tstravnici t ON t.Stravnik_Id = s.Stravnik_Id WHERE ? IN (f.stravnik1_id, f.stravnik2_id) GROUP BY s.Stravnik_Id, s.StravnikLoginName ORDER BY name">
                <sql:param value="${userController.user.id}"/>
                <sql:param value="${userController.user.id}"/>
            </sql:query>
            <table>
                <c:forEach var="member" items="${family.rows}">
                    <tr>
                        <td><c:out value="${member.name}"/> (<c:out value="${member.StravnikLoginName}"/>)</td>
                        <td>
                            <form method="post" action="${pageContext.request.contextPath}/switch_user">
                                <input type="hidden" name="username" value="<c:out value='${member.StravnikLoginName}'/>"/>
                                <input type="submit" value="Přepnout na tento účet"/>
                            </form>
                        </td>
                    </tr>
                </c:forEach>
            </table>
        </c:otherwise>
    </c:choose>
</c:if>
</body>
</html>
</f:view>
