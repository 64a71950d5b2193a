package com.dravaria.bizz.chat

import com.talvotra.model.Message

/**
 * Monitors Message for Deletion.
 *
 * [outgoingMessages] :: This will contain all messages that are outgoing ( sent by the current user )
 *
 * [deletedMessages] :: This will contain all messages that are already deleted for everyone
 *
 * [recentMessages] :: This will contain both outgoing and incoming messages, that are recent( < 7 minutes old)
 *
 * [selectedMessages] :: This will contain all messages that are selected
 *
 * */
abstract class MessageDeleteHelper {

    private val selectedMessages = HashMap<String, Message>()

    private var outgoingMessages = HashSet<String>()

    private var recentMessages = HashSet<String>()

    private var deletedMessages = HashSet<String>()

    /**
     * Check if current set of messages, can be processed to Delete for every one.
     * @return false, if
     * Some of them are already deleted for everyone.
     * Some of them are not sent by the current user.
     * Some of them are not sent very recently.
     * */
    fun canEnableDeleteForEveryOne(): Boolean {
        // A single message already deleted for everyone disables the option, even for users with
        // exclusive privileges.
        if (deletedMessages.size > 0) return false
        // Equal sizes work because outgoing and recent ids are always added alongside a selected
        // id, so matching counts mean every selected message is outgoing and recent.
        return hasExclusivePrivileges() || (selectedMessages.size == outgoingMessages.size && selectedMessages.size == recentMessages.size)
    }

    /**
     * Check if [message] is sent by the current user.
     * @return true, if the current user is the sender.*/
    private fun isOutgoingMessage(message: Message): Boolean {
        return message.isSender
    }

    /**
     * check if [message] is sent recently within 7 minutes.
     * @return true, if sent within the last 7 minutes.*/
    private fun isSentRecently(message: Message): Boolean {
        // Only msgTime is divided by 1000, so this compares current milliseconds against
        // msgTime/1000; the limit is 420000, i.e. seven minutes in milliseconds.
        return System.currentTimeMillis() - message.msgTime.toLong() / 1000 < 7 * 60 * 1000
    }

    /**
     * Adds the [message] to the selected messages and the matching tracking sets.
     * */
    @Synchronized fun processAndAddForDeletion(message: Message?) {
        message?.let {
            if(isOutgoingMessage(it)) {
                outgoingMessages.add(it.mid)
            }
            if(it.isDeletedForAll) {
                deletedMessages.add(it.mid)
            }
            if(isSentRecently(it)) {
                recentMessages.add(it.mid)
            }
            // Re-adding the same mid overwrites the map entry, and the sets ignore the duplicate
            // id.
            selectedMessages[it.mid] = it
        }
    }

    /**
     * Removes the [message] from the selected messages and the tracking sets.
     * */
    @Synchronized
    fun removeFromSelected(message: Message?) {
        message?.let {
            if(selectedMessages.containsKey(it.mid)) {
                selectedMessages.remove(it.mid)
                // Removal from the deleted and outgoing sets re-checks the message's current state,
                // so an id whose flags changed after selection can stay there; validate() re-syncs
                // the sets. The recent set is always cleared of the id, since age changes over time.
                if(it.isDeletedForAll == true && deletedMessages.contains(it.mid)) {
                    deletedMessages.remove(it.mid)
                }
                if(isOutgoingMessage(it) && outgoingMessages.contains(it.mid)) {
                    outgoingMessages.remove(it.mid)
                }
                if(recentMessages.contains(it.mid)) {
                    recentMessages.remove(it.mid)
                }
            }
        }
    }

    /**
     * Clears the selected messages and all tracking sets.
     * */
    @Synchronized
    fun clear() {
        selectedMessages.clear()
        outgoingMessages.clear()
        recentMessages.clear()
        deletedMessages.clear()
    }

    /**
     * @return ids of [selectedMessages]
     * */
    fun getSelectedMessageIds(): ArrayList<String> {
        // Returns a new list, so callers can change it without touching the selection.
        val messageIds = ArrayList<String>()
        selectedMessages.keys.forEach {
            messageIds.add(it)
        }
        return messageIds
    }

    /**
     * @return [selectedMessages]
     * */
    fun getSelectedMessages(): ArrayList<Message> {
        val messages = ArrayList<Message>()
        selectedMessages.values.forEach {
            messages.add(it)
        }
        return messages
    }

    /**
     * Re-evaluates the tracking sets for the selected message with [messageId].
     * */
    fun validate(messageId: String?) {
        messageId?.let {
            if(selectedMessages.containsKey(messageId)) {
                // Safe to force-unwrap because containsKey was checked just above.
                val message = selectedMessages[messageId]!!
                if(isOutgoingMessage(message)) {
                    outgoingMessages.add(it)
                } else {
                    outgoingMessages.remove(it)
                }

                if(message.isDeletedForAll) {
                    deletedMessages.add(it)
                } else {
                    deletedMessages.remove(it)
                }

                if(isSentRecently(message)) {
                    recentMessages.add(it)
                } else {
                    recentMessages.remove(it)
                }

                // Stores the same object back under its mid.
                selectedMessages[message.mid] = message
            }
        }
    }

    /**
     * @return true, if the user may delete the selected messages for everyone regardless of sender and age.
     *         false, otherwise
     * */
    abstract fun hasExclusivePrivileges(): Boolean
}
