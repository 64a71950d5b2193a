package com.talvotra.database;

import com.talvotra.ZalderioFlyApplication;
import com.talvotra.dao.LiveStreamingDao;
import com.talvotra.dao.VcardDao;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.UserInfo;
import com.talvotra.model.Vcard;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Manager class for Live streaming operations
 */

public class LiveStreamingDatabaseManager {

    public LiveStreamingDatabaseManager() {
    }

    /**
     * Geta all list of live streaming list
     *
     * @return return list of live streaming from db
     */
    public synchronized List<LiveStreaming> getLiveStreamingList() {
        // Returns the query result itself when not empty, otherwise a new empty list; never null.
        List<LiveStreaming> liveStreamingList = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().queryBuilder().list();
        if (!liveStreamingList.isEmpty()) {
            return liveStreamingList;
        }
        return new ArrayList<>();
    }

    public synchronized List<LiveStreaming> getLiveStreamingList(String userGroupJid) {
        List<LiveStreaming> liveStreamingList = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().queryBuilder()
                .where(LiveStreamingDao.Properties.UserGroupJid.eq(userGroupJid)).
                        list();
        if (!liveStreamingList.isEmpty()) {
            return liveStreamingList;
        }
        return new ArrayList<>();
    }

    /**
     * Delete all streams of the user/group
     * @param userGroupJid user/group jid
     */
    public void deleteUserStream(String userGroupJid) {
        // Removes all streams of the user or group whatever their live state.
        DeleteQuery<LiveStreaming> deleteQuery = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao()
                .queryBuilder().where(LiveStreamingDao.Properties.UserGroupJid.eq(userGroupJid)).
                        buildDelete();
        if (deleteQuery != null)
            deleteQuery.executeDeleteWithoutDetachingEntities();
    }


    /**
     * To get vcard details from db
     *
     * @param jid String
     * @return vcard object
     */
    public synchronized Vcard getVcard(String jid) {
        // A null jid returns null without querying.
        if (jid != null) {
            List<Vcard> userList = ZalderioFlyApplication.getDaoSession().getVcardDao().queryBuilder().
                    where(VcardDao.Properties.Jid.eq(jid)).list();
            if (!userList.isEmpty()) {
                return userList.get(0);
            }
        }
        return null;
    }

    /**
     * Check whether group is present or not
     * @param userGroupJid group jid
     * @return boolean
     */
    public boolean isGroupPresent(String userGroupJid) {
        if (userGroupJid != null) {
            List<LiveStreaming> liveStreamingList = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao()
                    .queryBuilder()
                    .where(LiveStreamingDao.Properties.UserGroupJid.eq(userGroupJid)).list();
            return !liveStreamingList.isEmpty();
        } else {
            return false;
        }
    }

    /**
     * Insert live streaming details
     *
     * @param liveStreaming LiveStrearming Object
     */
    public void insertLiveDetails(LiveStreaming liveStreaming) {
        // Only an isLive value of 1 stores the stream; any other value removes the matching row.
        if (liveStreaming.getIsLive() == 1) {
            ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().insertOrReplace(liveStreaming);
        } else {
            deleteLiveStream(liveStreaming);
        }
    }

    /**
     * To delete the live stream info
     *
     * @param streamUrl stream name
     */
    public void deleteLiveStream(String streamUrl) {
        DeleteQuery<LiveStreaming> deleteQuery = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao()
                .queryBuilder().where(LiveStreamingDao.Properties.StreamName.eq(streamUrl)).
                        buildDelete();
        // Deleted in SQL without detaching, so cached entities in the session may remain.
        if (deleteQuery != null)
            deleteQuery.executeDeleteWithoutDetachingEntities();

    }

    /**
     * To delete the live stream info
     *
     * @param liveStreaming LiveStreaming object
     */
    private void deleteLiveStream(LiveStreaming liveStreaming) {
        DeleteQuery<LiveStreaming> deleteQuery = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().
                queryBuilder().where(LiveStreamingDao.Properties.Jid.eq(liveStreaming.getJid()),
                LiveStreamingDao.Properties.StreamName.eq(liveStreaming.getStreamName())).buildDelete();
        if (deleteQuery != null)
            deleteQuery.executeDeleteWithoutDetachingEntities();
    }

    /**
     * Update live streaming details in DB
     *
     * @param liveStreaming LiveStreaming Object
     */
    public void updateLiveStreaming(LiveStreaming liveStreaming) {
        // Query for old
        QueryBuilder<LiveStreaming> queryBuilder = ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().queryBuilder();
        // Every stream of this jid takes the new live state, not only one stream.
        queryBuilder.where(LiveStreamingDao.Properties.Jid.eq(liveStreaming.getJid()));
        List<LiveStreaming> existSiteList = queryBuilder.list();

        // Update the live state of all the olds
        for (LiveStreaming oldLiveStreaming : existSiteList) {
            oldLiveStreaming.setIsLive(liveStreaming.getIsLive());
        }
        //update to DB
        ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().updateInTx(existSiteList);

    }

    /**
     * To check whether entry is present or not
     * @param liveStreaming liveStreaming
     * @return boolean  is entry present true
     */
    public boolean insertOrDeleteStream(LiveStreaming liveStreaming) {
        //Stream name already vailable or not
        LiveStreaming stream = (LiveStreaming) ZalderioFlyApplication.getDaoSession().getLiveStreamingDao()
                .queryBuilder().where(LiveStreamingDao.Properties.StreamName.eq(liveStreaming.getStreamName()))
                .unique();
        boolean isEntryPresent = false;
        // This is a toggle: an absent stream is added as live, and a present one is removed.
        if (stream == null) {
            //Insert to the DB
            liveStreaming.setIsLive(1);
            insertLiveDetails(liveStreaming);
        } else {
            //Remove from the DB
            deleteLiveStream(liveStreaming);
            isEntryPresent = true;
        }
        return isEntryPresent;
    }

    private void deleteAllUserInfo() {
        ZalderioFlyApplication.getDaoSession().getUserInfoDao().deleteAll();

    }

    public void insertLiveStreamingList(List<LiveStreaming> liveStreamingList) {
         // The whole list is written in one transaction, replacing rows with matching keys.
         ZalderioFlyApplication.getDaoSession().getLiveStreamingDao().insertOrReplaceInTx(liveStreamingList);
    }

    public void inserUserInfo(List<UserInfo> userInfoList) {
        ZalderioFlyApplication.getDaoSession().getUserInfoDao().insertOrReplaceInTx(userInfoList);
    }
}
