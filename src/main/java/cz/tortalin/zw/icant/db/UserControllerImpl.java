/*
 * Web-facing controller behind the JSF canteen actions. It takes raw request values as Objects,
 * casts them to String and parses them: ids with Integer.parseInt and dates with the thread-local
 * yyyy-MM-dd FORMATTER. It then hands the work to CanteenService or CanteenDao and turns most
 * failures into a logged false, 0 or null instead of a thrown exception. The current diner is
 * always read again through getUser from ScopeUtils, so every call works on the request's own
 * user. A few methods run SQL directly through the inherited JdbcTemplate, settings actions write
 * through UserDao and then audit and post a localized FacesMessage, and operation hashes tie an
 * item to the user's random value and the configured secret.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.auth.register.PasswordService;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.util.ScopeUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.Validate;
import org.owasp.html.HtmlPolicyBuilder;
import org.owasp.html.PolicyFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Extends JdbcDaoSupport so that getJdbcTemplate() gives the template used by the direct SQL
 * methods. The support class must be given a data source before any of those methods run.
 */
public class UserControllerImpl extends JdbcDaoSupport implements UserController {

    private static final org.apache.commons.logging.Log LOGGER = org.apache.commons.logging.LogFactory.getLog(UserControllerImpl.class);

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so each thread lazily gets its
     * own instance through initialValue. The formatter is lenient by default, so an out-of-range
     * month or day rolls over into a later date instead of raising ParseException.
     */
    public static final ThreadLocal<DateFormat> FORMATTER = new ThreadLocal<DateFormat>() {

        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat(DATE_FORMAT);
        }
    };

    /**
     * Separator placed between the fields of the operation hash source, so the user random value,
     * secret, id, date and type stay distinct parts of the hashed string.
     */
    public static final String DELIMITER = ";";
    @Autowired
    private CanteenSetting globalSetting;
    @Autowired
    private UserDao userDao;
    @Autowired
    private TablesDao tablesDao;
    @Autowired
    private CanteenDao canteenDao;
    @Autowired
    private AuditFunction auditFunction;
    @Autowired
    private CanteenService canteenService;
    @Autowired
    private PasswordService passwordService;
    /**
     * Bundle used to resolve the success texts that the settings actions return and show in the
     * user's current locale.
     */
    @Autowired
    @Qualifier("localizationSource")
    ResourceBundleMessageSource messages;
    /**
     * Read only through isMailEnabled; no logic in this class branches on it.
     */
    @Value("${mail.enabled}")
    private boolean mailEnabled;
    /**
     * Joined into every operation hash source, so a hash can only be reproduced by code that knows
     * this value.
     */
    @Value("${app.secretKey}")
    private String secret;

    /**
     * Takes the same path as the other order actions: cast to String, parse, call the service with
     * the current user. A non-numeric id or a non-String argument throws NumberFormatException or
     * ClassCastException, and the outer catch turns that into false. A bad date is caught by the
     * inner block first, so the log names the date and chod id. sId is not read.
     */
    @Override
    public boolean getBurza(Object date, Object id, Object sId, Object vId) {
        try {
            int chodId = Integer.parseInt((String) id);
            int vydejnaId = Integer.parseInt((String) vId);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                // The chod id is already parsed at this point, so the log line can include it next
                // to the raw date text.
                LOGGER.error("Chyba při přidání objednávky do burzy (burza). Nebylo možné Parsovat datum. Datum: " + date + " ChodId: " + chodId + " . " + getUser().getInfoForDebug());
                return false;
            }
            return canteenService.getBurza(getUser(), parsedDate, chodId, vydejnaId);
        } catch (Exception ex) {
            LOGGER.error("Chyba při převzetí z burzy . " + ex, ex);
            return false;
        }
    }

    /**
     * Here the id is an order id rather than a chod id, and only the date and that order id are
     * passed on with the user.
     */
    @Override
    public boolean minusBurza(Object date, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při odebírání objednávky z burzy (burza-). Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }

            return canteenService.minusBurza(getUser(), parsedDate, objednavkaId);
        } catch (Exception ex) {
            LOGGER.error("Chyba při zrušení z burzy . " + ex, ex);
            return false;
        }
    }

    /**
     * Same parse-and-delegate path as minusBurza, but calls plusBurza on the service.
     */
    @Override
    public boolean plusBurza(Object date, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při přidání objednávky do burzy (burza+). Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }

            return canteenService.plusBurza(getUser(), parsedDate, objednavkaId);

        } catch (Exception ex) {
            LOGGER.error("Chyba při přidání do burzy . " + ex, ex);
            return false;
        }
    }

    /**
     * No date is involved, so the only failures are id parsing or service exceptions, and both
     * return false.
     */
    @Override
    public boolean changeServery(Object vydejna, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            int vydejnaId = Integer.parseInt((String) vydejna);
            return canteenService.changeServery(getUser(), vydejnaId, objednavkaId);
        } catch (Exception ex) {
            LOGGER.error("Chyba při přidání do burzy . " + ex, ex);
            return false;
        }
    }

    /**
     * Parse failures and service exceptions both end in false, so callers cannot tell a rejected
     * cancellation from a bad input.
     */
    @Override
    public boolean deleteOrder(Object date, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při rušení (delete) objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }
            return canteenService.deleteOrder(getUser(), parsedDate, objednavkaId);
        } catch (Exception ex) {
            LOGGER.error("Chyba při rušení objednávky . " + ex, ex);
            return false;
        }
    }

    /**
     * Uses the vydejna stored on the current user as the default and then goes through the
     * three-argument overload.
     */
    @Override
    public boolean makeOrder(Object date, Object id) {
        return makeOrder(date, id, getUser().getVydejna());
    }

    /**
     * Defaults reorder to false, so every overload ends in the four-argument method.
     */
    @Override
    public boolean makeOrder(Object date, Object id, int vydejnaId) {
        return makeOrder(date, id, vydejnaId, false);
    }

    /**
     * The only overload that parses input. The id is read as a chod id, and vydejnaId and reorder
     * are passed to CanteenService.makeOrder unchanged.
     */
    @Override
    public boolean makeOrder(Object date, Object id, int vydejnaId, boolean reorder) {
        try {
            int chodId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při vytváření (create) objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + chodId + " . " + getUser().getInfoForDebug());
                return false;
            }

            return canteenService.makeOrder(getUser(), parsedDate, chodId, vydejnaId, reorder);
        } catch (Exception ex) {
            LOGGER.error("Chyba při objednávání . " + ex, ex);
            return false;
        }
    }

    /**
     * Adds one piece to an existing order identified by its order id on the given date.
     */
    @Override
    public boolean plusOrder(Object date, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při objednávání více kusů (+1) objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }

            return canteenService.plusOrder(getUser(), parsedDate, objednavkaId);

        } catch (Exception ex) {
            LOGGER.error("Chyba při přidávání objednávky . " + ex, ex);
            return false;
        }
    }

    /**
     * The amount must be parsed and within 0 to 999 before the date is even read. For example
     * "1000" makes Validate.inclusiveBetween throw IllegalArgumentException, which the outer catch
     * turns into false, while "0" passes through to multipleOrder.
     */
    @Override
    public boolean plusMultiOrder(Object date, Object id, Object amount) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            int parsedAmount = Integer.parseInt((String) amount);
            Validate.inclusiveBetween(0L, 999L, parsedAmount);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při objednávání více kusů (+" + parsedAmount + ") objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }
            return canteenService.multipleOrder(getUser(), parsedDate, objednavkaId, parsedAmount);

        } catch (Exception ex) {
            LOGGER.error("Chyba při přidávání objednávky . " + ex, ex);
            return false;
        }
    }

    /**
     * Removes one piece from an existing order and mirrors plusOrder's parsing and error handling.
     */
    @Override
    public boolean minusOrder(Object date, Object id) {
        try {
            int objednavkaId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při objednávání více kusů (-1) objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + objednavkaId + " . " + getUser().getInfoForDebug());
                return false;
            }

            return canteenService.minusOrder(getUser(), parsedDate, objednavkaId);

        } catch (Exception ex) {
            LOGGER.error("Chyba při odebírání objednávky . " + ex, ex);
            return false;
        }
    }

    /**
     * Passes a null start, so the two-date overload falls back to its fixed early start date and
     * the history parts of the sum are effectively empty.
     */
    @Override
    public double getZustatekKreditu(Date endDate) {
        return getZustatekKreditu(getUser().getId(), null, endDate);
    }

    /**
     * Computes the balance in one query as: paid before start minus ordered before start, plus
     * paid within start..end, minus ordered within start..end, plus the latest closing balance on
     * or before start. Every term is wrapped in IFNULL, so a missing subquery row counts as 0. For
     * example, history paid 500, history ordered 300, paid 200, ordered 150 and no closing row
     * give 250.
     */
    @Override
    public double getZustatekKreditu(int userId, Date startDate, Date endDate) {
        // With no start date the method uses a fixed early calendar date, so every order and
        // payment up to endDate falls into the in-range terms.
        if (startDate == null) {
            Calendar cal = Calendar.getInstance();
            cal.set(2000, Calendar.FEBRUARY, 1);
            startDate = cal.getTime();
        }
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT ");
            // The outer select starts from the single tstravnici row of the user. If that row is
            // missing, the query returns no row and ends in the IncorrectResultSize handler with
            // 0.
            sql.append("IFNULL(TPlatHist.ZaplacenoHist,0) - IFNULL(TPohledHist.ObjednanoHist,0) + IFNULL(TPlat.Zaplaceno,0) - IFNULL(TPohled.Objednano,0) + IFNULL(TUzav.ZustatekKontaUz,0) AS ZustatekKonta ");
            sql.append("FROM ");
            // najdi vsechny ucastniky konta
            sql.append("(SELECT DISTINCT TS.Stravnik_Id FROM tstravnici AS TS WHERE stravnik_id=").append(userId).append(") as TStrav ");
            // vyuctuj vse do stanoveneho data
            sql.append("LEFT JOIN (SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) + SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS Objednano ");
            // An order row is counted only if Platne >= 0, its ZdrojObj_Id passes the filter, its
            // date lies within the diner's PlatnostOd..PlatnostDo, and a tcenik row for the same
            // category and chod is valid on that date. A null or zero PlatnostDo leaves the
            // validity open-ended.
            sql.append("FROM tcenik AS TCen LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) ");
            sql.append("LEFT JOIN tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) AND (TCen.Chod_Id = TObj.Chod_Id) ");
            sql.append("LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) ");
            // Each piece is priced as KusuC1 times Cena1VcetneDPH plus KusuC2 times
            // Cena2VcetneDPH, summed over the range. For example, 2 pieces at 40 and 1 at 55 give
            // 135.
            sql.append("WHERE (TObj.Datum BETWEEN ? AND ?) AND (((TObj.Datum <=TS.PlatnostDo) ");
            sql.append("OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00')) AND (TObj.Datum >=TS.PlatnostOd)) ");
            sql.append("AND TObj.Platne >= 0 AND TObj.ZdrojObj_Id <> 8 AND (TS.Stravnik_Id = ").append(userId).append(") ");
            sql.append("and ((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) GROUP BY TS.Stravnik_Id ORDER BY TS.Stravnik_Id");
            sql.append(") AS TPohled ON (TStrav.Stravnik_Id = TPohled.Stravnik_Id) ");

            // vyuctuj vse pred pocatecnim datem
            sql.append("LEFT JOIN (SELECT TS.Stravnik_Id, SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) + SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS ObjednanoHist ");
            sql.append("FROM tcenik AS TCen LEFT JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) ");
            sql.append("LEFT JOIN tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) AND (TCen.Chod_Id = TObj.Chod_Id) ");
            sql.append("LEFT JOIN tchody AS TCh ON (TCh.Chod_Id = TObj.Chod_Id) ");
            // Same pricing rules as the in-range block, but only for order dates strictly before
            // the start date.
            sql.append("WHERE (TObj.Datum < ?) AND (((TObj.Datum <=TS.PlatnostDo) ");
            sql.append("OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00')) AND (TObj.Datum >=TS.PlatnostOd)) ");
            sql.append("AND TObj.Platne >= 0 AND TObj.ZdrojObj_Id <> 8 AND (TS.Stravnik_Id = ").append(userId).append(") ");
            sql.append("and ((TCen.PlatnostCenyOd <= TObj.Datum) and ");
            sql.append("((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) GROUP BY TS.Stravnik_Id ORDER BY TS.Stravnik_Id");
            sql.append(") AS TPohledHist ON (TStrav.Stravnik_Id = TPohledHist.Stravnik_Id) ");

            // uzaverka
            sql.append("LEFT JOIN (SELECT TUz.Stravnik_Id, TUz.ZustatekKontaUz FROM tuzaverka AS TUz WHERE TUz.Stravnik_Id = ? AND (TUz.DatumUzaverky <= ?) ORDER BY TUz.DatumUzaverky DESC LIMIT 1) AS TUzav ON(TStrav.Stravnik_Id = TUzav.Stravnik_Id) ");

            //Platby 
            sql.append("LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS Zaplaceno FROM tplatby AS TPL LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) AND TPL.Stravnik_Id = ").append(userId).append(" WHERE (TDP.DruhPlatbyKonto >0) AND DatumPlatby BETWEEN ? AND ? GROUP BY TPL.Stravnik_Id) AS TPlat ON (TStrav.Stravnik_Id = TPlat.Stravnik_Id) ");
            // Only payments whose tdruhplatby type has DruhPlatbyKonto > 0 count. The in-range sum
            // uses DatumPlatby BETWEEN start and end, and the history sum uses dates strictly
            // before start.
            sql.append("LEFT JOIN (SELECT TPL.Stravnik_Id, SUM(TPL.Castka) AS ZaplacenoHist FROM tplatby AS TPL LEFT JOIN tdruhplatby AS TDP ON (TPL.DruhPLatby_Id = TDP.DruhPlatby_Id) AND TPL.Stravnik_Id = ").append(userId).append(" WHERE (TDP.DruhPlatbyKonto >0) AND DatumPlatby < ? GROUP BY TPL.Stravnik_Id) AS TPlatHist ON (TStrav.Stravnik_Id = TPlatHist.Stravnik_Id)");

            // The values must follow the order of the ? markers in the SQL text. Positions 0 and 1
            // fill the ordered range, 2 the ordered history, 3 and 4 the closing user and date, 5
            // and 6 the payment range, and 7 the payment history. Moving a subquery without
            // reordering this list would silently bind the wrong dates.
            List<Object> args = new ArrayList<>();
            args.add(0, new java.sql.Date(startDate.getTime()));
            args.add(1, new java.sql.Date(endDate.getTime()));
            args.add(2, new java.sql.Date(startDate.getTime()));
            args.add(3, userId);
            args.add(4, new java.sql.Date(startDate.getTime()));
            args.add(5, new java.sql.Date(startDate.getTime()));
            args.add(6, new java.sql.Date(endDate.getTime()));
            args.add(7, new java.sql.Date(startDate.getTime()));

            // The sum is never NULL because every term is defaulted, so doubleValue cannot see a
            // null BigDecimal when a row exists.
            return getJdbcTemplate().queryForObject(sql.toString(), args.toArray(), BigDecimal.class).doubleValue();
        } catch (IncorrectResultSizeDataAccessException ex) {
            LOGGER.debug("Chyba při výpočtu stavu kreditu. " + ex, ex);
            return 0;
        } catch (Exception ex) {
            LOGGER.error("Chyba při výpočtu stavu kreditu. " + ex, ex);
            return 0;
        }
    }

    /**
     * Delegates to CanteenService. Result-size problems are logged at debug level and any other
     * exception at error level, and both yield 0.
     */
    @Override
    public double actualizeZustatekKreditu(CanteenUser user) {
        try {

            return canteenService.actualizeZustatekKreditu(user);

        } catch (IncorrectResultSizeDataAccessException ex) {
            LOGGER.debug("Chyba při výpočtu stavu kreditu. " + ex, ex);
            return 0;
        } catch (Exception ex) {
            LOGGER.error("Chyba při výpočtu stavu kreditu. " + ex, ex);
            return 0;
        }
    }

    @Override
    public double actualizeMesicniSpotreba(CanteenUser user) {
        try {
            // When the spotreba feature is off, the method returns 0 without touching the
            // database.
            if (!globalSetting.isSpotrebaAvailable()) {
                return 0;
            }

            return canteenService.actualizeMesicniSpotreba(user);
        } catch (IncorrectResultSizeDataAccessException ex) {
            LOGGER.debug("Chyba při výpočtu měsíční spotřeby. " + ex, ex);
            return 0;
        } catch (Exception ex) {
            LOGGER.error("Chyba při výpočtu měsíční spotřeby. " + ex, ex);
            return 0;
        }
    }

    /*
     *
     * Tato metoda zjistí, zda uzivatel objednal pro dany chod objednavku, 
     * ktera je ve stavu odhlaska
     */
    @Override
    public boolean hasUnconfirmedOrder(Object date, long id) {
        try {
            // The narrowing cast keeps only the low 32 bits of the long, so ids up to
            // Integer.MAX_VALUE pass through unchanged.
            int chodId = (int) id;

            // The user id and the ODHLASKA state code are built into the SQL text, while the date
            // and chod id are bound. The date is bound as date.toString(), so the caller must
            // supply text the database accepts as a date.
            String sql = "SELECT count(*) FROM tobjednavky WHERE stravnik_id = " + getUser().getId() + " AND datum = ? AND chod_id = ? AND platne = " + CanteenServiceImpl.OrderState.ODHLASKA.getState();
            // count(*) always yields exactly one row, so the result is a number of matching orders
            // and true means at least one.
            int count = getJdbcTemplate().queryForObject(sql, Integer.class, new Object[]{date.toString(), chodId});
            return count > 0;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.debug("Nebyly zjištěny žádné objednávky. " + ex, ex);
            return false;
        } catch (Exception ex) {
            LOGGER.error("Chyba při zjištění platnosti. " + ex, ex);
            return false;
        }
    }

    /**
     * An unknown vydejna id makes queryForObject throw for an empty result, and a non-numeric id
     * fails parsing. Both end in the catch and return "Unknown".
     */
    @Override
    public String getVydejnaName(Object id) {
        try {
            int vydejnaId = Integer.parseInt((String) id);
            String sql = "SELECT VydejnaTxt FROM tvydejny WHERE Vydejna_id = ?";
            return getJdbcTemplate().queryForObject(sql, new Object[]{vydejnaId}, String.class);
        } catch (Exception ex) {
            LOGGER.error("Chyba při zjištění nazvu vydejny. " + ex, ex);
            return "Unknown";

        }

    }

    /**
     * Upsert keyed by the unique index on trating. A repeated rating for the same key overwrites
     * rating and changed and keeps created, and rating_text starts empty on insert. The rating
     * value is not range-checked here.
     */
    @Override
    public boolean saveRating(Object id, Object rate) {
        try {
            int orderId = Integer.parseInt((String) id);
            int rating = Integer.parseInt((String) rate);
            String sql = "INSERT INTO trating (rating, rating_text, objednavka_id, created, changed) values (?, '', ?, NOW(), NOW()) ON DUPLICATE KEY UPDATE rating = ?, changed = NOW()";
            // rating is bound twice because it appears once in VALUES and once in the UPDATE
            // clause.
            getJdbcTemplate().update(sql, rating, orderId, rating);
            return true;
        } catch (Exception ex) {
            LOGGER.error("Chyba při ukládání hodnocení. " + ex.getMessage(), ex);
            return false;
        }
    }

    @Override
    public boolean saveNote(Object id, Object note) {
        try {
            // A null note already fails at toString with NullPointerException before Validate
            // runs. Either way the catch returns false.
            Validate.notNull(note.toString());
            int orderId = Integer.parseInt((String) id);
            // A policy with no allowed elements removes all HTML tags and keeps the text content.
            // For example "<b>hi</b>" becomes "hi" before it is stored.
            PolicyFactory policy = new HtmlPolicyBuilder().toFactory();
            String sanitizedNote = policy.sanitize(note.toString());
            // The note is stored as an 'orderNote' property of the order, so saving again updates
            // the same row instead of adding a new one.
            String sql = "INSERT INTO tobjextended (propertyKey, propertyValue, objednavka_id, modificationTime) values ('orderNote', ?, ?, NOW()) ON DUPLICATE KEY UPDATE propertyValue = ?, modificationTime = NOW()";
            getJdbcTemplate().update(sql, sanitizedNote, orderId, sanitizedNote);
            return true;
        } catch (Exception ex) {
            LOGGER.error("Chyba při ukládání poznámky. " + ex.getMessage(), ex);
            return false;
        }
    }

    /**
     * Escapes rather than strips, so "<a>" becomes "&lt;a&gt;" and the text stays visible as
     * typed.
     */
    @Override
    public String sanitizeHtml(String unsanitized) {
        return StringEscapeUtils.escapeHtml4(unsanitized);
    }

    /**
     * Returns true if the user has ordered a specific meal type
     *
     * @param date
     * @param typChodu
     * @param jenNevydane
     */
    @Override
    public boolean hasUserTypeOrdered(String date, int typChodu, boolean jenNevydane) {
        Date parsedDate;
        try {
            parsedDate = FORMATTER.get().parse(date);
        } catch (ParseException e) {
            // The unparsable date text is not logged here, unlike in the order actions.
            LOGGER.error("Chyba při parsování data.");
            return false;
        }
        try {
            return canteenService.hasUserTypeOrdered(getUser(), parsedDate, typChodu, jenNevydane);
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.debug("Nebyly zjištěny žádné objednávky. " + ex, ex);
            return false;
        } catch (IncorrectResultSizeDataAccessException ex) {
            LOGGER.debug("Uživatel má více objednávek. " + ex, ex);
            return true;
        } catch (Exception ex) {
            LOGGER.error("Chyba při zjištění zda má uživatel objednáno. " + ex, ex);
            return false;
        }
    }

    /**
     * Same lookup as hasUserTypeOrdered but returns the value itself. Unlike there, both no result
     * and more than one result give null.
     */
    public Long getUserTypeOrdered(String date, int typChodu, boolean jenNevydane) {
        Date parsedDate;
        try {
            parsedDate = FORMATTER.get().parse(date);
        } catch (ParseException e) {
            LOGGER.error("Chyba při parsování data.");
            return null;
        }
        try {
            return canteenService.getUserTypeOrdered(getUser(), parsedDate, typChodu, jenNevydane);
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.debug("Nebyly zjištěny žádné objednávky. " + ex, ex);
            return null;
        } catch (IncorrectResultSizeDataAccessException ex) {
            LOGGER.debug("Uživatel má více objednávek. " + ex, ex);
            return null;
        } catch (Exception ex) {
            LOGGER.error("Chyba při zjištění zda má uživatel objednáno. " + ex, ex);
            return null;
        }
    }

    /**
     * Follows makeOrder's parsing path but calls makeAllDayOrder with only the user, date and chod
     * id. No vydejna or reorder flag is passed.
     */
    @Override
    public boolean makeAllDayOrder(Object date, Object id) {
        try {
            int chodId = Integer.parseInt((String) id);
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse((String) date);
            } catch (ParseException e) {
                LOGGER.error("Chyba při vytváření (create) objednávky. Nebylo možné Parsovat datum. Datum: " + date + " ObjId: " + chodId + " . " + getUser().getInfoForDebug());
                return false;
            }
            return canteenService.makeAllDayOrder(getUser(), parsedDate, chodId);
        } catch (Exception ex) {
            LOGGER.error("Chyba při zjištění platnosti. " + ex, ex);
            return false;
        }
    }

    /**
     * Every call reads the user from ScopeUtils again. Methods that call it several times
     * therefore rely on the scope returning the same user throughout one request.
     */
    @Override
    public CanteenUser getUser() {
        return ScopeUtils.getUser();
    }

    /**
     * Stores the mobile and e-mail already set on the user object, so the form must bind them
     * before this action runs. The audit entry is written only after the update succeeds.
     * Returning null keeps JSF on the current view.
     */
    @Override
    public String userSaveSettingAction() {
        try {
            String sql = "update tstravnici SET StravnikGSM = ?, StravnikEmail = ? WHERE Stravnik_Id=?";
            Object[] args = new Object[]{getUser().getMobil(), getUser().getEmail(), getUser().getId()};
            getJdbcTemplate().update(sql, args);

            String log = "***NASTAVENI*** Změněno osobní nastavení uzivatelem:" + getUser().getInfoForDebug();

            auditFunction.audit(getUser().getId(), AuditFunction.AuditType.SETTING.getTypeId(), log);
            return null;
        } catch (Exception ex) {
            LOGGER.error("Chyba při ukladani informaci o uzivateli . " + ex, ex);
            // A null client id makes this a global message, shown by any messages component on the
            // page.
            FacesContext.getCurrentInstance().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, "Nepodařilo se uložit kontaktní údaje.", null));
            return null;

        }

    }

    /**
     * The service's result string is used both as the shown message text and as the navigation
     * outcome returned to JSF.
     */
    @Override
    public String passwordSaveSettingAction() {
        String result = passwordService.passwordSaveSetting(getUser());
        FacesContext.getCurrentInstance().addMessage("passwordSetting:errorMessage", new FacesMessage(result));
        return result;
    }

    /**
     * Any exception from the service is logged and yields 0, so a failure looks the same as an
     * empty period.
     */
    @Override
    public double getOrdersSum(Date dateFrom, Date dateTo) {
        try {

            return canteenService.getOrdersSum(getUser(), dateFrom, dateTo);

        } catch (Exception ex) {
            LOGGER.error("Chyba při pouštění SQL funkce GetPredpis. " + ex, ex);
            return 0;
        }
    }

    /**
     * Sum of orders plus the balance of the selected period, minus the balance of the previous
     * period, plus other charges. For example, orders 1200, selected balance 300, previous 100 and
     * others 50 give 1450. getZustatekObdobi and getOthersSum return 0 on data errors, so a
     * failing term adds 0 without raising.
     */
    @Override
    public double getPaymentsSum(Date dateFrom, Date dateTo, String selectedRange, String previousRange) {
        try {
            return canteenService.getOrdersSum(getUser(), dateFrom, dateTo) + getZustatekObdobi(selectedRange) - getZustatekObdobi(previousRange) + getOthersSum(selectedRange);
        } catch (Exception ex) {
            LOGGER.error("Chyba při pouštění SQL funkce GetPredpis. " + ex, ex);
            return 0;
        }
    }

    /**
     * Asks CanteenDao for the price of one chod on the given date with mode 1. A bad date or a
     * result-size problem gives null. Only DataAccessException is caught, so other runtime
     * exceptions reach the caller.
     */
    @Override
    public Double getMealPrice(String datum, int chodId) {
        try {
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse(datum);
            } catch (ParseException e) {
                LOGGER.error("Chyba při počítání ceny. Nebylo možné Parsovat datum. Datum: " + datum + " ChodId: " + chodId + " . " + getUser().getInfoForDebug());
                return null;
            }
            return canteenDao.getCenaChodu(getUser(), parsedDate, chodId, 1);
        } catch (IncorrectResultSizeDataAccessException exception) {
            return null;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání sumy objednávek", exception);
            return null;
        }
    }

    /**
     * Passes typChodu with mode 4 to getCenaObjednavky. The sibling method passes an order id with
     * mode 2, so the last argument determines how the second one is read.
     */
    @Override
    public double getMealSumPrice(String datum, int typChodu) {
        try {
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse(datum);
            } catch (ParseException e) {
                LOGGER.error("Chyba při počítání ceny. Nebylo možné Parsovat datum. Datum: " + datum + " typChodu: " + typChodu + " . " + getUser().getInfoForDebug());
                return 0;
            }
            return canteenDao.getCenaObjednavky(getUser(), parsedDate, typChodu, 4);
        } catch (IncorrectResultSizeDataAccessException exception) {
            return 0;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání sumy objednávek", exception);
            return 0;
        }
    }

    /**
     * Shares getCenaObjednavky with getMealSumPrice but passes an order id with mode 2. A bad date
     * or a result-size problem yields 0.
     */
    @Override
    public double getMealSumPriceByOrder(String datum, int orderId) {
        try {
            Date parsedDate;
            try {
                parsedDate = FORMATTER.get().parse(datum);
            } catch (ParseException e) {
                LOGGER.error("Chyba při počítání ceny. Nebylo možné Parsovat datum. Datum: " + datum + " ObjId: " + orderId + " . " + getUser().getInfoForDebug());
                return 0;
            }
            return canteenDao.getCenaObjednavky(getUser(), parsedDate, orderId, 2);
        } catch (IncorrectResultSizeDataAccessException exception) {
            return 0;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání sumy objednávek", exception);
            return 0;
        }
    }

    /**
     * Result-size problems yield 0 silently and other data errors are logged. Exceptions that are
     * not DataAccessException propagate.
     */
    @Override
    public double getZustatekObdobi(String obdobi) {
        try {
            return canteenService.getZustatekObdobi(getUser(), obdobi);
        } catch (IncorrectResultSizeDataAccessException exception) {
            return 0;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání sumy objednávek", exception);
            return 0;
        }
    }

    /**
     * Same error handling as getZustatekObdobi. getPaymentsSum adds this value for the selected
     * period.
     */
    @Override
    public double getOthersSum(String obdobi) {
        try {
            return canteenService.getOthersSum(getUser(), obdobi);
        } catch (IncorrectResultSizeDataAccessException exception) {
            return 0;
        } catch (DataAccessException exception) {
            LOGGER.error("Chyba při získávání sumy objednávek", exception);
            return 0;
        }
    }

    /**
     * Passes the order id with mode 2. There is no catch around getLimit, so service exceptions
     * reach the caller, and only a bad date yields null.
     */
    @Override
    public CanteenLimit getLimitByObjednavka(String date, int id) {
        Date parsedDate;
        try {
            parsedDate = FORMATTER.get().parse(date);
        } catch (ParseException e) {
            LOGGER.error("Chyba při parsování data.");
            return null;
        }
        return canteenService.getLimit(getUser(), parsedDate, id, 2);
    }

    /**
     * Passes the chod id with mode 1, otherwise identical to getLimitByObjednavka.
     */
    @Override
    public CanteenLimit getLimitByChod(String date, int chodId) {
        Date parsedDate;
        try {
            parsedDate = FORMATTER.get().parse(date);
        } catch (ParseException e) {
            LOGGER.error("Chyba při parsování data.");
            return null;
        }
        return canteenService.getLimit(getUser(), parsedDate, chodId, 1);
    }

    /**
     * Returns date of the last order, or null if it can't be determined.
     */
    @Override
    public Date getLastOrderDate() {
        try {
            // The global settings choose the source. The online mode takes the newest order with
            // pieces and a valid state, the offline mode reads the pavpoctyobj columns, and
            // otherwise orders and qualifying payments are combined.
            if (globalSetting.isShowLastOrderOnline()) {
                // max() without GROUP BY always returns one row, so a user with no orders gets
                // null rather than an exception.
                return getJdbcTemplate().queryForObject("select max(datum) from tobjednavky where stravnik_id = ? and kusu >0 and platne >= 0;", Date.class, new Object[]{getUser().getId()});
            } else if (globalSetting.isShowLastOrderOffline()) {
                // Each MAX is defaulted with COALESCE before GREATEST, so GREATEST never sees a
                // NULL and always returns a date.
                return getJdbcTemplate().queryForObject("select GREATEST(COALESCE(MAX(dto),'2010-01-01'), COALESCE(MAX(dts),'2010-01-01'), COALESCE(MAX(dtv),'2010-01-01'), COALESCE(MAX(dtds),'2010-01-01'), COALESCE(MAX(dtsv),'2010-01-01')) lastOrder from pavpoctyobj where oscis = ?;", Date.class, new Object[]{getUser().getId()});
            } else {
                // The UNION merges the newest order date with the newest payment date for payment
                // methods whose code is in the listed set, and the outer max picks the later one.
                // The user id is bound twice, once for each branch.
                return getJdbcTemplate().queryForObject("select max(tdat.datum) from (select max(datum) as datum from tobjednavky where stravnik_id = ? and kusu > 0 and platne >= 0 "
                        + "UNION select max(DatumPlatby) from tplatby join tzpusobplatby as tzp on tplatby.zpusobplatby_id = tzp.zpusobplatby_id where tzp.zpusobplabtyhotovost in (13,14) and tplatby.stravnik_id = ?) as tdat", Date.class, new Object[]{getUser().getId(), getUser().getId()});
            }
        } catch (IncorrectResultSizeDataAccessException ex) {
            // The error-level log is written only when debug logging is enabled, so in normal
            // operation this failure stays silent and just returns null.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.error("Nebylo možné získat datum poslední objednávky", ex);
            }
            return null;
        }

    }

    @Override
    public List<Map<String, Object>> getAlergensFromUnstructured(String unstructured) {
        // The input is a comma-separated list of codes, each becoming one OR branch of the WHERE
        // clause. An input of "1a,7" yields two branches and three bound values after the
        // language.
        String[] alergens = unstructured.split(",");
        int i = 0;
        String condition = "";
        List<Object> args = new ArrayList<>();
        try {
            // The language must be the first bound value because the language ? in the JOIN comes
            // before every allergen ? in the SQL text.
            args.add(0, getUser().getLocale().getLanguage());
        } catch (UnsupportedOperationException ex) {
            args.add(0, "cs");
        }
        for (String alergen : alergens) {
            // split number and letter part, e.g. "1a" -> "1", "a"
            String[] parts = alergen.split("(?<=\\d)(?=\\D)");
            if (i > 0) {
                condition += " OR ";
            }
            if (parts.length == 1) {
                // The branch without parentheses still groups correctly because AND binds tighter
                // than OR in SQL.
                condition += "alergeny.cislo = ? AND alergeny.pismeno IS NULL";
                args.add(parts[0]);
            } else {
                condition += "(alergeny.cislo = ? AND alergeny.pismeno = ?)";
                args.add(parts[0]);
                args.add(parts[1]);
            }
            i++;
        }
        // alergeny_lang rows in the user's language override the default name and description
        // through IFNULL, and codes with no translation fall back to the alergeny columns.
        String sql = "SELECT IFNULL(alergeny_lang.text, alergeny.nazev) as nazev, IFNULL(alergeny_lang.popis, alergeny.popis) as popis, cislo, pismeno FROM alergeny LEFT JOIN alergeny_lang ON alergeny.id = alergeny_lang.id_alergen and language = ? WHERE " + condition + " ORDER BY cislo, pismeno";
        return getJdbcTemplate().queryForList(sql, args.toArray());
    }

    @Override
    public String saveLocaleAction(String locale) {
        // The new locale is set on the user first, so the stored value, the view locale and the
        // returned message all use it. A malformed locale string makes LocaleUtils throw
        // IllegalArgumentException, which this method does not catch.
        getUser().setLocale(LocaleUtils.toLocale(locale));
        userDao.saveLocale(getUser(), locale);
        FacesContext.getCurrentInstance().getViewRoot().setLocale(getUser().getLocale());
        String log = "***SETTING*** Nastaveny jazyk uzivatelem:" + getUser().getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(getUser().getId(), AuditFunction.AuditType.SETTING.getTypeId(), log);
        FacesContext.getCurrentInstance().addMessage(
                "errorMessage",
                new FacesMessage(messages.getMessage("successLanguageSetting", new Object[0], getUser().getLocale())));
        // The message is resolved a second time for the return value, in the same locale and with
        // the same key, as the text added to the context.
        return messages.getMessage("successLanguageSetting", new Object[0], getUser().getLocale());
    }

    @Override
    public String saveNotificationsAction() {
        // Saves the notification flags already held on the user object, then audits the change and
        // posts the success text under the passwordSetting:errorMessage client id.
        userDao.saveNotifications(getUser());
        String log = "***SETTING*** Nastaveny notifikace uzivatelem:" + getUser().getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(getUser().getId(), AuditFunction.AuditType.SETTING.getTypeId(), log);
        FacesContext.getCurrentInstance().addMessage(
                "passwordSetting:errorMessage",
                new FacesMessage(messages.getMessage("successNotificationSetting", new Object[0], getUser().getLocale())));
        return messages.getMessage("successNotificationSetting", new Object[0], getUser().getLocale());
    }

    @Override
    public String saveAlergensAction() {
        // Saves the allergen choices held on the user object, then audits and reports in the same
        // way as saveNotificationsAction.
        userDao.saveAlergens(getUser());
        String log = "***SETTING*** Nastaveny alergeny uzivatelem:" + getUser().getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(getUser().getId(), AuditFunction.AuditType.SETTING.getTypeId(), log);
        FacesContext.getCurrentInstance().addMessage(
                "passwordSetting:errorMessage",
                new FacesMessage(messages.getMessage("successAllergenSetting", new Object[0], getUser().getLocale())));
        return messages.getMessage("successAllergenSetting", new Object[0], getUser().getLocale());
    }
    
    @Override
    public boolean isStatusBlocked(){
        // Checks the block status for the user's current vydejna and kategorie through the
        // TablesDao getter rather than the field.
        return getTablesDao().isStatusBlocked(getUser().getVydejna(), getUser().getKategorie());
    }

    // ALERGENY
    public TablesDao getTablesDao() {
        return tablesDao;
    }

    public void setTablesDao(TablesDao tablesDao) {
        this.tablesDao = tablesDao;
    }

    /**
     * Builds Alergen objects from the TablesDao rows. id and cislo go through toString and
     * parseInt, so any numeric column type works. nazev and popis must be non-null, while pismeno
     * may be null.
     */
    @Override
    public List<Alergen> getAllergens() {
        List<Alergen> alergens = new ArrayList<Alergen>();
        List<Map<String, Object>> resultset = tablesDao.getAlergens(getUser());
        for (Map<String, Object> alergen : resultset) {
            alergens.add(new Alergen(
                    Integer.parseInt(alergen.get("id").toString()),
                    Integer.parseInt(alergen.get("cislo").toString()),
                    alergen.get("nazev").toString(),
                    alergen.get("popis").toString(),
                    (String) alergen.get("pismeno")
            ));
        }

        return alergens;
    }

    @Override
    public List<Alergen> getAllergensFirsColumn() {
        // Numbers 1 to 7 go into the first column. Each column method runs its own getAllergens
        // query.
        return getAllergens().stream()
                .filter(alergen -> (alergen.getNumber() <= 7))
                .collect(Collectors.toList());
    }

    @Override
    public List<Alergen> getAllergensSecondColumn() {
        // Everything above 7 goes into the second column, so together the two lists hold every
        // allergen exactly once.
        return getAllergens().stream()
                .filter(alergen -> (alergen.getNumber() > 7))
                .collect(Collectors.toList());
    }

    public AuditFunction getAuditFunction() {
        return auditFunction;
    }

    public void setAuditFunction(AuditFunction auditFunction) {
        this.auditFunction = auditFunction;
    }

    @Override
    public String getOperationHash(int itemId, String date, String type) {
        String hashSource = getOperationHashSource(String.valueOf(itemId), date, type);
        // The Base64 output can contain +, / and =, so it is URL-encoded for use in a link.
        // isOperationHashEquals compares against the unencoded form, so it must be given the
        // decoded value.
        return URLEncoder.encode(calculateOperationHash(hashSource));
    }

    @Override
    public boolean isOperationHashEquals(String originalHash, String itemId, String itemDate, String itemType) {
        // Recomputes the hash from the same fields in the same order. It matches only for the same
        // user random value, secret, id, date and type.
        String hashSource = getOperationHashSource(itemId, itemDate, itemType);
        return calculateOperationHash(hashSource).equals(originalHash);
    }

    private String getOperationHashSource(String itemId, String itemDate, String itemType) {
        // Produces random;secret;id;date;type. For example, id 5 and type "x" end the string with
        // ";5;<date>;x", so changing any field or the user gives a different hash.
        return getUser().getRandom() + UserControllerImpl.DELIMITER + secret + UserControllerImpl.DELIMITER + itemId + UserControllerImpl.DELIMITER + itemDate + UserControllerImpl.DELIMITER + itemType;
    }

    private String calculateOperationHash(String source) {
        try {
            // The SHA-256 digest of the UTF-8 bytes is 32 bytes, which Base64 renders as 44
            // characters including padding.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(source.getBytes("UTF-8"));
            return Base64.encodeBase64String(hash);
        } catch (NoSuchAlgorithmException ex) {
            LOGGER.error("Chyba při generování hashe. " + ex, ex);
            return null;
        } catch (UnsupportedEncodingException ex) {
            LOGGER.error("Chyba při generování hashe. " + ex, ex);
            return null;
        }
    }

    /**
     * Exposes the mail.enabled property so callers can check it.
     */
    public boolean isMailEnabled() {
        return mailEnabled;
    }
}
