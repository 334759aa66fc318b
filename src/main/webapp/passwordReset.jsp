<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<f:view>
<html>
<head>
    <title>Jídelna – nové heslo</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<h1>Nové heslo</h1>
<h:form id="passwordSetting">
    <h:messages/>
    <input type="hidden" name="token" value="${fn:escapeXml(param.token)}"/>
    <h:outputLabel for="newPassword" value="Nové heslo "/>
    <h:inputSecret id="newPassword" value="#{passwordRecoveryService.newPassword}"/>
    <h:outputLabel for="newPasswordConfirmation" value="Nové heslo znovu "/>
    <h:inputSecret id="newPasswordConfirmation" value="#{passwordRecoveryService.newPasswordConfirmation}"/>
    <h:commandButton value="Uložit" actionListener="#{passwordRecoveryService.attrListener}"
                     action="#{passwordRecoveryService.passwordSaveSettingAction}">
        <f:attribute name="recoveryToken" value="#{param.token}"/>
    </h:commandButton>
</h:form>
<p><a href="login.jsp">Přihlášení</a></p>
</body>
</html>
</f:view>
