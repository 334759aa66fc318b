<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="cal" uri="/WEB-INF/canteen.tld" %>
<%-- The week calendar and the chosen day's meals with their order controls. The calendar's arrows and
     days load week.jsp?week=...&day=... into #mainContext, so the calendar lives inside it. --%>
<f:view>
<c:set var="self" value="week.jsp?week=${fn:escapeXml(param.week)}&amp;"/>
<%@ include file="/WEB-INF/jspf/command.jspf" %>
<html>
<head>
    <title>Jídelna – týden</title>
    <%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div id="mainContext">
    <cal:calendarWeek/>
    <%@ include file="/WEB-INF/jspf/dayMeals.jspf" %>
</div>
</body>
</html>
</f:view>
