/*
 * Builds one set of DAOs per session over the shared database. Each DAO runs on a private copy of
 * the DaoConfig that DaoMaster registered. The constructor copies each config, gives the copy an
 * identity scope of the requested type, builds the DAO with that copy and this session, and then
 * registers the DAO under its entity class so the generic AbstractDaoSession methods can route
 * entities to it. clear() empties those per-session scopes, and the getters hand out the fixed DAO
 * instances.
 */
package com.talvotra;

import android.database.sqlite.SQLiteDatabase;

import com.talvotra.dao.CallLogDao;
import com.talvotra.dao.CountryDao;
import com.talvotra.dao.GreetingDao;
import com.talvotra.dao.GroupUserDao;
import com.talvotra.dao.LiveStreamingDao;
import com.talvotra.dao.MessageDao;
import com.talvotra.dao.MsgStatusDao;
import com.talvotra.dao.OfflineReceiptDao;
import com.talvotra.dao.RecentAroundSearchDao;
import com.talvotra.dao.RecentDao;
import com.talvotra.dao.RosterDao;
import com.talvotra.dao.StatusDao;
import com.talvotra.dao.TempMessageDao;
import com.talvotra.dao.UserInfoDao;
import com.talvotra.dao.VcardDao;
import com.talvotra.model.CallLog;
import com.talvotra.model.Country;
import com.talvotra.model.Greeting;
import com.talvotra.model.GroupUser;
import com.talvotra.model.LiveStreaming;
import com.talvotra.model.Message;
import com.talvotra.model.MsgStatus;
import com.talvotra.model.OfflineReceipt;
import com.talvotra.model.Recent;
import com.talvotra.model.RecentAroundSearch;
import com.talvotra.model.Roster;
import com.talvotra.model.Status;
import com.talvotra.model.TempMessage;
import com.talvotra.model.UserInfo;
import com.talvotra.model.Vcard;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

@SuppressWarnings("unused")
public class DaoSession extends AbstractDaoSession {

    /**
     * Each field holds a clone, so the initIdentityScope calls below change only this session's
     * copies and leave the master map untouched for other sessions.
     */
    private final DaoConfig countryDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig vcardDaoConfig;
    private final DaoConfig rosterDaoConfig;
    private final DaoConfig groupUserDaoConfig;
    private final DaoConfig statusDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig msgStatusDaoConfig;
    private final DaoConfig recentDaoConfig;
    private final DaoConfig tempMessageDaoConfig;
    private final DaoConfig offlineReceiptDaoConfig;
    private final DaoConfig greetingDaoConfig;
    private final DaoConfig liveStreamDaoConfig;
    private final DaoConfig callLogDaoConfig;
    private final DaoConfig recentAroundSearchConfig;

    /**
     * All final and set once in the constructor, so every getter returns the same DAO for the
     * whole life of the session.
     */
    private final CountryDao countryDao;
    private final LiveStreamingDao liveStreamingDao;
    private final UserInfoDao userInfoDao;
    private final VcardDao vcardDao;
    private final RosterDao rosterDao;
    private final GroupUserDao groupUserDao;
    private final StatusDao statusDao;
    private final MessageDao messageDao;
    private final MsgStatusDao msgStatusDao;
    private final RecentDao recentDao;
    private final TempMessageDao tempMessageDao;
    private final OfflineReceiptDao offlineReceiptDao;
    private final GreetingDao greetingDao;
    private final RecentAroundSearchDao recentAroundSearchDao;
    private final CallLogDao callLogDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below. A missing key makes get
     * return null, and the clone call on it throws NullPointerException before the session exists.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so that each session gets its own scope.
        // Initialising the shared map entry instead would give all sessions one cache.
        countryDaoConfig = daoConfigMap.get(CountryDao.class).clone();
        countryDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        vcardDaoConfig = daoConfigMap.get(VcardDao.class).clone();
        vcardDaoConfig.initIdentityScope(type);

        rosterDaoConfig = daoConfigMap.get(RosterDao.class).clone();
        rosterDaoConfig.initIdentityScope(type);

        groupUserDaoConfig = daoConfigMap.get(GroupUserDao.class).clone();
        groupUserDaoConfig.initIdentityScope(type);

        statusDaoConfig = daoConfigMap.get(StatusDao.class).clone();
        statusDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        msgStatusDaoConfig = daoConfigMap.get(MsgStatusDao.class).clone();
        msgStatusDaoConfig.initIdentityScope(type);

        recentDaoConfig = daoConfigMap.get(RecentDao.class).clone();
        recentDaoConfig.initIdentityScope(type);

        tempMessageDaoConfig = daoConfigMap.get(TempMessageDao.class).clone();
        tempMessageDaoConfig.initIdentityScope(type);

        offlineReceiptDaoConfig = daoConfigMap.get(OfflineReceiptDao.class).clone();
        offlineReceiptDaoConfig.initIdentityScope(type);

        greetingDaoConfig = daoConfigMap.get(GreetingDao.class).clone();
        greetingDaoConfig.initIdentityScope(type);

