/*
 * Maps LiveStreaming objects to rows of the LIVE_STREAMING table for greenDAO. Rows are keyed by
 * the stream name string, not by a generated row id. The static createTable and dropTable manage
 * the schema, and bindValues writes an entity into the statement the base class prepares for
 * insert or update. The readKey and readEntity methods turn cursor rows back into keys and
 * objects. Column positions must agree everywhere: property ordinal N is column N in the CREATE
 * statement, cursor column offset + N, and bind parameter N + 1.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.LiveStreaming;

/** 
 * DAO for table "LIVE_STREAMING".
 * Keyed on the stream name: the entity has no row id, and each stream is stored once.
*/
public class LiveStreamingDao extends AbstractDao<LiveStreaming, String> {

    public static final String TABLENAME = "LIVE_STREAMING";

    /**
     * Properties of entity LiveStreaming.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 together with the true flag marks this as the primary key, so every reader
         * uses offset + 0 for it.
         */
        public final static Property StreamName = new Property(0, String.class, "streamName", true, "STREAM_NAME");
        public final static Property UserGroupJid = new Property(1, String.class, "userGroupJid", false, "USER_GROUP_JID");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        /**
         * Declared as a primitive int, so the column is NOT NULL and is bound and read without a
         * null check.
         */
        public final static Property IsLive = new Property(3, int.class, "isLive", false, "IS_LIVE");
    };

    public LiveStreamingDao(DaoConfig config) {
        super(config);
    }
    
    public LiveStreamingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIVE_STREAMING\" (" + //
                "\"STREAM_NAME\" TEXT PRIMARY KEY NOT NULL ," + // 0: streamName
                "\"USER_GROUP_JID\" TEXT," + // 1: userGroupJid
                "\"JID\" TEXT," + // 2: jid
                "\"IS_LIVE\" INTEGER NOT NULL );"); // 3: isLive
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIVE_STREAMING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LiveStreaming entity) {
        // The base class reuses one compiled statement, so clearing first stops a value bound for
        // an earlier entity from landing in a column whose field is now null; unbound parameters
        // are written as NULL.
        stmt.clearBindings();
 
        String streamName = entity.getStreamName();
        // A null stream name leaves parameter 1 NULL, which the NOT NULL primary key rejects, so
        // the insert fails.
        if (streamName != null) {
            stmt.bindString(1, streamName);
        }
 
        String userGroupJid = entity.getUserGroupJid();
        if (userGroupJid != null) {
            stmt.bindString(2, userGroupJid);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
        // isLive is primitive and always bound; bindLong widens the int, and readEntity reads it
        // back with getInt.
        stmt.bindLong(4, entity.getIsLive());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LiveStreaming readEntity(Cursor cursor, int offset) {
        LiveStreaming entity = new LiveStreaming( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // streamName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userGroupJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.getInt(offset + 3) // isLive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LiveStreaming entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructor path above.
        entity.setStreamName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserGroupJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsLive(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(LiveStreaming entity, long rowId) {
        // The key is the stream name the caller already set, so the SQLite rowId is ignored.
        return entity.getStreamName();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(LiveStreaming entity) {
        if(entity != null) {
            return entity.getStreamName();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
