/*
 * Spring REST endpoints for the Sodexo cafeteria exchange: callbacks that receive CAFRES and
 * CAFOUT XML messages, simple status and test probes, and admin triggers that delegate to
 * SodexoService. consumeCafRes is the main path. It archives the message through SodexoClient,
 * records each log item's status in SodexoRepository, flags failed users or companies, closes out
 * the request and mails the collected errors through ApplicationMailer.
 */
package cz.tortalin.zw.sodexo;

import cz.tortalin.zw.icant.mailing.ApplicationMailer;
import cz.tortalin.zw.sodexo.cafout.CAFOUT;
import cz.tortalin.zw.sodexo.cafres.CAFRES;
import cz.tortalin.zw.sodexo.cafres.LogItem;

import java.math.BigInteger;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SodexoController {
  private final Log logger = LogFactory.getLog(getClass());

  @Autowired
  private SodexoService service;
  @Autowired
  private SodexoClient client;
  @Autowired
  private SodexoRepository repository;
  @Autowired
  private ApplicationMailer mailer;

  @RequestMapping(value = "/sodexo/status", method = RequestMethod.GET)
  @ResponseStatus(HttpStatus.OK)
  public ResponseEntity<?> getStatus() {
    // It always returns 200 with an empty body, so it can serve as a liveness check.
    return new ResponseEntity<>(HttpStatus.OK);
  }

  @RequestMapping(value = "/sodexo/test", method = RequestMethod.POST, consumes = "text/xml")
  @ResponseStatus(HttpStatus.OK)
  public ResponseEntity<?> consumeTest(@RequestBody String body, @RequestHeader HttpHeaders headers) {
    // The body and headers are accepted but ignored; the reply is always 200.
    return new ResponseEntity<>(HttpStatus.OK);
  }

  @RequestMapping(value = "/sodexo/cafres", method = RequestMethod.POST, consumes = {"application/xml", "text/xml"})
  public ResponseEntity<?> consumeCafRes(@RequestBody CAFRES cafres) {
    // Any RuntimeException, such as a callerId that is not a number, ends in a logged error, an
    // error mail and a 500 reply.
    try {
      logger.info("Získána data z cafres: " + cafres);
      if (client.isMarshallRequests()) client.marshallRequest(cafres.getCallerId(), cafres);
      // A message without log items is only logged and archived, and it still gets 200.
      if (cafres != null && !cafres.getLogItem().isEmpty()) {
        String errorList = "";
        for (LogItem logItem : cafres.getLogItem()) {
          updateRequestStatus(logItem);
          // Every item's status is stored first. Only items of type Error add to the mail text and
          // flag an entity with -1: by the user external id if present, otherwise by the company
          // external id. An Error item with neither id is reported but flags nothing.
          if (logItem.getItemType().equals("Error")) {
            errorList += "Požadavek CAFIN: " + cafres.getCallerId() + " se nepodařilo zpracovat: " + logItem.getItemType() + ", " + logItem.getValue();
            if (StringUtils.isNotEmpty(logItem.getUserExternalId())) {
              repository.updateSodexoEntity(BigInteger.valueOf(Long.valueOf(cafres.getCallerId())), logItem.getUserExternalId(), -1);
              errorList += " UserExternalId: " + logItem.getUserExternalId() + "<br>";
            } else if (StringUtils.isNotEmpty(logItem.getCompanyExternalId())) {
              repository.updateNonprocessedSodexoEntity(BigInteger.valueOf(Long.valueOf(cafres.getCallerId())), -1);
              errorList += " CompanyExternalId: " + logItem.getCompanyExternalId() + "<br>";
            }
          }
        }
        // This runs after the loop, so the per-item -1 updates for this callerId are written
        // before the request-wide update with 1.
        repository.updateNonprocessedSodexoEntity(BigInteger.valueOf(Long.valueOf(cafres.getCallerId())), 1);
        // At most one mail is sent per message, and only when at least one Error item was seen.
        if (StringUtils.isNotEmpty(errorList)) mailer.applicationErrorTask(errorList);
      }
      return new ResponseEntity<>(HttpStatus.OK);
    } catch (RuntimeException ex) {
      logger.error("Chyba při zpracování odpovědi CAFRES", ex);
      mailer.applicationErrorTask("Chyba při zpracování odpovědi CAFRES " + ex.getMessage());
      return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
    }
  }

  @RequestMapping(value = "/sodexo/cafout", method = RequestMethod.POST, consumes = {"application/xml", "text/xml"})
  @ResponseStatus(HttpStatus.OK)
  public ResponseEntity<?> consumeCafOut(@RequestBody CAFOUT cafout) {
    logger.info("Získána data z cafout: " + cafout);
    // CAFOUT is only logged and optionally archived; nothing is stored in the repository.
    if (client.isMarshallRequests()) client.marshallRequest(cafout.getCallerId(), cafout);
    return new ResponseEntity<>(HttpStatus.OK);
  }

  @RequestMapping(value = "/admin/sodexo/getmoney", method = RequestMethod.GET)
  public ResponseEntity<?> getMoneyFromDochazka(Integer month, Integer year) {
    return new ResponseEntity<>(service.getMoneyFromDochazka(month, year) ? "success" : "fail", HttpStatus.OK);
  }

  @RequestMapping(value = "/admin/sodexo/sendusers", method = RequestMethod.GET)
  public ResponseEntity<?> createUsers(String userExternalId) {
    return new ResponseEntity<>(service.sendUsersToCafeteria(userExternalId) ? "success" : "fail", HttpStatus.OK);
  }

  @RequestMapping(value = "/admin/sodexo/sendcompany", method = RequestMethod.GET)
  public ResponseEntity<?> createCompany() {
    return new ResponseEntity<>(service.sendCompanyToCafeteria() ? "success" : "fail", HttpStatus.OK);
  }

  // Private methods -------------------------------------------------------------------------------------------------

  private void updateRequestStatus(LogItem logItem) {
    // The item's own callerId is parsed here, not the message's. A non-numeric value throws
    // NumberFormatException, which consumeCafRes turns into a 500.
    String callerId = logItem.getCallerId();
    String itemType = logItem.getItemType();
    String value = logItem.getValue();
    // Missing external ids become empty strings, so the log choice below and the repository call
    // never receive null for them.
    String userExternalId = logItem.getUserExternalId() == null ? "" : logItem.getUserExternalId();
    String companyExternalId = logItem.getCompanyExternalId() == null ? "" : logItem.getCompanyExternalId();

    // The user id takes precedence over the company id when the log line is chosen.
    if (StringUtils.isNotEmpty(userExternalId))
      logger.info("Response status for CallerId: `".concat(callerId).concat("` for UserExternalId: ".concat(userExternalId).concat(" is: ").concat(itemType).concat("> ").concat(value)));
    else if (StringUtils.isNotEmpty(companyExternalId))
      logger.info("Response status for CallerId: `".concat(callerId).concat("` for CompanyExternalId: ".concat(companyExternalId).concat(" is: ").concat(itemType).concat("> ").concat(value)));
    else
      logger.info("Response status for CallerId: `".concat(callerId).concat(" is: ").concat(itemType).concat("> ").concat(value));

    repository.updateResponseStatus(Long.valueOf(callerId), itemType, value, userExternalId, companyExternalId);
  }
}
