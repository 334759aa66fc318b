/*
 * Holds a message from one party to another and turns it into JSON through Gson, which writes the
 * three final fields under their own names.
 */
package cz.drabevex.kshield.client;

import com.google.gson.Gson;

/**
 * A message the KeyShield SSO server passes on to a user's workstation, sent as JSON
 * {@code {"from": ..., "to": ..., "message": ...}}.
 */
public class ClientMessage {

    /**
     * One shared instance serves every call, since a Gson instance can be reused across threads.
     */
    private static final Gson GSON = new Gson();

    private final String from;
    private final String to;
    private final String message;

    public ClientMessage(String from, String to, String message) {
        this.from = from;
        this.to = to;
        this.message = message;
    }

    public String toJSON() {
        return GSON.toJson(this);
    }
}
