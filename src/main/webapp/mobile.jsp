<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="java.time.LocalDate" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The content of main for mobile browsers: the chosen day, moved by a day at a time, and its meals
     with their order controls. --%>
<f:view>
<c:set var="self" value="mobile.jsp?"/>
<%@ include file="/WEB-INF/jspf/command.jspf" %>
<html>
<head>
    <title>Jídelna</title>
    <meta name="viewport" content="width=device-width, initial-scale=1"/>
    <%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body class="mobile">
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div id="mainContext">
    <p class="dayNav">
        <a href="mobile.jsp?day=${LocalDate.parse(day).minusDays(1)}">&laquo; Předchozí den</a>
        <a href="mobile.jsp?day=${LocalDate.now()}">Dnes</a>
        <a href="mobile.jsp?day=${LocalDate.parse(day).plusDays(1)}">Další den &raquo;</a>
    </p>
    <%@ include file="/WEB-INF/jspf/dayMeals.jspf" %>
</div>
</body>
</html>
</f:view>
