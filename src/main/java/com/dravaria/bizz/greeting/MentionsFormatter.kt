/*
 * Builds a regex for ${...} tokens and maps each mention's userId to its serverUserName. It then
 * rewrites the template one match at a time, while matching still runs on the unchanged original.
 */
package com.dravaria.bizz.greeting

import com.dravaria.bizz.greeting.model.Mention
import java.util.regex.Pattern

// Replaces ${userId} placeholders in a template with "@" followed by the user's nickname.
class MentionsFormatter {

    private val mentionStart = "\\$\\{"
    private val mentionEnd = "\\}"

    private val regex: String = mentionStart + "([^}]+)" + mentionEnd
    private val pattern = Pattern.compile(regex)

    fun format(templateString: String, mentions: ArrayList<Mention>): String {
        val matcher = pattern.matcher(templateString)
        val dictionary = HashMap<String, String>()
        for (mention in mentions)
            // If two mentions share a userId, the later one wins.
            dictionary[mention.userId] = mention.serverUserName


        var subString = templateString

        while(matcher.find()) {
            val match = matcher.group()
            // Drops the two-character "${" prefix and the closing brace, so "${u1}" yields the key
            // "u1".
            val key = match.substring(2, match.length - 1)

            val value = dictionary[key]

            if(value != null)
                // Replaces every copy of the token at once. Tokens with no matching mention stay
                // as written.
                subString = subString.replace(match, "@" + value)
        }

        return subString
    }
}
