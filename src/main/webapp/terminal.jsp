<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%-- Sign-in at the canteen's kiosk terminal: the chip reader types the chip number into the field and
     submits it; the form sends it with the chip password this instance generated, which the terminal
     sign-in (TerminalUserDetailsService) expects. --%>
<f:view>
<html>
<head>
    <title>Jídelna – terminál</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<h1>Jídelna</h1>
<form method="post" action="${pageContext.request.contextPath}/login" autocomplete="off">
    <label>Přiložte čip <input type="password" name="username" autofocus="autofocus"/></label>
    <input type="hidden" name="password" value="${globalSetting.chipPassword}"/>
    <input type="submit" value="Přihlásit"/>
</form>
</body>
</html>
</f:view>