        // Keyed by LiveStreamingDao.class. The field name drops "ing", but the config is the live
        // streaming DAO's.
        liveStreamDaoConfig = daoConfigMap.get(LiveStreamingDao.class).clone();
        liveStreamDaoConfig.initIdentityScope(type);

        callLogDaoConfig = daoConfigMap.get(CallLogDao.class).clone();
        callLogDaoConfig.initIdentityScope(type);

        // Kept in recentAroundSearchConfig. clear() and the RecentAroundSearchDao constructor both
        // use this same field.
        recentAroundSearchConfig = daoConfigMap.get(RecentAroundSearchDao.class).clone();
        recentAroundSearchConfig.initIdentityScope(type);

        // Construction starts only after every config has its identity scope, so each DAO receives
        // a fully prepared config. The order of construction differs from the order of
        // registration below, but each DAO gets only its own config and this session.
        countryDao = new CountryDao(countryDaoConfig, this);
        liveStreamingDao = new LiveStreamingDao(liveStreamDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        vcardDao = new VcardDao(vcardDaoConfig, this);
        rosterDao = new RosterDao(rosterDaoConfig, this);
        groupUserDao = new GroupUserDao(groupUserDaoConfig, this);
        statusDao = new StatusDao(statusDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        msgStatusDao = new MsgStatusDao(msgStatusDaoConfig, this);
        recentDao = new RecentDao(recentDaoConfig, this);
        tempMessageDao = new TempMessageDao(tempMessageDaoConfig, this);
        offlineReceiptDao = new OfflineReceiptDao(offlineReceiptDaoConfig, this);
        greetingDao = new GreetingDao(greetingDaoConfig, this);
        recentAroundSearchDao = new RecentAroundSearchDao(recentAroundSearchConfig, this);
        callLogDao = new CallLogDao(callLogDaoConfig, this);

        // registerDao maps each entity class to its DAO. AbstractDaoSession's generic calls such
        // as insert(entity) or load(Class, key) find the DAO through this map, so an entity class
        // left out here cannot go through those calls.
        registerDao(Country.class, countryDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Vcard.class, vcardDao);
        registerDao(Roster.class, rosterDao);
        registerDao(GroupUser.class, groupUserDao);
        registerDao(Status.class, statusDao);
        registerDao(Message.class, messageDao);
        registerDao(MsgStatus.class, msgStatusDao);
        registerDao(Recent.class, recentDao);
        registerDao(TempMessage.class, tempMessageDao);
        registerDao(OfflineReceipt.class, offlineReceiptDao);
        registerDao(Greeting.class, greetingDao);
        // The last three registrations use the same pattern. Each entity class pairs with the DAO
        // built from its own cloned config.
        registerDao(RecentAroundSearch.class,recentAroundSearchDao);
        registerDao(LiveStreaming.class,liveStreamingDao);
        registerDao(CallLog.class,callLogDao);
    }

    /**
     * Empties the entity cache of every DAO in this session. Later loads read rows from the
     * database again, and objects the caller already holds are no longer the cached instances. The
     * database is not changed.
     */
    public void clear() {
        countryDaoConfig.getIdentityScope().clear();
        userInfoDaoConfig.getIdentityScope().clear();
        vcardDaoConfig.getIdentityScope().clear();
        rosterDaoConfig.getIdentityScope().clear();
        groupUserDaoConfig.getIdentityScope().clear();
        statusDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        msgStatusDaoConfig.getIdentityScope().clear();
        recentDaoConfig.getIdentityScope().clear();
        tempMessageDaoConfig.getIdentityScope().clear();
        offlineReceiptDaoConfig.getIdentityScope().clear();
        greetingDaoConfig.getIdentityScope().clear();
        recentAroundSearchConfig.getIdentityScope().clear();
        liveStreamDaoConfig.getIdentityScope().clear();
        callLogDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance built in the constructor rather than a new DAO, so all callers share
     * this session's identity scope.
     */
    public CountryDao getCountryDao() {
        return countryDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public VcardDao getVcardDao() {
        return vcardDao;
    }

    public RosterDao getRosterDao() {
        return rosterDao;
    }

    public GroupUserDao getGroupUserDao() {
        return groupUserDao;
    }

    public StatusDao getStatusDao() {
        return statusDao;
    }

    /**
     * Message entities loaded through this DAO are cached in this session's message scope until
     * clear() runs.
     */
    public MessageDao getMessageDao() {
        return messageDao;
    }

    public MsgStatusDao getMsgStatusDao() {
        return msgStatusDao;
    }

    public RecentDao getRecentDao() {
        return recentDao;
    }

    public TempMessageDao getTempMessageDao() {
        return tempMessageDao;
    }

    public OfflineReceiptDao getOfflineReceiptDao() {
        return offlineReceiptDao;
    }

    public GreetingDao getGreetingDao() {
        return greetingDao;
    }

    public RecentAroundSearchDao getRecentAroundSearchDao() {
        return recentAroundSearchDao;
    }

    public LiveStreamingDao getLiveStreamingDao() {
        return liveStreamingDao;
    }

    /**
     * Like the other getters, this only returns the field. A new set of DAOs requires a new
     * session from DaoMaster.newSession.
     */
    public CallLogDao getCallLogDao() {
        return callLogDao;
    }
}
