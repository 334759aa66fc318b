/*
 * Backs a form with a payment amount, a date range and an audit-type filter. The date range
 * defaults to one month before through one month after construction and can be formatted as ISO
 * dates. The audit types are loaded once after injection, for the current scope user. They are
 * exposed as select items with a leading "0" entry, and choosing that entry clears the filter to
 * an empty string.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.util.ScopeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.faces.model.SelectItem;

import org.springframework.beans.factory.annotation.Autowired;

import universalrouter.user.User;

public class PaymentModel {
    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. The output is
     * yyyy-MM-dd, for example 2024-03-05.
     */
    private static final ThreadLocal<SimpleDateFormat> BASIC_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

    @Autowired
    TablesDao tablesDao;

    private String selectedAuditType;
    private List<Map<String, Object>> auditType;

    private double amount;

    private Date startDate;
    private Date endDate;

    public PaymentModel() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        setStartDate(calendar.getTime());
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        setEndDate(calendar.getTime());
    }

    /**
     * Runs after injection, because tablesDao is still null inside the constructor.
     */
    @PostConstruct
    public void afterPropertiesSet() {
        User user = ScopeUtils.getUser();
        auditType = tablesDao.getAuditTypes(user);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * A null startDate, which the setter allows, makes format throw NullPointerException.
     */
    public String getFormattedStartDate() {
        return BASIC_FORMATTER.get().format(startDate);
    }

    public String getFormattedEndDate() {
        return BASIC_FORMATTER.get().format(endDate);
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * A new list is built on each call. The first item, "0", stands for all types. A record
     * without an "auditType" value throws NullPointerException on toString.
     */
    public List<SelectItem> getAuditType() {
        List<SelectItem> retVal = new ArrayList<>();
        retVal.add(new SelectItem("0", "Vše"));
        for (Map<String, Object> auditRecord : auditType) {
            retVal.add(new SelectItem(auditRecord.get("auditType").toString(), (String) auditRecord.get("auditTxt")));
        }
        return retVal;
    }

    public String getSelectedAuditType() {
        return selectedAuditType;
    }

    public void setSelectedAuditType(String selectedAuditType) {
        // Maps the "all" option to an empty string, so the getter never returns "0", only an empty
        // string or a real type.
        if ("0".equals(selectedAuditType)) {
            this.selectedAuditType = "";
        } else {
            this.selectedAuditType = selectedAuditType;
        }
    }

}
