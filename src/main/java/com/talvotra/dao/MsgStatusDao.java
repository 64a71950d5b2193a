/*
 * Stores MsgStatus rows in MSG_STATUS, keyed by a Long _id that SQLite generates rather than by a
 * string. An entity inserted with a null id gets an id chosen by SQLite, and updateKeyAfterInsert
 * copies that value back so later updates and deletes by key find the row. The mid, jid, chatType,
 * broadcast id and three time columns are all nullable TEXT, so any of them can be left unset.
 * attachEntity gives each entity this DAO's session, which only the two-argument constructor sets.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.MsgStatus;

/** 
 * DAO for table "MSG_STATUS".
*/
public class MsgStatusDao extends AbstractDao<MsgStatus, Long> {

    public static final String TABLENAME = "MSG_STATUS";

    /**
     * Properties of entity MsgStatus.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 holds the Long key, stored in a column named _id, unlike the upper-case names
         * of the others.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A plain column with no key or UNIQUE constraint, so several MsgStatus rows can share one
         * mid.
         */
        public final static Property Mid = new Property(1, String.class, "mid", false, "MID");
        public final static Property Jid = new Property(2, String.class, "jid", false, "JID");
        public final static Property ChatType = new Property(3, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property BroadcastMsgId = new Property(4, String.class, "broadcastMsgId", false, "BROADCAST_MSG_ID");
        public final static Property AckTime = new Property(5, String.class, "ackTime", false, "ACK_TIME");
        public final static Property ReceivedTime = new Property(6, String.class, "receivedTime", false, "RECEIVED_TIME");
        public final static Property SeenTime = new Property(7, String.class, "seenTime", false, "SEEN_TIME");
    };

    private DaoSession daoSession;

    public MsgStatusDao(DaoConfig config) {
        super(config);
    }
    
    public MsgStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so a NULL written on
        // insert is replaced by a generated integer.
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MID\" TEXT," + // 1: mid
                "\"JID\" TEXT," + // 2: jid
                "\"CHAT_TYPE\" TEXT," + // 3: chatType
                "\"BROADCAST_MSG_ID\" TEXT," + // 4: broadcastMsgId
                "\"ACK_TIME\" TEXT," + // 5: ackTime
                "\"RECEIVED_TIME\" TEXT," + // 6: receivedTime
                "\"SEEN_TIME\" TEXT);"); // 7: seenTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG_STATUS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, MsgStatus entity) {
        // Clearing matters here because an unbound parameter 1 is what lets SQLite assign the id;
        // an id left from a previous entity would otherwise be written again.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id skips the bind, so the insert gets a new rowid; a set id writes that exact row
        // id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mid = entity.getMid();
        if (mid != null) {
            stmt.bindString(2, mid);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(3, jid);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(4, chatType);
        }
 
        String broadcastMsgId = entity.getBroadcastMsgId();
        if (broadcastMsgId != null) {
            stmt.bindString(5, broadcastMsgId);
        }
 
        String ackTime = entity.getAckTime();
        if (ackTime != null) {
            stmt.bindString(6, ackTime);
        }
 
        String receivedTime = entity.getReceivedTime();
        if (receivedTime != null) {
            stmt.bindString(7, receivedTime);
        }
 
        String seenTime = entity.getSeenTime();
        if (seenTime != null) {
            stmt.bindString(8, seenTime);
        }
    }

    @Override
    protected void attachEntity(MsgStatus entity) {
        super.attachEntity(entity);
        // Entities get this DAO's session here whenever the base class attaches them, on insert
        // and on load.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uses getLong for the key column; it returns null only when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MsgStatus readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, starting with the id.
        MsgStatus entity = new MsgStatus( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // jid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chatType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // broadcastMsgId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ackTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // receivedTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // seenTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgStatus entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBroadcastMsgId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAckTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReceivedTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSeenTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(MsgStatus entity, long rowId) {
        // Example: if SQLite assigns rowId 42, the entity's id becomes 42 and 42 is returned as
        // its key, so a later update finds the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MsgStatus entity) {
        if(entity != null) {
            // Returns null for an entity that was never inserted and has no id set by the caller.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true makes the base class call updateKeyAfterInsert after an insert; without
        // it, new entities would keep a null id.
        return true;
    }
    
}
