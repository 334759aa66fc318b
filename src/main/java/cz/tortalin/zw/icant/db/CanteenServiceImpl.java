/*
 * Runs a diner's meal orders against the canteen tables through JdbcTemplate: placing orders,
 * adding or removing pieces, cancelling, moving an order to another servery, and offering or
 * taking pieces through the burza flag on tobjednavky rows. Most mutating methods follow one path.
 * getLimit reads the rtr_sablony template for time and piece limits, and credit is checked against
 * the balance held on the CanteenUser. Rows are then inserted, updated or deleted, and
 * donationFunction.rewritePrices recomputes the day's prices. Finally the stored balance or
 * monthly spend is reread into the user, and the action is logged and audited. The globalSetting
 * switches decide whether cancelled rows are kept with a negative platne or deleted, and whether
 * monthly spend is refreshed.
 */
package cz.tortalin.zw.icant.db;

import cz.tortalin.zw.icant.auth.CanteenUser;
import cz.tortalin.zw.icant.functions.AuditFunction;
import cz.tortalin.zw.icant.functions.DonationFunction;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

import universalrouter.comm.OrderLimit;

/**
 * Raw SQL goes through getJdbcTemplate() from JdbcDaoSupport, while the injected DAOs supply
 * prices, piece counts, sources and balances; the class keeps no per-request state of its own,
 * only the passed CanteenUser is changed.
 */
public class CanteenServiceImpl extends JdbcDaoSupport implements CanteenService {

    private static final Log LOGGER = LogFactory.getLog(CanteenServiceImpl.class);
    @Autowired
    private AuditFunction auditFunction;
    @Autowired
    private DonationFunction donationFunction;
    /**
     * Read on every call: isUsePlatne chooses marking rows with an OrderState value over deleting
     * them, isWeekends goes to the limit checks, isSpotrebaAvailable gates the monthly spend
     * refresh and isUseDonation is passed to balance and sum queries.
     */
    @Autowired
    private CanteenSetting globalSetting;
    @Autowired
    private CanteenDao canteenDao;
    @Autowired
    private UserDao userDao;
    @Autowired
    private PaymentDao paymentDao;

    /**
     * The numbers are what the code writes to and compares with tobjednavky.platne; queries treat
     * platne >= 0 as a live row, and cancelling in usePlatne mode writes ODHLASKA (-1); toString
     * gives the display text.
     */
    public enum OrderState {
        PEVNA_PRIHLASKA("Pevná přihláška", 5),
        PLATNY("Platný", 1),
        NEPOTVRZENA_PRIHLASKA("Nepotvrzená přihláška", 0),
        ODHLASKA("Odhláška", -1),
        POTVRZENA_ODHLASKA("Potvrzená odhláška", -2),
        PEVNA_ODHLASKA("Pevná odhláška", -5);

        private String stateText;
        private Integer state;

        private OrderState(String stateText, Integer state) {
            this.stateText = stateText;
            this.state = state;
        }

        public Integer getState() {
            return state;
        }

        public String getStateText() {
            return stateText;
        }

        @Override
        public String toString() {
            return stateText;
        }

    }

