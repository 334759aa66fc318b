/*
 * Stand-in for the maker's library class, which can't be had here. Written from its callers: it
 * holds only the members that the project's code calls on a diner.
 */
package universalrouter.user;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Locale;
import java.util.Map;

/**
 * A diner (stravnik) with the account, serving place and credit settings read at sign-in. It is
 * kept in the HTTP session, hence serializable.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String firstName;
    private String lastName;
    private String login;
    private String password;
    /** The current password typed when the password is changed. */
    private String passwordcurrent;
    /** The new password typed again when the password is changed. */
    private String passwordsecond;
    private String email;
    private String mobil;
    private Locale locale;
    private String role;
    private String homePage;
    /** Description of the last sign-in (time and address) shown to the diner. */
    private String lastLogin;
    /** Time in milliseconds when the diner was loaded. */
    private long timeStamp;
    /** Time in milliseconds of the last order operation, against repeated submissions. */
    private long lastOperationTime;
    private Map<String, Object> preferences;
    private int vydejna;
    private String vydejnaName;
    private boolean saveVydejna;
    private boolean fixVydejna;
    private int kategorie;
    private int velikostPorce;
    private int vlastnostChodu;
    private int specialniPravidlo;
    private boolean hromadny;
    private boolean onlyOneMessPerMeal;
    private boolean kontrolovatKredit;
    private double maxKredit;
    private double zustatekKreditu;
    private double mesicniSpotreba;
    private String evidenceNumber;
    private boolean inkaso;
    private BigDecimal inkasoMin;
    private BigDecimal inkasoMax;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Full name for greetings and messages: the first name followed by the last name.
     */
    public String getName() {
        return firstName + " " + lastName;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordcurrent() {
        return passwordcurrent;
    }

    public void setPasswordcurrent(String passwordcurrent) {
        this.passwordcurrent = passwordcurrent;
    }

    public String getPasswordsecond() {
        return passwordsecond;
    }

    public void setPasswordsecond(String passwordsecond) {
        this.passwordsecond = passwordsecond;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobil() {
        return mobil;
    }

    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getLastOperationTime() {
        return lastOperationTime;
    }

    public void setLastOperationTime(long lastOperationTime) {
        this.lastOperationTime = lastOperationTime;
    }

    public Map<String, Object> getPreferences() {
        return preferences;
    }

    public void setPreferences(Map<String, Object> preferences) {
        this.preferences = preferences;
    }

    public int getVydejna() {
        return vydejna;
    }

    public void setVydejna(int vydejna) {
        this.vydejna = vydejna;
    }

    public String getVydejnaName() {
        return vydejnaName;
    }

    public void setVydejnaName(String vydejnaName) {
        this.vydejnaName = vydejnaName;
    }

    public boolean isSaveVydejna() {
        return saveVydejna;
    }

    public void setSaveVydejna(boolean saveVydejna) {
        this.saveVydejna = saveVydejna;
    }

    public boolean isFixVydejna() {
        return fixVydejna;
    }

    public void setFixVydejna(boolean fixVydejna) {
        this.fixVydejna = fixVydejna;
    }

    public int getKategorie() {
        return kategorie;
    }

    public void setKategorie(int kategorie) {
        this.kategorie = kategorie;
    }

    public int getVelikostPorce() {
        return velikostPorce;
    }

    public void setVelikostPorce(int velikostPorce) {
        this.velikostPorce = velikostPorce;
    }

    public int getVlastnostChodu() {
        return vlastnostChodu;
    }

    public void setVlastnostChodu(int vlastnostChodu) {
        this.vlastnostChodu = vlastnostChodu;
    }

    public int getSpecialniPravidlo() {
        return specialniPravidlo;
    }

    public void setSpecialniPravidlo(int specialniPravidlo) {
        this.specialniPravidlo = specialniPravidlo;
    }

    public boolean isHromadny() {
        return hromadny;
    }

    public void setHromadny(boolean hromadny) {
        this.hromadny = hromadny;
    }

    public boolean isOnlyOneMessPerMeal() {
        return onlyOneMessPerMeal;
    }

    public void setOnlyOneMessPerMeal(boolean onlyOneMessPerMeal) {
        this.onlyOneMessPerMeal = onlyOneMessPerMeal;
    }

    public boolean isKontrolovatKredit() {
        return kontrolovatKredit;
    }

    public void setKontrolovatKredit(boolean kontrolovatKredit) {
        this.kontrolovatKredit = kontrolovatKredit;
    }

    public double getMaxKredit() {
        return maxKredit;
    }

    public void setMaxKredit(double maxKredit) {
        this.maxKredit = maxKredit;
    }

    public double getZustatekKreditu() {
        return zustatekKreditu;
    }

    public void setZustatekKreditu(double zustatekKreditu) {
        this.zustatekKreditu = zustatekKreditu;
    }

    public double getMesicniSpotreba() {
        return mesicniSpotreba;
    }

    public void setMesicniSpotreba(double mesicniSpotreba) {
        this.mesicniSpotreba = mesicniSpotreba;
    }

    public String getEvidenceNumber() {
        return evidenceNumber;
    }

    public void setEvidenceNumber(String evidenceNumber) {
        this.evidenceNumber = evidenceNumber;
    }

    public boolean isInkaso() {
        return inkaso;
    }

    public void setInkaso(boolean inkaso) {
        this.inkaso = inkaso;
    }

    public BigDecimal getInkasoMin() {
        return inkasoMin;
    }

    public void setInkasoMin(BigDecimal inkasoMin) {
        this.inkasoMin = inkasoMin;
    }

    public BigDecimal getInkasoMax() {
        return inkasoMax;
    }

    public void setInkasoMax(BigDecimal inkasoMax) {
        this.inkasoMax = inkasoMax;
    }
}
