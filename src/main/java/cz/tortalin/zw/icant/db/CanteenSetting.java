/*
 * Holds the system-wide settings of the canteen application. It is a Spring JDBC DAO that, once
 * its dependencies are injected, reads every row of the rtr_setting table as a key/value pair and
 * copies the recognised keys into typed fields. It then counts public serveries in tvydejny.
 * Callers read the results through plain getters; the setters change values only in memory, and
 * nothing here writes them back to the database. A second group of flags comes from application
 * properties through @Value injection rather than from the table. The loader logs the whole
 * configuration only when hashCode differs before and after a read, so a newly added setting must
 * also be added to hashCode and equals.
 */
package cz.tortalin.zw.icant.db;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.log4j.Logger;
import org.owasp.html.PolicyFactory;
import org.owasp.html.Sanitizers;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Globalni nastaveni systemu.
 */
public class CanteenSetting extends JdbcDaoSupport {

    /**
     * Three-way switch for showing the last order. The lastOrderAvailable setting maps 0, 1 and 2
     * to these constants in declaration order. The isShowLastOrder* getters read it rather than
     * exposing the enum.
     */
    public enum State {
        disabled, online, offline
    }

    /**
     * Shared class logger. Debug output traces each key as it is read, and INFO output carries the
     * full dump from logConfiguration.
     */
    static Logger LOGGER = Logger.getLogger(CanteenSetting.class);

    /**
     * Fixed numeric codes, exposed both statically and through the instance getters further down.
     * Only four of these five constants have such a getter; SPEC_JEN_JEDNO_JIDLO_ALL is reachable
     * only statically.
     */
    public final static int SPEC_JEN_JEDNO_JIDLO_DENNE = 1;
    public final static int SPEC_JEN_JEDNO_JIDLO_ALL = 2;
    public final static int SPEC_PEVNE_OBJEDNAVKY = 7;
    public final static int SPEC_CELY_DEN = 8;
    public final static int SPEC_NEMOZNOST_ODHLASEK = 9;

    /**
     * Settings filled from rtr_setting. The initializers are the values kept when the table has no
     * row for a key, when a row's key is unknown, or when reading the table fails before that row
     * is reached.
     */
    private boolean checkJidelnicek = true;
    private boolean weekends = false;
    private boolean showWeekends = true;
    private boolean useDonation = false;
    private boolean useRelations = false;
    private boolean runMesses = false;
    private boolean watchTerminals = false;

    private boolean burzaAvailable = false;
    private boolean mesicniAvailable = false;
    private boolean tydenniAvailable = false;
    private boolean denniAvailable = true;
    private boolean platbyAvailable = true;
    private boolean historieAvailable = true;
    private boolean objednavkyAvailable = true;
    private boolean kreditAvailable = true;
    private boolean kreditAutomate = true;
    private boolean usePlatne = false;
    private boolean modeOnline = true;
    private boolean spotrebaAvailable = true;
    private boolean ratingAvailable = false;
    private boolean messagingAvailable = true;
    private boolean picturesAvailable = true;
    private boolean fixPicturesPosition = true;
    private boolean changeServeryAvailable = false;
    private boolean alergensAvailable = true;
    private boolean flipCode = false;
    private boolean tiskAvailable = false;
    /**
     * Starts as disabled, so isShowLastOrder is false until a lastOrderAvailable row of 1 or 2 is
     * read.
     */
    private State showLastOrder = State.disabled;
    private boolean showLastLogin = false;
    private boolean allowMultipleIncrement = false;
    private boolean useIps = false;
    private boolean useSodexo = false;
    /**
     * These four text settings stay null when the table has no row for them. A row whose value
     * cannot be read sets them to an empty string instead.
     */
    private String infoUzivatele;
    private String infoUzivateleFooter;
    private String regulationsLink;
    private String gdprInfo;
    /**
     * Read with getInt, so a SQL NULL in the table arrives here as 0, the same as the default.
     */
    private int initialDateIncrement = 0;
    private boolean localeAvailable = false;
    private boolean terminalLoginNameAvailable = false;
    private boolean bigLogoutAvailable = false;
    private boolean jidelnicekAvailable = true;
    private boolean familyAvailable = false;
    private boolean splitSoup = false;
    private boolean floatingHelp = true;
    private boolean alergensSettingAvaliable = true;
    private boolean checkPasswordTask = true;
    /**
     * Computed once in init() from tvydejny counts and not refreshed afterwards unless init() is
     * called again.
     */
    boolean multipleServeries;
    boolean multiplePublicServeries;
    boolean orderNote = false;

    @PostConstruct
    public void init() {
        // init() is public, so calling it again re-reads the table and recounts the serveries. The
        // hash comparison inside then logs the configuration only if something changed.
        initWeb();
        this.multipleServeries = countMultipleServeries();
        this.multiplePublicServeries = countPublicServeries();
    }

