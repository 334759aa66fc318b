/*
 * Looks up which user is signed in at a given remote IP by asking a KeyShield SSO server over
 * HTTP, and posts client messages to the same server. Both operations follow the same path: build
 * a URI from the base URL plus a command path with optional key and level query parameters, run it
 * through the one CloseableHttpClient held by the instance, require a response entity and status
 * line, then check the status. A lookup decodes the JSON body into UserInfo, yields null when
 * there is no user or the auth type is not allowed, and throws when the reported IP differs from
 * the one asked about. The responseLevel and allowedAuthTypes settings are read at request time,
 * so changing them affects later calls. The deprecated static methods build a throwaway instance
 * and turn every failure into null.
 */
package cz.drabevex.kshield.client;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EnumSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 *	KeyShield SSO client API.
 *
 *  <p>Automatically determines username from source IP address.
 *
 */
public class KShieldClient {
    
    /**
     * attrs is null here, so requests built by this instance carry no attributes parameter at all.
     */
    public KShieldClient(String url) {
        this(createURI(url), null, null, null);
    }
    
    /**
     * The varargs are joined by createAttrs, so even with no attrs the attributes parameter is
     * "x-guid".
     */
    public KShieldClient(String url, CloseableHttpClient httpclient, String ... attrs) {
        this(createURI(url), null, httpclient, createAttrs(attrs));
    }
    
    public KShieldClient(String url, String apiKey, CloseableHttpClient httpclient, String ... attrs) {
        this(createURI(url), apiKey, httpclient, createAttrs(attrs));
    }
    
    /**
     * Every public constructor ends here; a null httpclient is replaced by
     * HttpClients.createDefault(), otherwise the caller's client is used for every request. attrs
     * is the already joined comma list, or null for none.
     */
    protected KShieldClient(URI url, String apiKey, CloseableHttpClient httpclient, String attrs) {
        if (httpclient == null) {
            this.httpclient = HttpClients.createDefault();
        } else {
            this.httpclient = httpclient;
        }
        this.url = url;
        this.apiKey = apiKey;
        this.attributes = attrs;
    }

    public ResponseLevel getResponseLevel() {
        return responseLevel;
    }

    /**
     * The level parameter is sent only when an API key is also set; null omits it.
     */
    public void setResponseLevel(ResponseLevel responseLevel) {
        this.responseLevel = responseLevel;
    }

    /**
     * Same as the two-argument form with a null username attribute.
     */
    public UserInfo getUserByIP(String remoteIP) throws KShieldClientException {
        return getUserByIP(remoteIP, null);
    }

    /**
     * Returns the matching UserInfo or null; URI errors and I/O or illegal state errors are
     * wrapped in KShieldClientException, while KShieldClientException subclasses raised further
     * down pass through unchanged.
     */
    public UserInfo getUserByIP(String remoteIP, String usernameAttribute) throws KShieldClientException {
        try {
            URI uri = createUserByIPUri(remoteIP);
            return processGetUserByIP(uri, remoteIP, usernameAttribute);
        } catch (URISyntaxException e) {
            throw new KShieldClientException("Invalid KeyShield SSO Server request URL", e);
        } catch (IllegalStateException | IOException e) {
            throw new KShieldClientException(e);
        }
    }

    private URI createUserByIPUri(String remoteIP) throws URISyntaxException {
        // The IP is appended to the path, not sent as a parameter; a base path "/ks" gives
        // "/ks/json/userByIP/" followed by the IP.
        URIBuilder builder = new URIBuilder(url).setPath(url.getPath() + JSON_USER_BY_IP_CMD + remoteIP);
        // An empty or null key sends neither key nor level.
        if (apiKey != null && apiKey.length() > 0) {
            builder.addParameter("key", apiKey);
            if (responseLevel != null) {
                builder.addParameter("level", responseLevel.name());
            }
        }
        if (attributes != null && attributes.length() > 0) {
            builder.addParameter("attributes", attributes);
        }
        return builder.build();
    }

    private UserInfo processGetUserByIP(URI uri, String remoteIP, String usernameAttribute) throws KShieldClientException, IOException {
        if (log.isDebugEnabled()) {
            // query carries the api key, so only the path is logged
            log.debug("Querying KShield: " + uri.getPath());
        }
        HttpGet httpget = new HttpGet(uri);
        // No per-request timeouts are set, so the client's own defaults apply, unlike the POST in
        // processClientMessage; try-with-resources closes the response on every path.
        try(CloseableHttpResponse response = httpclient.execute(httpget)) {
            HttpEntity entity = response.getEntity();
            if (log.isDebugEnabled()) {
                log.debug("Response status: " + response.getStatusLine());
            }
            // Both are needed before the status code and body can be read.
            if (entity == null || response.getStatusLine() == null) {
                log.warn("Missing HttpResponse entity");
                throw new KShieldClientException("Missing HttpResponse entity");
            }
            int httpStatus = response.getStatusLine().getStatusCode();
            return createUserInfo(remoteIP, usernameAttribute, entity, httpStatus);
        }
    }
    
