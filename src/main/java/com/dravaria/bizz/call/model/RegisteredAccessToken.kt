/*
 * Serializable token pair that round-trips through JSON with the shared Gson instance from Utils;
 * fromJson reads the same field names that toJson writes.
 */
package com.dravaria.bizz.call.model

import com.talvotra.utils.Utils
import java.io.Serializable

/**
 * Model pairing an access token with an FCM token.
 */
data class RegisteredAccessToken(
    val accessToken: String,
    val fcmToken: String
) : Serializable {

    companion object {

        fun fromJson(json: String?): RegisteredAccessToken? {
            return Utils.getGSONInstance().fromJson(json, RegisteredAccessToken::class.java)
        }
    }

    fun toJson(): String {
        return Utils.getGSONInstance().toJson(this)
    }
}
