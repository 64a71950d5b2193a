/*
 * Maps CallLog entities to rows of one SQLite table for greenDAO, with a text call id as primary
 * key. createTable and dropTable manage the table. bindValues writes an entity into an insert or
 * update statement, and readKey and the readEntity methods read rows back from a cursor offset.
 * The Properties ordinals, the CREATE TABLE column order and the bind and read positions follow
 * one order and must change together.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.CallLog;

/** 
 * DAO for table "CALL_LOG".
 * Keyed on the call id: the entity has no row id, and a log rebuilt from a call updates the row of the same call.
*/
public class CallLogDao extends AbstractDao<CallLog, String> {

    /**
     * The SQL statements below spell out the table name again instead of using this constant.
     */
    public static final String TABLENAME = "CALL_LOG";

    /**
     * Properties of entity CallLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, field name, whether it is the key, and its
         * column name. Ordinal n is read at cursor offset + n and bound as statement parameter n +
         * 1.
         */
        public final static Property CallId = new Property(0, String.class, "callId", true, "CALL_ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property CallerDevice = new Property(2, String.class, "callerDevice", false, "CALLER_DEVICE");
        public final static Property Callee = new Property(3, String.class, "callee", false, "CALLEE");
        public final static Property Mode = new Property(4, String.class, "mode", false, "MODE");
        public final static Property Caller = new Property(5, String.class, "caller", false, "CALLER");
        public final static Property Duration = new Property(6, Long.class, "duration", false, "DURATION");
        public final static Property TimeOfCall = new Property(7, Long.class, "timeOfCall", false, "TIME_OF_CALL");
        public final static Property CallAction = new Property(8, String.class, "callAction", false, "CALL_ACTION");
    };

    public CallLogDao(DaoConfig config) {
        super(config);
    }
    
    public CallLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table, so it can run on
        // every open; with false it fails if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_LOG\" (" + //
                "\"CALL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: callId
                "\"TYPE\" TEXT," + // 1: type
                "\"CALLER_DEVICE\" TEXT," + // 2: callerDevice
                "\"CALLEE\" TEXT," + // 3: callee
                "\"MODE\" TEXT," + // 4: mode
                "\"CALLER\" TEXT," + // 5: caller
                "\"DURATION\" INTEGER," + // 6: duration
                "\"TIME_OF_CALL\" INTEGER," + // 7: timeOfCall
                "\"CALL_ACTION\" TEXT);"); // 8: callAction
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, CallLog entity) {
        // The statement may be reused. Null fields below are skipped, and only this clear makes
        // them bind as NULL instead of keeping an earlier entity's values.
        stmt.clearBindings();
 
        String callId = entity.getCallId();
        // A null callId stays NULL, which the NOT NULL primary key rejects, so the id must be set
        // before insert.
        if (callId != null) {
            stmt.bindString(1, callId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String callerDevice = entity.getCallerDevice();
        if (callerDevice != null) {
            stmt.bindString(3, callerDevice);
        }
 
        String callee = entity.getCallee();
        if (callee != null) {
            stmt.bindString(4, callee);
        }
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(5, mode);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(6, caller);
        }
 
        // Duration and time of call are Long objects, so unset values are stored as NULL rather
        // than 0.
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(7, duration);
        }
 
        Long timeOfCall = entity.getTimeOfCall();
        if (timeOfCall != null) {
            stmt.bindLong(8, timeOfCall);
        }
 
        String callAction = entity.getCallAction();
        if (callAction != null) {
            stmt.bindString(9, callAction);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start anywhere in a wider cursor; with a plain
        // query and offset 0, this reads CALL_ID.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CallLog readEntity(Cursor cursor, int offset) {
        // Passes the columns to the constructor in table order, and every column, the key
        // included, turns NULL into null.
        CallLog entity = new CallLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // callId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // callerDevice
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // callee
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // caller
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // timeOfCall
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // callAction
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CallLog entity, int offset) {
        // Overwrites every field of an existing instance from the row, nulls included, so the
        // instance ends up matching the database.
        entity.setCallId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCallerDevice(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCallee(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCaller(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setTimeOfCall(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setCallAction(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(CallLog entity, long rowId) {
        // The rowId is ignored: the key is the text call id already on the entity, so nothing is
        // written back.
        return entity.getCallId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CallLog entity) {
        if(entity != null) {
            return entity.getCallId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True lets update() rewrite an existing row, which is found through the call id that
        // getKey returns.
        return true;
    }
    
}
