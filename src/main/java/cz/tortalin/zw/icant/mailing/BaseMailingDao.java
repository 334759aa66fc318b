/*
 * Reads and updates mailing-related tables over Spring JDBC to decide who gets which automated
 * email and to track queued send requests. Almost every query repeats one recipient filter:
 * StravnikEmail must match a fixed pattern, platnostOd must not be in the future, and platnostdo
 * must be in the future, NULL or the zero date. Rows of ic_sendmail_request start at result 0 and
 * move to 1 or -1 when marked, and only rows still at 0 are selected or changed. Credit warnings
 * use tstravnicistat.lastKredit as a per-user flag that three statements reset, read and stamp in
 * that order. Password tokens are inserted into ic_passwordreset_request with a one-hour or
 * one-week expiry.
 */
package cz.tortalin.zw.icant.mailing;

import cz.tortalin.zw.icant.db.CanteenSetting;
import cz.tortalin.zw.icant.db.TablesDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * getJdbcTemplate comes from JdbcDaoSupport, so a DataSource or JdbcTemplate must be set on this
 * bean before any method here runs.
 */
public class BaseMailingDao extends JdbcDaoSupport implements MailingDao {
	/**
	 * Supplies isUseDonation, bound as the second argument of GetKonto in every credit query.
	 */
	@Autowired
	private CanteenSetting globalSetting;
	/**
	 * Injected by field but also exposed through the getter and setter below;
	 * getUsersKreditLessThanAmount reads it through the getter.
	 */
	@Autowired
	private TablesDao tablesDao;


	@Override
	public List<PrivateMailMessage> getMailContentForTemplateMailSend(MailingTemplate template) {
		// A request is pending when dateSent is NULL, result is 0, the template matches and
		// dateRequestSend is already in the past; the inner joins drop requests with no matching
		// content row or user row.
		String sql = "select request_id, StravnikEmail, subject, content from ic_sendmail_request" +
		" JOIN ic_sendmail_content ON ic_sendmail_request.content_id = ic_sendmail_content.content_id" +
		" JOIN tstravnici ON ic_sendmail_request.stravnik_id = tstravnici.stravnik_Id" +
		" WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) AND dateSent is NULL AND result = 0 AND template_id = ? AND dateRequestSend < NOW()" +
				" GROUP BY tstravnici.stravnik_id, StravnikEmail, content, subject, content";
		List<Map<String, Object>> results = getJdbcTemplate().queryForList(sql, template.getTemplateId());
		List<PrivateMailMessage> messages = new ArrayList<PrivateMailMessage>();
		// With no rows the empty list is returned, never null.
		if(!results.isEmpty()) {
		    for (Map<String, Object> result : results) {
		        Map<String, Object> mailBody = new HashMap<>();
				// The content column is placed in the message model under the key "messageData".
				mailBody.put("messageData", result.get("content"));
				String subject = (String) result.get("subject");
				String receiver = (String) result.get("StravnikEmail");
				PrivateMailMessage privateMailMessage = new PrivateMailMessage(subject, mailBody, receiver);
				privateMailMessage.setTemplate(template.getTemplateName());
				// The cast expects the driver to return request_id as Integer; the id is what
				// markMailAsSent(long, int) later needs to close this request.
				privateMailMessage.setMessageId(((Integer)result.get("request_id")).longValue());
				messages.add(privateMailMessage);
			}
		}
		return messages;
	}
	
	@Override
	public String getUserMailById(Integer userId) {
		// Looks the user up by tstravnici.stravnici_id and returns the email only if it passes the
		// shared filter.
		String sql = "select StravnikEmail \n" +
				"from tstravnicistat \n" +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" +
				" AND tstravnici.stravnici_id = ? GROUP BY tstravnicistat.stravnik_id, StravnikEmail";

		// queryForObject throws EmptyResultDataAccessException when no row matches and
		// IncorrectResultSizeDataAccessException when more than one does, so callers must handle a
		// user without a usable email.
		return getJdbcTemplate().queryForObject(sql, String.class, userId);
	}

	@Override
	public List<Integer> getUsersForHistoryReport() {
		// Although ic_userpreferences is LEFT JOINed, the WHERE tests on settingKey and
		// settingValue drop users with no preference row, so only users who set HISTORY_REPORT to
		// 'true' are returned.
		String sql = "select tstravnici.stravnici_id \n" +
				"from tstravnicistat \n" +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id" +
				" WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" + 
				" AND settingKey='"+ MailingTemplate.HISTORY_REPORT + "' AND settingValue='true' GROUP BY tstravnicistat.stravnik_id";

		// GROUP BY yields one id per user even when several preference rows match.
		return getJdbcTemplate().queryForList(sql, Integer.class);
	}
	
