/*
 * Immutable audio call log record implementing the CallLog properties.
 */
package com.dravaria.bizz.call.model

data class AudioCallLog(
    override val callSid: String,
    override val direction: Direction,
    override val type: Type
) : CallLog()
