/*
 * Extends the base user with canteen-specific session state: allergen display mode and
 * per-allergen highlighting, notification flags read from preferences, special-rule checks, and
 * payment symbols. The special-rule checks compare getSpecialniPravidlo against fixed codes, and
 * isOnlyOneMessPerMeal combines two of them with the inherited result. A per-instance lock makes
 * the operation-time check-and-update atomic.
 */
package cz.tortalin.zw.icant.auth;

import cz.tortalin.zw.icant.db.Alergen;
import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.mailing.EmailValidator;
import cz.tortalin.zw.icant.mailing.MailingTemplate;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;

import universalrouter.user.User;

/**
 * Class defines an {@link CanteenUser} entity
 *
 */
public class CanteenUser extends User {

  /**
   * The rule code is compared with getSpecialniPravidlo(). The other rule codes are constants of
   * CanteenSetting.
   */
  private static final int SPEC_JEN_DVA_DRUHY = 91;

  private int unreadedMessages;
  private Date lastLoginTime;

  /**
   * Each constant's key is a mailing template name, so the same string is used as the preference
   * key and as the key in the notifications map.
   */
  public enum Notification {
    NO_ORDER(MailingTemplate.NO_ORDERS.getTemplateName()),
    NO_ANY_ORDER(MailingTemplate.NO_ANY_ORDER.getTemplateName()),
    KREDIT_SEND(MailingTemplate.KREDIT_SEND.getTemplateName()),
    HISTORY_REPORT(MailingTemplate.HISTORY_REPORT.getTemplateName());
    private final String key;

    private Notification(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }
  /**
   * Stays null until getShowAlergens first reads preferences. After that the cached value is used,
   * so later preference changes take effect only through setShowAlergens.
   */
  private Integer showAlergens = null;
  private Map<Alergen, Boolean> alergens;
  /**
   * Filled only by loadNotifications. A key missing from preferences stays absent here rather than
   * being stored as false.
   */
  private Map<String, Boolean> notifications = new HashMap<>();
  private BigDecimal kreditSend;
  private String variableSymbol, specificSymbol, personalNumber;
  private LocalDate validFrom;
  private long random;
  /**
   * Guards isLastOperationalTimeValid so that concurrent requests for the same user cannot both
   * read the same stored time before either updates it.
   */
  private final ReentrantLock lock = new ReentrantLock();
  /**
   * Create a new CanteenUser.
   *
   * @param userId user id
   * @param random random
   */
  public CanteenUser(int userId, long random) {
    setId(userId);
    this.random = random;
  }

  public long getRandom() {
    return random;
  }

  public int getUnreadedMessages() {
    return unreadedMessages;
  }

  public void setUnreadedMessages(int unreadedMessages) {
    this.unreadedMessages = unreadedMessages;
  }

  public Date getLastLoginTime() {
    return lastLoginTime;
  }

  public void setLastLoginTime(Date lastLoginTime) {
    this.lastLoginTime = lastLoginTime;
  }

  /**
   * Returns true when any entry whose allergen id equals the given id is flagged TRUE. The
   * alergens map must already be set, because a null map throws here.
   */
  public boolean hasUserAlergen(Integer id) {
    return alergens.entrySet().stream()
            .filter(entry -> entry.getKey().getId().equals(id))
            .filter(alergenBooleanEntry -> alergenBooleanEntry.getValue())
            .count() > 0;
  }

  public Map<Alergen, Boolean> getAlergens() {
    return alergens;
  }

  public void setAlergens(Map<Alergen, Boolean> alergens) {
    this.alergens = alergens;
  }

  public int getShowAlergens() {
    if (showAlergens == null) {
      if (getPreferences().containsKey("showAlergen")) {
        // The preference value is cast to String and parsed, so a non-numeric value throws
        // NumberFormatException. With no preference the mode defaults to 2.
        showAlergens = Integer.parseInt((String) getPreferences().get("showAlergen"));
      } else {
        showAlergens = 2;
      }
    }
    return showAlergens;
  }

  public void setShowAlergens(int showAlergens) {
    this.showAlergens = showAlergens;
  }

  public boolean isSpecNemoznostOdhlasek() {
    return CanteenSetting.SPEC_NEMOZNOST_ODHLASEK == getSpecialniPravidlo();
  }

  public boolean isSpecJenJednoJidloAll() {
    return CanteenSetting.SPEC_JEN_JEDNO_JIDLO_ALL == getSpecialniPravidlo();
  }

  public boolean isSpecCelyDen() {
    return CanteenSetting.SPEC_CELY_DEN == getSpecialniPravidlo();
  }

  public boolean isSpecJenJednoJidloDenne() {
    return CanteenSetting.SPEC_JEN_JEDNO_JIDLO_DENNE == getSpecialniPravidlo();
  }

  public boolean isSpecPevneObjednavky() {
    return CanteenSetting.SPEC_PEVNE_OBJEDNAVKY == getSpecialniPravidlo();
  }