	@Override
	public List<String> getUsersKreditLessThanAmount() {
		// While the status is blocked the method returns early and lastKredit is left unchanged.
		if(getTablesDao().isStatusBlocked(0, 0)) {// nothing to report while the status is blocked
			return new ArrayList<String>();
		}
		// Clears lastKredit for opted-in users whose balance from GetKonto has reached or passed
		// their kreditSend threshold, so a later drop can trigger a new warning.
		String sqlUpdate = "update tstravnicistat JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id" +
				" SET lastKredit = null WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" +
				" AND settingKey='"+ MailingTemplate.KREDIT_SEND + "' AND settingValue='true' AND tstravnicistat.kreditSend <= GetKonto(tstravnicistat.stravnik_id, ?)";
		getJdbcTemplate().update(sqlUpdate, globalSetting.isUseDonation());

		// Returns opted-in users below their threshold whose lastKredit is NULL, meaning they have
		// not been warned since their balance last recovered.
		String sql = "select StravnikEmail \n" +
				"from tstravnicistat \n" +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id" +
				" WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" +
				" AND settingKey='"+ MailingTemplate.KREDIT_SEND + "' AND settingValue='true' AND tstravnicistat.kreditSend > GetKonto(tstravnicistat.stravnik_id, ?) AND tstravnicistat.lastKredit IS NULL" +
				" GROUP BY tstravnicistat.stravnik_id, StravnikEmail";
		// The result is read before the stamping update below, so users stamped in this call are
		// still included.
		List<String> result = getJdbcTemplate().queryForList(sql, String.class, globalSetting.isUseDonation());

		// Stamps NOW() for users still below the threshold. Example with threshold 100: balance 80
		// and lastKredit NULL, so the user is returned and stamped; on the next call at 80 the
		// user is skipped; after a rise to 150 the first update clears the stamp; a drop to 50
		// returns the user again.
		sqlUpdate = "update tstravnicistat JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id" +
				" SET lastKredit = NOW() WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" +
				" AND settingKey='"+ MailingTemplate.KREDIT_SEND + "' AND settingValue='true' AND tstravnicistat.kreditSend > GetKonto(tstravnicistat.stravnik_id, ?)" +
				"AND (tstravnicistat.lastKredit IS NULL OR DATE_ADD(tstravnicistat.lastKredit, INTERVAL 1 MONTH) < NOW())";
		getJdbcTemplate().update(sqlUpdate, globalSetting.isUseDonation());
		
		return result;
	}

	@Override
	public List<Integer> getUsersForPasswordSend() {
		// Same pending-request lookup as getUsersForTemplateMailSend, fixed to the PASSWORD_SEND
		// template.
		return getUsersForTemplateMailSend(MailingTemplate.PASSWORD_SEND.getTemplateId());
	}
	
	@Override
	public List<Integer> getUsersForPasswordRecoverySend() {
		return getUsersForTemplateMailSend(MailingTemplate.PASSWORD_RECOVERY_SEND.getTemplateId());
	}
	
	@Override
	public List<Integer> getUsersForTemplateMailSend(Integer templateId) {
		// The WHERE tests on dateSent, result and template_id drop users without a matching
		// request, so only users with a pending request for the template remain, one id per user.
		String sql = "select tstravnici.stravnici_id \n" + 
				"from tstravnicistat \n" +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id" +
				" LEFT JOIN ic_sendmail_request ON tstravnicistat.stravnik_id = ic_sendmail_request.stravnik_id WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >= CURDATE()) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))" +
				" AND dateSent is NULL AND result = 0 AND template_id = ? AND dateRequestSend < NOW() GROUP BY tstravnicistat.stravnik_id";
		
		return getJdbcTemplate().queryForList(sql, Integer.class, templateId);
	}

	@Override
	public boolean markMailAsSentSuccess(int stravnikId, int templateId) {
		// Marks every pending request of this user for this template, not just one; returns true
		// if at least one row changed, and a repeat call returns false because of the result = 0
		// guard.
		return getJdbcTemplate().update("UPDATE ic_sendmail_request SET result = 1, dateSent = NOW() WHERE stravnik_id = ? AND template_id = ? AND result = 0", stravnikId, templateId) > 0;
	}

	@Override
	public boolean markMailAsSentFailed(int stravnikId, int templateId) {
		// Same as the success variant but stores -1 as the failure code.
		return getJdbcTemplate().update("UPDATE ic_sendmail_request SET result = -1, dateSent = NOW() WHERE stravnik_id = ? AND template_id = ? AND result = 0", stravnikId, templateId) > 0;
	}
	
