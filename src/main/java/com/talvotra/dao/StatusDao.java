/*
 * Maps Status objects to rows of the STATUS table for greenDAO, keyed by a Long held in the _id
 * column. Properties ordinals, createTable column order, bind indexes (ordinal + 1) and cursor
 * offsets (offset + ordinal) follow one order and must change together. _id is an INTEGER PRIMARY
 * KEY, so SQLite can assign it. An entity inserted with a null id gets the new row id written back
 * by updateKeyAfterInsert. IS_SELECTED holds the one boolean as 1, 0 or NULL.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Status;

/** 
 * DAO for table "STATUS".
*/
public class StatusDao extends AbstractDao<Status, Long> {

    public static final String TABLENAME = "STATUS";

    /**
     * Properties of entity Status.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id and is the first column, so readKey reads offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Status = new Property(1, String.class, "status", false, "STATUS");
        public final static Property StatusTime = new Property(2, String.class, "statusTime", false, "STATUS_TIME");
        public final static Property UserGroupJid = new Property(3, String.class, "userGroupJid", false, "USER_GROUP_JID");
        public final static Property IsSelected = new Property(4, Boolean.class, "isSelected", false, "IS_SELECTED");
        public final static Property Type = new Property(5, String.class, "type", false, "TYPE");
    };

    public StatusDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class. No attachEntity override exists here, so entities
     * never receive it.
     */
    public StatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the row id, so it need not be given on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS\" TEXT," + // 1: status
                "\"STATUS_TIME\" TEXT," + // 2: statusTime
                "\"USER_GROUP_JID\" TEXT," + // 3: userGroupJid
                "\"IS_SELECTED\" INTEGER," + // 4: isSelected
                "\"TYPE\" TEXT);"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATUS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Status entity) {
        // Clearing first makes a null id go in as NULL, which lets SQLite pick the next row id.
        // For example, with rows up to 41, the new row gets 42.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(2, status);
        }
 
        String statusTime = entity.getStatusTime();
        if (statusTime != null) {
            stmt.bindString(3, statusTime);
        }
 
        String userGroupJid = entity.getUserGroupJid();
        if (userGroupJid != null) {
            stmt.bindString(4, userGroupJid);
        }
 
        Boolean isSelected = entity.getIsSelected();
        if (isSelected != null) {
            // true is stored as 1 and false as 0. readEntity reads any nonzero value as true.
            stmt.bindLong(5, isSelected ? 1L: 0L);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(6, type);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the Long key from the first column of this table's block. For example, offset 2
        // reads cursor column 2, and a NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Status readEntity(Cursor cursor, int offset) {
        Status entity = new Status( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // statusTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userGroupJid
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isSelected
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Status entity, int offset) {
        // Overwrites every field of the given object, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatusTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserGroupJid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsSelected(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Status entity, long rowId) {
        // Here the rowId from the insert is the _id value, so it is copied back into the entity
        // and returned as the key. For example, rowId 42 sets id 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Status entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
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
