/*
 * Stores Greeting entities in a SQLite table through greenDAO, keyed by the text message id. The
 * image is kept in three text columns, and the scheduled time is a nullable integer. bindValues
 * fills insert and update statements in column order, and the two readEntity methods turn a cursor
 * row into a new or an existing entity. The key always comes from the entity, so the row id an
 * insert returns is not used.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Greeting;

/** 
 * DAO for table "GREETING".
*/
public class GreetingDao extends AbstractDao<Greeting, String> {

    public static final String TABLENAME = "GREETING";

    /**
     * Properties of entity Greeting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the key; each ordinal equals its cursor offset and is one less than its
         * bind index.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(2, String.class, "message", false, "MESSAGE");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Base64Image = new Property(5, String.class, "base64Image", false, "BASE64_IMAGE");
        public final static Property ScheduledTime = new Property(6, Long.class, "scheduledTime", false, "SCHEDULED_TIME");
    };

    public GreetingDao(DaoConfig config) {
        super(config);
    }
    
    public GreetingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is TEXT PRIMARY KEY NOT NULL, so two greetings with the same id cannot both
        // be stored, and a row without an id is refused.
        db.execSQL("CREATE TABLE " + constraint + "\"GREETING\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"TITLE\" TEXT," + // 1: title
                "\"MESSAGE\" TEXT," + // 2: message
                "\"IMAGE\" TEXT," + // 3: image
                "\"IMAGE_URL\" TEXT," + // 4: imageUrl
                "\"BASE64_IMAGE\" TEXT," + // 5: base64Image
                "\"SCHEDULED_TIME\" INTEGER);"); // 6: scheduledTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only when asked for, so without it a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GREETING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Greeting entity) {
        // Resets all seven parameters to NULL first, so fields skipped below for being null stay
        // NULL instead of carrying over values from an earlier bind of the same statement.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        // A greeting needs its message id before insert; left unbound, the id is NULL and the key
        // column rejects it.
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(3, message);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(5, imageUrl);
        }
 
        // Image, image URL and base64 image are separate columns, and any of them may be null.
        String base64Image = entity.getBase64Image();
        if (base64Image != null) {
            stmt.bindString(6, base64Image);
        }
 
        // Stored as INTEGER; a null time stays NULL rather than becoming 0.
        Long scheduledTime = entity.getScheduledTime();
        if (scheduledTime != null) {
            stmt.bindLong(7, scheduledTime);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and leaves the other columns alone.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Greeting readEntity(Cursor cursor, int offset) {
        // Passes columns offset + 0 to offset + 6 to the constructor in the order they were
        // created.
        Greeting entity = new Greeting( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // message
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // base64Image
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // scheduledTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Greeting entity, int offset) {
        // Sets every field, nulls included, so nothing from the instance's earlier state survives.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMessage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBase64Image(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setScheduledTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Greeting entity, long rowId) {
        // The insert's rowId is dropped; the entity already carries its key, so that key is
        // returned unchanged.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Greeting entity) {
        // A null entity gives null rather than an exception.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Allows update(), which finds the row by the message id from getKey.
        return true;
    }
    
}
