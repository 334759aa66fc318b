/*
 * Exposes GET endpoints under /admin/dochazka that query an external attendance service and return
 * its XML replies mapped to reply types. Each endpoint builds a small XML string and passes it,
 * with a command name, to getDochazkaReply. That method calls getDochazkaUri to put the configured
 * user, password, command and data into query parameters, then fetches and maps the reply. A reply
 * whose status is not OK is fetched a second time as ErrorReply, only to log its text; the first
 * result is still returned. Settings come from application.properties and from a file whose path
 * is the ic.properties placeholder.
 */
package cz.tortalin.zw.dochazka;

import cz.tortalin.zw.dochazka.command.DochazkaReply;
import cz.tortalin.zw.dochazka.command.emplyeelist.EmployeeReply;
import cz.tortalin.zw.dochazka.command.emplyeelist.ErrorReply;
import cz.tortalin.zw.dochazka.command.monthresult.MonthResultReply;
import cz.tortalin.zw.dochazka.command.monthstatus.MonthStatusReplyType;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import java.net.URI;

/**
 * Třída pro komunikaci s docházkou.
 */
@RestController
@Configuration
@PropertySources({@PropertySource("classpath:application.properties"),@PropertySource("file:${ic.properties}") })
public class DochazkaClient {

    // Sent as the command query parameter; the employee-list command serves four endpoints that
    // differ only in the data filter they send.
    private static final String EMPLOYEE_LIST_COMMAND = "GETEMPLOYEELIST";
    private static final String MONTH_STATUS_COMMAND = "GETMONTHSTATUS";
    private static final String MONTH_RESULT_COMMAND = "GETMONTHRESULTS";

    private final Log logger = LogFactory.getLog(getClass());

    // Base address; getDochazkaUri appends query parameters to it and keeps any it already has.
    @Value("${api.dochazka.uri}")
    private String dochazkaUri;

    @Value("${api.dochazka.user}")
    private String dochazkaUser;

    @Value("${api.dochazka.password}")
    private String dochazkaPassword;

    @Value("${api.dochazka.sodexo.skupinaCafeteria}")
    private String skupinaCafeteria;

    @Value("${api.dochazka.sodexo.skupinaCanteen}")
    private String skupinaCanteen;

    @Value("${api.dochazka.sodexo.konto}")
    private String accounts;

