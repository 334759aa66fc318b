/*
 * RestTemplate interceptor that logs each outgoing request, then its response, when debug logging
 * is on. It logs the method, URI, headers, status and bodies, decoding the bodies as UTF-8.
 */
package cz.tortalin.zw.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

/**
 * Logs each request and its response at debug level. The response body is read here, so the
 * RestTemplate must use a BufferingClientHttpRequestFactory for the body to be readable again.
 */
public class RequestResponseLoggingInterceptor implements ClientHttpRequestInterceptor {

    private final Log logger = LogFactory.getLog(getClass());

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // The check avoids building the message string when debug is off.
        if (logger.isDebugEnabled()) {
            logger.debug("Request: " + request.getMethod() + " " + request.getURI()
                    + "\nHeaders: " + request.getHeaders()
                    + "\nBody: " + new String(body, StandardCharsets.UTF_8));
        }
        // The rest of the chain runs here, and an IOException from it propagates with no response
        // log.
        ClientHttpResponse response = execution.execute(request, body);
        // When debug is off, the response body stream is left unread, so buffering matters only
        // while debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug("Response: " + response.getRawStatusCode() + " " + response.getStatusText()
                    + "\nHeaders: " + response.getHeaders()
                    + "\nBody: " + StreamUtils.copyToString(response.getBody(), StandardCharsets.UTF_8));
        }
        return response;
    }
}
