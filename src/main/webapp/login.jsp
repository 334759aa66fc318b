<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<f:view>
<html>
<head>
    <title>Jídelna – přihlášení</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<h1>Jídelna</h1>
<c:if test="${param.error != null and sessionScope.SPRING_SECURITY_LAST_EXCEPTION != null}">
    <p class="error"><c:out value="${sessionScope.SPRING_SECURITY_LAST_EXCEPTION.message}"/></p>
</c:if>
<form method="post" action="${pageContext.request.contextPath}/login">
    <label>Uživatel <input type="text" name="username"/></label>
    <label>Heslo <input type="password" name="password"/></label>
    <input type="submit" value="Přihlásit"/>
</form>
</body>
</html>
</f:view>