	@Override
	public boolean markMailAsSent(long requestId, int result) {
		// Targets one request by id; a request already marked is left unchanged and false is
		// returned.
		return getJdbcTemplate().update("UPDATE ic_sendmail_request SET result = ?, dateSent = NOW() WHERE request_id = ? AND result = 0", result, requestId) > 0;
	}

	@Override
	public boolean markMailAsSentSuccess(long requestId) {
		// 1 is the success code, the same value markMailAsSentSuccess(int, int) stores.
		return markMailAsSent(requestId, 1);
	}

	@Override
	public void requestPasswordRecoveryForUser(int stravnik_id, String token, Date expires) {
		// dateCreated comes from the database clock and validUntil from the caller's Date, which
		// is computed on the JVM clock.
		getJdbcTemplate().update("INSERT INTO ic_passwordreset_request (stravnik_id, dateCreated, validUntil, token) values (?, NOW(), ?, ?)", stravnik_id, expires, token);
	}

	@Override
	public boolean generateRecoverPasswordToken(int userId) {
		// Expiry is one hour after the current time in the JVM default time zone.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR, 1);
		// A random UUID string serves as the token; the method returns true or the insert throws.
		String token = UUID.randomUUID().toString();
		requestPasswordRecoveryForUser(userId, token, cal.getTime());
		return true;
	}

	@Override
	public boolean generateNewPasswordToken(int userId) {
		Calendar cal = Calendar.getInstance();
		// One week ahead, unlike the one-hour expiry of the recovery token.
		cal.add(Calendar.WEEK_OF_YEAR, 1);
		String token = UUID.randomUUID().toString();
		requestPasswordRecoveryForUser(userId, token, cal.getTime());
		return true;
	}

	@Override
	public void insertMailRequestForTemplate(Integer userId, Integer templateId, Integer contentId) {
		// dateRequestSend is set to NOW(), and the pending queries use a strict dateRequestSend <
		// NOW(), so the request becomes visible to a later query.
		getJdbcTemplate().update("INSERT INTO ic_sendmail_request (stravnik_id, template_id, content_id, dateCreated, dateRequestSend) values (?, ?, ?, NOW(), NOW())",
			userId, templateId, contentId);
	}

	@Override
	public void insertMailRequestForTemplate(Integer userId, Integer templateId) {
		// No content_id is given; if it is stored as NULL, the inner join in
		// getMailContentForTemplateMailSend skips the request, and only
		// getUsersForTemplateMailSend sees it.
		getJdbcTemplate().update("INSERT INTO ic_sendmail_request (stravnik_id, template_id, dateCreated, dateRequestSend) values (?, ?, NOW(), NOW())",
			userId, templateId);
	}

	@Override
	public List<String> getUsersNoOrdersForNextWeek() {
		// Monday of next week at midnight, up to one week later
		Calendar calendar = Calendar.getInstance();
		// Example: called on Wednesday the 10th, adding a week gives the 17th and setting MONDAY
		// moves to Monday the 15th; end is then Monday the 22nd. Which Monday is chosen depends on
		// the Calendar's first day of week.
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date date = calendar.getTime();
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		Date end = calendar.getTime();
		// Selects users who opted into NO_ORDERS and have at least one approved, visible meal in
		// the week that their category has a valid price and template for, that their tzasji rows
		// do not exclude, and on whose date they hold no order with platne >= 0.
		String sql = "select StravnikEmail\n" +
				"from tstravnicistat \n" +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id \n" + 
				"LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id " + 
				"WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00'))\n" +
				"AND settingKey='"+ MailingTemplate.NO_ORDERS + "' AND settingValue='true' AND EXISTS (\n" +
				"  SELECT jidlo.id from jidlo \n" +
				"  JOIN tchody ON jidlo.cid=tchody.chod_id \n" +
				"  JOIN rtr_sablony ON jidlo.cid = rtr_sablony.variant \n" +
				"  JOIN tcenik ON jidlo.cid = tcenik.chod_id\n" +
				"  where jidlo.schvaleno = 1 AND tchody.zobrazitchod = 1 AND jidlo.datum >= DATE(?) AND jidlo.datum < DATE(?) \n" +
				"  AND tcenik.kategorie_id = tstravnici.kategorie_id AND (tcenik.platnostcenyod <= ?)\n" +
				"                                                    AND ((tcenik.platnostcenydo >= ?) OR (tcenik.platnostcenydo IS NULL))\n" +
				"  AND rtr_sablony.platiOd <= ? AND rtr_sablony.platiDo >= ? AND ((rtr_sablony.id_kategorie = 0) or (rtr_sablony.id_kategorie is null) or (rtr_sablony.id_kategorie = tstravnici.kategorie_id))\n" +
				"  AND NOT EXISTS (SELECT 1 FROM tzasji WHERE tzasji.stravnik_id = tstravnicistat.stravnik_id AND tzasji.chod_id = jidlo.cid)\n" +
				"  AND NOT EXISTS (SELECT objednavka_id FROM tobjednavky where stravnik_id = tstravnicistat.stravnik_id AND tobjednavky.datum = jidlo.datum and platne >= 0)\n" +
				")\n" +
				"GROUP BY tstravnicistat.stravnik_id, StravnikEmail";
		// The eight values bind, in order, to platnostOd, platnostdo, the meal range start and
		// end, the two price-validity bounds and the two template-validity bounds; only the range
		// end uses end.
		return getJdbcTemplate().queryForList(sql, String.class, date, date, date, end, date, date, date, date);
	}

