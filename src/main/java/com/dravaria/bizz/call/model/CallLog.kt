package com.dravaria.bizz.call.model

/**
 * Abstract model for voice and video call logs
 */
abstract class CallLog {
    /**
     * Identifier of the call this log entry belongs to.
     */
    abstract val callSid: String
    abstract val direction: Direction
    abstract val type: Type

    /**
     * MISSED is kept as a direction alongside INCOMING and OUTGOING.
     */
    enum class Direction {
        INCOMING,
        OUTGOING,
        MISSED
    }

    enum class Type {
        AUDIO,
        VIDEO
    }
}
