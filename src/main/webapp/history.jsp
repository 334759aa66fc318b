<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="cz.tortalin.zw.icant.db.HistoryReportServiceImpl" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="sql" uri="http://java.sun.com/jsp/jstl/sql" %>
<%-- The diner's account history of a month (?obdobi=yyyy-MM, this month by default): payments and
     orders, the balances, the meal counts; and his audit log filtered by paymentModel. --%>
<f:view>
<jsp:useBean id="now" class="java.util.Date"/>
<fmt:formatDate var="thisMonth" value="${now}" pattern="yyyy-MM"/>
<c:set var="month" value="${empty param.obdobi ? thisMonth : param.obdobi}"/>
<c:set var="obdobi" value="${fn:replace(month, '-', '')}"/>
<%-- The month before: 202401 - 89 = 202312. --%>
<c:set var="previous" value="${obdobi % 100 == 1 ? obdobi - 89 : obdobi - 1}"/>
<c:set var="start" value="${HistoryReportServiceImpl.computeStartDateFromRange(obdobi)}"/>
<c:set var="end" value="${HistoryReportServiceImpl.computeEndDateFromRange(obdobi)}"/>
<c:set var="user" value="${userController.user}"/>
<html>
<head>
    <title>Jídelna – historie účtu</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<div class="header">
    <a href="main.jsp">Zpět</a> |
    <h:outputText value="#{userController.user.name}"/> | Historie účtu
</div>

<form method="get" action="history.jsp">
    Období <input type="month" name="obdobi" value="<c:out value='${month}'/>"/>
    <input type="submit" value="Zobrazit"/>
</form>

<h2>Zůstatky za období <fmt:formatDate value="${start}" pattern="M/yyyy"/></h2>
<table>
    <tr><td>Zůstatek na konci předchozího období</td>
        <td><fmt:formatNumber value="${userController.getZustatekObdobi(previous)}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td></tr>
    <tr><td>Platby</td>
        <td><fmt:formatNumber value="${userController.getPaymentsSum(start, end, obdobi, previous)}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td></tr>
    <tr><td>Objednávky</td>
        <td><fmt:formatNumber value="${userController.getOrdersSum(start, end)}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td></tr>
    <tr><td>Ostatní</td>
        <td><fmt:formatNumber value="${userController.getOthersSum(obdobi)}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td></tr>
    <tr><td>Zůstatek na konci období</td>
        <td><fmt:formatNumber value="${userController.getZustatekObdobi(obdobi)}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td></tr>
</table>

<h2>Počty odebraných jídel</h2>
<c:set var="counts" value="${globalCanteenService.getPavPoctyObj(user.id, obdobi)}"/>
<c:choose>
    <c:when test="${counts == null}"><p>Za toto období nejsou počty k dispozici.</p></c:when>
    <c:otherwise>
        <table>
            <tr><td><c:out value="${globalCanteenService.getChodNameBySymbol('O')}"/></td><td>${counts.obedy}</td></tr>
            <tr><td><c:out value="${globalCanteenService.getChodNameBySymbol('S')}"/></td><td>${counts.snidane}</td></tr>
            <tr><td><c:out value="${globalCanteenService.getChodNameBySymbol('V')}"/></td><td>${counts.vecere}</td></tr>
            <tr><td><c:out value="${globalCanteenService.getChodNameBySymbol('DS')}"/></td><td>${counts.dopSvaciny}</td></tr>
            <tr><td><c:out value="${globalCanteenService.getChodNameBySymbol('SV')}"/></td><td>${counts.odpSvaciny}</td></tr>
        </table>
    </c:otherwise>
</c:choose>

<h2>Platby a objednávky</h2>
<c:set var="history" value="${globalCanteenService.getHistory(user.id, user.locale.language, start, end)}"/>
<c:if test="${empty history}"><p>V tomto období nejsou žádné platby ani objednávky.</p></c:if>
<table>
    <c:forEach var="item" items="${history}">
        <tr>
            <td><fmt:formatDate value="${item.date}" pattern="d.M.yyyy"/></td>
            <td><c:out value="${item.description}"/></td>
            <td><fmt:formatNumber value="${item.price}" minFractionDigits="2" maxFractionDigits="2"/> Kč</td>
        </tr>
    </c:forEach>
</table>

<h2>Záznamy o činnosti</h2>
<h:form id="audit">
    Druh <h:selectOneMenu value="#{paymentModel.selectedAuditType}"><f:selectItems value="#{paymentModel.auditType}"/></h:selectOneMenu>
    od <h:inputText value="#{paymentModel.startDate}" size="10"><f:convertDateTime pattern="d.M.yyyy"/></h:inputText>
    do <h:inputText value="#{paymentModel.endDate}" size="10"><f:convertDateTime pattern="d.M.yyyy"/></h:inputText>
    <h:commandButton value="Filtrovat"/>
</h:form>
<%-- An empty type (the entry "Vše") lists every type; both dates are whole days. --%>
<sql:query var="auditLog" dataSource="${dataSource}"
           sql="SELECT s.date, IFNULL(t.auditTxt, s.type) AS typ, s.message FROM rtr_statistics s LEFT JOIN rtr_audit_type t ON t.auditType = s.type AND t.language = ? WHERE s.stravnik_id = ? AND (? = '' OR s.type = ?) AND DATE(s.date) BETWEEN ? AND ? ORDER BY s.date DESC, s.id DESC">
    <sql:param value="${user.locale.language}"/>
    <sql:param value="${user.id}"/>
    <sql:param value="${empty paymentModel.selectedAuditType ? '' : paymentModel.selectedAuditType}"/>
    <sql:param value="${empty paymentModel.selectedAuditType ? '' : paymentModel.selectedAuditType}"/>
    <sql:param value="${paymentModel.formattedStartDate}"/>
    <sql:param value="${paymentModel.formattedEndDate}"/>
</sql:query>
<table>
    <c:forEach var="row" items="${auditLog.rows}">
        <tr>
            <td><fmt:formatDate value="${row.date}" pattern="d.M.yyyy HH:mm"/></td>
            <td><c:out value="${row.typ}"/></td>
            <td><c:out value="${row.message}"/></td>
        </tr>
    </c:forEach>
</table>
</body>
</html>
</f:view>
