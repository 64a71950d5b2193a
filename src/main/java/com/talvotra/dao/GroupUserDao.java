/*
 * Stores GroupUser entities in a SQLite table through greenDAO, with a row-id key, a required jid
 * and a boolean kept as 0 or 1. Besides the usual table, bind, read and key methods, it hands its
 * session to every entity it attaches. It also answers the lookup of all rows for one roster jid
 * with a query it builds once and reuses. migrateFrom1000to1001 upgrades an older table by adding
 * the join time column.
 */
package com.talvotra.dao;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import com.talvotra.DaoSession;
import com.talvotra.model.GroupUser;

/** 
 * DAO for table "GROUP_USER".
*/
public class GroupUserDao extends AbstractDao<GroupUser, Long> {

    public static final String TABLENAME = "GROUP_USER";

    /**
     * Properties of entity GroupUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property UserJid = new Property(2, String.class, "userJid", false, "USER_JID");
        public final static Property ItemId = new Property(3, String.class, "itemId", false, "ITEM_ID");
        public final static Property Affiliation = new Property(4, String.class, "affiliation", false, "AFFILIATION");
        public final static Property IsRequested = new Property(5, boolean.class, "isRequested", false, "IS_REQUESTED");
        public final static Property JoinTimestamp = new Property(6, Long.class, "joinTimestamp", false, "JOIN_TIMESTAMP");
    };

    /**
     * Set only by the two-argument constructor. With the other constructor it stays null, and
     * attachEntity then passes null to each entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first roster lookup and cached afterwards; its creation is guarded by this
     * DAO's monitor.
     */
    private Query<GroupUser> roster_GroupUserListQuery;

    public GroupUserDao(DaoConfig config) {
        super(config);
    }
    
    public GroupUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // JID and IS_REQUESTED are NOT NULL. JOIN_TIMESTAMP is already part of a freshly created
        // table, so a new install needs no migration.
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JID\" TEXT NOT NULL ," + // 1: jid
                "\"USER_JID\" TEXT," + // 2: userJid
                "\"ITEM_ID\" TEXT," + // 3: itemId
                "\"AFFILIATION\" TEXT," + // 4: affiliation
                "\"IS_REQUESTED\" INTEGER NOT NULL ," + // 5: isRequested
                "\"JOIN_TIMESTAMP\" INTEGER);"); // 6: joinTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_USER\"";
        db.execSQL(sql);
    }

    /**
     * Upgrades a GROUP_USER table created by schema 1000, which had no join time, to schema 1001 by
     * adding the JOIN_TIMESTAMP column; existing rows read it as null.
     */
    public static void migrateFrom1000to1001(SQLiteDatabase db) {
        // The column name is taken from Properties, so it matches createTable. Running this on a
        // table that already has the column makes SQLite reject the statement, so it must run once
        // and only on a schema 1000 table.
        db.execSQL("ALTER TABLE \"" + TABLENAME + "\" ADD COLUMN \"" + Properties.JoinTimestamp.columnName + "\" INTEGER;");
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupUser entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound so SQLite assigns the row id, which updateKeyAfterInsert then
        // writes back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, so jid must be set before any insert or update.
        stmt.bindString(2, entity.getJid());
 
        String userJid = entity.getUserJid();
        if (userJid != null) {
            stmt.bindString(3, userJid);
        }
 
        String itemId = entity.getItemId();
        if (itemId != null) {
            stmt.bindString(4, itemId);
        }
 
        String affiliation = entity.getAffiliation();
        if (affiliation != null) {
            stmt.bindString(5, affiliation);
        }
        // Stored as 1 or 0, and the reads treat any non-zero value as true.
        stmt.bindLong(6, entity.isRequested() ? 1L: 0L);
 
        Long joinTimestamp = entity.getJoinTimestamp();
        if (joinTimestamp != null) {
            stmt.bindLong(7, joinTimestamp);
        }
    }

    @Override
    protected void attachEntity(GroupUser entity) {
        // Runs the base attach first, then gives this DAO's session to the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupUser readEntity(Cursor cursor, int offset) {
        // jid is read with no null check because its column is NOT NULL; isRequested becomes true
        // for any non-zero value, such as 1.
        GroupUser entity = new GroupUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userJid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // itemId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // affiliation
            cursor.getShort(offset + 5) != 0, // isRequested
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // joinTimestamp
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.getString(offset + 1));
        entity.setUserJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAffiliation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRequested(cursor.getShort(offset + 5) != 0);
        entity.setJoinTimestamp(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupUser entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so an entity inserted with a
        // null id has its key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupUser entity) {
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
    
    /** Internal query to resolve the "groupUserList" to-many relationship of Roster. */
    public List<GroupUser> _queryRoster_GroupUserList(String jid) {
        // Builds the query at most once, even when two threads call at the same time; the lock
        // covers only this lazy build.
        synchronized (this) {
            if (roster_GroupUserListQuery == null) {
                QueryBuilder<GroupUser> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0, which each call fills with the jid.
                queryBuilder.where(Properties.Jid.eq(null));
                roster_GroupUserListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here does not
        // change a query another thread is running.
        Query<GroupUser> query = roster_GroupUserListQuery.forCurrentThread();
        query.setParameter(0, jid);
        // Returns every row whose JID equals the argument; no match gives an empty list.
        return query.list();
    }

}
