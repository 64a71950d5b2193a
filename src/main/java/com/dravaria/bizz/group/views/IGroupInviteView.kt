/*
 * Declares what a presenter can query from an invite screen and the calls that restore or close
 * it. The queries cover selected contacts, input validity, invite content, group jid and invite
 * privileges.
 */
package com.dravaria.bizz.group.views

import com.talvotra.models.GroupInvite
import com.dravaria.bizz.base.IBaseView

import java.util.HashSet

interface IGroupInviteView : IBaseView {
    fun getSelectedContacts(): HashSet<String>

    fun isValidInput(): Boolean

    fun getInviteContent(): GroupInvite

    fun getGroupJid(): String

    fun restoreSelectedContacts(selectedContacts: HashSet<String>)

    fun finish()

    fun exitAndMaybeGoToDashboard()

    fun hasInvitePrivileges(): Boolean
}
