/*
 * Reads and writes the local greenDAO tables for contact vcards, user info and rosters, always
 * through the session from ZalderioFlyApplication.getDaoSession(). insertVCard merges a Contact
 * into an existing or new Vcard row. It then writes the matching UserInfo row and, for group
 * chats, records a group status. The lookup methods keep only rosters whose roster type is "chat"
 * and active type is "live_contact", and they reach each nick name through the roster's Vcard. The
 * bulk insert methods replace rows in one transaction. Only getVcard and getUserInfo are
 * synchronized, so the other methods do not take their lock.
 */
package com.talvotra.database;

import android.support.annotation.NonNull;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.GroupUserDao;
import com.talvotra.dao.RosterDao;
import com.talvotra.dao.UserInfoDao;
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
import java.util.HashMap;
import java.util.List;

/**
 * This class provide methods to contains database operations of Vcard table.
 */
public class VcardDatabaseManager {

    /**
     * To get the VCard details.
     *
     * @param jid The jid of the sender user.
     * @return Vcard object.
     */
    public synchronized Vcard getVcard(String jid) {
        // A null jid skips the query and returns null, the same result as a jid that has no row.
        if (null != jid) {
            final List<Vcard> userList = ZalderioFlyApplication.getDaoSession().getVcardDao()
                    .queryBuilder().where(VcardDao.Properties.Jid.eq(jid)).list();
            // Only the first match is returned; if several rows share the jid, which one comes
            // first depends on the query's natural order.
            if (!userList.isEmpty()) {
                return userList.get(0);
            }
        }
        return null;
    }

    /**
     * To get the User info
     *
     * @param jid The jid of the sender user.
     * @return UserInfo object.
     */
    public synchronized UserInfo getUserInfo(String jid) {
        // Same lookup as getVcard, but against the UserInfo table; a null jid or no match gives
        // null.
        if (null != jid) {
            final List<UserInfo> userList = ZalderioFlyApplication.getDaoSession().getUserInfoDao()
                    .queryBuilder().where(UserInfoDao.Properties.Jid.eq(jid)).list();
            if (!userList.isEmpty()) {
                return userList.get(0);
            }
        }
        return null;
    }

    /**
     * To add new contact Vcard details.
     *
     * @param contact  The Contact object.
     * @param chatType The chat type of the contact.
     */
    public void insertVCard(Contact contact, String chatType) {
        // Any exception, including one from a null contact or null chatType, is only logged, so
        // the caller gets no signal and any rows already written stay written.
        try {
            final String userJid = contact.getJid();
            final List<Vcard> userList = ZalderioFlyApplication.getDaoSession()
                    .queryBuilder(Vcard.class).where(VcardDao.Properties.Jid.eq(userJid))
                    .list();
            Vcard vcard;
            // An existing row is updated in place and keeps its nick name; the contact's nick name
            // is used only when a new row is created.
            if (Utils.isListExist(userList)) {
                vcard = userList.get(0);
            } else {
                vcard = new Vcard();
                vcard.setJid(userJid);
                vcard.setNickName(Utils.returnEmptyStringIfNull(contact.getNickName()));
            }
            // For an "unknown_contact" the nick name is overwritten on every call with what
            // ChatUtils.getUserFromJid derives from the jid, whether the row is new or existing.
            if (Utils.returnEmptyStringIfNull(contact.getIsActiveType()).equals("unknown_contact")) {
                vcard.setNickName(ChatUtils.getUserFromJid(userJid));
            }
            // Every field from here on is replaced from the contact on each call, with each value
            // passed through Utils.returnEmptyStringIfNull first.
            vcard.setServerUserName(Utils.returnEmptyStringIfNull(contact.getName()));
            vcard.setImage(Utils.returnEmptyStringIfNull(contact.getImage()));
            vcard.setEmail(Utils.returnEmptyStringIfNull(contact.getEmail()));
            vcard.setGroupType(Utils.returnEmptyStringIfNull(contact.getGroupType()));
            vcard.setStatus(Utils.returnEmptyStringIfNull(contact.getStatus()));
            vcard.setImagePrivacyFlag(Utils.returnEmptyStringIfNull(contact.getImagePrivacyFlag()));
            vcard.setStatusPrivacyFlag(Utils.returnEmptyStringIfNull(contact.getStatusPrivacyFlag()));
            vcard.setLastSeenPrivacyFlag(Utils
                    .returnEmptyStringIfNull(contact.getLastSeenPrivacyFlag()));
            vcard.setMobileNumberPrivacyFlag(Utils.returnEmptyStringIfNull(contact
                    .getMobileNumberPrivacyFlag()));
            vcard.setGroupCategory(Utils.returnEmptyStringIfNull(contact.getGroupCategory()));
            vcard.setGroupLatitude(Utils.returnEmptyStringIfNull(contact.getGroupLatitude()));
            vcard.setGroupLongitude(Utils.returnEmptyStringIfNull(contact.getGroupLongitude()));
            vcard.setGroupSponsor(Utils.returnEmptyStringIfNull(contact.getGroupSponsor()));
            vcard.setCreatedAt(Utils.returnEmptyStringIfNull(contact.getCreated_at()));
            // insertOrReplace writes by primary key, and UserInfoDao.load looks a row up by its
            // key, so the UserInfo table is keyed by the same jid and an existing row is updated
            // instead of duplicated.
            ZalderioFlyApplication.getDaoSession().getVcardDao().insertOrReplace(vcard);
            insertUserInfo(contact, ZalderioFlyApplication.getDaoSession().getUserInfoDao().load(userJid));
            // A group status is written only for "groupchat" and only when the contact carries a
            // non-empty status; equals is called on chatType, so a null chatType throws here after
            // both rows are already saved.
            if (chatType.equals("groupchat")
                    && !Utils.returnEmptyStringIfNull(contact.getStatus()).isEmpty()) {
                CfDatabaseManager.STATUS.insertGroupStatus(contact.getStatus(), contact.getJid());
            }
        } catch (Exception e) {
            LogMessage.e(e);
        }
    }

