/*
 * Thin lookup helper. getUser reads the current authentication through ScopeUtils, and
 * getInitialDateIncrement reads the setting afresh on each call.
 */
package cz.tortalin.zw.icant.functions;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Gives the calendar tags the signed-in diner and the first day to show. Looked up by the name
 * securityFunction.
 */
public class SecurityFunction {

    @Autowired
    private CanteenSetting globalSetting;

    /**
     * The CanteenUser of the current authentication.
     */
    public CanteenUser getUser() {
        return ScopeUtils.getUser();
    }

    /**
     * Today moved by the initialDayIncrement setting (calendar days, may be negative), as
     * "yyyy-MM-dd".
     */
    public String getInitialDateIncrement() {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so adding 3 on the last day of a month
        // lands on the 3rd of the next one.
        day.add(Calendar.DATE, globalSetting.getInitialDateIncrement());
        // A new formatter is created per call, because SimpleDateFormat is not thread-safe when
        // shared.
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }
}