    @RequestMapping(value = "/admin/dochazka/monthstatus", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public MonthStatusReplyType getMonthStatus(Integer month, Integer year) {
        // Month and year are inserted as text without escaping, so a null value becomes the text
        // null; for example, month 3 gives <mesic>3</mesic>.
        String data = "<xml><mesic>".concat(String.valueOf(month)).concat("</mesic>")
                .concat("<rok>").concat(String.valueOf(year)).concat("</rok></xml>");

        return getDochazkaReply(MonthStatusReplyType.class, MONTH_STATUS_COMMAND, data);

    }

    @RequestMapping(value = "/admin/dochazka/monthresult", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public MonthResultReply getMonthResult(Integer month, Integer year, String account) {
        // Only the account is escaped, and only after String.valueOf, so a null account is sent as
        // null and A&B is sent as A&amp;B inside konto.
        String data = "<xml><mesic>".concat(String.valueOf(month)).concat("</mesic>")
                .concat("<rok>").concat(String.valueOf(year)).concat("</rok>")
                .concat("<konto>").concat(escapeXml(String.valueOf(account))).concat("</konto></xml>");

        return getDochazkaReply(MonthResultReply.class, MONTH_RESULT_COMMAND, data);

    }

    @RequestMapping(value = "/admin/dochazka/allemployeelist", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public EmployeeReply getAllEmployeeList() {

        // Null data means getDochazkaUri adds no data parameter, so the service receives no
        // filter.
        return getDochazkaReply(EmployeeReply.class, EMPLOYEE_LIST_COMMAND, null);

    }

    @RequestMapping(value = "/admin/dochazka/activeemployeelist", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public EmployeeReply getActiveEmployeeList() {
        // Asks the service to filter by aktivni equal to 1.
        String data = "<xml><aktivni>1</aktivni></xml>";

        return getDochazkaReply(EmployeeReply.class, EMPLOYEE_LIST_COMMAND, data);

    }

    @RequestMapping(value = "/admin/dochazka/employeelist", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public EmployeeReply getEmployeeListForCafeteria() {
        // The configured group id is inserted without escaping; the canteen endpoint below differs
        // only in the property it reads.
        String data = "<xml><strvskup>".concat(skupinaCafeteria).concat("</strvskup></xml>");

        return getDochazkaReply(EmployeeReply.class, EMPLOYEE_LIST_COMMAND, data);

    }

    @RequestMapping(value = "/admin/dochazka/employeelist/canteen", method = RequestMethod.GET)
    @ResponseStatus(code = HttpStatus.OK)
    public EmployeeReply getEmployeeListForCanteen() {
        String data = "<xml><strvskup>".concat(skupinaCanteen).concat("</strvskup></xml>");

        return getDochazkaReply(EmployeeReply.class, EMPLOYEE_LIST_COMMAND, data);

    }

    @NotNull
    private <T extends DochazkaReply> T getDochazkaReply(Class<T> clazz, String command, String data)  {
        // Passing a java.net.URI makes RestTemplate send the already encoded string as it is,
        // without expanding or encoding it again.
        URI uri = URI.create(getDochazkaUri(command, data));
        // A new template is created per call, so requests share no client state.
        RestTemplate restTemplate = new RestTemplate();
        T result = restTemplate.getForObject(uri, clazz);
        // Status must be exactly OK; see the default method in DochazkaReply.
        if (!result.isStatusSuccessful()) {
            // při chybě se stejný dotaz načte znovu jako chybová odpověď
            ErrorReply error = restTemplate.getForObject(uri, ErrorReply.class);
            // The failed result is still returned below, so callers must check its status
            // themselves; a failure costs two HTTP requests.
            logger.error("Chyba při stahování dat příkazu "
                    .concat(command)
                    .concat(" z docházky: ".concat(error.getData()))
            );
        }
        return result;
    }


    private String getDochazkaUri(String command, String data) {
        // Parameters are appended in the order uid, password, command, then data.
        UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(dochazkaUri)
                .queryParam("uid", dochazkaUser)
                .queryParam("password", dochazkaPassword)
                .queryParam("command", command);
        // Skips both null and empty data.
        if (StringUtils.isNotEmpty(data)) {
            builder.queryParam("data", data);
        }
        // encode() runs after build and percent-encodes the XML in the data value; for example, <
        // becomes %3C.
        return builder.build().encode().toUriString();

    }

    // The & must be replaced first. Otherwise the & inside entities made by later steps would be
    // escaped again, turning "<" into "&amp;lt;" instead of "&lt;". A null value throws, so
    // callers pass String.valueOf output.
    private static String escapeXml(String value) {
        return value.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&apos;");
    }

    // Setters replace the injected settings, and each later request reads the current field
    // values.
    public String getDochazkaUri() {
        return dochazkaUri;
    }

    public void setDochazkaUri(String dochazkaUri) {
        this.dochazkaUri = dochazkaUri;
    }

    public String getDochazkaUser() {
        return dochazkaUser;
    }

    public void setDochazkaUser(String dochazkaUser) {
        this.dochazkaUser = dochazkaUser;
    }

    public String getDochazkaPassword() {
        return dochazkaPassword;
    }

    public void setDochazkaPassword(String dochazkaPassword) {
        this.dochazkaPassword = dochazkaPassword;
    }

    public String getSkupinaCafeteria() {
        return skupinaCafeteria;
    }

    public void setSkupinaCafeteria(String skupinaCafeteria) {
        this.skupinaCafeteria = skupinaCafeteria;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }
}
