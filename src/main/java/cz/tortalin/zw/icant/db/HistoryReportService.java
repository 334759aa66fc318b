package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

/**
 * Builds the monthly account and order overview sent in the history mail.
 */
public interface HistoryReportService {

    /**
     * The overview of the previous calendar month for the given diner as an HTML fragment.
     */
    String getHtmlReport(CanteenUser user);
}
