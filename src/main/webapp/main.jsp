<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="cal" uri="/WEB-INF/canteen.tld" %>
<%-- The month calendar and the chosen day's meals with their order controls. A click on a day of the
     calendar loads main.jsp?day=... into #mainContext. --%>
<f:view>
<c:set var="self" value="main.jsp?"/>
<%@ include file="/WEB-INF/jspf/command.jspf" %>
<html>
<head>
    <title>Jídelna</title>
    <%@ include file="/WEB-INF/jspf/head.jspf" %>
</head>
<body>
<%@ include file="/WEB-INF/jspf/header.jspf" %>
<div id="mainContext">
    <cal:calendarMonth/>
    <%@ include file="/WEB-INF/jspf/dayMeals.jspf" %>
</div>
</body>
</html>
</f:view>
