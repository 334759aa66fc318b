<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.time.LocalDate" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- The sign-in form and, when the canteen allows it, the public menu of a chosen day at the serving
     places shown before sign-in (soups split off when useSplitSoup is set). --%>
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
<p><a href="passwordRecovery.jsp">Zapomenuté heslo</a></p>

<c:if test="${globalSetting.jidelnicekAvailable}">
    <c:set var="menuDay" value="${param.day.matches('[0-9]{4}-[0-9]{2}-[0-9]{2}') ? LocalDate.parse(param.day) : LocalDate.now()}"/>
    <h2>Jídelníček na ${menuDay.dayOfMonth}. ${menuDay.monthValue}. ${menuDay.year}</h2>
    <form method="get" action="login.jsp" class="dayNav">
        <a href="login.jsp?day=${menuDay.minusDays(1)}">&laquo; Předchozí den</a>
        <input type="date" name="day" value="${menuDay}"/> <input type="submit" value="Zobrazit"/>
        <a href="login.jsp?day=${menuDay.plusDays(1)}">Další den &raquo;</a>
    </form>
    <c:set var="menu" value="${menuService.getMenuOnDay(menuDay.toString(), pageContext.request.locale.language, false, true)}"/>
    <c:if test="${empty menu}"><p>Na tento den není jídelníček zveřejněn.</p></c:if>
    <table class="meals">
        <c:forEach var="dish" items="${menu}">
            <tr>
                <td class="dish">${fn:escapeXml(dish.dish)}</td>
                <td>${fn:escapeXml(dish.menuItem)}</td>
                <td><small>${fn:escapeXml(dish.servery)}</small></td>
            </tr>
        </c:forEach>
    </table>
</c:if>
</body>
</html>
</f:view>