    /**
     * Moves one piece of mealId on date from the oldest row another diner offered in the burza to
     * this user, inside one transaction, and returns false on any refusal. Order of steps: credit
     * check, count of offered pieces, one-order rule, row lock on the chosen row, decrement,
     * clean-up of an emptied row, upsert of the user's row, then price rewrite for both diners.
     */
    @Override
    @Transactional
    public synchronized boolean getBurza(CanteenUser user, Date date, int mealId, int serveryId) {
        // Type 1 prices by meal id; the same call with type 2 elsewhere is given an order id.
        double cenaChodu = canteenDao.getCenaChodu(user, date, mealId, 1);
        // Passes when the balance covers the price, or when the user is not credit-checked and the
        // balance reaches price plus maxKredit; e.g. balance 30, price 40 and maxKredit 20 fails
        // both (30 < 40, 30 < 60).
        if (!((user.getZustatekKreditu() >= cenaChodu)
                || (!user.isKontrolovatKredit() && ((user.getZustatekKreditu() >= (cenaChodu + user.getMaxKredit())))))) {
            LOGGER.info("Nedostatek kreditu pro prevzeti mealId:" + mealId + " z burzy na den: " + date + ". Cena: " + cenaChodu + user.getInfoForDebug());
            return false;
        } else {
            // Only the in-memory balance is lowered here; actualizeZustatekKreditu near the end
            // replaces it with the stored value, while the early returns below leave the lowered
            // value on the user.
            user.setZustatekKreditu(user.getZustatekKreditu() - cenaChodu);
            // je tu neco co kontroluje jestli je radek i nadale k dispozici
            Object[] args = {user.getKategorie(), date, mealId, user.getVydejna(), user.getKategorie(), user.getId(), user.getVelikostPorce()};
            // The base args fill, in order, the category for the template subquery, date, mealId,
            // the user's servery, the category for the count subquery, the user id for tzakvyd and
            // the portion size.
            if (user.isFixVydejna()) { // pokud je povoleno menit vydejnu tak by se tar parametr neprodeslal, jinak by cely sql dotaz shodil
                // The extra serveryId matches the vydejna_id placeholder appended to both queries
                // below under the same isFixVydejna test, so all three tests must stay in step.
                args = new Object[]{user.getKategorie(), date, mealId, user.getVydejna(), user.getKategorie(), user.getId(), user.getVelikostPorce(), serveryId};
            }
            // Sums Kusu over rows of this date and meal that are offered (Burza = 1), live (platne
            // >= 0) and not fully dispensed. For each row the template is the current rtr_sablony
            // entry for its servery and meal with the highest priority, and a weekday match sorts
            // before a null dayOfWeek. Rows for today count only while burzaVydejnaDo (at the
            // user's own servery with a template there) or burzaDo is still ahead of the current
            // time; later dates always count. Serveries listed in tzakvyd for the user and
            // categories with another non-zero portion size are excluded.
            String sql = "SELECT IFNULL(SUM(kusu),0) as pocetKs FROM tobjednavky JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id JOIN tkategorie ON tstravnici.kategorie_id=tkategorie.kategorie_id JOIN rtr_sablony ON rtr_sablony.id = (SELECT id FROM rtr_sablony where rtr_sablony.platiOd <= CURDATE() AND rtr_sablony.platiDo >= CURDATE() and tobjednavky.vydejna_id = rtr_sablony.id_misto AND tobjednavky.chod_id = rtr_sablony.variant AND (dayOfWeek IS NULL OR dayOfWeek = (WEEKDAY(tobjednavky.datum) + 1) AND (rtr_sablony.id_kategorie = ? OR rtr_sablony.id_kategorie = 0)) ORDER BY priority DESC, dayOfWeek IS NULL LIMIT 1) JOIN tcenik ON tcenik.kategorie_id = tstravnici.kategorie_id AND tcenik.chod_id = tobjednavky.Chod_Id AND (platnostCenyDo >= CURDATE() OR platnostCenyDo IS NULL) AND platnostCenyOd <= CURDATE() WHERE tobjednavky.datum = ? AND tobjednavky.chod_id = ? AND Kusu > VydanoKusu AND Kusu > 0 AND Burza = 1 AND platne >= 0 AND ((((TIME(rtr_sablony.burzaVydejnaDo) > CURTIME() AND tobjednavky.vydejna_id = ? AND (SELECT count(*) from rtr_sablony where rtr_sablony.id_misto = tobjednavky.vydejna_id AND tobjednavky.chod_id = rtr_sablony.variant AND rtr_sablony.platiOd <= CURDATE() AND rtr_sablony.platiDo >= CURDATE() AND (rtr_sablony.id_kategorie = ? OR rtr_sablony.id_kategorie = 0)) > 0) OR TIME(rtr_sablony.burzaDo) > CURTIME()) AND tobjednavky.datum=CURDATE()) OR tobjednavky.datum > CURDATE()) AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL)) AND tobjednavky.vydejna_id NOT IN (select vydejna_id from tzakvyd where stravnik_id = ?) AND (tkategorie.velikostPorce is null OR tkategorie.velikostPorce = 0 OR tkategorie.velikostPorce = ?) "
                    + (user.isFixVydejna() ? "AND tobjednavky.vydejna_id = ? " : "");
            // IFNULL turns an empty sum into 0, so the Integer is never null here.
            int pocetKs = getJdbcTemplate().queryForObject(sql, Integer.class, args);
            if (pocetKs == 0){
                LOGGER.warn("Chyba pri prevzeti mealId:" + mealId + " z burzy na den: " + date + ". Cena: " + cenaChodu + user.getInfoForDebug() +" jidlo jiz neexistuje");
                return false;
            }
            LOGGER.info("++BURZA++ pocet dostupnych kusu: " + pocetKs + " den: " + date + " mealId: " + mealId + " vydejna: " + serveryId + " " + user.getInfoForDebug());
            // kontrola jestli uzivatel jiz ma objednavku
            int pocetObjKs = canteenDao.sumValidMealCountForUser(mealId, serveryId, user.getId(), date);
            LOGGER.info("++BURZA++ pocet objednanych kusu: " + pocetObjKs + " den: " + date + " mealId:" + mealId + " " + user.getInfoForDebug());
            // A one-order-per-meal user who already holds a valid piece cannot take another;
            // hromadny users are exempt.
            if (user.isOnlyOneMessPerMeal() && !user.isHromadny() && (pocetObjKs > 0)) {
                LOGGER.error("Chyba pri prevzeti mealId:" + mealId + " z burzy na den: " + date + ". Cena: " + cenaChodu + user.getInfoForDebug() +" stravnik jiz ma objednavku");
                return false;
            }
            // Same filters and args as the count, but returns the single oldest offered row by
            // BurzaDatumCas and locks it with FOR UPDATE until the transaction ends, so a
            // concurrent taker waits for it. If no row matches, queryForObject throws and the
            // transaction rolls back.
            int objednavkaId = getJdbcTemplate().queryForObject("SELECT tobjednavky.Objednavka_Id FROM tobjednavky JOIN tstravnici ON tobjednavky.stravnik_id = tstravnici.stravnik_id JOIN tkategorie ON tstravnici.kategorie_id=tkategorie.kategorie_id JOIN rtr_sablony ON rtr_sablony.id = (SELECT id FROM rtr_sablony where rtr_sablony.platiOd <= CURDATE() AND rtr_sablony.platiDo >= CURDATE() and tobjednavky.vydejna_id = rtr_sablony.id_misto AND tobjednavky.chod_id = rtr_sablony.variant AND (dayOfWeek IS NULL OR dayOfWeek = (WEEKDAY(tobjednavky.datum) + 1) AND (rtr_sablony.id_kategorie = ? OR rtr_sablony.id_kategorie = 0)) ORDER BY priority DESC, dayOfWeek IS NULL LIMIT 1) JOIN tcenik ON tcenik.kategorie_id = tstravnici.kategorie_id AND tcenik.chod_id = tobjednavky.Chod_Id AND (platnostCenyDo >= CURDATE() OR platnostCenyDo IS NULL) AND platnostCenyOd <= CURDATE() WHERE tobjednavky.datum=? AND tobjednavky.chod_id=? AND Kusu > VydanoKusu AND Burza = 1 AND platne >= 0 AND ((((TIME(rtr_sablony.burzaVydejnaDo) > CURTIME() AND tobjednavky.vydejna_id = ? AND (SELECT count(*) from rtr_sablony where rtr_sablony.id_misto = tobjednavky.vydejna_id AND tobjednavky.chod_id = rtr_sablony.variant AND rtr_sablony.platiOd <= CURDATE() AND rtr_sablony.platiDo >= CURDATE() AND (rtr_sablony.id_kategorie = ? OR rtr_sablony.id_kategorie = 0)) > 0) OR TIME(rtr_sablony.burzaDo) > CURTIME()) AND tobjednavky.datum=CURDATE()) OR tobjednavky.datum > CURDATE()) AND platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL)) AND tobjednavky.vydejna_id NOT IN (select vydejna_id from tzakvyd where stravnik_id = ?) AND (tkategorie.velikostPorce is null OR tkategorie.velikostPorce = 0 OR tkategorie.velikostPorce = ?) "
                    + (user.isFixVydejna() ? "AND tobjednavky.vydejna_id = ? " : "")
                    + "ORDER BY BurzaDatumCas LIMIT 1 FOR UPDATE", Integer.class, args);
            // The offering diner is kept for the second price rewrite and the audit text.
            int stravnikId = getJdbcTemplate().queryForObject("SELECT stravnik_id from tobjednavky where Objednavka_Id = ?", Integer.class, objednavkaId);
            LOGGER.info("++BURZA++ snizuji pocet kusu u objednavky " + objednavkaId + " na den: " + date + " mealId:" + mealId + " orderId: " + objednavkaId + user.getInfoForDebug());
            // Takes one piece from the locked row; zero affected rows ends the take.
            int prevzetoKs = getJdbcTemplate().update("UPDATE tobjednavky SET Kusu=Kusu-1 WHERE Objednavka_Id = ? ORDER BY BurzaDatumCas LIMIT 1", objednavkaId);
            if (prevzetoKs == 0){
                LOGGER.warn("Chyba pri prevzeti mealId: " + mealId + " z burzy na den: " + date + ". Cena: " + cenaChodu + user.getInfoForDebug() +" není možné snížit počet kusů");
                return false;
            }
            // Only a row whose Kusu fell below 1 with nothing dispensed is touched: in usePlatne
            // mode it is marked ODHLASKA and leaves the burza, otherwise it is deleted; a row
            // still holding pieces stays offered.
            if (globalSetting.isUsePlatne()) {
                getJdbcTemplate().update("UPDATE tobjednavky SET platne = " + OrderState.ODHLASKA.getState() + ", burza = 0, BurzaDatumCas = null WHERE datum=? AND chod_id=? AND Kusu < 1 AND VydanoKusu = 0 AND Burza = 1 AND Objednavka_Id = ? ORDER BY BurzaDatumCas LIMIT 1", date, mealId, objednavkaId);
            } else {
                // smaze burzovani radky
                if (getJdbcTemplate().update("DELETE FROM tobjednavky WHERE datum=? AND chod_id=? AND Kusu < 1 AND VydanoKusu = 0 AND Burza = 1 AND Objednavka_Id = ? ORDER BY BurzaDatumCas LIMIT 1", date, mealId, objednavkaId) > 0) {
                    // The tobjextended row goes only when the main row was actually deleted.
                    getJdbcTemplate().update("DELETE FROM tobjextended WHERE Objednavka_Id = ?", objednavkaId);
                }
            }
            // vytvori novou objenavku z burzy
            if (user.isOnlyOneMessPerMeal() && !user.isHromadny()) {
                // The check above guarantees no valid piece for these users, so a clash with an
                // existing row just resets it to one live piece.
                sql = "insert into tobjednavky (Stravnik_Id, Jidelna_Id, Vydejna_Id, Datum, Chod_Id, Kusu, CasObj, DatumObj, ZdrojObj_Id) values (?, 0, ?, ?, ?, 1, CURTIME(),CURDATE(), 3) ON DUPLICATE KEY UPDATE Kusu=1, Platne = 1, Burza = 0, BurzaDatumCas = null";
            } else {// zvetsi jiz existujici
                // On a key clash a live row gains a piece and a cancelled one restarts at 1: Kusu
                // 2 with platne 1 becomes 3, Kusu 2 with platne -1 becomes 1.
                sql = "insert into tobjednavky (Stravnik_Id, Jidelna_Id, Vydejna_Id, Datum, Chod_Id, Kusu, CasObj, DatumObj, ZdrojObj_Id) values (?, 0, ?, ?, ?, 1, CURTIME(),CURDATE(), 3) ON DUPLICATE KEY UPDATE Kusu = IF(platne >= 0, Kusu + 1, 1), platne = 1, Burza = 0, BurzaDatumCas = null";
            }
            // Jidelna_Id 0 and ZdrojObj_Id 3 are fixed in the SQL; the row goes to serveryId, not
            // the user's default servery.
            getJdbcTemplate().update(sql, user.getId(), serveryId, date, mealId);

            // Failure marks the transaction rollback-only instead of throwing, so the decrement
            // and the insert are undone while the caller just sees false.
            if (!donationFunction.rewritePrices(user.getId(), date)){
                LOGGER.error("Nepovedlo se prepsat ceny pro prevzeti z burzy na den: " + date + ". Cena: " + cenaChodu + user.getInfoForDebug());
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
            // The offering diner's prices change too because they lost a piece.
            if (!donationFunction.rewritePrices(stravnikId, date)){
                LOGGER.error("Nepovedlo se prepsat ceny pro prevzeti z burzy na den: " + date + ". Cena: " + cenaChodu + " strID: " + stravnikId);
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
                return false;
            }
            //aktualizovat zustatek v tabulce uzivatele a zaznam
            actualizeZustatekKreditu(user);
            if (globalSetting.isSpotrebaAvailable()){
                actualizeMesicniSpotreba(user);
            }
            String log = "***OBJEDNANO+BURZA*** Prevzeto jidlo mealId:" + mealId + " od uzivatele strId: " + stravnikId + " na den:" + date + ". Cena: " + cenaChodu + " uzivatelem:" + user.getInfoForDebug();
            LOGGER.info(log);
            auditFunction.audit(user.getId(), AuditFunction.AuditType.BURZA.getTypeId(), log);
            return true;
        }
    }

    /**
     * Clears the offer on the user's own row and stamps BurzaDatumCas with the current time; the
     * affected row count is not checked, so a foreign or missing order still returns true.
     */
    @Override
    @Transactional
    public boolean minusBurza(CanteenUser user, Date date, int orderId) {
        getJdbcTemplate().update("update tobjednavky SET Burza=0, BurzaDatumCas=NOW() WHERE Objednavka_Id=? AND stravnik_id = ?", orderId, user.getId());
        String message = "***BURZA*** Objednavka ObjId:" + orderId + " na den:" + date + " odebrana z burzy uzivatelem:" + user.getInfoForDebug();
        LOGGER.info(message);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.BURZA.getTypeId(), message);
        return true;
    }

