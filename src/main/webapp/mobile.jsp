<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<f:view>
<html>
<head>
    <title>Jídelna – mobil</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<div class="header">
    <h:outputText value="#{userController.user.name}"/> |
    Kredit: <h:outputText value="#{userController.user.zustatekKreditu}"><f:convertNumber minFractionDigits="2" maxFractionDigits="2"/></h:outputText> Kč |
    <a href="${pageContext.request.contextPath}/logout">Odhlásit</a>
</div>
</body>
</html>
</f:view>
