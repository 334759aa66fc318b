/*
 * Renaming a constant changes the value sent to the server.
 */
package cz.drabevex.kshield.client;

/**
 * How much the KeyShield SSO server tells in its answers; sent by name as the "level" parameter.
 */
public enum ResponseLevel {
    BASIC,
    EXTENDED
}