    /**
     * To add new contact UserInfo details.
     *
     * @param contact  The Contact object.
     * @param userInfo UserInfo object for the query.
     */
    private void insertUserInfo(Contact contact, UserInfo userInfo) {
        // A null argument means no row exists yet, so a fresh object is filled in and inserted.
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        userInfo.setJid(contact.getJid());
        userInfo.setStatus(Utils.returnEmptyStringIfNull(contact.getStatus()));
        // When the "mail_login" preference is true, the stored email is the jid followed by the
        // "domain" preference and the contact's own email is ignored.
        if (!SharedPreferenceManager.instance.getBooleanFromPreference("mail_login")) {
            userInfo.setEmail(Utils.returnEmptyStringIfNull(contact.getEmail()));
        } else {
            userInfo.setEmail(contact.getJid() + SharedPreferenceManager.instance.getStringFromPreference("domain"));
        }
        userInfo.setMobileNo(Utils.returnEmptyStringIfNull(contact.getMobileNumber()));
        ZalderioFlyApplication.getDaoSession().getUserInfoDao().insertOrReplace(userInfo);
    }

    /**
     * To get search result of contact list.
     *
     * @param searchText The query to search contact list.
     * @return List of Roster objects.
     */
    public List<Roster> searchContact(String searchText) {
        // The base query keeps only live one-to-one contacts, and the join below narrows them by
        // their Vcard nick name.
        QueryBuilder<Roster> rosterQueryBuilder = ZalderioFlyApplication.getDaoSession()
                .getRosterDao()
                .queryBuilder().where(RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsActiveType.eq("live_contact"));
        // The search text is lower-cased and wrapped in % wildcards for a SQL LIKE, so "Ann"
        // becomes "%ann%" and matches any nick name containing it; a null searchText throws here.
        rosterQueryBuilder.join(RosterDao.Properties.Jid, Vcard.class, VcardDao.Properties.Jid)
                .where(VcardDao.Properties.NickName.like("%" + searchText.toLowerCase() + "%"));
        // The result is a greenDAO lazy list, whose entities are loaded as they are accessed
        // rather than all at once.
        return rosterQueryBuilder.listLazy();
    }

    /**
     * This method is used db call to get the group member vcard
     *
     * @param groupJid - group jid of type String
     * @return list of members' vcard details
     */
    public List<Vcard> getGroupUsersVcard(String groupJid) {
        // Starts empty, so a group that fails the check below yields an empty list, never null.
        List<Vcard> members = new ArrayList<>();
        Roster roster = CfDatabaseManager.ROSTER.getRoster(groupJid);
        QueryBuilder<Vcard> vcardQueryBuilder = ZalderioFlyApplication.getDaoSession().getVcardDao().queryBuilder().orderAsc(VcardDao.Properties.NickName);

        // Members are queried only when the group's Vcard has group type "0"; any other type, or a
        // missing Vcard, returns the empty list.
        if (roster.getVcard() != null && "0".equals(roster.getVcard().getGroupType())) {
            // The join matches each Vcard jid to GroupUser.userJid and keeps the rows whose
            // GroupUser jid is this group, so the result is the group's members sorted by nick
            // name ascending.
            vcardQueryBuilder.join(VcardDao.Properties.Jid, GroupUser.class, GroupUserDao.Properties.UserJid).where(GroupUserDao.Properties.Jid.eq(groupJid));
            members = vcardQueryBuilder.list();
        }
        return members;
    }

