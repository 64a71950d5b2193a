package com.talvotra.v2.listener;

/**
 * <p>
 * Listener for call events.
 *
 */
public interface CallListener {

    /**
     * Call method.
     *
     * @param currentCallStatus current call status
     * @param calleeName        callee name
     * @param callStatus        call status
     * @param callerName        caller name
     * @param callMessage       call message
     * @param callerId          caller Id
     * @param mode              call mode
     * @param simpleUserIdTwo   simple user id two
     */
    void call(String currentCallStatus, String calleeName, String callStatus, String callerName,
              String callMessage, String callerId, String mode, String simpleUserIdTwo);
}
