/*
 * Sends CAFIN requests as XML to the configured cafeteria endpoint and archives requests and
 * replies as JAXB files on disk. sendCafinRequest optionally writes the request to
 * marshallOutputDir through marshallRequest, then posts it with Basic authentication and maps the
 * result to a CAFREPLY. All endpoint, credential and storage settings are injected from
 * application.properties and from the file named by the ic.properties property. marshallRequest
 * and isMarshallRequests are also used by the controller to archive incoming messages.
 */
package cz.tortalin.zw.sodexo;

import cz.tortalin.zw.sodexo.cafin.CAFIN;
import cz.tortalin.zw.sodexo.reply.CAFREPLY;
import cz.tortalin.zw.util.RequestResponseLoggingInterceptor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@RestController
@Service
@Configuration
@PropertySources({@PropertySource("classpath:application.properties"), @PropertySource("file:${ic.properties}")})
public class SodexoClient {
  private final Log logger = LogFactory.getLog(getClass());

  @Value("${api.marshall.storage.dir}")
  private String marshallOutputDir;
  @Value("${api.cafeteria.uri.base}")
  private String cafBaseUri;
  @Value("${api.cafeteria.uri.page}")
  private String cafCompanyPage;
  @Value("${api.cafeteria.user}")
  private String cafeteriaUser;
  @Value("${api.cafeteria.password}")
  private String cafeteriaPassword;
  @Value("${api.marshall.enabled}")
  private boolean marshallRequests = true;

  @RequestMapping(value = "/sodexo/cafin/create", method = RequestMethod.GET)
  @ResponseStatus(HttpStatus.OK)
  public CAFREPLY sendCafinRequest(CAFIN cafin) {
    try {
      // A new template is built on every call; buffering lets the logging interceptor read the
      // response body while the converter can still read it afterwards.
      ClientHttpRequestFactory factory = new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory());
      RestTemplate restTemplate = new RestTemplate(factory);
      restTemplate.setInterceptors(Collections.singletonList(new RequestResponseLoggingInterceptor()));
      if (marshallRequests) marshallRequest(cafin.getCallerId(), cafin);
      HttpEntity<CAFIN> httpEntity = new HttpEntity<CAFIN>(cafin, getHttpHeaders());
      return restTemplate.postForObject(getCafeteriaUri(), httpEntity, CAFREPLY.class);
    } catch (HttpClientErrorException e) {
      logger.error("Chyba status: `" + e.getStatusCode() + " " + e.getStatusText() + "` při posílání dat do Cafeterie: " + e.getResponseBodyAsString());
      return new CAFREPLY(e.getResponseBodyAsString(), e.getStatusCode().value());
    } catch (RestClientException e) {
      logger.error("Chyba při posílání dat do Cafeterie: ", e);
      return null;
    }
  }

  public <T> boolean marshallRequest(String id, T xml) {
    JAXBContext jaxbContext = null;
    try {
      // The JAXB context is built from the object's runtime class, so any JAXB-annotated type can
      // be archived; a failure is logged and reported as false, never thrown.
      jaxbContext = JAXBContext.newInstance(xml.getClass());
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      jaxbMarshaller.marshal(xml, getMarshallFile(xml.getClass().getSimpleName(), id));
      return true;
    } catch (JAXBException | IllegalArgumentException e) {
      logger.error("Nepovedlo se uložit požadavek do souboru", e);
      return false;
    }
  }

  private String getCafeteriaUri() {
    return cafBaseUri + cafCompanyPage;
  }

  @NotNull
  private HttpHeaders getHttpHeaders() {
    HttpHeaders requestHeaders = new HttpHeaders();
    requestHeaders.add(HttpHeaders.AUTHORIZATION, "Basic " + getEncodedCredentials());
    requestHeaders.add(HttpHeaders.CONTENT_TYPE, "text/xml");
    return requestHeaders;
  }

  private File getMarshallFile(String prefix, String identifier) {
    // The name follows the pattern <simple class name>-<id>_<yyyyMMddHHmm>.xml, for example
    // CAFIN-42_ followed by the minute stamp, so two messages of the same type and id within one
    // minute get the same file name.
    String fileName = new SimpleDateFormat("yyyyMMddHHmm'.xml'").format(new Date());
    String name = prefix.concat("-").concat(identifier).concat("_").concat(fileName);
    File file = new File(marshallOutputDir, name);
    // If the built name contains path separators, File.getName returns only its last part and the
    // comparison fails; marshallRequest turns the resulting IllegalArgumentException into false.
    if (!file.getName().equals(name)) {
      throw new IllegalArgumentException("Neplatný název souboru: " + name);
    }
    return file;
  }

  private String getEncodedCredentials() {
    // The Basic credentials are user:password encoded in Base64; getBytes uses the platform
    // default charset.
    return Base64.getEncoder().encodeToString((cafeteriaUser.concat(":").concat(cafeteriaPassword)).getBytes());
  }

  public boolean isMarshallRequests() {
    return marshallRequests;
  }

  public boolean isEnabled() {
    // The client counts as enabled whenever a base URI is configured, whatever the page part
    // holds.
    return StringUtils.isNotEmpty(cafBaseUri);
  }
}