    /**
     * To delete vcard and userinfo table
     */
    public void deleteAllVcard() {
        // Both tables are always cleared together, with UserInfo cleared through the private
        // helper.
        ZalderioFlyApplication.getDaoSession().getVcardDao().deleteAll();
        deleteAllUserInfo();
    }

    /**
     * To delete user info table
     */
    private void deleteAllUserInfo() {
        ZalderioFlyApplication.getDaoSession().getUserInfoDao().deleteAll();
    }

    /**
     * This method used to get nick name of the user from its jid.
     *
     * @param jid      The jid of the user.
     * @param nickName The nick name returned when no live contact is found.
     */
    public String getUserNickName(String jid, String nickName) {
        // The jid goes through Utils.getJidFromUser before it is compared with the roster jid
        // column; the caller's nickName comes back unchanged when no live chat roster with a Vcard
        // is found.
        String userJid = Utils.getJidFromUser(jid);
        List<Roster> roster = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.Jid.eq(userJid),
                        RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsActiveType.eq("live_contact")).limit(1).listLazy();
        if (!roster.isEmpty() && roster.get(0).getVcard() != null) {
            nickName = roster.get(0).getVcard().getNickName();
        }
        return nickName;
    }

    /**
     * This method is used to get the live chat rosters of the given user ids.
     *
     * @param userIds The userIds to search.
     */
    @NonNull
    public List<Roster> getRosters(List<String> userIds) {
        // Null input returns an empty mutable list, which keeps the @NonNull promise.
        List<Roster> userList = new ArrayList<>();
        if (null == userIds) {
            return userList;
        }
        // Each id is converted with Utils.getJidFromUser before it goes into the IN clause;
        // duplicates are passed through as they are.
        List<String> gotuserids = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            gotuserids.add(Utils.getJidFromUser(userIds.get(i)));
        }
        userList = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.Jid.in(gotuserids),
                        RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsActiveType.eq("live_contact")).list();
        return userList;
    }

    /**
     * This method is used to map the given user ids to their nick names.
     *
     * @param userIds The userIds to search.
     */
    public HashMap<String, String> getNickNameMap(List<String> userIds) {
        // Null input returns an empty map; ids with no live chat roster or no Vcard get no key, so
        // callers must handle missing entries.
        HashMap<String, String> nameMap = new HashMap<>();
        if (null == userIds) {
            return nameMap;
        }
        List<String> gotuserids = new ArrayList<>();
        for (int i = 0; i < userIds.size(); i++) {
            gotuserids.add(Utils.getJidFromUser(userIds.get(i)));
        }
        List<Roster> userList = ZalderioFlyApplication.getDaoSession().getRosterDao().queryBuilder()
                .where(RosterDao.Properties.Jid.in(gotuserids),
                        RosterDao.Properties.RosterType.eq("chat"),
                        RosterDao.Properties.IsActiveType.eq("live_contact")).list();
        // For each roster, the inner loop finds the first requested id whose converted form equals
        // the roster jid and maps the original, unconverted id to the decoded nick name. Because
        // of the break, if ids "x" and "y" both convert to the same jid, only "x" gets an entry.
        for (int i = 0; i < userList.size(); i++) {
            for (int j = 0; j < userIds.size(); j++) {
                Vcard vcard = userList.get(i).getVcard();
                if (vcard != null) {
                    if (gotuserids.get(j).equals(userList.get(i).getJid())) {
                        nameMap.put(userIds.get(j),
                                Utils.returnEmptyStringIfNull(Utils.getUtfDecodedText(vcard.getNickName())));
                        break; // return name for the requested user id only once
                    }
                }
            }
        }
        return nameMap;
    }

    /**
     * To insert the v cards to the local DB.
     *
     * @param vcardList Insert Vcards to local DB.
     */
    public void insertVcardList(final List<Vcard> vcardList) {
        // All rows are written in one transaction, and rows whose key already exists are replaced;
        // the log line records how many were passed in.
        ZalderioFlyApplication.getDaoSession().getVcardDao().insertOrReplaceInTx(vcardList);
        com.talvotra.v2.utils.LogMessage.e("ContactSSYnc", "Inserted vcards :" + vcardList.size());

    }

    /**
     * To insert the user-info details to the local DB.
     *
     * @param userInfoList Insert user info details to local DB.
     */
    public void inserUserInfo(final List<UserInfo> userInfoList) {
        // Same single-transaction insert-or-replace, but for UserInfo rows.
        ZalderioFlyApplication.getDaoSession().getUserInfoDao().insertOrReplaceInTx(userInfoList);

    }


}