    /**
     * Opens a raw connection from the template's DataSource, runs one query and hands the result
     * set to init(ResultSet), which owns no resources. Because the connection is used directly
     * rather than through JdbcTemplate callbacks, errors arrive as plain SQLException and must be
     * closed and caught here.
     */
    private void initWeb() {
        Connection con = null;
        Statement stm = null;
        ResultSet rs = null;
        try {
            con = getJdbcTemplate().getDataSource().getConnection();
            stm = con.createStatement();
            // Selects all columns; init(ResultSet) reads only settingKey, settingValue and
            // settingDescription by name. SQL gives no row order without ORDER BY, so if a key
            // appears twice, which row wins is not fixed.
            rs = stm.executeQuery("SELECT * FROM rtr_setting");
            init(rs);
        } catch (SQLException e) {
            // On failure the defaults stay in place, together with any rows already applied before
            // the error. The hash comparison in init(ResultSet) is skipped as well, so no
            // configuration dump is logged.
            LOGGER.warn("Chyba pri nacitani konfigurace.", e);
        } finally {
            // Resources are released in reverse order of opening. Each close has its own try, so a
            // failure closing the result set still lets the statement and connection close.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (stm != null) {
                try {
                    stm.close();
                } catch (SQLException e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Walks every row, matches its key case-insensitively against the known names and stores the
     * converted value. Unknown keys fall through all branches and are ignored. A repeated key
     * simply overwrites the earlier value. The result set is not closed here; initWeb owns it.
     */
    private void init(ResultSet rs) throws SQLException {
        LOGGER.debug("------------------ Nastavuje z rtr_setting ------------------");

        // Built once per load and used only for gdprInfo. It keeps formatting, block and style
        // markup and strips everything else that the OWASP sanitizer does not allow under these
        // three policies.
        PolicyFactory sanitizePolicy = Sanitizers.FORMATTING.and(Sanitizers.BLOCKS).and(Sanitizers.STYLES);

        // Snapshot of the state before this load. It is compared with the hash after the loop to
        // decide whether the full INFO dump is needed. On the very first load this is the hash of
        // the field defaults.
        int oldHashCode = hashCode();
        while (rs.next()) {
            // Rows with a null key are skipped up front, because every branch below calls
            // equalsIgnoreCase on the key and would otherwise throw NullPointerException.
            if (rs.getString("settingKey") == null) {
                continue;
            }
            // Several table keys differ from the field names, for example useBurza sets
            // burzaAvailable and useValidity sets usePlatne. Search by the quoted key, not the
            // field, when tracing a setting. Boolean settings use ResultSet.getBoolean, which
            // returns false for a SQL NULL.
            if (rs.getString("settingKey").equalsIgnoreCase("checkJidelnicek")) {
                this.checkJidelnicek = rs.getBoolean("settingValue");
                LOGGER.debug("Kontrolovat schvaleny jidelnicek (checkJidelnicek) -- " + isCheckJidelnicek());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useWeekends")) {
                this.weekends = rs.getBoolean("settingValue");
                LOGGER.debug("Povoleny jidla o vikendech (useWeekends) -- " + isWeekends());
            } else if (rs.getString("settingKey").equalsIgnoreCase("showWeekends")) {
                this.showWeekends = rs.getBoolean("settingValue");
                LOGGER.debug("Zobrazovat vikendy v kalendáři (showWeekends) -- " + isShowWeekends());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useDonation")) {
                this.useDonation = rs.getBoolean("settingValue");
                LOGGER.debug("Pouzivat dotace (useDonation) -- " + isUseDonation());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useRelations")) {
                this.useRelations = rs.getBoolean("settingValue");
                LOGGER.debug("Pouzivat relace mezi chody (useRelations) -- " + isUseRelations());
            } else if (rs.getString("settingKey").equalsIgnoreCase("runMesses")) {
                this.runMesses = rs.getBoolean("settingValue");
                LOGGER.debug("Prubezne posilani poctu porci (runMesses) -- " + isRunMesses());
            } else if (rs.getString("settingKey").equalsIgnoreCase("watchTerminals")) {
                this.watchTerminals = rs.getBoolean("settingValue");
                LOGGER.debug("Sledovani dostupnosti terminalu (watchTerminals) -- " + isWatchTerminals());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useBurza")) {
                // Table key useBurza feeds the burzaAvailable field.
                this.setBurzaAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povolena burza (useBurza) -- " + isBurzaAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("mesicniAvailable")) {
                this.setMesicniAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povolen zobrazovat menu mesicni (mesicniAvailable) -- " + isMesicniAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("platbyAvailable")) {
                this.setPlatbyAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat platby (platbyAvailable) -- " + isPlatbyAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("historieAvailable")) {
                this.setHistorieAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat historii (historieAvailable) -- " + isHistorieAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("tydenniAvailable")) {
                this.setTydenniAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat menu tydenni (tydenniAvailable) -- " + isTydenniAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("denniAvailable")) {
                // Unlike its neighbours, this branch writes no debug line. The denniAvailable
                // value shows up only in the logConfiguration dump.
                this.setDenniAvailable(rs.getBoolean("settingValue"));
            } else if (rs.getString("settingKey").equalsIgnoreCase("messagingAvailable")) {
                this.setMessagingAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno přijímání zpráv od jídelny (messagingAvailable) -- " + isMessagingAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("picturesAvailable")) {
                this.setPicturesAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat fotografie jídel (picturesAvailable) -- " + isPicturesAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("orderNoteAvailable")) {
                // Table key orderNoteAvailable feeds the orderNote field, which starts as false.
                this.setOrderNote(rs.getBoolean("settingValue"));
                LOGGER.debug("Je povolena textová poznámka k objednávce (orderNoteAvailable) -- " + isOrderNote());
            } else if (rs.getString("settingKey").equalsIgnoreCase("fixPicturesPosition")) {
                this.setFixPicturesPosition(rs.getBoolean("settingValue"));
                LOGGER.debug("Fotografie jídel se zobrazují vždy na pevné pozici (fixPicturesPosition) -- " + isFixPicturesPosition());
            } else if (rs.getString("settingKey").equalsIgnoreCase("alergensAvailable")) {
                this.setAlergensAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Zobrazovat alergeny (alergensAvailable) -- " + isAlergensAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("alergensSettingAvailable")) {
                this.setAlergensSettingAvaliable(rs.getBoolean("settingValue"));
                LOGGER.debug("Zobrazovat možnost nastavení alergenů (alergensSettingAvailable) -- " + isAlergensSettingAvaliable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("objednavkyAvailable")) {
                this.setObjednavkyAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat menu objednavky (objednavkyAvailable) -- " + isObjednavkyAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("bigLogoutAvailable")) {
                this.setBigLogoutAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazovat velké odhlašovací tlačítko (bigLogoutAvailable) -- " + isBigLogoutAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("kreditAvailable")) {
                // One integer drives two flags. For example, 1 gives kreditAvailable true and
                // kreditAutomate true; 2 gives true and false; 0, a negative number or a SQL NULL
                // (read as 0) gives false and false.
                this.setKreditAvailable(rs.getInt("settingValue") > 0);
                this.setKreditAutomate(rs.getInt("settingValue") == 1);
                LOGGER.debug("Zobrazovat kredit (kreditAvailable) -- " + isKreditAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useValidity")) {
                // Worked values for the setter below: 2 sets usePlatne and modeOnline to true; 1
                // sets usePlatne true and modeOnline false; 0 clears usePlatne and leaves
                // modeOnline as it was.
                this.setUsePlatne(rs.getInt("settingValue"));
                LOGGER.debug("Pouzivat platnost (useValidity) -- " + isUsePlatne());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useIps")) {
                this.setUseIps(rs.getBoolean("settingValue"));
                LOGGER.debug("Je povoleno propojení na IPS (useIps) -- " + isUseIps());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useSodexo")) {
                this.setUseSodexo(rs.getBoolean("settingValue"));
                LOGGER.debug("Je povoleno propojení na Sodexo (Sodexo) -- " + isUseSodexo());
            } else if (rs.getString("settingKey").equalsIgnoreCase("spotrebaAvailable")) {
                this.setSpotrebaAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Zobrazovat spotrebu (spotrebaAvailable) -- " + isSpotrebaAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("ratingAvailable")) {
                this.setRatingAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Zobrazovat rating (ratingAvailable) -- " + isRatingAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("tiskAvailable")) {
                this.setTiskAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povolen tisk výdejky (tiskAvailable) -- " + isTiskAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("familyAvailable")) {
                this.setFamilyAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povolena impersonace a spojování účtů pro rodiny (familyAvailable) -- " + isFamilyAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("changeServeryAvailable")) {
                this.setChangeServeryAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povolena změna výdejny (changeServeryAvailable) -- " + isChangeServeryAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("localeAvailable")) {
                this.setLocaleAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno přepínání jazyků (localeAvailable) -- " + isLocaleAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("jidelnicekAvailable")) {
                this.setJidelnicekAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno zobrazování jídelníčku před přihlášením (jidelnicekAvailable) -- " + isJidelnicekAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("terminalLoginNameAvailable")) {
                this.setTerminalLoginNameAvailable(rs.getBoolean("settingValue"));
                LOGGER.debug("Povoleno přihlašování na terminálu (terminalLoginNameAvailable) -- " + isTerminalLoginNameAvailable());
            } else if (rs.getString("settingKey").equalsIgnoreCase("lastLoginAvailable")) {
                // Table key lastLoginAvailable feeds the showLastLogin field.
                this.setShowLastLogin(rs.getBoolean("settingValue"));
                LOGGER.debug("Zobrazovat datum posledního přihlášení (lastLoginAvailable) -- " + isShowLastLogin());
            } else if (rs.getString("settingKey").equalsIgnoreCase("lastOrderAvailable")) {
                // Values outside 0 to 2 match no case and leave showLastOrder as it was. A SQL
                // NULL reads as 0 and therefore disables it.
                switch (rs.getInt("settingValue")) {
                    case 0:
                        setShowLastOrder(State.disabled);
                        break;
                    case 1:
                        setShowLastOrder(State.online);
                        break;
                    case 2:
                        setShowLastOrder(State.offline);
                        break;
                }
                LOGGER.debug("Zobrazovat datum poslední objednávky (lastOrderAvailable) -- " + isShowLastOrder());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useMultipleIncrement")) {
                // Table key useMultipleIncrement feeds allowMultipleIncrement.
                this.setAllowMultipleIncrement(rs.getBoolean("settingValue"));
                LOGGER.debug("Je povoleno propojení na IPS (useMultipleIncrement) -- " + isAllowMultipleIncrement());
            } else if (rs.getString("settingKey").equalsIgnoreCase("initialDayIncrement")) {
                // Any integer is accepted, including negatives and 0. A SQL NULL arrives as 0.
                this.setInitialDateIncrement(rs.getInt("settingValue"));
                LOGGER.debug("Posun dní o X (initialDayIncrement) -- " + getInitialDateIncrement());
            } else if (rs.getString("settingKey").equalsIgnoreCase("flipCode")) {
                this.setFlipCode(rs.getBoolean("settingValue"));
                LOGGER.debug("Je nastaveno obracení kódu čipu (flipCode) -- " + isFlipCode());
            } else if (rs.getString("settingKey").equalsIgnoreCase("useSplitSoup")) {
                // Table key useSplitSoup feeds splitSoup.
                this.setSplitSoup(rs.getBoolean("settingValue"));
                LOGGER.debug("Je nastaveno zobrazení polévky samostatně (useSplitSoup) -- " + isSplitSoup());
            } else if (rs.getString("settingKey").equalsIgnoreCase("checkPasswordTask")) {
                this.setCheckPasswordTask(rs.getBoolean("settingValue"));
                LOGGER.debug("Je aktivní překódování hesel pomocí funkce BCrypt (checkPasswordTask) -- " + isCheckPasswordTask());
            } else if (rs.getString("settingKey").equalsIgnoreCase("showFloatingHelp")) {
                // Table key showFloatingHelp feeds floatingHelp.
                this.setFloatingHelp(rs.getBoolean("settingValue"));
                LOGGER.debug("Je nastaveno zobrazení plovoucí nápovědy (showFloatingHelp) -- " + isFloatingHelp());
            } else if (rs.getString("settingKey").equalsIgnoreCase("infoUzivatele")) {
                // The text settings read the settingDescription column instead of settingValue.
                // Any exception while reading it stores an empty string, so the field is never
                // left holding the previous load's text after a failed read.
                try {
                    this.setInfoUzivatele(rs.getString("settingDescription"));
                    LOGGER.debug("Je nastaveno infoUzivatele (settingKey infoUzivatele - hodnota ve sloupci settingDescription) -- "
                            + getInfoUzivatele());
                } catch (Exception ignore) {
                    this.setInfoUzivatele("");
                }
            } else if (rs.getString("settingKey").equalsIgnoreCase("infoUzivateleFooter")) {
                try {
                    this.setInfoUzivateleFooter(rs.getString("settingDescription"));
                    LOGGER.debug("Je nastaveno infoUzivateleFooter (settingKey infoUzivateleFooter - hodnota ve sloupci settingDescription) -- "
                            + getInfoUzivateleFooter());
                } catch (Exception ignore) {
                    this.setInfoUzivateleFooter("");
                }
            } else if (rs.getString("settingKey").equalsIgnoreCase("regulationsLink")) {
                // Same pattern as infoUzivatele, except that regulationsLink does not take part in
                // hashCode, so a change to it alone does not trigger the INFO dump below.
                try {
                    this.setRegulationsLink(rs.getString("settingDescription"));
                    LOGGER.debug("Je nastavena adresa pro informace od uživatele - školní řád (settingKey regulationsLink - hodnota ve sloupci settingDescription) -- "
                            + getRegulationsLink());
                } catch (Exception ignore) {
                    this.setRegulationsLink("");
                }
            } else if (rs.getString("settingKey").equalsIgnoreCase("gdprInfo")) {
                try {
                    // The stored value is the sanitized HTML, not the raw column text, so
                    // getGdprInfo and the hash comparison both see the cleaned form. An exception
                    // from reading or sanitizing stores an empty string.
                    this.setGdprInfo(sanitizePolicy.sanitize(rs.getString("settingDescription")));
                    LOGGER.debug("Je nastaveno GDPR info (settingKey gdprInfo - hodnota ve sloupci settingDescription) -- "
                            + getGdprInfo());
                } catch (Exception ignore) {
                    this.setGdprInfo("");
                }
            } 
        }
        // A change in any field that hashCode covers triggers a full INFO dump. A load that
        // matches the previous state logs only the debug lines. The numbers logged are not
        // comparable between JVM runs, because the enum part of the hash is identity-based.
        if (oldHashCode != hashCode()) {
            LOGGER.info("Globální konfigurace systému se změnila: " + oldHashCode + ":" + hashCode());
            logConfiguration();
        }
    }

    public void setWatchTerminals(boolean watchTerminals) {
        this.watchTerminals = watchTerminals;
    }

    public boolean isWatchTerminals() {
        return watchTerminals;
    }

    public boolean isRunMesses() {
        return runMesses;
    }

    public boolean isWeekends() {
        return weekends;
    }

    public void setWeekends(boolean weekends) {
        this.weekends = weekends;
    }

    public boolean isUseDonation() {
        return useDonation;
    }

    public void setUseDonation(boolean useDonation) {
        this.useDonation = useDonation;
    }

    public boolean isCheckJidelnicek() {
        return checkJidelnicek;
    }

    public void setCheckJidelnicek(boolean checkJidelnicek) {
        this.checkJidelnicek = checkJidelnicek;
    }

    public boolean isUseRelations() {
        return useRelations;
    }

    public void setUseRelations(boolean useRelations) {
        this.useRelations = useRelations;
    }

    public boolean isBurzaAvailable() {
        return burzaAvailable;
    }

    public void setBurzaAvailable(boolean burzaAvailable) {
        this.burzaAvailable = burzaAvailable;
    }

    public boolean isMesicniAvailable() {
        return mesicniAvailable;
    }

    public void setMesicniAvailable(boolean mesicniAvailable) {
        this.mesicniAvailable = mesicniAvailable;
    }

    public boolean isTydenniAvailable() {
        return tydenniAvailable;
    }

    public void setTydenniAvailable(boolean tydenniAvailable) {
        this.tydenniAvailable = tydenniAvailable;
    }

    public boolean isDenniAvailable() {
        return denniAvailable;
    }

    public void setDenniAvailable(boolean denniAvailable) {
        this.denniAvailable = denniAvailable;
    }

    public boolean isPlatbyAvailable() {
        return platbyAvailable;
    }

    public void setPlatbyAvailable(boolean platbyAvailable) {
        this.platbyAvailable = platbyAvailable;
    }

    public boolean isObjednavkyAvailable() {
        return objednavkyAvailable;
    }

    public void setObjednavkyAvailable(boolean objednavkyAvailable) {
        this.objednavkyAvailable = objednavkyAvailable;
    }

    public boolean isUsePlatne() {
        return usePlatne;
    }

    public boolean isModeOffline() {
        // Plain negation of modeOnline. With the default modeOnline of true, this stays false
        // until useValidity holds a positive value other than 2.
        return !this.modeOnline;
    }

    public boolean isModeOnline() {
        return this.modeOnline;
    }

    // 0 = platnost se nepouziva, 2 = online rezim, jina kladna hodnota = offline rezim
    public void setUsePlatne(int usePlatne) {
        // Any positive value enables validity, and only then is the online or offline choice
        // applied; a value of 0 or below leaves modeOnline untouched. For example, 5 gives
        // usePlatne true and modeOnline false.
        this.usePlatne = usePlatne > 0;
        if (this.usePlatne) {
            this.modeOnline = usePlatne == 2;
        }
    }

    public boolean isSpotrebaAvailable() {
        return spotrebaAvailable;
    }

    public void setSpotrebaAvailable(boolean spotrebaAvailable) {
        this.spotrebaAvailable = spotrebaAvailable;
    }

    public boolean isKreditAvailable() {
        return kreditAvailable;
    }

    public void setKreditAvailable(boolean kreditAvailable) {
        this.kreditAvailable = kreditAvailable;
    }

    public boolean isKreditAutomate() {
        return kreditAutomate;
    }

    public void setKreditAutomate(boolean kreditAutomate) {
        this.kreditAutomate = kreditAutomate;
    }

    public boolean isFlipCode() {
        return flipCode;
    }

    public void setFlipCode(boolean flipCode) {
        this.flipCode = flipCode;
    }

    public boolean isHistorieAvailable() {
        return historieAvailable;
    }

    public void setHistorieAvailable(boolean historieAvailable) {
        this.historieAvailable = historieAvailable;
    }

    public String getInfoUzivatele() {
        return infoUzivatele;
    }

    public void setInfoUzivatele(String infoUzivatele) {
        this.infoUzivatele = infoUzivatele;
    }

    public boolean isTiskAvailable() {
        return tiskAvailable;
    }

    public void setTiskAvailable(boolean tiskAvailable) {
        this.tiskAvailable = tiskAvailable;
    }

    public boolean isShowLastOrder() {
        // True for both online and offline, false only for disabled. The two getters below let
        // callers tell the enabled modes apart.
        return isShowLastOrderOffline() || isShowLastOrderOnline();
    }

    public boolean isShowLastOrderOnline() {
        // Enum constants are singletons, so equals here behaves like a reference comparison. A
        // null showLastOrder would throw NullPointerException, since equals is called on the
        // field.
        return showLastOrder.equals(State.online);
    }

    public boolean isShowLastOrderOffline() {
        return showLastOrder.equals(State.offline);
    }

    public void setShowLastOrder(State showLastOrder) {
        this.showLastOrder = showLastOrder;
    }

    public boolean isAllowMultipleIncrement() {
        return allowMultipleIncrement;
    }

    public void setAllowMultipleIncrement(boolean allowMultipleIncrement) {
        this.allowMultipleIncrement = allowMultipleIncrement;
    }

    public boolean isUseIps() {
        return useIps;
    }

    public void setUseIps(boolean useIps) {
        this.useIps = useIps;
    }

    /**
     * Instance getters that mirror the static constants, so code that reads bean properties rather
     * than static fields can see the values.
     */
    public int getSPEC_JEN_JEDNO_JIDLO_DENNE() {
        return SPEC_JEN_JEDNO_JIDLO_DENNE;
    }

    public int getSPEC_PEVNE_OBJEDNAVKY() {
        return SPEC_PEVNE_OBJEDNAVKY;
    }

    public int getSPEC_CELY_DEN() {
        return SPEC_CELY_DEN;
    }

    public int getSPEC_NEMOZNOST_ODHLASEK() {
        return SPEC_NEMOZNOST_ODHLASEK;

    }

    public int getInitialDateIncrement() {
        return initialDateIncrement;
    }

    public void setInitialDateIncrement(int initialDateIncrement) {
        this.initialDateIncrement = initialDateIncrement;
    }

    public boolean isLocaleAvailable() {
        return localeAvailable;
    }

    public void setLocaleAvailable(boolean localeAvailable) {
        this.localeAvailable = localeAvailable;
    }

    public boolean isTerminalLoginNameAvailable() {
        return terminalLoginNameAvailable;
    }

    public void setTerminalLoginNameAvailable(boolean terminalLoginNameAvailable) {
        this.terminalLoginNameAvailable = terminalLoginNameAvailable;
    }

    public boolean isShowWeekends() {
        return showWeekends;
    }

    public void setShowWeekends(boolean showWeekends) {
        this.showWeekends = showWeekends;
    }

    public boolean isShowLastLogin() {
        return showLastLogin;
    }

    public void setShowLastLogin(boolean showLastLogin) {
        this.showLastLogin = showLastLogin;
    }

    public boolean isRatingAvailable() {
        return ratingAvailable;
    }

    public void setRatingAvailable(boolean ratingAvailable) {
        this.ratingAvailable = ratingAvailable;
    }

    public boolean isMessagingAvailable() {
        return messagingAvailable;
    }

    public void setMessagingAvailable(boolean messagingAvailable) {
        this.messagingAvailable = messagingAvailable;
    }

    public boolean isPicturesAvailable() {
        return picturesAvailable;
    }

    public void setPicturesAvailable(boolean picturesAvailable) {
        this.picturesAvailable = picturesAvailable;
    }

    public boolean isAlergensAvailable() {
        return alergensAvailable;
    }

    public void setAlergensAvailable(boolean alergensAvailable) {
        this.alergensAvailable = alergensAvailable;
    }

    public boolean isBigLogoutAvailable() {
        return bigLogoutAvailable;
    }

    public void setBigLogoutAvailable(boolean bigLogoutAvailable) {
        this.bigLogoutAvailable = bigLogoutAvailable;
    }

    public boolean isJidelnicekAvailable() {
        return jidelnicekAvailable;
    }

    public void setJidelnicekAvailable(boolean jidelnicekAvailable) {
        this.jidelnicekAvailable = jidelnicekAvailable;
    }

    public String getInfoUzivateleFooter() {
        return infoUzivateleFooter;
    }

    public void setInfoUzivateleFooter(String infoUzivateleFooter) {
        this.infoUzivateleFooter = infoUzivateleFooter;
    }

    /**
     * Writes every setting at INFO level, one line each, framed by separator lines. It is called
     * automatically from init(ResultSet) when the hash changes, and is public so it can be called
     * on demand. It also covers denniAvailable, changeServeryAvailable and familyAvailable, even
     * though some of these produce no debug line during loading or are left out of hashCode.
     */
    public void logConfiguration() {
        LOGGER.info("------------------ Program setting ------------------");
        LOGGER.info("Kontrolovat schvaleny jidelnicek (checkJidelnicek) -- " + isCheckJidelnicek());
        LOGGER.info("Povoleny jidla o vikendech (useWeekends) -- " + isWeekends());
        LOGGER.info("Zobrazovat vikendy v kalendáři (showWeekends) -- " + isShowWeekends());
        LOGGER.info("Pouzivat dotace (useDonation) -- " + isUseDonation());
        LOGGER.info("Pouzivat relace mezi chody (useRelations) -- " + isUseRelations());
        LOGGER.info("Prubezne posilani poctu porci (runMesses) -- " + isRunMesses());
        LOGGER.info("Sledovani dostupnosti terminalu (watchTerminals) -- " + isWatchTerminals());
        LOGGER.info("Povolena burza (useBurza) -- " + isBurzaAvailable());
        LOGGER.info("Povolen zobrazovat menu mesicni (mesicniAvailable) -- " + isMesicniAvailable());
        LOGGER.info("Povoleno zobrazovat platby (platbyAvailable) -- " + isPlatbyAvailable());
        LOGGER.info("Povoleno zobrazovat historii (historieAvailable) -- " + isHistorieAvailable());
        LOGGER.info("Povoleno zobrazovat menu tydenni (tydenniAvailable) -- " + isTydenniAvailable());
        LOGGER.info("Povoleno zobrazovat menu denni (denniAvailable) -- " + isDenniAvailable());
        LOGGER.info("Povoleno přijímání zpráv od jídelny (messagingAvailable) -- " + isMessagingAvailable());
        LOGGER.info("Povoleno zobrazovat fotografie jídel (picturesAvailable) -- " + isPicturesAvailable());
        LOGGER.info("Fotografie jídel se zobrazují vždy na pevné pozici (fixPicturesPosition) -- " + isFixPicturesPosition());
        LOGGER.info("Zobrazovat alergeny (alergensAvailable) -- " + isAlergensAvailable());
        LOGGER.info("Zobrazovat možnost nastavení alergenů (alergensSettingAvailable) -- " + isAlergensSettingAvaliable());
        LOGGER.info("Povoleno zobrazovat menu objednavky (objednavkyAvailable) -- " + isObjednavkyAvailable());
        LOGGER.info("Povoleno zobrazovat velké odhlašovací tlačítko (bigLogoutAvailable) -- " + isBigLogoutAvailable());
        LOGGER.info("Zobrazovat kredit (kreditAvailable) -- " + isKreditAvailable());
        // The online/offline suffix reflects modeOnline as it currently stands, even when
        // usePlatne is false.
        LOGGER.info("Pouzivat platnost (useValidity) -- " + isUsePlatne() + (isModeOnline() ? " (modeOnline)" : " (modeOffline)"));
        LOGGER.info("Je povoleno propojení na IPS (useIps) -- " + isUseIps());
        LOGGER.info("Je povoleno propojení na IPS (useSodexo) -- " + isUseSodexo());
        LOGGER.info("Zobrazovat spotrebu (spotrebaAvailable) -- " + isSpotrebaAvailable());
        LOGGER.info("Zobrazovat rating (ratingAvailable) -- " + isRatingAvailable());
        LOGGER.info("Povolen tisk výdejky (tiskAvailable) -- " + isTiskAvailable());
        LOGGER.info("Povolena impersonace a spojování účtů pro rodiny (familyAvailable) -- " + isFamilyAvailable());
        LOGGER.info("Povolena změna výdejny (changeServeryAvailable) -- " + isChangeServeryAvailable());
        LOGGER.info("Povoleno přepínání jazyků (localeAvailable) -- " + isLocaleAvailable());
        LOGGER.info("Povoleno zobrazování jídelníčku před přihlášením (jidelnicekAvailable) -- " + isJidelnicekAvailable());
        LOGGER.info("Povoleno přihlašování na terminálu (terminalLoginNameAvailable) -- " + isTerminalLoginNameAvailable());
        LOGGER.info("Zobrazovat datum posledního přihlášení (lastLoginAvailable) -- " + isShowLastLogin());
        LOGGER.info("Zobrazovat datum poslední objednávky (lastOrderAvailable) -- " + isShowLastOrder());
        LOGGER.info("Je povoleno propojení na IPS (useMultipleIncrement) -- " + isAllowMultipleIncrement());
        LOGGER.info("Je povolena textová poznámka k objednávce (orderNoteAvailable) -- " + isOrderNote());
        LOGGER.info("Posun dní o X (initialDayIncrement) -- " + getInitialDateIncrement());
        LOGGER.info("Je nastaveno obracení kódu čipu (flipCode) -- " + isFlipCode());
        LOGGER.info("Je nastaveno zobrazení polévky samostatně (useSplitSoup) -- " + isSplitSoup());
        LOGGER.info("Je nastaveno zobrazení plovoucí nápovědy (showFloatingHelp) -- " + isFloatingHelp());
        LOGGER.info("Je aktivní překódování hesel pomocí funkce BCrypt (checkPasswordTask) -- " + isCheckPasswordTask());
        LOGGER.info("Je nastaveno infoUzivatele (settingKey infoUzivatele - hodnota ve sloupci settingDescription) -- "
                + getInfoUzivatele());
        LOGGER.info("Je nastaveno infoUzivateleFooter (settingKey infoUzivateleFooter - hodnota ve sloupci settingDescription) -- "
                + getInfoUzivateleFooter());
        LOGGER.info("Je nastavena adresa pro informace od uživatele - školní řád (settingKey regulationsLink - hodnota ve sloupci settingDescription) -- "
                + getRegulationsLink());
        LOGGER.info("Je nastaveno GDPR info (settingKey gdprInfo - hodnota ve sloupci settingDescription) -- "
                + getGdprInfo());
        LOGGER.info("-------------------------------------------------------");
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 67 * hash + (this.checkJidelnicek ? 1 : 0);
        hash = 67 * hash + (this.weekends ? 1 : 0);
        hash = 67 * hash + (this.showWeekends ? 1 : 0);
        hash = 67 * hash + (this.useDonation ? 1 : 0);
        hash = 67 * hash + (this.useRelations ? 1 : 0);
        hash = 67 * hash + (this.runMesses ? 1 : 0);
        hash = 67 * hash + (this.watchTerminals ? 1 : 0);
        hash = 67 * hash + (this.burzaAvailable ? 1 : 0);
        hash = 67 * hash + (this.mesicniAvailable ? 1 : 0);
        hash = 67 * hash + (this.tydenniAvailable ? 1 : 0);
        hash = 67 * hash + (this.denniAvailable ? 1 : 0);
        hash = 67 * hash + (this.platbyAvailable ? 1 : 0);
        hash = 67 * hash + (this.historieAvailable ? 1 : 0);
        hash = 67 * hash + (this.objednavkyAvailable ? 1 : 0);
        hash = 67 * hash + (this.kreditAvailable ? 1 : 0);
        hash = 67 * hash + (this.kreditAutomate ? 1 : 0);
        hash = 67 * hash + (this.usePlatne ? 1 : 0);
        hash = 67 * hash + (this.spotrebaAvailable ? 1 : 0);
        hash = 67 * hash + (this.ratingAvailable ? 1 : 0);
        hash = 67 * hash + (this.messagingAvailable ? 1 : 0);
        hash = 67 * hash + (this.picturesAvailable ? 1 : 0);
        hash = 67 * hash + (this.fixPicturesPosition ? 1 : 0);
        hash = 67 * hash + (this.alergensAvailable ? 1 : 0);
        hash = 67 * hash + (this.alergensSettingAvaliable ? 1 : 0);
        hash = 67 * hash + (this.flipCode ? 1 : 0);
        hash = 67 * hash + (this.splitSoup ? 1 : 0);
        hash = 67 * hash + (this.floatingHelp ? 1 : 0);
        hash = 67 * hash + (this.checkPasswordTask ? 1 : 0);
        hash = 67 * hash + (this.tiskAvailable ? 1 : 0);
        // Enum hashCode is the identity hash of the constant, so it is stable within one JVM run
        // but differs between runs. The null check covers a null passed through setShowLastOrder.
        hash = 67 * hash + (this.showLastOrder != null ? this.showLastOrder.hashCode() : 0);
        hash = 67 * hash + (this.showLastLogin ? 1 : 0);
        hash = 67 * hash + (this.allowMultipleIncrement ? 1 : 0);
        hash = 67 * hash + (this.useIps ? 1 : 0);
        hash = 67 * hash + (this.useSodexo ? 1 : 0);
        hash = 67 * hash + (this.infoUzivatele != null ? this.infoUzivatele.hashCode() : 0);
        hash = 67 * hash + (this.infoUzivateleFooter != null ? this.infoUzivateleFooter.hashCode() : 0);
        hash = 67 * hash + (this.gdprInfo != null ? this.gdprInfo.hashCode() : 0);
        // The integer is added directly rather than as 1 or 0. Values 3 and 4, for example, differ
        // by 1 at this step before the later multiplications spread the difference.
        hash = 67 * hash + this.initialDateIncrement;
        hash = 67 * hash + (this.localeAvailable ? 1 : 0);
        hash = 67 * hash + (this.terminalLoginNameAvailable ? 1 : 0);
        hash = 67 * hash + (this.bigLogoutAvailable ? 1 : 0);
        hash = 67 * hash + (this.jidelnicekAvailable ? 1 : 0);
        hash = 67 * hash + (this.orderNote ? 1 : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance of any subclass never equals a plain CanteenSetting,
        // even with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CanteenSetting other = (CanteenSetting) obj;
        if (this.checkJidelnicek != other.checkJidelnicek) {
            return false;
        }
        if (this.weekends != other.weekends) {
            return false;
        }
        if (this.showWeekends != other.showWeekends) {
            return false;
        }
        if (this.useDonation != other.useDonation) {
            return false;
        }
        if (this.useRelations != other.useRelations) {
            return false;
        }
        if (this.runMesses != other.runMesses) {
            return false;
        }
        if (this.watchTerminals != other.watchTerminals) {
            return false;
        }
        if (this.burzaAvailable != other.burzaAvailable) {
            return false;
        }
        if (this.mesicniAvailable != other.mesicniAvailable) {
            return false;
        }
        if (this.tydenniAvailable != other.tydenniAvailable) {
            return false;
        }
        if (this.denniAvailable != other.denniAvailable) {
            return false;
        }
        if (this.platbyAvailable != other.platbyAvailable) {
            return false;
        }
        if (this.historieAvailable != other.historieAvailable) {
            return false;
        }
        if (this.objednavkyAvailable != other.objednavkyAvailable) {
            return false;
        }
        if (this.kreditAvailable != other.kreditAvailable) {
            return false;
        }
        if (this.kreditAutomate != other.kreditAutomate) {
            return false;
        }
        if (this.usePlatne != other.usePlatne) {
            return false;
        }
        if (this.spotrebaAvailable != other.spotrebaAvailable) {
            return false;
        }
        if (this.ratingAvailable != other.ratingAvailable) {
            return false;
        }
        if (this.messagingAvailable != other.messagingAvailable) {
            return false;
        }
        if (this.picturesAvailable != other.picturesAvailable) {
            return false;
        }
        if (this.fixPicturesPosition != other.fixPicturesPosition) {
            return false;
        }
        if (this.alergensAvailable != other.alergensAvailable) {
            return false;
        }
        if (this.alergensSettingAvaliable != other.alergensSettingAvaliable) {
            return false;
        }
        if (this.flipCode != other.flipCode) {
            return false;
        }
        if (this.splitSoup != other.splitSoup) {
            return false;
        }
        if (this.floatingHelp != other.floatingHelp) {
            return false;
        }
        if (this.checkPasswordTask != other.checkPasswordTask) {
            return false;
        }
        if (this.tiskAvailable != other.tiskAvailable) {
            return false;
        }
        if (this.isChangeServeryAvailable() != other.isChangeServeryAvailable()) {
            return false;
        }
        if (this.showLastLogin != other.showLastLogin) {
            return false;
        }
        if (this.allowMultipleIncrement != other.allowMultipleIncrement) {
            return false;
        }
        if (this.useIps != other.useIps) {
            return false;
        }
        if (this.useSodexo != other.useSodexo) {
            return false;
        }
        if (this.initialDateIncrement != other.initialDateIncrement) {
            return false;
        }
        if (this.localeAvailable != other.localeAvailable) {
            return false;
        }
        if (this.terminalLoginNameAvailable != other.terminalLoginNameAvailable) {
            return false;
        }
        if (this.bigLogoutAvailable != other.bigLogoutAvailable) {
            return false;
        }
        if (this.jidelnicekAvailable != other.jidelnicekAvailable) {
            return false;
        }
        // Null-safe string comparison: two nulls are equal, and null versus any string, including
        // an empty one, is not.
        if ((this.infoUzivatele == null) ? (other.infoUzivatele != null) : !this.infoUzivatele.equals(other.infoUzivatele)) {
            return false;
        }
        if ((this.infoUzivateleFooter == null) ? (other.infoUzivateleFooter != null) : !this.infoUzivateleFooter.equals(other.infoUzivateleFooter)) {
            return false;
        }
        if ((this.regulationsLink == null) ? (other.regulationsLink != null) : !this.regulationsLink.equals(other.regulationsLink)) {
            return false;
        }
        if ((this.gdprInfo == null) ? (other.gdprInfo != null) : !this.gdprInfo.equals(other.gdprInfo)) {
            return false;
        }
        // Reference comparison is enough for enum constants.
        if (this.showLastOrder != other.showLastOrder) {
            return false;
        }
        if (this.changeServeryAvailable != other.changeServeryAvailable) {
            return false;
        }
        if (this.familyAvailable != other.familyAvailable) {
            return false;
        }
        if (this.orderNote != other.orderNote) {
            return false;
        }
        return true;
    }

    public String getRegulationsLink() {
        return regulationsLink;
    }

    public void setRegulationsLink(String regulationsLink) {
        this.regulationsLink = regulationsLink;
    }

    public boolean isChangeServeryAvailable() {
        return changeServeryAvailable;
    }

    public void setChangeServeryAvailable(boolean changeServeryAvailable) {
        this.changeServeryAvailable = changeServeryAvailable;
    }

    public boolean isFamilyAvailable() {
        return familyAvailable;
    }

    public void setFamilyAvailable(boolean familyAvailable) {
        this.familyAvailable = familyAvailable;
    }

    /**
     * Counts serveries flagged verejna = 1 and reports whether there is more than one. For
     * example, a count of 1 gives false and 3 gives true. Any failure, including an empty result,
     * is logged and treated as having several.
     */
    private boolean countMultipleServeries() {
        try {
            Integer serveriesCount = getJdbcTemplate().queryForObject("select count(*) from tvydejny where verejna = 1;", Integer.class);
            return serveriesCount > 1;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani poctu vydejen.");
            return true;
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani poctu vydejen.", ex);
            return true;
        }
    }

    /**
     * Same as countMultipleServeries, but counts only public serveries that are also flagged
     * showBeforeLogin = 1. Errors likewise fall back to true.
     */
    private boolean countPublicServeries() {
        try {
            Integer serveriesCount = getJdbcTemplate().queryForObject("select count(*) from tvydejny where verejna = 1 and showBeforeLogin = 1;", Integer.class);
            return serveriesCount > 1;
        } catch (EmptyResultDataAccessException ex) {
            LOGGER.warn("Chyba pri nacitani poctu vydejen.");
            return true;
        } catch (Exception ex) {
            LOGGER.error("Chyba pri nacitani poctu vydejen.", ex);
            return true;
        }
    }

    /**
     * Boxed view of the same field that isMultipleServeries returns, so both always agree.
     */
    public Boolean hasMultipleServeries() {
        return multipleServeries;
    }

    public Boolean hasMultiplePublicServeries() {
        return multiplePublicServeries;
    }

    public boolean isSplitSoup() {
        return splitSoup;
    }

    public void setSplitSoup(boolean splitSoup) {
        this.splitSoup = splitSoup;
    }

    public boolean isMultipleServeries() {
        return multipleServeries;
    }

    /**
     * Injected from application properties rather than from rtr_setting, so the value changes only
     * with the property source, not with a table reload. The getter unboxes it, so a null value
     * would throw NullPointerException there.
     */
    @Value("${mail.enabled}")
    Boolean mailEnabled;

    public boolean isMailEnabled() {
        return mailEnabled;
    }

    /**
     * Property-driven like mailEnabled; the getter unboxes the Boolean the same way.
     */
    @Value("${mail.noorders.enabled}")
    Boolean mailNoordersEnabled;

    public boolean isMailNoordersEnabled() {
        return mailNoordersEnabled;
    }

    @Value("${mail.noanyorders.enabled}")
    Boolean mailNoAnyordersEnabled;

    public boolean isMailNoAnyordersEnabled() {
        return mailNoAnyordersEnabled;
    }

    @Value("${mail.noenoughcredit.enabled}")
    Boolean mailNoenoughcreditEnabled;

    public boolean isMailNoenoughcreditEnabled() {
        return mailNoenoughcreditEnabled;
    }

    @Value("${mail.historyreporttask.enabled}")
    Boolean mailHistoryreporttaskEnabled;

    public boolean isMailHistoryreporttaskEnabled() {
        return mailHistoryreporttaskEnabled;
    }

    @Value("${mail.passwordrecoverysend.enabled}")
    Boolean mailPasswordrecoverysendEnabled;

    public boolean isMailPasswordrecoverysendEnabled() {
        return mailPasswordrecoverysendEnabled;
    }

    /**
     * Property-driven flag, independent of rtr_setting; isLdapEnabled unboxes it.
     */
    @Value("${ldap.enabled}")
    Boolean ldapEnabled;
    
    public boolean isLdapEnabled() {
        return ldapEnabled;
    }

    /**
     * Property-driven flag, independent of rtr_setting; isAdEnabled unboxes it.
     */
    @Value("${ad.enabled}")
    Boolean adEnabled;
    
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isFloatingHelp() {
        return floatingHelp;
    }

    public void setFloatingHelp(boolean floatingHelp) {
        this.floatingHelp = floatingHelp;
    }

    public boolean isAlergensSettingAvaliable() {
        return alergensSettingAvaliable;
    }

    public void setAlergensSettingAvaliable(boolean alergensSettingAvaliable) {
        this.alergensSettingAvaliable = alergensSettingAvaliable;
    }

    public boolean isCheckPasswordTask() {
        return checkPasswordTask;
    }

    public void setCheckPasswordTask(boolean checkPasswordTask) {
        this.checkPasswordTask = checkPasswordTask;
    }

    public boolean isUseSodexo() {
        return useSodexo;
    }

    public void setUseSodexo(boolean useSodexo) {
        this.useSodexo = useSodexo;
    }

    public String getGdprInfo() {
        return gdprInfo;
    }

    public void setGdprInfo(String gdprInfo) {
        this.gdprInfo = gdprInfo;
    }

    public boolean isFixPicturesPosition() {
        return fixPicturesPosition;
    }

    public void setFixPicturesPosition(boolean fixPicturesPosition) {
        this.fixPicturesPosition = fixPicturesPosition;
    }

    /**
     * Twelve random letters and digits drawn from a SecureRandom when the object is constructed.
     * The value is not stored anywhere by this code, so each new instance, and therefore each
     * application start, gets a different one.
     */
    private final String chipPassword = RandomStringUtils.random(12, 0, 0, true, true, null, new SecureRandom());

    public String getChipPassword() {
        return chipPassword;
    }

    /**
     * The false initializer applies only until Spring injects the app.debug property, which
     * replaces it.
     */
    @Value("${app.debug}")
    Boolean debugStyles = false;

    public Boolean isDebugStyles() {
        return debugStyles;
    }

    @Value("${app.version}")
    String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * An empty suffix in debug mode; otherwise a dash followed by the application version. For
     * example, an appVersion of abc gives -abc. With debug off and a null appVersion,
     * String.concat would throw NullPointerException.
     */
    public String getStylesVersion() {
        return isDebugStyles() ? "" : "-".concat(getAppVersion());
    }

    /**
     * Defaults from the regulation.file property. The setter below replaces it only in memory.
     */
    @Value("${regulation.file}")
    String regulationFileName;

    public String getRegulationFileName() {
        return regulationFileName;
    }

    public void setRegulationFileName(String regulationFileName) {
        this.regulationFileName = regulationFileName;
    }

    /**
     * Defaults from the rules.file property. The setter below replaces it only in memory.
     */
    @Value("${rules.file}")
    String rulesFileName;

    public String getRulesFileName() {
        return rulesFileName;
    }

    public void setRulesFileName(String rulesFileName) {
        this.rulesFileName = rulesFileName;
    }

    /**
     * Filled from the orderNoteAvailable key. It is covered by both hashCode and equals, so a
     * change to it triggers the configuration dump.
     */
    public boolean isOrderNote() {
        return orderNote;
    }

    public void setOrderNote(boolean orderNote) {
        this.orderNote = orderNote;
    }

}
