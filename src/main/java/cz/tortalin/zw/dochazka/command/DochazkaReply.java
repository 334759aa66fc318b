/*
 * Common contract for reply types: implementers supply the status, and only the exact string OK
 * counts as success, so null, empty or ERROR fail.
 */
package cz.tortalin.zw.dochazka.command;

import org.apache.commons.lang3.StringUtils;

/**
 * Obecná odpověď z docházkového systému
 */
public interface DochazkaReply {
    String STATUS_SUCCESFUL = "OK";
    String STATUS_FAIL = "ERROR";

    default boolean isStatusSuccessful(){
        return  StringUtils.isNotEmpty(getStatus())
                && STATUS_SUCCESFUL.equals(getStatus())
                ;
    }
    String getStatus();
}
