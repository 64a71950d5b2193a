/*
 * Keeps RecentAroundSearch rows, each an id and one search text, in RECENT_AROUND_SEARCH. The Long
 * id is an SQLite rowid alias: an entity inserted with a null id gets a generated id, which
 * updateKeyAfterInsert writes back into the entity. The DAO stores no session, so entities are not
 * attached to one.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.RecentAroundSearch;

/** 
 * DAO for table "RECENT_AROUND_SEARCH".
*/
public class RecentAroundSearchDao extends AbstractDao<RecentAroundSearch, Long> {

    public static final String TABLENAME = "RECENT_AROUND_SEARCH";

    /**
     * Properties of entity RecentAroundSearch.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SearchText = new Property(1, String.class, "searchText", false, "SEARCH_TEXT");
    };

    public RecentAroundSearchDao(DaoConfig config) {
        super(config);
    }
    
    public RecentAroundSearchDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column aliases SQLite's rowid, and SEARCH_TEXT has no UNIQUE constraint, so the
        // same text can be stored in several rows.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_AROUND_SEARCH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SEARCH_TEXT\" TEXT);"); // 1: searchText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_AROUND_SEARCH\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecentAroundSearch entity) {
        // Clears the previous entity's id, so an entity with a null id gets a fresh rowid instead
        // of overwriting the earlier row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null search text is left unbound and stored as NULL.
        String searchText = entity.getSearchText();
        if (searchText != null) {
            stmt.bindString(2, searchText);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the id at the row's offset, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentAroundSearch readEntity(Cursor cursor, int offset) {
        RecentAroundSearch entity = new RecentAroundSearch( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // searchText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentAroundSearch entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSearchText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecentAroundSearch entity, long rowId) {
        // Example: the first insert into an empty table gets rowId 1 from SQLite, so the entity's
        // id becomes 1 and 1 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecentAroundSearch entity) {
        if(entity != null) {
            // Returns null for a search that has not been inserted and was given no id.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true is what makes the base class call updateKeyAfterInsert, so the generated
        // id reaches the entity.
        return true;
    }
    
}
