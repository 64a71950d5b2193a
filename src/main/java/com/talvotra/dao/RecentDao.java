/*
 * Persists Recent rows in RECENT, one per jid, each holding a mid and a non-null unread count. The
 * jid string is the key the caller supplies, so rowId is ignored after insert. attachEntity passes
 * this DAO's session to each entity the base class attaches; only the two-argument constructor
 * sets that session.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Recent;

/** 
 * DAO for table "RECENT".
*/
public class RecentDao extends AbstractDao<Recent, String> {

    public static final String TABLENAME = "RECENT";

    /**
     * Properties of entity Recent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Jid = new Property(0, String.class, "jid", true, "JID");
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        /**
         * A primitive int, so the column is NOT NULL and is bound and read without a null check.
         */
        public final static Property UnReadCount = new Property(2, int.class, "unReadCount", false, "UN_READ_COUNT");
    };

    /**
     * Stays null when the one-argument constructor was used.
     */
    private DaoSession daoSession;

    public RecentDao(DaoConfig config) {
        super(config);
    }
    
    public RecentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Using JID as the primary key allows at most one row per jid, so a plain insert of a
        // duplicate fails.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT\" (" + //
                "\"JID\" TEXT PRIMARY KEY NOT NULL ," + // 0: jid
                "\"MID\" TEXT," + // 1: mid
                "\"UN_READ_COUNT\" INTEGER NOT NULL );"); // 2: unReadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Recent entity) {
        // Stops a mid bound for an earlier Recent from being written when this entity's mid is
        // null.
        stmt.clearBindings();
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(1, jid);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
        // Always bound: the int count is widened to long, and a count of 0 is stored as 0, not
        // NULL.
        stmt.bindLong(3, entity.getUnReadCount());
    }

    @Override
    protected void attachEntity(Recent entity) {
        super.attachEntity(entity);
        // Runs after the base class has registered the entity.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Recent readEntity(Cursor cursor, int offset) {
        Recent entity = new Recent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // jid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.getInt(offset + 2) // unReadCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Recent entity, int offset) {
        entity.setJid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The count comes back through getInt, the inverse of the bindLong in bindValues.
        entity.setUnReadCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Recent entity, long rowId) {
        // Returns the caller's jid; rowId goes unused because the key is not generated.
        return entity.getJid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Recent entity) {
        if(entity != null) {
            return entity.getJid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class attach the entity under the key returned by
        // updateKeyAfterInsert.
        return true;
    }
    
}
