/*
 * Stores OfflineReceipt rows in OFFLINE_RECEIPT, one row per mid string, each with optional toJid
 * and type text. bindValues writes an entity into the statement the base class prepares, and
 * readEntity either builds a new object or refreshes an existing one from a cursor row. The key is
 * always the mid the caller supplies, never a generated id. No DaoSession is kept, so loaded
 * entities are not given one.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.OfflineReceipt;

/** 
 * DAO for table "OFFLINE_RECEIPT".
*/
public class OfflineReceiptDao extends AbstractDao<OfflineReceipt, String> {

    public static final String TABLENAME = "OFFLINE_RECEIPT";

    /**
     * Properties of entity OfflineReceipt.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key at ordinal 0: a plain insert of a second receipt with the same mid violates
         * the PRIMARY KEY constraint.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "MID");
        public final static Property ToJid = new Property(1, String.class, "toJid", false, "TO_JID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
    };

    public OfflineReceiptDao(DaoConfig config) {
        super(config);
    }
    
    public OfflineReceiptDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns are TEXT and only MID is NOT NULL, so toJid and type may be stored as
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"OFFLINE_RECEIPT\" (" + //
                "\"MID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"TO_JID\" TEXT," + // 1: toJid
                "\"TYPE\" TEXT);"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OFFLINE_RECEIPT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, OfflineReceipt entity) {
        // Without clearing, a toJid or type bound for an earlier receipt would be written for one
        // whose field is null.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
 
        String toJid = entity.getToJid();
        if (toJid != null) {
            stmt.bindString(2, toJid);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the column at ordinal 0 and returns null only when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public OfflineReceipt readEntity(Cursor cursor, int offset) {
        OfflineReceipt entity = new OfflineReceipt( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // toJid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OfflineReceipt entity, int offset) {
        // Overwrites all three fields, so a NULL column clears a value that was set before.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setToJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(OfflineReceipt entity, long rowId) {
        // Returns the existing mid and ignores rowId, since the key is not generated.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(OfflineReceipt entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class attach the entity after insert, using the key
        // returned above.
        return true;
    }
    
}
