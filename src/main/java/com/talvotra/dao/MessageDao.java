/*
 * Persists Message objects in the MESSAGE table through greenDAO, keyed by the mid string.
 * bindValues turns an entity into the fourteen statement parameters, and readEntity turns a cursor
 * row back into a Message. attachEntity hands every Message the base class attaches the DaoSession
 * this DAO was built with. Boolean flags are stored as INTEGER 0 or 1, and all of them except
 * isDeletedForAll are nullable Booleans, so a missing value survives a round trip as null rather
 * than false. When a column is added, property ordinals, CREATE column order, cursor offsets and
 * bind indexes (ordinal + 1) must stay in step.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Message;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, String> {

    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key at ordinal 0; readKey reads this column and getKey returns its field.
         */
        public final static Property Mid = new Property(0, String.class, "mid", true, "MID");
        public final static Property ChatUser = new Property(1, String.class, "chatUser", false, "CHAT_USER");
        public final static Property ChatType = new Property(2, String.class, "chatType", false, "CHAT_TYPE");
        public final static Property MsgType = new Property(3, String.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgBody = new Property(4, String.class, "msgBody", false, "MSG_BODY");
        public final static Property MsgTime = new Property(5, String.class, "msgTime", false, "MSG_TIME");
        public final static Property Status = new Property(6, String.class, "status", false, "STATUS");
        /**
         * Boolean.class rather than boolean.class: the column allows NULL and the field can hold
         * null.
         */
        public final static Property IsSender = new Property(7, Boolean.class, "isSender", false, "IS_SENDER");
        public final static Property IsDeleted = new Property(8, Boolean.class, "isDeleted", false, "IS_DELETED");
        /**
         * The only primitive flag, which explains the NOT NULL column and the unguarded bind and
         * read below.
         */
        public final static Property IsDeletedForAll = new Property(9, boolean.class, "isDeletedForAll", false, "IS_DELETED_FOR_ALL");
        public final static Property IsFavourite = new Property(10, Boolean.class, "isFavourite", false, "IS_FAVOURITE");
        public final static Property IsCarbon = new Property(11, Boolean.class, "isCarbon", false, "IS_CARBON");
        public final static Property GroupChatSender = new Property(12, String.class, "groupChatSender", false, "GROUP_CHAT_SENDER");
        public final static Property DeletingUser = new Property(13, String.class, "deletingUser", false, "DELETING_USER");
    };

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;

    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets used by readKey and both readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"MID\" TEXT PRIMARY KEY NOT NULL ," + // 0: mid
                "\"CHAT_USER\" TEXT," + // 1: chatUser
                "\"CHAT_TYPE\" TEXT," + // 2: chatType
                "\"MSG_TYPE\" TEXT," + // 3: msgType
                "\"MSG_BODY\" TEXT," + // 4: msgBody
                "\"MSG_TIME\" TEXT," + // 5: msgTime
                "\"STATUS\" TEXT," + // 6: status
                "\"IS_SENDER\" INTEGER," + // 7: isSender
                "\"IS_DELETED\" INTEGER," + // 8: isDeleted
                "\"IS_DELETED_FOR_ALL\" INTEGER NOT NULL ," + // 9: isDeletedForAll
                "\"IS_FAVOURITE\" INTEGER," + // 10: isFavourite
                "\"IS_CARBON\" INTEGER," + // 11: isCarbon
                "\"GROUP_CHAT_SENDER\" TEXT," + // 12: groupChatSender
                "\"DELETING_USER\" TEXT);"); // 13: deletingUser
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Clears bindings left from the previous entity, so a null field is written as NULL
        // instead of the old value.
        stmt.clearBindings();
 
        String mid = entity.getMid();
        if (mid != null) {
            // A null mid leaves parameter 1 NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, mid);
        }
 
        String chatUser = entity.getChatUser();
        if (chatUser != null) {
            stmt.bindString(2, chatUser);
        }
 
        String chatType = entity.getChatType();
        if (chatType != null) {
            stmt.bindString(3, chatType);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(4, msgType);
        }
 
        String msgBody = entity.getMsgBody();
        if (msgBody != null) {
            stmt.bindString(5, msgBody);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            stmt.bindString(6, msgTime);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(7, status);
        }
 
        Boolean isSender = entity.getIsSender();
        if (isSender != null) {
            // Stored as 1 for true and 0 for false; a null Boolean skips the bind and stays NULL.
            stmt.bindLong(8, isSender ? 1L: 0L);
        }
 
        Boolean isDeleted = entity.getIsDeleted();
        if (isDeleted != null) {
            stmt.bindLong(9, isDeleted ? 1L: 0L);
        }
        // Always bound because isDeletedForAll cannot be null; false is stored as 0.
        stmt.bindLong(10, entity.isDeletedForAll() ? 1L: 0L);
 
        Boolean isFavourite = entity.getIsFavourite();
        if (isFavourite != null) {
            stmt.bindLong(11, isFavourite ? 1L: 0L);
        }
 
        Boolean isCarbon = entity.getIsCarbon();
        if (isCarbon != null) {
            stmt.bindLong(12, isCarbon ? 1L: 0L);
        }
 
        String groupChatSender = entity.getGroupChatSender();
        if (groupChatSender != null) {
            stmt.bindString(13, groupChatSender);
        }
 
        String deletingUser = entity.getDeletingUser();
        if (deletingUser != null) {
            // Parameter 14 is the last column and matches ordinal 13.
            stmt.bindString(14, deletingUser);
        }
    }

    @Override
    protected void attachEntity(Message entity) {
        // The base class registers the entity first, and only then does the entity receive this
        // DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns the mid at the row's offset, or null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order, so a new column must be added here at the same
        // position as its ordinal.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatUser
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgBody
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msgTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isSender
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isDeleted
            cursor.getShort(offset + 9) != 0, // isDeletedForAll
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isFavourite
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isCarbon
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupChatSender
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // deletingUser
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Overwrites every field of an existing Message, and sets null wherever the row holds
        // NULL.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChatUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Any nonzero stored value reads as true: 1 or 2 both give true, 0 gives false, and SQL
        // NULL gives null.
        entity.setIsSender(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setIsDeleted(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        // Read without a null check because the column is NOT NULL; the setter is
        // setDeletedForAll, not the setIs form used by the Boolean flags.
        entity.setDeletedForAll(cursor.getShort(offset + 9) != 0);
        entity.setIsFavourite(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsCarbon(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setGroupChatSender(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setDeletingUser(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Message entity, long rowId) {
        // The mid set by the caller is the key, so the SQLite rowId goes unused.
        return entity.getMid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Message entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class call updateKeyAfterInsert and attach the entity after
        // an insert.
        return true;
    }
    
}