    /**
     * Wraps the three strings into a ClientMessage and sends it as JSON.
     */
    public void sendClientMessage(String from, String to, String message) throws KShieldClientException {
        sendClientMessage(new ClientMessage(from, to, message));
    }
    
    public void sendClientMessage(ClientMessage msg) throws KShieldClientException {
        try {
            URI uri = createClientMessageUri();
            processClientMessage(uri, msg);
        } catch (URISyntaxException e) {
            throw new KShieldClientException("Invalid KeyShield SSO Server request URL", e);
        } catch (IllegalStateException | IOException e) {
            throw new KShieldClientException(e);
        }
    }

    /**
     * Same key and level rules as the lookup URI, but no attributes parameter.
     */
    protected URI createClientMessageUri() throws URISyntaxException {
        URIBuilder builder = new URIBuilder(url).setPath(url.getPath() + CLIENT_MESSAGE_CMD);
        if (apiKey != null && apiKey.length() > 0) {
            builder.addParameter("key", apiKey);
            if (responseLevel != null) {
                builder.addParameter("level", responseLevel.name());
            }
        }
        return builder.build();
    }

    private void processClientMessage(URI uri, ClientMessage msg) throws IOException, KShieldClientException {
        if (log.isDebugEnabled()) {
            // query carries the api key, so only the path is logged
            log.debug("Sending KShield command: " + uri.getPath());
        }
        HttpPost httppost = new HttpPost(uri);
        // The body is msg.toJSON() sent as application/json.
        httppost.setEntity(new StringEntity(msg.toJSON(), ContentType.APPLICATION_JSON));
        if (log.isDebugEnabled()) {
            log.debug("Client message: " + msg.toJSON());
        }
        // 120 s to wait for data and 10 s to connect, applied to this POST only.
        RequestConfig config = RequestConfig.custom().
                setSocketTimeout(120000).
                setConnectTimeout(10000).build();
        httppost.setConfig(config);
        try(CloseableHttpResponse response = httpclient.execute(httppost)) {
            HttpEntity entity = response.getEntity();
            if (log.isDebugEnabled()) {
                log.debug("Response status: " + response.getStatusLine());
            }
            if (entity == null || response.getStatusLine() == null) {
                log.warn("Missing HttpResponse entity");
                throw new KShieldClientException("Missing HttpResponse entity");
            }
            int httpStatus = response.getStatusLine().getStatusCode();
            // Only the status is checked; the body is not read.
            checkClientMessageResponse(entity, httpStatus);
        }        
    }

    /**
     * 403 becomes KShieldInvalidApiKeyException, any other non-200 a generic
     * KShieldClientException, and 200 returns normally.
     */
    private void checkClientMessageResponse(HttpEntity entity, int httpStatus) throws KShieldClientException {
        if (httpStatus == 403) {
            throw new KShieldInvalidApiKeyException(apiKey());
        }
        if (httpStatus != 200) {
            throw new KShieldClientException("Invalid status returned: " + httpStatus);
        }        
    }

    /**
     * Returns the part of the stored key after a leading "key=", so "key=abc" gives "abc"; a key
     * without that prefix, or a null key, gives the empty string. Used only to fill the
     * invalid-key exception.
     */
    private String apiKey() {
        if (apiKey != null && apiKey.startsWith("key=")) {
            return apiKey.substring("key=".length());
        } else {
            return "";
        }
    }
    
    private UserInfo createUserInfo(String remoteIP, String usernameAttribute, HttpEntity entity, int httpStatus) throws KShieldClientException, IOException {
        // The body is decoded before the status is looked at, so the 403 check below runs only
        // after decoding succeeds.
        UserInfo userInfo = UserInfoJsonDecoder.decodeFromStream(entity.getContent());

        if (log.isDebugEnabled()) {
            log.debug("KShield response: " + userInfo.getUserID() + ", authType: " + userInfo.getAuthType() + ", ipAddress: " + userInfo.getIpAddress());
        }
        
        if (httpStatus == 403) {
            throw new KShieldInvalidApiKeyException(apiKey());
        }
        // no user or auth type not allowed
        if (userInfo.getUserID() == null || !allowedAuthTypes.contains(userInfo.getAuthType())) {
            return null;
        }
        // Plain string comparison, so two textual forms of the same address count as a mismatch,
        // and a mismatch throws instead of returning null.
        if (remoteIP.equals(userInfo.getIpAddress()) == false) {
            throw new KShieldInvalidRemoteIpException(remoteIP, userInfo.getIpAddress());
        }
        // The caller's attribute, possibly null, is stored on the result before it is returned.
        userInfo.setUsernameAttribute(usernameAttribute);
        if (log.isDebugEnabled()) {
            log.debug("Authenticated username: " + userInfo.getUsername());
        }
        return userInfo;
    }

    
    //------------------------------------------------
    /**
     * @deprecated instantiate KShieldClient and use getUserByIP
     */
    @Deprecated
    public static UserInfo getUserByIP(String url, String remoteIP, String usernameAttribute) {
        // No API key is sent.
        return getUserByIP(url, null, remoteIP, usernameAttribute);
    }

