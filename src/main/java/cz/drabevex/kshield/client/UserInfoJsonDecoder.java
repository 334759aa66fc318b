/*
 * Turns the server's JSON body into a UserInfo through Gson, which maps JSON names straight onto
 * the fields. Parse errors become IOException, so callers handle read failures and format failures
 * as one exception type.
 */
package cz.drabevex.kshield.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Decodes the KeyShield SSO server's answer to a user-by-IP query. The answer is a UTF-8 JSON
 * object {@code {"userID": "...", "authType": "AGENT|LOGIN|GUEST", "ipAddress": "...",
 * "attributes": {"x-guid": "...", "cn": "..."}}}; an empty body or an object without userID
 * means no user.
 */
public final class UserInfoJsonDecoder {

    private static final Gson GSON = new Gson();

    private UserInfoJsonDecoder() {
    }

    /**
     * Reads the whole answer from the stream, which is left open.
     *
     * @return the decoded user, never null
     * @throws IOException when the stream cannot be read or is not such a JSON object
     */
    public static UserInfo decodeFromStream(InputStream in) throws IOException {
        try {
            // Gson returns null when the body is empty, and that becomes an empty UserInfo whose
            // null userID means no user.
            UserInfo userInfo = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), UserInfo.class);
            return userInfo != null ? userInfo : new UserInfo();
        } catch (JsonParseException e) {
            // The Gson exception stays attached as the cause.
            throw new IOException("Invalid KeyShield SSO Server response", e);
        }
    }
}
