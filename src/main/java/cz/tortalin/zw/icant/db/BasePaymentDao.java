/*
 * Records and queries payments in the tplatby table through the JdbcTemplate that JdbcDaoSupport
 * holds, so a DataSource or template must be configured before any method runs. Deposits go in as
 * single inserted rows. The lookups resolve payment method and type ids from their index columns,
 * test for a matching payment in a month, and sum amounts into buffet and overdraft balances.
 * Methods keep no state of their own between calls.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Date;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public class BasePaymentDao extends JdbcDaoSupport implements PaymentDao {

    /**
     * Delegates to the full overload with a null note and a null request id.
     */
    @Override
    public boolean addMoneyToUser(Integer stravnik, BigDecimal amount,
            Integer zpusobPlatby, Integer druhPlatby) {
        return addMoneyToUser(stravnik, amount, zpusobPlatby, druhPlatby, null, null);
    }

    @Override
    public boolean addMoneyToUser(Integer stravnik, BigDecimal amount,
            Integer zpusobPlatby, Integer druhPlatby, String note) {
        return addMoneyToUser(stravnik, amount, zpusobPlatby, druhPlatby, note, null);
    }

    @Override
    public boolean addMoneyToUser(Integer stravnik, BigDecimal amount,
            Integer zpusobPlatby, Integer druhPlatby, String note, BigInteger requestId) {
        // Both payment dates come from the database server's CURDATE(), not from the caller;
        // success is reported only when exactly one row was inserted.
        String sql = "INSERT INTO tplatby "
                + "(Stravnik_Id, Castka, DatumPlatby, DatPl, "
                + "ZpusobPlatby_Id, DruhPlatby_Id, Poznamka, cafeteria_request_id) "
                + "values (?, ?, CURDATE(), CURDATE(), ?, ?, ?, ?)";
        return getJdbcTemplate()
                .update(sql, stravnik, amount, zpusobPlatby, druhPlatby, note, requestId) == 1;
    }

    @Override
    public Integer getPaymentMethodId(Integer paymentMethodIndex) {
        // The aggregate always returns one row, so no match yields a null Integer rather than an
        // exception; with several matching rows the highest id wins.
        String sql = "select max(ZpusobPlatby_Id) from tzpusobplatby where ZpusobPlabtyHotovost = ?";
        return getJdbcTemplate()
                .queryForObject(sql, Integer.class, paymentMethodIndex);
    }

    @Override
    public Integer getPaymentTypeId(Integer paymentTypeIndex) {
        String sql = "select max(DruhPlatby_Id) from tdruhplatby where DruhPlatbyTyp = ?";
        return getJdbcTemplate()
                .queryForObject(sql, Integer.class, paymentTypeIndex);

    }

    @Override
    public boolean hasUserMoneyTypeInMonth(Integer month, Integer year,
            Integer stravnik,
            Integer zpusobPlatby,
            Integer druhPlatby) {
        // The window is the calendar month after the given one, e.g. month 12 of year Y searches
        // all of January of Y+1, with both bounds inclusive through BETWEEN.
        YearMonth yearMonth = YearMonth.of(year, month).plusMonths(1);

        LocalDate firstOfMonth = yearMonth.atDay(1);
        LocalDate lastOfMonth = yearMonth.atEndOfMonth();

        String sql = "SELECT COUNT(*) "
                + "FROM tplatby "
                + "WHERE stravnik_id = ? "
                + "AND ZpusobPlatby_Id = ? "
                + "AND DruhPlatby_Id = ? "
                + "AND datumplatby BETWEEN ? AND ?";
        // The count is read through the JDBC boolean mapping, so zero matching rows gives false.
        return getJdbcTemplate()
                .queryForObject(sql,
                        Boolean.class,
                        stravnik, zpusobPlatby, druhPlatby, firstOfMonth, lastOfMonth);
    }

    @Override
    public double getBuffetBalance(CanteenUser uzivatel, Date datAktualizace, Date datUzavreni) {
        double balance = 0;
        // With no matching payments, group by returns no row. The empty result is caught and
        // balance stays 0.
        try {
            // The range runs from the first day of datAktualizace's month (the day after the
            // previous month's last day) to the last day of datUzavreni's month; amounts are
            // summed and negated, so rows of -30 and -20 give 50.
            String sql = "select ifnull(-sum(castka), 0) as bufet_prodej from tplatby "
                    + "as tp join tzpusobplatby as tzp on tp.zpusobplatby_id = tzp.zpusobplatby_id "
                    + "where tp.datumplatby between date_add(last_day(date_sub(?, interval 1 month)), interval 1 day) "
                    + "and last_day(?) "
                    + "and tzp.zpusobplabtyhotovost in (?, ?) "
                    + "and tp.stravnik_id = ? "
                    + "group by tp.stravnik_id";
            balance = getJdbcTemplate().queryForObject(sql, BigDecimal.class,
                    datAktualizace, datUzavreni,
                    PaymentDao.ZPUSOB_PLATBY_BUFET_PRODEJ_INDEX,
                    PaymentDao.ZPUSOB_PLATBY_BUFET_STORNO_INDEX,
                    uzivatel.getId()).doubleValue();
        } catch (EmptyResultDataAccessException ex) {
        }
        return balance;
    }

    @Override
    public Double getCafeteriaOverdraftBalance(CanteenUser stravnik) {
        try {
            // Unlike the buffet query this sums over all dates and keeps the sign, counting only
            // system-method rows of the overdraft type.
            String sql = "select ifnull(sum(castka), 0) as cafeteriaover from tplatby "
                    + "as tp join tzpusobplatby as tzp on tp.zpusobplatby_id = tzp.zpusobplatby_id "
                    + "join tdruhplatby as tdp on tp.DruhPlatby_Id = tdp.DruhPlatby_Id "
                    + "where tzp.zpusobplabtyhotovost = ? "
                    + "and tdp.DruhPlatbyTyp = ? "
                    + "and tp.stravnik_id = ? "
                    + "group by tp.stravnik_id";
            return getJdbcTemplate().queryForObject(sql, BigDecimal.class,
                    PaymentDao.PAYMENT_METHOD_SYSTEM_INDEX,
                    PaymentDao.PAYMENT_TYPE_CAFETERIE_OVERDRAFT_INDEX,
                    stravnik.getId()).doubleValue();
        } catch (EmptyResultDataAccessException ex) {
            // No matching payment means no group and so no row, which is reported as 0.0.
            return 0.0;
        }
    }
}
