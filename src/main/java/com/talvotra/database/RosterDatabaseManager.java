package com.talvotra.database;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.GroupUserDao;
import com.talvotra.dao.RosterDao;
import com.talvotra.dao.VcardDao;
import com.talvotra.model.GroupUser;
import com.talvotra.model.Roster;
import com.talvotra.model.UserInfo;
import com.talvotra.model.Vcard;
import com.talvotra.utils.ChatUtils;
import com.talvotra.v2.utils.LogMessage;
import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.talvotra.v2.models.Contact;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <h1>RosterDatabaseManager</h1>
 * </p>
 * Database operations for Roster
 */
public class RosterDatabaseManager {

    /**
     * Fetch the live rosters by type
     *
     * @param rosterType fetches roster by the type passed
     * @return list of rosters matching the type passed
     */
    public synchronized List<Roster> getRosters(final String rosterType) {
        // Only rows whose active type is "live_contact" are returned, so local and unknown
        // contacts of the same roster type are left out.
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq(rosterType),
                        RosterDao.Properties.IsActiveType.eq("live_contact"))
                .list();
    }

    /**
     * Fetch the unblocked live chat rosters.
     *
     * @return list of roster matching the unblocked state provided
     */
    public synchronized List<Roster> getUnblockedRosters() {
        // This filter is fixed to "chat" rosters; group rosters never come back from here, even
        // when they are unblocked.
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsActiveType.eq("live_contact"),
                        RosterDao.Properties.IsBlock.eq(false))
                .list();
    }

    /**
     * Fetch unblocked roster with passed entity type .
     *
     * @return list of roster matching the unblocked state and rosterType provided
     */
    public List<Roster> getUnBlockedContacts(final String rosterType) {

        // Unlike the other readers, this method is not synchronized, so it can run while a
        // synchronized write on this manager is in progress.
        QueryBuilder<Roster> qb = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder();
        // Both the block flags must be clear, and any active type except "local_contact" matches,
        // so unknown contacts are included along with live ones.
        return qb.where(qb.and(RosterDao.Properties.IsBlock.eq(0), RosterDao.Properties.IsBlockedMe.eq(false),
                RosterDao.Properties.RosterType.eq(rosterType), RosterDao.Properties.IsActiveType.notEq("local_contact"))).list();
    }


    /**
     * Fetch all the blocked chat rosters.
     *
     * @return list of all blocked roster matching the blocked state provided
     */
    public synchronized List<Roster> getBlockedRosters() {
        // The active type is not checked here, so blocked rosters of every active type come back.
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsBlock.eq(true))
                .list();
    }

    /**
     * Fetch the local contact rosters of the given type.
     *
     * @param rosterType type of the roster
     * @return list of local contact rosters matching the type passed
     */
    public List<Roster> getLocalRosters(final String rosterType) {
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder().
                where(RosterDao.Properties.RosterType.eq(rosterType), RosterDao.Properties.IsActiveType.eq("local_contact"))
                .list();
    }

    /**
     * Fetch the roster by jids
     *
     * @param jidList jids of the rosters to fetch
     * @return list of rosters matching the jids passed
     */
    public List<Roster> getRosters(final List<String> jidList) {
        // An empty jid list gives an IN clause with nothing in it, and no rosters come back.
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder().
                where(RosterDao.Properties.Jid.in(jidList))
                .list();
    }

    /**
     * Check the roster is available in database
     *
     * @param jid id of the roster to be verified
     * @return Boolean state to check the roster is available
     */
    public synchronized boolean isRosterAvailable(String jid) {
        // The lookup goes through getRoster, so a null jid reports false and never throws.
        return getRoster(jid) != null;
    }

    /**
     * Fetch the roster by jid
     *
     * @param jid jid of the roster
     * @return Roster if jid is available or else, null
     */
    public synchronized Roster getRoster(String jid) {
        // The result stays null when the jid is null or when no row matches.
        Roster roster = null;
        if (jid != null) {
            // If several rows share the jid, only the first one listed is used.
            List<Roster> rosters = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                    .where(RosterDao.Properties.Jid.eq(jid)).list();

            if (!rosters.isEmpty()) {
                roster = rosters.get(0);
            }

        }
        return roster;
    }

    /**
     * Add/update the roster data
     *
     * @param contact contact data to update
     */
    public synchronized void insertOrUpdateRoster(Contact contact, String rosterType) {
        try {
            // Every failure in this method is caught and logged below, so the caller never sees an
            // exception and may get a partial write.
            if (isRosterAvailable(contact.getJid())) {

                List<Roster> rosters = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                        .where(RosterDao.Properties.Jid.eq(contact.getJid())).list();

                // The earlier availability check makes sure this list has at least one row.
                Roster roster = rosters.get(0);
                Vcard vcard;
                if (roster.getVcard() != null) {
                    vcard = roster.getVcard();
                }else {
                    vcard = new Vcard();
                }

                vcard.setJid(contact.getJid());
                vcard.setServerUserName(Utils.returnEmptyStringIfNull(contact.getName()));
                vcard.setNickName(Utils.returnEmptyStringIfNull(contact.getNickName()));
                // On this path the stored active type is always overwritten, even by an empty
                // string when the contact has none. updateRoster keeps the stored value unless it
                // is local or unknown.
                roster.setIsActiveType(Utils.returnEmptyStringIfNull(contact.getIsActiveType()));
                roster.setSubscription(Utils.returnEmptyStringIfNull(contact.getSubscription()));
                vcard.setImage(Utils.returnEmptyStringIfNull(contact.getImage()));
                // For unknown contacts, the user part of the jid replaces the nick name that was
                // set just above.
                if (Utils.returnEmptyStringIfNull(contact.getIsActiveType()).equals("unknown_contact")) {
                    vcard.setNickName(ChatUtils.getUserFromJid(vcard.getJid()));
                }
                vcard.setEmail(Utils.returnEmptyStringIfNull(contact.getEmail()));
                vcard.setGroupType(Utils.returnEmptyStringIfNull(contact.getGroupType()));
                vcard.setImagePrivacyFlag(Utils.returnEmptyStringIfNull(contact.getImagePrivacyFlag()));
                vcard.setStatus(Utils.returnEmptyStringIfNull(contact.getStatus()));
                vcard.setStatusPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getStatusPrivacyFlag()));
                vcard.setLastSeenPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getLastSeenPrivacyFlag()));
                vcard.setMobileNumberPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getMobileNumberPrivacyFlag()));
                vcard.setCreatedAt(Utils.returnEmptyStringIfNull(contact.getCreated_at()));
                vcard.setGroupLatitude(Utils.returnEmptyStringIfNull(contact.getGroupLatitude()));
                vcard.setGroupLongitude(Utils.returnEmptyStringIfNull(contact.getGroupLongitude()));
                vcard.setGroupCategory(Utils.returnEmptyStringIfNull(contact.getGroupCategory()));
                vcard.setGroupSponsor(Utils.returnEmptyStringIfNull(contact.getGroupSponsor()));

                // The roster is written before the vcard, and insertOrReplace keys the vcard by
                // its own identity, so a new Vcard is added as a row.
                ZalderioFlyApplication.getDaoSession().getRosterDao().update(roster);
                ZalderioFlyApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);
                roster.setVcard(vcard);
                updateUserInfo(vcard, contact);
                // Only group rosters with a non-empty status put that status into the group's
                // status history.
                if (rosterType.equals("groupchat") && !Utils.returnEmptyStringIfNull(contact.getStatus()).isEmpty()) {
                    CfDatabaseManager.STATUS.insertGroupStatus(contact.getStatus(), contact.getJid());
                }

            } else {
                // A contact that is not stored and has no nick name is skipped, and no roster or
                // vcard row is created for it.
                if (!Utils.returnEmptyStringIfNull(contact.getNickName()).isEmpty()) {
                    insertRoster(contact.getJid(), rosterType, Utils.returnEmptyStringIfNull(contact.getIsActiveType()),
                            Utils.returnEmptyStringIfNull(contact.getSubscription()));
                    CfDatabaseManager.VCARD.insertVCard(contact, rosterType);
                }


            }
        }catch (Exception e){
            LogMessage.e(e);
        }
    }

    /**
     * Update the roster data if the roster is available
     *
     * @param contact contact data to update
     */
    public synchronized void updateRoster(Contact contact, String rosterType) {
        // The roster is changed only if it already exists; unknown jids are ignored without any
        // error.
        try {
            if (isRosterAvailable(contact.getJid())) {

                Roster roster = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                        .where(RosterDao.Properties.Jid.eq(contact.getJid())).list().get(0);
                Vcard vcard;
                if (roster.getVcard() != null) {
                    vcard = roster.getVcard();
                }else {
                    vcard = new Vcard();
                }

                vcard.setJid(contact.getJid());
                vcard.setServerUserName(Utils.returnEmptyStringIfNull(contact.getName()));
                vcard.setNickName(Utils.returnEmptyStringIfNull(contact.getNickName()));

                com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Checking whether local " + roster.getIsActiveType());
                // The stored active type may only move away from "local_contact" or
                // "unknown_contact". A stored "live_contact" keeps its value whatever the contact
                // says. The incoming value is used raw here and may be null.
                if ("local_contact".equals(roster.getIsActiveType()) || "unknown_contact".equals(roster.getIsActiveType())) {
                    roster.setIsActiveType(contact.getIsActiveType());
                }
                roster.setSubscription(Utils.returnEmptyStringIfNull(contact.getSubscription()));
                vcard.setImage(Utils.returnEmptyStringIfNull(contact.getImage()));
                if (Utils.returnEmptyStringIfNull(contact.getIsActiveType()).equals("unknown_contact")) {
                    vcard.setNickName(ChatUtils.getUserFromJid(vcard.getJid()));
                }
                vcard.setEmail(Utils.returnEmptyStringIfNull(contact.getEmail()));
                vcard.setGroupType(Utils.returnEmptyStringIfNull(contact.getGroupType()));
                vcard.setImagePrivacyFlag(Utils.returnEmptyStringIfNull(contact.getImagePrivacyFlag()));
                vcard.setStatus(Utils.returnEmptyStringIfNull(contact.getStatus()));
                vcard.setStatusPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getStatusPrivacyFlag()));
                vcard.setLastSeenPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getLastSeenPrivacyFlag()));
                vcard.setMobileNumberPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getMobileNumberPrivacyFlag()));
                vcard.setCreatedAt(Utils.returnEmptyStringIfNull(contact.getCreated_at()));
                vcard.setGroupLatitude(Utils.returnEmptyStringIfNull(contact.getGroupLatitude()));
                vcard.setGroupLongitude(Utils.returnEmptyStringIfNull(contact.getGroupLongitude()));
                vcard.setGroupCategory(Utils.returnEmptyStringIfNull(contact.getGroupCategory()));
                vcard.setGroupSponsor(Utils.returnEmptyStringIfNull(contact.getGroupSponsor()));
                // This reads the local vcard, which is set even when the roster had no vcard.
                com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Updating to db : "+vcard.getNickName()+" active type : "+roster.getIsActiveType());

                ZalderioFlyApplication.getDaoSession().getRosterDao().update(roster);
                ZalderioFlyApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);
                updateUserInfo(vcard, contact);
                if (rosterType.equals("groupchat") && !Utils.returnEmptyStringIfNull(contact.getStatus()).isEmpty()) {
                    CfDatabaseManager.STATUS.insertGroupStatus(contact.getStatus(), contact.getJid());
                }

            }
        }catch (Exception e){
            LogMessage.e(e);
        }
    }

    /**
     * update vcard details and add to database
     *
     * @param vcard   vcard of the user
     * @param contact object of contact
     */
    private synchronized void updateUserInfo(Vcard vcard, Contact contact) {
        // The linked UserInfo is changed in place (a new one when there is none), so the vcard's
        // cached relation shows the new jid, status and mobile number.
        UserInfo userInfo = vcard.getUserInfo() != null ? vcard.getUserInfo() : new UserInfo();
        userInfo.setJid(contact.getJid());
        userInfo.setStatus(Utils.returnEmptyStringIfNull(contact.getStatus()));
        userInfo.setMobileNo(Utils.returnEmptyStringIfNull(contact.getMobileNumber()));
        // The choice between update and insert depends on whether the vcard already has a linked
        // UserInfo.
        if (vcard.getUserInfo()!=null){
            ZalderioFlyApplication.getDaoSession().getUserInfoDao().update(userInfo);
        }else {
            ZalderioFlyApplication.getDaoSession().getUserInfoDao().insert(userInfo);
        }


    }

    /**
     * Adding the new roster to database
     *
     * @param jid          jid of the roster
     * @param type         type of the roster
     * @param activeType   isactive type of the roster
     * @param subscription subscription of the roster
     */
    public synchronized void insertRoster(String jid, String type, String activeType, String subscription) {
        Roster roster = new Roster();
        roster.setJid(jid);
        roster.setRosterType(type);
        roster.setIsActiveType(activeType);
        // A new roster always starts unblocked, not blocked by the other side, and unmuted.
        roster.setIsBlock(false);
        roster.setIsBlockedMe(false);
        roster.setIsMute(false);
        roster.setSubscription(subscription);
        ZalderioFlyApplication.getDaoSession().getRosterDao().insert(roster);
    }

    /**
     * <p>Updates unsent message for given jid</p>
     *
     * @param unsentMessage unsent message
     */
    public synchronized void updateUnsentMessage(Roster rosters, String unsentMessage) {
        try {
            List<Roster> rosterList = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                    .where(RosterDao.Properties.Jid.eq(rosters.getJid())).list();
            if (rosterList != null && !rosterList.isEmpty()) {
                Roster roster = rosterList.get(0);
                // This assumes the stored roster already has a vcard. Without one, the next call
                // throws and the exception is logged.
                Vcard vcard = roster.getVcard();
                vcard.setUnSentMessage(unsentMessage);
                ZalderioFlyApplication.getDaoSession().getVcardDao().update(vcard);
                ZalderioFlyApplication.getDaoSession().getRosterDao().update(roster);
            }
        }catch (Exception e){
            LogMessage.e(e);
        }
    }

    /**
     * Fetch the unblocked live chat rosters whose jids are not in the given list
     *
     * @param jidList jid list to be excluded
     * @return Roster list of the matching rosters
     */

    public synchronized List<Roster> getNonGroupRosters(List<String> jidList) {
        // An empty exclusion list leaves the jid filter with nothing to exclude, so every
        // unblocked live chat roster matches.
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder().
                where(RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.Jid.notIn(jidList),
                        RosterDao.Properties.IsBlock.eq(false),
                        RosterDao.Properties.IsActiveType.eq("live_contact"))
                .list();
    }

    /**
     * Fetch the name of the roster by jid
     *
     * @param jid jid of the user
     * @return String if jid is available or else, user part of the jid
     */
    public synchronized String getDisplayName(String jid) {
        List<Roster> rosters;
        // The user part of the jid is the fallback when no roster row exists.
        String name = ChatUtils.getUserFromJid(jid);
        rosters = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.Jid.eq(jid)).list();
        if (!rosters.isEmpty() && rosters.get(0).getVcard() != null) {
            // When a roster exists with a vcard, its nick name always wins, even if it is empty.
            name = rosters.get(0).getVcard().getNickName();
        }

        return name;
    }

    /**
     * Fetch the name of the roster by jid
     *
     * @param jid jid of the user
     * @return String if jid is available or else, user part of the jid
     */
    public synchronized String getServerNameIfUnknown(String jid) {
        List<Roster> rosters;
        String name = ChatUtils.getUserFromJid(jid);
        rosters = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.Jid.eq(jid)).list();
        // Unknown contacts show the name from the server; local and live contacts show the nick
        // name. Any other active type, or a missing vcard, keeps the user part of the jid.
        if (!rosters.isEmpty() && rosters.get(0).getVcard() != null && "unknown_contact".equals(rosters.get(0).getIsActiveType())) {
            name = rosters.get(0).getVcard().getServerUserName();
        }else if (!rosters.isEmpty() && rosters.get(0).getVcard() != null && ("local_contact".equals(rosters.get(0).getIsActiveType()) || "live_contact".equals(rosters.get(0).getIsActiveType()))){
            name = rosters.get(0).getVcard().getNickName();
        }

        return name;
    }


    /**
     * Update the muteoption for the jid passed
     *
     * @param stjid          id of each rosters
     * @param isMuteselected status of the mute option
     */
    public synchronized void updateUserMuteOption(final String stjid,
                                                  final Boolean isMuteselected) {
        List<Roster> roster = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class).where(RosterDao.Properties.Jid.eq(stjid)).list();
        if (!roster.isEmpty()) {
            Roster rosterEntry = roster.get(0);
            rosterEntry.setIsMute(isMuteselected);
            // The broadcast is sent only after the update is saved, and only when the jid matched
            // a stored roster.
            ZalderioFlyApplication.getDaoSession().update(rosterEntry);

            final Intent broadCastIntent =  new Intent("mute_update_callback");
            broadCastIntent.putExtra("roster_jid", stjid);
            broadCastIntent.putExtra("is_mute", isMuteselected);
            ZalderioFlyApplication.getZalderioFlyApplication().sendBroadcast(broadCastIntent);
        }
    }

    /**
     * Changes all live contacts to unknown contacts
     */
    public synchronized void changeContactType() {
        com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Changing to unknown");
        String query = "update ROSTER set "+RosterDao.Properties.IsActiveType.columnName+"=? where "+RosterDao.Properties.IsActiveType.columnName+"=?";
        // Every live contact is switched at once; local and existing unknown contacts are left as
        // they are.
        ZalderioFlyApplication.getDaoSession().getDatabase().execSQL(query, new Object[]{"unknown_contact", "live_contact"});
        ZalderioFlyApplication.getDaoSession().clear();
        com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Changing to unknown complete");
    }

    /**
     * <p>Sets the nick name of unknown contacts to the user part of their jid</p>
     */
    public void updateUnknownContacts() {
        synchronized (this) {
            QueryBuilder<Vcard> qb = ZalderioFlyApplication.getDaoSession().getVcardDao().queryBuilder();

            // The join limits the result to vcards whose roster is an unknown contact.
            qb.join(VcardDao.Properties.Jid, Roster.class, RosterDao.Properties.Jid).where(RosterDao.Properties.IsActiveType.eq("unknown_contact"));

            List<Vcard> vcardList = qb.list();
            for (Vcard vcard : vcardList) {
                vcard.setServerUserName(Utils.returnEmptyStringIfNull(vcard.getServerUserName()));
                // The user part of the jid replaces the nick name; null server names become empty
                // strings.
                vcard.setNickName(ChatUtils.getUserFromJid(vcard.getJid()));
            }
            // All changed vcards are written in a single transaction.
            ZalderioFlyApplication.getDaoSession().getVcardDao().updateInTx(vcardList);
        }
    }

    /**
     * <p>Deletes all roster</p>
     */
    synchronized void deleteAllRoster() {
        ZalderioFlyApplication.getDaoSession().getRosterDao().deleteAll();
        CfDatabaseManager.VCARD.deleteAllVcard();
    }

    /**
     * <p>Deletes all local contact</p>
     * Note -
     * Local contacts will be removed from database but not from Phone Contact Book
     */
    public synchronized void deleteLocalContact() {
        List<Roster> rosters = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                .where(RosterDao.Properties.IsActiveType.eq("local_contact")).list();
        // Only roster rows are removed here; their vcards stay in the database.
        ZalderioFlyApplication.getDaoSession().getRosterDao().deleteInTx(rosters);
        LogMessage.e("ContactSSYnc", "Delete completed now");
    }


    /**
     * check whether roster is blocked or not
     * @param jid jid to be checked
     * @return boolean value
     */
    public synchronized boolean isRosterBlocked(String jid) {
        // unique() throws if more than one blocked row has this jid.
        return ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                .where(RosterDao.Properties.Jid.eq(jid))
                .where(RosterDao.Properties.IsBlock.eq(true))
                .unique() != null;
    }


    public synchronized void insertRosterList(List<Roster> searchContacts) {
        // Rows with a matching key are replaced completely, so fields that were stored but are not
        // in the given objects are lost.
        ZalderioFlyApplication.getDaoSession().getRosterDao().insertOrReplaceInTx(searchContacts);
    }

    /**
     * reset blocked contact list
     */
    public synchronized void resetBlockedContactList() {
        String query = "update ROSTER set "+RosterDao.Properties.IsBlock.columnName+"=? where "+RosterDao.Properties.IsBlock.columnName+"=?";
        // Every blocked flag is cleared across all rosters, whatever their type.
        ZalderioFlyApplication.getDaoSession().getDatabase().execSQL(query, new Object[]{Boolean.FALSE, Boolean.TRUE});
        ZalderioFlyApplication.getDaoSession().clear();
    }

    /**
     * reset block user contact list
     */
    public synchronized void resetBlockUserContactList() {
        String query = "update ROSTER set "+RosterDao.Properties.IsBlockedMe.columnName+"=? where "+RosterDao.Properties.IsBlockedMe.columnName+"=?";
        ZalderioFlyApplication.getDaoSession().getDatabase().execSQL(query, new Object[]{Boolean.FALSE, Boolean.TRUE});
        ZalderioFlyApplication.getDaoSession().clear();
    }


    /**
     * update blocked contact list status
     * @param contactList jids of the blocked contacts
     */
    public void updateBlockedContactList(List<String> contactList) {
        synchronized (this) {
            // Only rosters already stored are flagged; jids in the list with no row are ignored.
            List<Roster> contacts = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                    .where(RosterDao.Properties.Jid.in(contactList))
                    .list();
            for (Roster roster : contacts) {
                roster.setIsBlock(true);
                ZalderioFlyApplication.getDaoSession().getRosterDao().update(roster);
            }
        }
    }

    /**
     * update blocking user contact list status
     * @param contactList jids of the contacts who blocked the user
     */
    public  void updateBlockingUsersContactList(List<String> contactList) {
        synchronized (this) {
            // Only rosters already stored are flagged; jids in the list with no row are ignored.
            List<Roster> contacts = ZalderioFlyApplication.getDaoSession().queryBuilder(Roster.class)
                    .where(RosterDao.Properties.Jid.in(contactList))
                    .list();
            for (Roster roster : contacts) {
                roster.setIsBlockedMe(true);
                ZalderioFlyApplication.getDaoSession().getRosterDao().update(roster);
            }
        }
    }

    @NonNull
    public synchronized List<Roster> getRequiredContacts(String contactType,String contactServiceType) {
        return ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.RosterType.eq(contactServiceType))
                .where(RosterDao.Properties.IsActiveType.eq(contactType))
                .list();
    }

    public synchronized List<Roster> getGroupRosters() {
        final List<Roster> rosterList = new ArrayList<>();
        final QueryBuilder<Roster> rosterQueryBuilder =
                ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                        .where(RosterDao.Properties.RosterType.eq("groupchat"))
                        .orderDesc();

        // Only groups whose vcard group type is "1" or "2" are kept.
        rosterQueryBuilder.join(RosterDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid)
                .whereOr(VcardDao.Properties.GroupType.eq("2"),
                        VcardDao.Properties.GroupType.eq("1"));

        // Only groups that the current user is a member of are kept, based on the jid in
        // preferences.
        rosterQueryBuilder.join(RosterDao.Properties.Jid, GroupUser.class, GroupUserDao.Properties.Jid)
                .where(GroupUserDao.Properties.UserJid
                        .eq(SharedPreferenceManager.instance.getUserJidFromPreference()));
        List<Roster> groupRosterList;
        groupRosterList = rosterQueryBuilder.list();
        if (!groupRosterList.isEmpty()) {
            // The list is reversed in place before it is copied, so the result comes back in the
            // reverse of the query order.
            Collections.reverse(groupRosterList);
            rosterList.addAll(groupRosterList);
        }

        return rosterList;
    }
}
