/*
 * Maps TempMessage objects, each holding only a text MID, to the one-column TEMP_MESSAGE table for
 * greenDAO. The MID is both the only data and the primary key, so reading the key and reading the
 * entity both read column offset + 0, and an insert needs a non-null MID. No session is kept or
 * set on the entities.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.TempMessage;

/** 
 * DAO for table "TEMP_MESSAGE".
*/
public class TempMessageDao extends AbstractDao<TempMessage, String> {

    public static final String TABLENAME = "TEMP_MESSAGE";

    /**
     * Properties of entity TempMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key. bindValues binds it at index 1 and the cursor reads it at offset +
         * 0.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "MID");
    };

    public TempMessageDao(DaoConfig config) {
        super(config);
    }
    
    public TempMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MID is TEXT PRIMARY KEY NOT NULL, so inserting a second row with the same MID fails on
        // the key.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_MESSAGE\" (" + //
                "\"MID\" TEXT PRIMARY KEY NOT NULL );"); // 0: mid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TempMessage entity) {
        // A null mid is left unbound and so goes in as NULL, which the NOT NULL column rejects.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(1, mid);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TempMessage readEntity(Cursor cursor, int offset) {
        TempMessage entity = new TempMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // mid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TempMessage entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TempMessage entity, long rowId) {
        // The key is the MID text, so the rowId from the insert is not used.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TempMessage entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getMid();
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
