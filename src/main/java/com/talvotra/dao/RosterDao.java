/*
 * Maps Roster objects to rows of the ROSTER table and back for greenDAO's AbstractDao, keyed by
 * the text JID column. The Properties ordinals, the column order in createTable, the 1-based bind
 * indexes in bindValues and the cursor offsets in readEntity all follow one order, so a column
 * added or moved must change in all four places. Booleans go into INTEGER columns as 1 or 0 and
 * come back through getShort, while null fields stay NULL both ways. The DAO keeps the session it
 * was built with and hands it to each entity it attaches.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Roster;

/** 
 * DAO for table "ROSTER".
*/
public class RosterDao extends AbstractDao<Roster, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, which repeat it as a literal
     * instead of using this constant.
     */
    public static final String TABLENAME = "ROSTER";

    /**
     * Properties of entity Roster.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, whether it is the key, and column
         * name. The ordinal is the column's position, so its bind index is ordinal + 1 and its
         * cursor column is offset + ordinal.
         */
        public final static Property RosterType = new Property(0, String.class, "rosterType", false, "ROSTER_TYPE");
        public final static Property CustomTone = new Property(1, String.class, "customTone", false, "CUSTOM_TONE");
        public final static Property IsMute = new Property(2, Boolean.class, "isMute", false, "IS_MUTE");
        public final static Property IsActiveType = new Property(3, String.class, "isActiveType", false, "IS_ACTIVE_TYPE");
        /**
         * Jid is the only key even though it sits at ordinal 4, which is why readKey reads offset
         * + 4 and not the first column.
         */
        public final static Property Jid = new Property(4, String.class, "jid", true, "JID");
        public final static Property Subscription = new Property(5, String.class, "subscription", false, "SUBSCRIPTION");
        public final static Property IsBlock = new Property(6, Boolean.class, "isBlock", false, "IS_BLOCK");
        public final static Property IsBlockedMe = new Property(7, Boolean.class, "isBlockedMe", false, "IS_BLOCKED_ME");
    };

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor it stays
     * null, and attachEntity then passes null to every entity.
     */
    private DaoSession daoSession;

    public RosterDao(DaoConfig config) {
        super(config);
    }
    
    public RosterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "ROSTER". Without
        // that prefix, a second run fails because the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"ROSTER\" (" + //
                "\"ROSTER_TYPE\" TEXT," + // 0: rosterType
                "\"CUSTOM_TONE\" TEXT," + // 1: customTone
                "\"IS_MUTE\" INTEGER," + // 2: isMute
                "\"IS_ACTIVE_TYPE\" TEXT," + // 3: isActiveType
                "\"JID\" TEXT PRIMARY KEY NOT NULL ," + // 4: jid
                "\"SUBSCRIPTION\" TEXT," + // 5: subscription
                "\"IS_BLOCK\" INTEGER," + // 6: isBlock
                "\"IS_BLOCKED_ME\" INTEGER);"); // 7: isBlockedMe
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROSTER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Roster entity) {
        // The statement is reused from one entity to the next, so old bindings are cleared first.
        // Any field that is null is then left unbound and is written as NULL, not as the previous
        // entity's value.
        stmt.clearBindings();
 
        String rosterType = entity.getRosterType();
        if (rosterType != null) {
            stmt.bindString(1, rosterType);
        }
 
        String customTone = entity.getCustomTone();
        if (customTone != null) {
            stmt.bindString(2, customTone);
        }
 
        Boolean isMute = entity.getIsMute();
        if (isMute != null) {
            // TRUE is stored as 1 and FALSE as 0. readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(3, isMute ? 1L: 0L);
        }
 
        String isActiveType = entity.getIsActiveType();
        if (isActiveType != null) {
            stmt.bindString(4, isActiveType);
        }
 
        String jid = entity.getJid();
        if (jid != null) {
            // jid must be non-null for an insert. JID is NOT NULL, and an unbound parameter goes
            // in as NULL.
            stmt.bindString(5, jid);
        }
 
        String subscription = entity.getSubscription();
        if (subscription != null) {
            stmt.bindString(6, subscription);
        }
 
        Boolean isBlock = entity.getIsBlock();
        if (isBlock != null) {
            stmt.bindLong(7, isBlock ? 1L: 0L);
        }
 
        Boolean isBlockedMe = entity.getIsBlockedMe();
        if (isBlockedMe != null) {
            stmt.bindLong(8, isBlockedMe ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Roster entity) {
        // Gives the entity the session stored by the two-argument constructor, or null if the
        // one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Offset is where this table's columns start in the cursor row. For example, offset 0
        // reads column 4, and offset 3 reads column 7. A NULL cell yields null.
        return cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }    

    /** @inheritdoc */
    @Override
    public Roster readEntity(Cursor cursor, int offset) {
        // Column i is read from offset + i in Properties order. NULL cells become null, so each
        // boolean field can be null, true or false.
        Roster entity = new Roster( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // rosterType
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // customTone
            cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isMute
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // isActiveType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // jid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // subscription
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isBlock
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isBlockedMe
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Roster entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor form,
        // overwriting every field including the key.
        entity.setRosterType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCustomTone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsMute(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setIsActiveType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSubscription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsBlock(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIsBlockedMe(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Roster entity, long rowId) {
        // The key is the text JID already set on the entity, so the SQLite rowId is ignored and
        // the entity is left unchanged.
        return entity.getJid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Roster entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getJid();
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