	@Override
	public List<String> getUsersNoAnyOrdersForNextWeek() {
		// Monday of next week at midnight, up to one week later
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		Date date = calendar.getTime();
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		Date end = calendar.getTime();
		// The reverse check: users who opted into NO_ANY_ORDER and have no order with platne >= 0
		// in the week on an approved, visible meal with a valid price and template for their
		// category and not excluded through tzasji.
		String sql = "SELECT StravnikEmail FROM tstravnicistat " +
				"JOIN tstravnici ON tstravnicistat.stravnik_id = tstravnici.stravnik_id " +
				"LEFT JOIN ic_userpreferences ON tstravnicistat.stravnik_id = ic_userpreferences.stravnik_id " +
				"WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND tstravnici.platnostOd <= ? AND ((tstravnici.platnostdo >= ?) OR (tstravnici.platnostdo IS NULL) OR (tstravnici.platnostdo = '0000-00-00')) " +
				"AND settingKey='"+ MailingTemplate.NO_ANY_ORDER + "' AND settingValue='true' AND NOT EXISTS (" +
				"  SELECT objednavka_id FROM tobjednavky " +
				"  JOIN jidlo ON jidlo.datum = tobjednavky.datum AND jidlo.cid = tobjednavky.chod_id " +
				"  JOIN tchody ON tobjednavky.chod_id=tchody.chod_id " +
				"  JOIN rtr_sablony ON jidlo.cid = rtr_sablony.variant " +
				"  JOIN tcenik ON jidlo.cid = tcenik.chod_id " +
				"  where jidlo.schvaleno = 1 AND tchody.zobrazitchod = 1 AND platne >= 0 AND tobjednavky.datum >= DATE(?) AND tobjednavky.datum < DATE(?) " +
				"  AND tobjednavky.stravnik_id = tstravnicistat.stravnik_id " +
				"  AND tcenik.kategorie_id = tstravnici.kategorie_id AND (tcenik.platnostcenyod <= ?) AND ((tcenik.platnostcenydo >= ?) OR (tcenik.platnostcenydo IS NULL)) " +
				"  AND rtr_sablony.platiOd <= ? AND rtr_sablony.platiDo >= ? AND ((rtr_sablony.id_kategorie = 0) or (rtr_sablony.id_kategorie is null) or (rtr_sablony.id_kategorie = tstravnici.kategorie_id)) " +
				"  AND NOT EXISTS (SELECT 1 FROM tzasji WHERE tzasji.stravnik_id = tstravnicistat.stravnik_id AND tzasji.chod_id = tobjednavky.chod_id)" +
				")" +
				"GROUP BY tstravnicistat.stravnik_id, StravnikEmail";
		// Here platnostdo and the upper price-validity bound use end rather than date, unlike the
		// previous method.
		return getJdbcTemplate().queryForList(sql, String.class, date, end, date, end, date, date, date, date);
	}

	private List<String> getUsersWithEmail() {
		String sql = "select StravnikJmeno, StravnikPrijmeni, StravnikEmail from\n" +
				" tstravnicistat JOIN tstravnici ON tstravnicistat.stravnik_id =\n" +
				" tstravnici.stravnik_id WHERE StravnikEmail REGEXP '^[a-zA-Z0-9][+a-zA-Z0-9._-]*@[a-zA-Z0-9][a-zA-Z0-9._-]*[a-zA-Z0-9]*\\\\.[a-zA-Z]{2,63}$' AND\n" +
				" tstravnici.platnostOd <= CURDATE() AND ((tstravnici.platnostdo >=\n" +
				" CURDATE()) OR (tstravnici.platnostdo IS NULL) OR\n" +
				" (tstravnici.platnostdo = '0000-00-00'))";
		return getJdbcTemplate().queryForList(sql, String.class);
	}

	public TablesDao getTablesDao() {
		return tablesDao;
	}

	public void setTablesDao(TablesDao tablesDao) {
		this.tablesDao = tablesDao;
	}

}
