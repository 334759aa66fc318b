/*
 * Interface for user-independent lookups. HistoryReportServiceImpl treats a null history or null
 * counts from it as missing data.
 */
package cz.tortalin.zw.icant.db;

import java.util.Date;
import java.util.List;

/**
 * Canteen-wide queries that do not depend on a signed-in user: account history, period counts,
 * course type names and the canteen's own details.
 */
public interface GlobalCanteenService {

    List<HistoryDto> getHistory(Integer userId, String locale, Date begin, Date end);

    /**
     * obdobi is a "yyyyMM" period such as "202403", as the report builder passes it.
     */
    PavPoctyObjDto getPavPoctyObj(Integer userId, String obdobi);

    String getChodNameBySymbol(String symbol);

    Jidelna getInfoOnJidelna();

    void updateJidelnaVersion(String version);
}
