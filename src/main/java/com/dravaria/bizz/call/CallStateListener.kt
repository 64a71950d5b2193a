package com.dravaria.bizz.call

/**
 * Told about the active call: by [com.dravaria.bizz.call.model.VOIPCall] on every state change,
 * and when the call fails for a reason the states do not tell.
 */
interface CallStateListener {

    /** The call's state changed; read it from VOIPCall.state. */
    fun onCallStateChanged()

    /**
     * @param errorDesc what went wrong, readable by the user
     */
    fun onVOIPError(errorDesc: String)
}