    /**
     * @deprecated instantiate KShieldClient and use getUserByIP
     */
    @Deprecated
    public static UserInfo getUserByIP(String url, String apiKey, String remoteIP, String usernameAttribute) {
        // A null or empty IP returns null before the URL is checked or any request made.
        if (remoteIP == null || remoteIP.isEmpty()) {
            return null;
        }
        try {
            KShieldClient client;
            // A given username attribute is also requested as the only extra attribute, so the
            // query asks for "x-guid,<attr>", or just "x-guid" when it is x-guid in any case.
            if (usernameAttribute != null) {
                client = new KShieldClient(url, apiKey, null, usernameAttribute);
            } else {
                client = new KShieldClient(url, apiKey, null);
            }
            return client.getUserByIP(remoteIP, usernameAttribute);
        } catch (KShieldClientException e) {
            log.error("client error", e);
            return null;
        } catch (IllegalArgumentException e) {
            log.error("Invalid or empty KeyShield SSO Server URL", e);
            return null;
         }
    }

    /**
     * @deprecated instantiate KShieldClient and use getUserByIP
     */
    @Deprecated
    public static String getUsernameByIP(String url, String remoteIP) {
        // Defaults the username attribute to "cn".
        return getUsernameByIP(url, remoteIP, "cn");
    }

    /**
     * @deprecated instantiate KShieldClient and use getUserByIP
     */
    @Deprecated
    public static String getUsernameByIP(String url, String remoteIP, String usernameAttribute) {
        // Null when the lookup finds no user or fails.
        UserInfo userInfo = getUserByIP(url, remoteIP, usernameAttribute);
        if (userInfo != null) {
            return userInfo.getUsername();
        } else {
            return null;
        }
    }
    
    /**
     * Starts as a reference to the shared default set, not a copy.
     */
    private EnumSet<UserInfo.AuthType> allowedAuthTypes = UserInfo.DEFAULT_ALLOWED_AUTH_TYPES;
    
    public EnumSet<UserInfo.AuthType> getAllowedAuthTypes() {
        return allowedAuthTypes;
    }
    
    /**
     * Null restores the default; a non-null set is stored by reference, so later changes to the
     * caller's set change the filtering.
     */
    public void setAllowedAuthTypes(EnumSet<UserInfo.AuthType> allowAuthTypes) {
        if (allowAuthTypes != null) {
            this.allowedAuthTypes = allowAuthTypes;
        } else {
            this.allowedAuthTypes = UserInfo.DEFAULT_ALLOWED_AUTH_TYPES;
        }
    }

    private static URI createURI(String url) {
        if (url != null && !url.isEmpty()) {
            return URI.create(url);
        } else {
            throw new IllegalArgumentException("Missing or empty url parameter");
        }
    }

    /**
     * Always starts with "x-guid" and appends the others in order, e.g. {"cn", "X-GUID", "mail"}
     * gives "x-guid,cn,mail".
     */
    private static String createAttrs(String[] attrs) {        
        // Initial capacity guesses ten characters per entry, so three attrs reserve (3+1)*10 = 40.
        StringBuilder buf = new StringBuilder(attrs != null ? ((attrs.length + 1) * 10) : 30);
        buf.append("x-guid");
        if (attrs != null && attrs.length > 0) {
            for (String attr : attrs) {
                // Only copies of x-guid, in any case, are dropped; other duplicates are kept.
                if ("x-guid".equalsIgnoreCase(attr) == false) {
                    buf.append(',');
                    buf.append(attr);
                }
            }
        }
        return buf.toString();
    }
    
    /**
     * Its path is the prefix for both command paths.
     */
    private final URI url;
    private final String apiKey;
    private final CloseableHttpClient httpclient;
    private final String attributes;
    private ResponseLevel responseLevel;

    private static final String JSON_USER_BY_IP_CMD = "/json/userByIP/";    
    private static final String CLIENT_MESSAGE_CMD = "/api/sendClientMessage";
    
    private static final Log log = LogFactory.getLog(KShieldClient.class);
}
