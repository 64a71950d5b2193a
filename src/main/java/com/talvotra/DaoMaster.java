/*
 * Sets the database schema version and groups table creation, table dropping and DAO registration
 * for the fifteen entity DAOs. OpenHelper passes SCHEMA_VERSION to SQLiteOpenHelper, so Android
 * calls onCreate for a new database file and onUpgrade when the stored version is lower.
 * DevOpenHelper supplies that upgrade step. The constructor registers each DAO class, which fills
 * the daoConfigMap that newSession hands to DaoSession, where each session copies the configs for
 * its own use.
 */
package com.talvotra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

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

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1001): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used both as the SQLiteOpenHelper version and as the AbstractDaoMaster version. Raising it
     * makes Android call onUpgrade on existing databases with the stored number as oldVersion, so
     * DevOpenHelper needs a branch for the new pair.
     */
    public static final int SCHEMA_VERSION = 1001;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO builds its own CREATE statement from the ifNotExists flag. onCreate passes
        // false, since a database that is just being created has no tables yet.
        CountryDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        VcardDao.createTable(db, ifNotExists);
        RosterDao.createTable(db, ifNotExists);
        GroupUserDao.createTable(db, ifNotExists);
        StatusDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        MsgStatusDao.createTable(db, ifNotExists);
        RecentDao.createTable(db, ifNotExists);
        TempMessageDao.createTable(db, ifNotExists);
        OfflineReceiptDao.createTable(db, ifNotExists);
        GreetingDao.createTable(db, ifNotExists);
        RecentAroundSearchDao.createTable(db, ifNotExists);
        LiveStreamingDao.createTable(db, ifNotExists);
        CallLogDao.createTable(db, ifNotExists);
    }
    
    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Mirrors the table list of createAllTables. With ifExists true, tables that are absent
        // are skipped instead of making the drop fail.
        CountryDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        VcardDao.dropTable(db, ifExists);
        RosterDao.dropTable(db, ifExists);
        GroupUserDao.dropTable(db, ifExists);
        StatusDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        MsgStatusDao.dropTable(db, ifExists);
        RecentDao.dropTable(db, ifExists);
        TempMessageDao.dropTable(db, ifExists);
        OfflineReceiptDao.dropTable(db, ifExists);
        GreetingDao.dropTable(db, ifExists);
        RecentAroundSearchDao.dropTable(db, ifExists);
        LiveStreamingDao.dropTable(db, ifExists);
        CallLogDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // The version is fixed to SCHEMA_VERSION, so subclasses cannot open the file at a
            // different schema version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Android only calls onCreate when the file has no stored version, so every table here
            // is new.
            createAllTables(db, false);
        }
    }
    
    /** Migrates the group user table when upgrading from schema 1000 to 1001. */
    public static class DevOpenHelper extends OpenHelper {
        
        private final Context context;
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.context = context;
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Only the exact pair 1000 to 1001 changes anything, and then only the group user
            // table. Any other pair, for example 999 to 1001, leaves every table as it is.
            if(oldVersion==1000&&newVersion==1001){
                GroupUserDao.migrateFrom1000to1001(db);
            }
        }
    }

    /**
     * Each registerDaoClass call adds that DAO's DaoConfig to daoConfigMap. DaoSession looks up
     * every one of these fifteen classes, so a DAO that is left out here makes session
     * construction fail.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CountryDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(VcardDao.class);
        registerDaoClass(RosterDao.class);
        registerDaoClass(GroupUserDao.class);
        registerDaoClass(StatusDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(MsgStatusDao.class);
        registerDaoClass(RecentDao.class);
        registerDaoClass(TempMessageDao.class);
        registerDaoClass(OfflineReceiptDao.class);
        registerDaoClass(GreetingDao.class);
        registerDaoClass(RecentAroundSearchDao.class);
        registerDaoClass(LiveStreamingDao.class);
        registerDaoClass(CallLogDao.class);
    }
    
    /**
     * Session scope keeps loaded entities cached for the lifetime of the returned session.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope type, which DaoSession applies to its own copy of
     * every config.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
