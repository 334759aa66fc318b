<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="f" uri="http://java.sun.com/jsf/core" %>
<%@ taglib prefix="h" uri="http://java.sun.com/jsf/html" %>
<%-- The diner's messages: those blocking until confirmed, the current ones and those of a date range. --%>
<f:view>
<html>
<head>
    <title>Jídelna – zprávy</title>
    <link rel="stylesheet" href="${pageContext.request.contextPath}/css/canteen.css"/>
</head>
<body>
<div class="header">
    <a href="main.jsp">Zpět</a> |
    <h:outputText value="#{userController.user.name}"/> | Zprávy
</div>
<h:messages/>
<h:form id="messages">
    <h:panelGroup rendered="#{not empty messagesModel.blockingMessages}">
        <h2 class="error">Zprávy, které je třeba potvrdit</h2>
        <h:dataTable value="#{messagesModel.blockingMessages}" var="m">
            <h:column><h:outputText value="#{m.showFrom}"><f:convertDateTime pattern="d.M.yyyy"/></h:outputText></h:column>
            <h:column><h:outputText value="#{m.messageTypeTxt}"/></h:column>
            <h:column><h:outputText value="#{m.message}"/></h:column>
            <h:column><h:commandButton value="Potvrdit" action="#{messagesModel.confirmMessageAction(m.id)}"/></h:column>
        </h:dataTable>
    </h:panelGroup>

    <h2>Zprávy</h2>
    <h:outputText value="Nemáte žádné zprávy." rendered="#{empty messagesModel.messages}"/>
    <h:dataTable value="#{messagesModel.messages}" var="m" rendered="#{not empty messagesModel.messages}">
        <h:column><h:outputText value="#{m.showFrom}"><f:convertDateTime pattern="d.M.yyyy"/></h:outputText></h:column>
        <h:column><h:outputText value="#{m.messageTypeTxt}"/></h:column>
        <h:column><h:outputText value="#{m.message}"/></h:column>
        <h:column>
            <h:commandButton value="Potvrdit" action="#{messagesModel.confirmMessageAction(m.id)}"
                             rendered="#{m.requiresConfirmation and m.confirmed == null}"/>
            <h:outputText value="Potvrzeno " rendered="#{m.confirmed != null}"/>
            <h:outputText value="#{m.confirmed}" rendered="#{m.confirmed != null}"><f:convertDateTime pattern="d.M.yyyy"/></h:outputText>
        </h:column>
    </h:dataTable>

    <h2>Zprávy za období</h2>
    Od <h:inputText value="#{messagesModel.startDate}" size="10"><f:convertDateTime pattern="d.M.yyyy"/></h:inputText>
    do <h:inputText value="#{messagesModel.endDate}" size="10"><f:convertDateTime pattern="d.M.yyyy"/></h:inputText>
    <h:commandButton value="Zobrazit"/>
    <h:dataTable value="#{messagesModel.activeMessages}" var="m">
        <h:column><h:outputText value="#{m.showFrom}"><f:convertDateTime pattern="d.M.yyyy"/></h:outputText></h:column>
        <h:column><h:outputText value="#{m.messageTypeTxt}"/></h:column>
        <h:column><h:outputText value="#{m.message}"/></h:column>
    </h:dataTable>
</h:form>
</body>
</html>
</f:view>
