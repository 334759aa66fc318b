<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<f:view>
<html>
<head>
    <title>Jídelna – obnovení hesla</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<h1>Obnovení hesla</h1>
<h:form id="passwordSetting" rendered="#{passwordRecoveryService.mailEnabled and passwordRecoveryService.passwordRecoveryEnabled}">
    <h:messages/>
    <h:outputLabel for="username" value="Uživatel "/>
    <h:inputText id="username" value="#{passwordRecoveryService.username}"/>
    <h:commandButton value="Odeslat odkaz" action="#{passwordRecoveryService.recoverPasswordAction}"/>
</h:form>
<p><a href="login.jsp">Přihlášení</a></p>
</body>
</html>
</f:view>