  public boolean isSpecJenDvaDruhy() {
    return SPEC_JEN_DVA_DRUHY == getSpecialniPravidlo();
  }

  /**
   * Also true under rule code 91 or the no-cancellation rule, even when the inherited check is
   * false.
   */
  @Override
  public boolean isOnlyOneMessPerMeal() {
    return super.isOnlyOneMessPerMeal() || isSpecJenDvaDruhy() || isSpecNemoznostOdhlasek();
  }

  /**
   * Get alergen class name on basic of user settings.
   *
   * @param id alergen id
   * @param pismeno alergen letter
   * @return alergen html class
   */
  public String getAlergenClass(int id, String pismeno) {
    // A new Alergen is built only to look up the map. A match depends on Alergen's equality
    // accepting this key, and if nothing matches, highlighting is off.
    Alergen alergen = new Alergen(null, id, pismeno);
    Boolean highlight = this.alergens.getOrDefault(alergen, Boolean.FALSE);

    // Modes: 1 hides allergens, 2 greys all of them, 3 marks highlighted ones important and greys
    // the rest, 4 greys highlighted ones and hides the rest, 5 marks highlighted ones important
    // and hides the rest. Any other value greys all. For example, mode 3 with a highlighted
    // allergen gives "important".
    switch (getShowAlergens()) {
      case 1:
        return "none";
      case 2:
        return "textGrey";
      case 3:
        return highlight ? "important" : "textGrey";
      case 4:
        return highlight ? "textGrey" : "none";
      case 5:
        return highlight ? "important" : "none";
      default:
        return "textGrey";
    }
  }

  public String getInfoForDebug() {
    return " strID:" + getId()
            + " | Stravnik:"
            + getLastName() + " " + getFirstName()
            + " Kredit:"
            + getZustatekKreditu()
            + " Vydejna:"
            + getVydejnaName() + " " + getTimeStamp();
  }

  public void loadNotifications() {
    if (getPreferences().containsKey(Notification.NO_ORDER.getKey())) {
      // The preference is turned into a string and passed to Boolean.valueOf, so only "true" in
      // any letter case sets the flag. An entry already in the map is not removed when its key
      // later disappears from preferences.
      notifications.put(Notification.NO_ORDER.getKey(), Boolean.valueOf(getPreferences().get(Notification.NO_ORDER.getKey()).toString()));
    }
    if (getPreferences().containsKey(Notification.NO_ANY_ORDER.getKey())) {
      notifications.put(Notification.NO_ANY_ORDER.getKey(), Boolean.valueOf(getPreferences().get(Notification.NO_ANY_ORDER.getKey()).toString()));
    }
    if (getPreferences().containsKey(Notification.KREDIT_SEND.getKey())) {
      notifications.put(Notification.KREDIT_SEND.getKey(), Boolean.valueOf(getPreferences().get(Notification.KREDIT_SEND.getKey()).toString()));
    }
    if (getPreferences().containsKey(Notification.HISTORY_REPORT.getKey())) {
      notifications.put(Notification.HISTORY_REPORT.getKey(), Boolean.valueOf(getPreferences().get(Notification.HISTORY_REPORT.getKey()).toString()));
    }
  }

  /**
   * Check email for validity.
   *
   * @return true if the email is set and valid
   */
  public boolean isValidEmail() {
    return StringUtils.isNotEmpty(getEmail()) && EmailValidator.isValid(getEmail());
  }

  public Map<String, Boolean> getNotifications() {
    return notifications;
  }

  public BigDecimal getKreditSend() {
    return kreditSend;
  }

  public void setKreditSend(BigDecimal kreditSend) {
    this.kreditSend = kreditSend;
  }

  public String getVariableSymbol() {
    return variableSymbol;
  }

  public void setVariableSymbol(String variableSymbol) {
    this.variableSymbol = variableSymbol;
  }

  public String getPersonalNumber() {
    return personalNumber;
  }

  public void setPersonalNumber(String personalNumber) {
    this.personalNumber = personalNumber;
  }

  public String getSpecificSymbol() {
    return specificSymbol;
  }

  public void setSpecificSymbol(String specificSymbol) {
    this.specificSymbol = specificSymbol;
  }

  public LocalDate getValidFrom() {
    return validFrom;
  }

  public void setValidFrom(LocalDate validFrom) {
    this.validFrom = validFrom;
  }

  /**
   * Returns whether lastOpTime equals the stored time, and always stores currentOperationTime,
   * even when the check fails. lastOpTime must be a decimal long, or Long.parseLong throws
   * NumberFormatException.
   */
  public boolean isLastOperationalTimeValid(String lastOpTime, long currentOperationTime) {
    // Example: with a stored value of 1000, a call with "1000" and 1500 returns true and stores
    // 1500. A repeated call with "1000" then returns false.
    lock.lock();
    try {
      boolean valid = getLastOperationTime() == Long.parseLong(lastOpTime);
      setLastOperationTime(currentOperationTime);
      return valid;
    } finally {
      lock.unlock();
    }
  }
}