    /**
     * BurzaDatumCas set here is the ordering key in getBurza, so the earliest offered row is taken
     * first; the stravnik_id filter limits this to the user's own orders.
     */
    @Override
    @Transactional
    public boolean plusBurza(CanteenUser user, Date date, int orderId) {
        getJdbcTemplate().update("update tobjednavky SET Burza=1, BurzaDatumCas=NOW() WHERE Objednavka_Id=? AND stravnik_id = ?", orderId, user.getId());
        String log = "***BURZA*** Objednavka ObjId:" + orderId + " na den:" + date + " dana do burzy uzivatelem:" + user.getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.BURZA.getTypeId(), log);
        return true;
    }

    /**
     * Cancels an order, refunding source-8 orders to the user's account, then rewrites prices and
     * refreshes balances. Fails only on a missing limit row, an expired cancel deadline or a
     * failed price rewrite.
     */
    @Override
    @Transactional
    public boolean deleteOrder(CanteenUser user, Date date, int orderId) {
        // Type 2 looks the template up through the order row, so orderId is the order id here.
        OrderLimit limit = getLimit(user, date, orderId, 2);
        if (limit == null) {
            LOGGER.error("Chyba při rušení (delete) objednávky. Nebyl vytvořen objekt limitu Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        } else if (limit.isLimitTimeCancelExceeded(date, globalSetting.isWeekends())) {
            LOGGER.info("Nebylo možné zrušit (delete) objedávku. Vypršel časový limit. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // u objednavky se zdrojem 8 se cena vraci na ucet uzivatele
        if (canteenDao.getOrderSource(orderId) == 8 && isOpenOrderOfUser(user, orderId)){
            double cenaChodu = 0;
            // These users cancel the whole day below, so the refund is the day's total from
            // getOrdersSum; e.g. two rows worth 40 and 25 refund 65.
            if (user.isSpecCelyDen() || user.isSpecPevneObjednavky()){
                cenaChodu = getOrdersSum(user, date, date);
            }else{
                cenaChodu = canteenDao.getCenaChodu(user, date, orderId, 2);
            }
            // Amount, the fixed 9 and the meal payment type go to the payment table for this user.
            paymentDao.addMoneyToUser(user.getId(), BigDecimal.valueOf(cenaChodu), 9, paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX));
        }
        String sql;
        // Both variants match only rows with pieces and nothing dispensed, at the user's default
        // servery on that date.
        if (globalSetting.isUsePlatne()) {
            sql = "UPDATE tobjednavky SET Platne = " +  OrderState.ODHLASKA.getState() + " WHERE Kusu > 0 AND VydanoKusu=0 AND stravnik_id = ? AND vydejna_id = ? and datum = ?";
        }else{
            sql = "DELETE FROM tobjednavky WHERE VydanoKusu=0 AND kusu > 0 AND stravnik_id = ? AND vydejna_id = ? and datum = ? ";
            // Runs before the main delete and removes the extended row of orderId alone.
            getJdbcTemplate().update("DELETE FROM tobjextended WHERE Objednavka_Id = ?", orderId);
        }
        // These users cancel every undispensed row of the day at their servery. Others cancel only
        // orderId. This condition and the one below must stay identical, or the placeholders and
        // args stop matching.
        if (!(user.isSpecCelyDen() || user.isSpecPevneObjednavky())){
            sql += "  AND Objednavka_Id=?";
        }
        List args = new ArrayList();
        args.add(0, user.getId());
        args.add(1, user.getVydejna());
        args.add(2, date);
        if (!(user.isSpecCelyDen() || user.isSpecPevneObjednavky())){
            args.add(3, orderId);
        }
        // The affected count is ignored; zero matched rows still goes on to the price rewrite and
        // audit.
        getJdbcTemplate().update(sql, args.toArray());
        // dotace prepsat
        if (!donationFunction.rewritePrices(user.getId(), date)){
            LOGGER.error("Nepovedlo se prepsat ceny pro zruseni (delete) objednavky na den: " + date + user.getInfoForDebug());
            return false;
        }
        //aktualizovat zustatek v tabulce uzivatele a zaznam
        actualizeZustatekKreditu(user);
        if (globalSetting.isSpotrebaAvailable()){
            actualizeMesicniSpotreba(user);
        }
        String log = "***ZRUSENO*** (delete) Objednavka ObjId:" + orderId + " na den:" + date + " uzivatelem:" + user.getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.DELETE.getTypeId(), log);
        return true;
    }

    /**
     * True when orderId belongs to the user and still has live, undispensed pieces; the null check
     * covers a null Integer.
     */
    private boolean isOpenOrderOfUser(CanteenUser user, int orderId) {
        Integer count = getJdbcTemplate().queryForObject(
                "SELECT count(*) FROM tobjednavky WHERE Objednavka_Id = ? AND stravnik_id = ? AND Kusu > 0 AND VydanoKusu = 0 AND Platne >= 0",
                Integer.class, orderId, user.getId());
        return count != null && count > 0;
    }

    /**
     * Orders the main meal and then each meal id from getFirstAllowedMealIds at the user's default
     * servery, all in this one transaction because the calls are made on this object. The
     * makeOrder results are ignored, so true is returned even when some orders are refused.
     */
    @Override
    @Transactional
    public boolean makeAllDayOrder(CanteenUser user, Date date, int mealId) {
        // objedna hlavni chod
        makeOrder(user, date, mealId, user.getVydejna(), false);
        // zjisti dalsi povolene chody
        List<Integer> cids = canteenDao.getFirstAllowedMealIds(user, date, mealId);
        // prida dalsi chody
        cids.forEach(cid -> makeOrder(user, date, cid, user.getVydejna(), false));
        return true;
    }

    /**
     * Places one piece of mealId at serveryId. With reorder the credit check is skipped and all of
     * the user's rows of the same meal type for that day are removed first.
     */
    @Override
    @Transactional
    public boolean makeOrder(CanteenUser user, Date date, int mealId, int serveryId, boolean reorder) {
        // Type 1 looks the template up by meal id for the user's default servery.
        OrderLimit limit = getLimit(user, date, mealId, 1);
        if (limit == null) {
            LOGGER.error("Chyba při vytváření (create) objednávky. Nebyl vytvořen objekt limitu Datum: " + date +" ChodId: " + mealId + " . " + user.getInfoForDebug());
            return false;
        } else if (limit.isLimitTimeOrderExceeded(date, globalSetting.isWeekends())) {
            LOGGER.info("Nebylo možné objednat (create) objedávku. Vypršel časový limit. Datum: " + date +" ChodId: " + mealId + " . " + user.getInfoForDebug());
            return false;
        }
        double cenaChodu = canteenDao.getCenaChodu(user, date, mealId, 1);
        // A reorder replaces an existing order, so credit is not tested.
        if (!reorder){
            // Same credit rule as getBurza, plus users under SPEC_NEMOZNOST_ODHLASEK or
            // SPEC_CELY_DEN pass whatever their balance.
            if (((user.getZustatekKreditu() >= cenaChodu)
                    || (!user.isKontrolovatKredit() && ((user.getZustatekKreditu() >= (cenaChodu + user.getMaxKredit()))))
                    || (CanteenSetting.SPEC_NEMOZNOST_ODHLASEK == user.getSpecialniPravidlo()
                    || CanteenSetting.SPEC_CELY_DEN == user.getSpecialniPravidlo()))) {
                user.setZustatekKreditu(user.getZustatekKreditu() - cenaChodu); // zustatek po objednani
            } else {
                LOGGER.info("Nedostatek kreditu pro objednání (create). Datum: " + date + " ChodId: " + mealId + " . " + user.getInfoForDebug());
                return false;
            }
        }
        // hlida maximální počet kusů jídel, které je možné objednat
        int totalOrderedAmount = canteenDao.getTotalOrderedMealsAmount(mealId, date, user.getVydejna());
        // Both counts use the user's default servery, not serveryId. The order is refused once the
        // total reaches the maximum: max 100 with 100 ordered fails, with 99 ordered it goes
        // through.
        int maxOrderAmount = canteenDao.getMaxOrderedMealsAmount(mealId, date, user.getVydejna());
        if (maxOrderAmount <= totalOrderedAmount){
            LOGGER.info("Nebylo možné objednat (create) objedávku. Dosažen maximální počet kusů. Datum: " + date +" ChodId: " + mealId + " . " + user.getInfoForDebug());
            return false;
        }
        // The meal type drives both the reorder removal and the one-order check below.
        int typChodu = canteenDao.getTypChodu(mealId);
        if (reorder){ // ze zadanky (formulare) se vymaze uplne predesla objednavka a tato (pripadne jina) se objedna
            // Selects every row of that type for the user and day, in any state and dispensed or
            // not; source-8 rows are refunded at their order price before deletion.
            String sql = "SELECT objednavka_id FROM tobjednavky LEFT JOIN tchody ON tobjednavky.chod_id = tchody.chod_id WHERE datum = ? and stravnik_id = ? and tchody.typchodu = ?";
            List<Integer> objednavky = getJdbcTemplate().queryForList(sql, new Object[]{date, user.getId(), typChodu}, Integer.class);
            for (Integer objednavka : objednavky) {
                if (canteenDao.getOrderSource(objednavka) == 8){
                    double cenaRusenehoChodu = canteenDao.getCenaChodu(user, date, objednavka, 2);
                    paymentDao.addMoneyToUser(user.getId(), BigDecimal.valueOf(cenaRusenehoChodu), 9, paymentDao.getPaymentTypeId(PaymentDao.PAYMENT_TYPE_MEAL_INDEX));
                }
                sql = "DELETE FROM tobjednavky WHERE objednavka_id = ?";
                getJdbcTemplate().update(sql, objednavka);
                getJdbcTemplate().update("DELETE FROM tobjextended WHERE Objednavka_Id = ?", objednavka);
            }
        }
        // Places the order when the user has no one-order restriction, is hromadny, or holds no
        // live row of this type for the day, dispensed or not.
        if (!(user.isSpecJenJednoJidloDenne() || user.isOnlyOneMessPerMeal())//pokud u zadanky je vlastnost, ze nemuze byt vice objednavek za den
                || user.isHromadny()//jidlo je povolene objednavat jako hromadne
                || !hasUserTypeOrdered(user, date, typChodu, false)){ // kontrola zda uz neco nema objednano. je jedno zda vydane nebo ne
            // A clash with an existing row resets it to one live piece from source 3 with a fresh
            // time.
            String sql = "insert into tobjednavky (Stravnik_Id, Jidelna_Id, Vydejna_Id, Datum, Chod_Id,Kusu, CasObj, DatumObj, ZdrojObj_Id, platne, VlastChodu_Id, BurzaDatumCas) values (?, 0, ?, ?, ?, 1, CURTIME(),CURDATE(), 3, ?, ?, null) ON DUPLICATE KEY UPDATE CasObj=CURTIME(), Platne = 1, ZdrojObj_Id = 3, kusu = 1";
            // Platne gets true or false, stored as 1 or 0, so in usePlatne mode a new row starts
            // at 0 (the NEPOTVRZENA_PRIHLASKA value), while a key clash still sets Platne to 1.
            Object[] args = {user.getId(), serveryId, date, mealId, !globalSetting.isUsePlatne(), user.getVlastnostChodu()};
            getJdbcTemplate().update(sql, args);
            // dotace prepsat
            if (!donationFunction.rewritePrices(user.getId(), date)){
                LOGGER.error("Nepovedlo se prepsat ceny pro vytvoreni (create)  objednavky na den: " + date + user.getInfoForDebug());
                return false;
            }
            actualizeMesicniSpotreba(user);

            if (globalSetting.isSpotrebaAvailable()){
                actualizeMesicniSpotreba(user);
            }
            String log = "***OBJEDNANO*** (" + (reorder?"reorder":"create") + ") Objednavka ChodId:" + mealId + " na den:" + date + " uzivatelem:" + user.getInfoForDebug();
            LOGGER.info(log);
            auditFunction.audit(user.getId(), AuditFunction.AuditType.MAKE.getTypeId(), log);
            return true;
        }else{
            LOGGER.info("Uživatel již má objednávku není možné objednat (create). Datum: " + date + " ChodId: " + mealId + " . " + user.getInfoForDebug());
            return false;
        }
    }

    /**
     * Zero cancels the whole order. Otherwise one piece at a time is added or removed until the
     * count matches, and the single-step results are ignored, so true does not mean the target was
     * reached.
     */
    @Override
    @Transactional
    public boolean multipleOrder(CanteenUser user, Date date, int orderId, int requiredAmount) {
        if (requiredAmount == 0){
            return deleteOrder(user, date, orderId);
        }
        int orderedAmount = canteenDao.getOrderedAmount(orderId);
        if (orderedAmount == requiredAmount){
            return true;
        }else if (orderedAmount < requiredAmount){
            // E.g. 2 ordered and 5 required gives three plusOrder calls; 5 ordered and 2 required
            // gives three minusOrder calls.
            for (int i = orderedAmount; i < requiredAmount; i++) {
                plusOrder(user, date, orderId);
            }
        }
        if (orderedAmount > requiredAmount){
            for (int i = requiredAmount; i < orderedAmount; i++) {
                minusOrder(user, date, orderId);
            }
        }
        return true;
    }

    /**
     * Adds one piece to an existing order of the user. Credit is checked and deducted in memory
     * before the limit and quantity checks, so a later refusal leaves the lowered balance on the
     * user.
     */
    @Override
    @Transactional
    public boolean plusOrder(CanteenUser user, Date date, int orderId) {
        // Type 2 prices the order by its order id.
        double cenaChodu = canteenDao.getCenaChodu(user, date, orderId, 2);
        if (((user.getZustatekKreditu() >= cenaChodu)
                || (!user.isKontrolovatKredit() && ((user.getZustatekKreditu() >= (cenaChodu + user.getMaxKredit())))))) {
            user.setZustatekKreditu(user.getZustatekKreditu() - cenaChodu); // zustatek po objednani
        } else {
            LOGGER.info("Nedostatek kreditu pro objednání (+1). Datum: " + date + " ChodId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // Type 2 template for this order at the user's default servery.
        CanteenLimit limit = getLimit(user, date, orderId, 2);
        if (limit == null) {
            LOGGER.error("Chyba při vytváření (+1) objednávky. Nebyl vytvořen objekt limitu Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        } else if (limit.isLimitTimeOrderExceeded(date, globalSetting.isWeekends())) {
            LOGGER.info("Nebylo možné vytvořit (+1) objedávku. Vypršel časový limit. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // Extra pieces are allowed only where the template is hromadne.
        if (!limit.isHromadny()){
            LOGGER.info("Nebylo možné vytvořit (+1) objedávku. Jídlo není možné objednávat jako hromadné. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        int orderedAmount = canteenDao.getOrderedAmount(orderId);
        // Per-order cap: with maxKusu 3 and 3 pieces ordered the call is refused.
        if (limit.getMaxKusu() <= orderedAmount){
            LOGGER.info("Nebylo možné vytvořit (+1) objedávku. Dosažen maximální počet kusů na chod. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // hlida maximální počet kusů jídel, které je možné objednat
        int totalOrderedAmount = canteenDao.getTotalOrderedMealsAmount(canteenDao.getMealIdByOrderId(orderId), date, user.getVydejna());
        // The meal id is read from the order so the servery-wide maximum is checked as in
        // makeOrder.
        int maxOrderAmount = canteenDao.getMaxOrderedMealsAmount(canteenDao.getMealIdByOrderId(orderId), date, user.getVydejna());
        if (maxOrderAmount <= totalOrderedAmount){
            LOGGER.info("Nebylo možné vytvořit (+1) objedávku. Dosažen maximální počet kusů. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // A cancelled row (platne below 0) restarts at one piece instead of adding to old Kusu,
        // and becomes live again.
        String sql = "update tobjednavky SET Kusu=IF(platne >=0, Kusu + 1, 1), platne = 1 WHERE Objednavka_Id=?  AND stravnik_id = ?";
        getJdbcTemplate().update(sql, orderId, user.getId());
        // dotace prepsat
        if (!donationFunction.rewritePrices(user.getId(), date)){
            LOGGER.error("Nepovedlo se prepsat ceny pro pridani (+1) objednavky na den: " + date + user.getInfoForDebug());
            return false;
        }
        if (globalSetting.isSpotrebaAvailable()){
            actualizeMesicniSpotreba(user);
        }
        String log = "***OBJEDNANO*** (+1) ObjId:" + orderId + " na den:" + date + " uzivatelem:" + user.getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.PLUS.getTypeId(), log);
        return true;
    }

    @Override
    @Transactional
    public boolean minusOrder(CanteenUser user, Date date, int orderId) {
        OrderLimit limit = getLimit(user, date, orderId, 2);
        if (limit == null) {
            LOGGER.error("Chyba při rušení (-1) objednávky. Nebyl vytvořen objekt limitu Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        } else if (limit.isLimitTimeCancelExceeded(date, globalSetting.isWeekends())) {
            LOGGER.info("Nebylo možné zrušit (-1) objedávku. Vypršel časový limit. Datum: " + date +" ObjId: " + orderId + " . " + user.getInfoForDebug());
            return false;
        }
        // E.g. Kusu 2 with VydanoKusu 1 drops to 1; then Kusu 1 with VydanoKusu 1 matches nothing,
        // so the method returns false. A row can reach Kusu 0 and stay with platne 1.
        String sql = "update tobjednavky SET Kusu=Kusu - 1, platne = 1 WHERE Objednavka_Id=? AND Kusu>VydanoKusu AND platne >= 0 AND stravnik_id = ?";
        if (getJdbcTemplate().update(sql, orderId, user.getId()) == 0) {
            return false;
        }
        // dotace prepsat
        if (!donationFunction.rewritePrices(user.getId(), date)){
            LOGGER.error("Nepovedlo se prepsat ceny pro odebrani (-1) objednavky na den: " + date + user.getInfoForDebug());
            return false;
        }
        // The price is read after the rewrite, so the credited amount is the recomputed one.
        double cenaChodu = canteenDao.getCenaChodu(user, date, orderId, 2);
        user.setZustatekKreditu(user.getZustatekKreditu() + cenaChodu); // zustatek po odhlaseni
        if (globalSetting.isSpotrebaAvailable()){
            actualizeMesicniSpotreba(user);
        }
        String log = "***ZRUSENO*** (-1). ObjId:" + orderId + " na den:" + date + " uzivatelem:" + user.getInfoForDebug();
        LOGGER.info(log);
        auditFunction.audit(user.getId(), AuditFunction.AuditType.MINUS.getTypeId(), log);
        return true;
    }

    /**
     * Both bounds are now, and getOrderBalance widens them to the current calendar month; the
     * buffet part uses whatever range paymentDao derives from them.
     */
    @Override
    public double actualizeMesicniSpotreba(CanteenUser user) {
        double spotreba = getMonthBalance(user, Calendar.getInstance().getTime(), Calendar.getInstance().getTime());
        user.setMesicniSpotreba(spotreba);
        return spotreba;
    }

    /**
     * Order spend and buffet spend over the same bounds, simply added.
     */
    @Override
    public double getMonthBalance(CanteenUser user, Date beginning, Date end){
        double orderBalance = getOrderBalance(user, beginning, end);
        double buffetBalance = paymentDao.getBuffetBalance(user, beginning, end);
        return orderBalance + buffetBalance;
    }

    /**
     * Prices the user's live order pieces in the month of beginning through the last day of the
     * month of end, returning 0 when none exist.
     */
    private double getOrderBalance(CanteenUser user, Date beginning, Date end){
        try {
            // Each row is priced at the tcenik entry valid on its date, KusuC1 times Cena1 plus
            // KusuC2 times Cena2. The user filter sits in the join, and the WHERE on TObj columns
            // drops other diners' rows. LAST_DAY of the month before beginning plus one day is the
            // first day of beginning's month. Dates outside the diner's validity are skipped, with
            // a null or zero PlatnostDo treated as open.
            String sql = "SELECT IFNULL((SELECT SUM(IFNULL(TObj.KusuC1,0) * TCen.Cena1VcetneDPH) + SUM(IFNULL(TObj.KusuC2,0) * TCen.Cena2VcetneDPH) AS CelkemCel " +
                "FROM tcenik AS TCen " +
                "JOIN tstravnici AS TS ON (TS.Kategorie_Id = TCen.Kategorie_Id) " +
                "LEFT JOIN tobjednavky AS TObj ON (TS.Stravnik_Id = TObj.Stravnik_Id) AND (TCen.Chod_Id = TObj.Chod_Id) AND (TS.Stravnik_Id = ?) " +
                "WHERE TObj.Platne >= 0 AND (TObj.Datum BETWEEN DATE_ADD(LAST_DAY(DATE_SUB(?, INTERVAL 1 MONTH)), INTERVAL 1 DAY) AND LAST_DAY(?)) and " +
                "((TCen.PlatnostCenyOd <= TObj.Datum) and  ((TCen.PlatnostCenyDo >= TObj.Datum) or (TCen.PlatnostCenyDo is null ))) AND " +
                "(((TObj.Datum <=TS.PlatnostDo) OR (TS.PlatnostDo IS NULL) OR (TS.PlatnostDo = '0000-00-00') ) AND (TObj.Datum >=TS.PlatnostOd)) " +
                "group by TS.stravnik_id), 0)";
            // The outer IFNULL returns 0 rather than null when nothing matches, so doubleValue is
            // safe on that path.
            return getJdbcTemplate().queryForObject(sql, new Object[]{user.getId(), beginning, end}, BigDecimal.class).doubleValue();
        } catch (EmptyResultDataAccessException ex) {
            return 0;
        }
    }

    /**
     * Reloads the stored balance, with donation as configured, and overwrites any in-memory
     * deductions made earlier in the request.
     */
    @Override
    public double actualizeZustatekKreditu(CanteenUser user) {
        double zustatek = canteenDao.getZustatekKreditu(user, globalSetting.isUseDonation());
        user.setZustatekKreditu(zustatek);
        return zustatek;
    }

    /**
     * Reads the time and piece limits for a meal (type 1, id is a meal id) or an existing order
     * (type 2, id is an order id), or null when no template is found or the read fails. A type
     * other than 1 or 2 leaves sql null, so the query call fails and the generic catch returns
     * null.
     */
    @Override
    public CanteenLimit getLimit(CanteenUser user, Date datum, int id, int type) {
        String sql = null;
        try {
            // The first four args serve both queries: id, the user's servery, the date for the
            // weekday test and the category.
            List args = new ArrayList();
            args.add(0, id);
            args.add(1, user.getVydejna());
            args.add(2, datum); //WEEKDAY
            args.add(3, user.getKategorie());
            // Among matching templates the highest priority wins, and on equal priority a
            // weekday-specific template sorts before one with a null dayOfWeek.
            switch (type) {
                case 1:// pri vytvareni objednavky
                    sql = "SELECT maxKusu, TIME(objednatdo) AS limitObjednat, TIME(zrusitdo) AS limitZrusit, daysObjednat, daysZrusit, " +
                            "absoluteLimitObjednat, absoluteLimitZrusit, TIME(objednatdodisplay) AS objednatdodisplay, " +
                            "TIME(zrusitdodisplay) AS zrusitdodisplay, TIME(vydejoddisplay) AS vydejoddisplay, TIME(vydejdodisplay) AS vydejdodisplay, TIME(burzaod) AS burzaod, TIME(burzado) AS burzado, TIME(vydejDo) AS vydejDo, hromadne " +
                            "FROM rtr_sablony " +
                            "WHERE rtr_sablony.variant = ? AND id_misto = ? AND (dayOfWeek IS NULL OR dayOfWeek = (WEEKDAY(?) + 1)) AND (id_kategorie = 0 or id_kategorie is null or id_kategorie = ?) "
                            + "AND platiOd <= DATE(?) AND (platiDo >= DATE(?) OR platiDo is NULL) ORDER BY Priority DESC, dayOfWeek IS NULL LIMIT 1";
                    args.add(4, datum);
                    args.add(5, datum);
                    break;
                // Validity is compared with the order's own date, and the order must be at the
                // user's default servery or no row matches.
                case 2:// pri zmene / rusenu jiz vytvorene objednavky
                    sql = "SELECT maxKusu, TIME(objednatdo) AS limitObjednat, TIME(zrusitdo) AS limitZrusit, daysObjednat, daysZrusit, " +
                            "absoluteLimitObjednat, absoluteLimitZrusit, TIME(objednatdodisplay) AS objednatdodisplay, TIME(zrusitdodisplay) AS zrusitdodisplay, " +
                            "TIME(vydejoddisplay) AS vydejoddisplay, TIME(vydejdodisplay) AS vydejdodisplay, TIME(burzaod) AS burzaod, TIME(burzado) AS burzado, TIME(vydejDo) AS vydejDo, rtr_sablony.hromadne " +
                            "FROM tobjednavky " +
                            "LEFT JOIN rtr_sablony ON tobjednavky.chod_id = rtr_sablony.variant AND tobjednavky.Vydejna_Id = rtr_sablony.id_misto " +
                                "AND platiOd <= tobjednavky.datum AND (platiDo >= tobjednavky.datum OR platiDo is NULL) " +
                            "WHERE objednavka_id = ? AND Vydejna_Id = ? AND (dayOfWeek IS NULL OR dayOfWeek = (WEEKDAY(?) + 1)) AND (rtr_sablony.id_kategorie = 0 or rtr_sablony.id_kategorie is null or rtr_sablony.id_kategorie = ?) "
                            + "ORDER BY Priority DESC, dayOfWeek IS NULL LIMIT 1";
                    break;
            }
            // queryForMap throws when no row matches, which the first catch turns into null.
            Map<String, Object> results = getJdbcTemplate().queryForMap(sql, args.toArray());

            CanteenLimit limit = null;
            if (results.isEmpty()) {
                LOGGER.fatal("Nebyl nalezen žádný záznam pro zjištění limitů objednávek. mealId: " + id + ", datum: " + datum + user.getInfoForDebug() +"\n" + sql);
            } else {
                // TIME() columns are cast to Date (java.sql.Time extends it) and vydejDo to Time;
                // the absolute limits become true only when stored as 1.
                limit = new CanteenLimit(
                        (Integer) results.get("daysObjednat"),
                        (Integer) results.get("daysZrusit"),
                        (Date) results.get("limitObjednat"),
                        (Date) results.get("limitZrusit"),
                        ((Integer) results.get("absoluteLimitObjednat") == 1),
                        ((Integer) results.get("absoluteLimitZrusit") == 1),
                        (Date) results.get("objednatdodisplay"),
                        (Date) results.get("zrusitdodisplay"),
                        (Date) results.get("vydejoddisplay"),
                        (Date) results.get("vydejdodisplay"),
                        (Date) results.get("burzaod"),
                        (Date) results.get("burzado"),
                        (Time) results.get("vydejDo"),
                        (Integer) results.get("maxKusu"));
                // A result without a hromadne key counts as hromadny.
                limit.setHromadny(((Integer)results.getOrDefault("hromadne", 1)) > 0);
            }
            return limit;
        } catch (EmptyResultDataAccessException ex) {
            return null;
        } catch (Exception ex) {
            LOGGER.error("Chyba při zíkávání limitu. " + ex, ex);
            return null;
        }
    }

    @Override
    public boolean hasUserTypeOrdered(CanteenUser user, Date date, int typChodu, boolean jenNevydane) {
        // The number is an order id, not a count, so any positive id means an order exists.
        Number number = getUserTypeOrdered(user, date, typChodu, jenNevydane);
        return number != null ? number.longValue() > 0 : false;
    }

    /**
     * Returns the id of the single live row with pieces of this meal type for the user and day, or
     * null when there are none or more than one.
     */
    @Override
    public Long getUserTypeOrdered(CanteenUser user, Date date, int typChodu, boolean jenNevydane) {
        String sql = "SELECT objednavka_id FROM tobjednavky join tchody on tobjednavky.chod_id = tchody.chod_id WHERE tobjednavky.platne >= 0 AND kusu > 0 AND typchodu = ? AND Stravnik_Id=? AND Datum = DATE(?)";
        if (jenNevydane) {
            sql += " AND VydanoKusu = 0 ";
        }
        // Converting to java.sql.Date and DATE(?) compares on the day only, ignoring the time of
        // day.
        Object[] args = {typChodu, user.getId(), new java.sql.Date(date.getTime())};
        try {
            return getJdbcTemplate().queryForObject(sql, args, Long.class);
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.debug("Nebyly zjištěny žádné objednávky. " + ex, ex);
            return null;
        } catch (IncorrectResultSizeDataAccessException ex){
            // zde se odchazi kdyz se vraci 2 a vice objednavek
            LOGGER.debug("Uživatel má více objednávek. " + ex,  ex);
            return null;
        }
    }

    /**
     * Delegates entirely to the database function getpredpis with the user, the donation switch
     * and the date range.
     */
    @Override
    public double getOrdersSum(CanteenUser user, Date dateFrom, Date dateTo){
        String sql = "SELECT getpredpis(?, ?, ?, ?)";
        return getJdbcTemplate().queryForObject(sql, Double.class, user.getId(), globalSetting.isUseDonation(), dateFrom, dateTo);
    }

    /**
     * For the current period, as formatted by HistoryReportServiceImpl.getCurrentRange, the live
     * credit balance is returned instead of the stored jine value. Any other period, an empty one
     * included, is read from pavzust, and queryForObject throws when that row is missing.
     */
    @Override
    public double getOthersSum(CanteenUser user, String obdobi){
        Calendar current = Calendar.getInstance();
        if (!StringUtils.isEmpty(obdobi) && obdobi.equals(HistoryReportServiceImpl.getCurrentRange(current))){
            return actualizeZustatekKreditu(user);
        }
        return getJdbcTemplate().queryForObject("select jine from pavzust where oscis = ? and obdobi = ?", Double.class, user.getId(), obdobi);
    }

    /**
     * Same current-period shortcut as getOthersSum, otherwise the stored zustatek for that period.
     */
    @Override
    public double getZustatekObdobi(CanteenUser user, String obdobi){
        Calendar current = Calendar.getInstance();
        if (!StringUtils.isEmpty(obdobi) && obdobi.equals(HistoryReportServiceImpl.getCurrentRange(current))){
            return actualizeZustatekKreditu(user);
        }
        return getJdbcTemplate().queryForObject("select zustatek from pavzust where oscis = ? and obdobi = ?", Double.class, user.getId(), obdobi);
    }

    /**
     * Moves the user's order to vydejnaId when that servery is public and not excluded for the
     * user in tzakvyd. The order's time limits are not checked, and the update's affected count is
     * not checked either.
     */
    @Override
    @Transactional
    public boolean changeServery(CanteenUser user, int vydejnaId, int objednavkaId) {
        // For fixed-servery users the target must also equal their own servery; the int is
        // appended into the SQL text.
        String sql = "SELECT count(*) from tvydejny WHERE verejna = 1 AND vydejna_id = ? AND vydejna_id NOT IN (select vydejna_id from tzakvyd where stravnik_id = ?) ";
        if (user.isFixVydejna()){
            sql += "AND vydejna_id = " + user.getVydejna() ;
        }
        int count = getJdbcTemplate().queryForObject(sql, Integer.class, vydejnaId, user.getId());
        if (count == 0){
            return false;
        }else{
            // The log names user.getVydejna() as the old servery, not the servery stored on the
            // order.
            getJdbcTemplate().update("update tobjednavky SET vydejna_id=? WHERE Objednavka_Id=? AND stravnik_id = ?", vydejnaId, objednavkaId, user.getId());
            String log = "***VYDEJNA*** Objednavce ObjId:" + objednavkaId + " změněna výdejna z VydId: " + user.getVydejna() +" na VydId:" + vydejnaId + " uzivatelem:" + user.getInfoForDebug();
            LOGGER.info(log);
            auditFunction.audit(user.getId(), AuditFunction.AuditType.VYDEJNA.getTypeId(), log);
            return true;
        }
    }

}
