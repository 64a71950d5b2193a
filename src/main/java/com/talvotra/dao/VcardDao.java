/*
 * Maps Vcard objects to rows of the VCARD table for greenDAO: a text JID key followed by fifteen
 * text columns. The key is column 0, so readKey and readEntity read it at offset + 0, and
 * bindValues binds it at index 1. Properties ordinals, createTable column order, bind indexes
 * (ordinal + 1) and cursor offsets (offset + ordinal) follow one order through all sixteen
 * columns, so a column added or moved must change in all four places. Every column, flags and
 * coordinates included, is stored as text. The DAO keeps its session and hands it to each entity
 * it attaches.
 */
package com.talvotra.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import com.talvotra.DaoSession;
import com.talvotra.model.Vcard;

/** 
 * DAO for table "VCARD".
*/
public class VcardDao extends AbstractDao<Vcard, String> {

    /**
     * Must equal the quoted name in createTable and dropTable, which repeat it as a literal.
     */
    public static final String TABLENAME = "VCARD";

    /**
     * Properties of entity Vcard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property is ordinal, Java type, field name, is-key flag and column name. JID is the
         * only key.
         */
        public final static Property Jid = new Property(0, String.class, "jid", true, "JID");
        public final static Property NickName = new Property(1, String.class, "nickName", false, "NICK_NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        public final static Property UnSentMessage = new Property(3, String.class, "unSentMessage", false, "UN_SENT_MESSAGE");
        public final static Property Email = new Property(4, String.class, "email", false, "EMAIL");
        public final static Property GroupType = new Property(5, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property ServerUserName = new Property(6, String.class, "serverUserName", false, "SERVER_USER_NAME");
        /**
         * The privacy flags are String properties, so query conditions on them compare text, not
         * numbers or booleans.
         */
        public final static Property ImagePrivacyFlag = new Property(7, String.class, "imagePrivacyFlag", false, "IMAGE_PRIVACY_FLAG");
        public final static Property StatusPrivacyFlag = new Property(8, String.class, "statusPrivacyFlag", false, "STATUS_PRIVACY_FLAG");
        public final static Property LastSeenPrivacyFlag = new Property(9, String.class, "lastSeenPrivacyFlag", false, "LAST_SEEN_PRIVACY_FLAG");
        public final static Property MobileNumberPrivacyFlag = new Property(10, String.class, "mobileNumberPrivacyFlag", false, "MOBILE_NUMBER_PRIVACY_FLAG");
        public final static Property GroupCategory = new Property(11, String.class, "groupCategory", false, "GROUP_CATEGORY");
        /**
         * Latitude and longitude are String columns, so any ordering or range comparison on them
         * is textual. For example, "9.5" sorts after "10.2".
         */
        public final static Property GroupLatitude = new Property(12, String.class, "groupLatitude", false, "GROUP_LATITUDE");
        public final static Property GroupLongitude = new Property(13, String.class, "groupLongitude", false, "GROUP_LONGITUDE");
        public final static Property GroupSponsor = new Property(14, String.class, "groupSponsor", false, "GROUP_SPONSOR");
        /**
         * CreatedAt is text as well, so any ordering on it is by characters, not by time value.
         */
        public final static Property CreatedAt = new Property(15, String.class, "createdAt", false, "CREATED_AT");
    };

    /**
     * Only the two-argument constructor sets this. With the one-argument constructor, attachEntity
     * passes null.
     */
    private DaoSession daoSession;

    public VcardDao(DaoConfig config) {
        super(config);
    }
    
    public VcardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow ordinals 0 to 15. JID is TEXT PRIMARY KEY NOT NULL, so a
        // given JID can be inserted only once.
        db.execSQL("CREATE TABLE " + constraint + "\"VCARD\" (" + //
                "\"JID\" TEXT PRIMARY KEY NOT NULL ," + // 0: jid
                "\"NICK_NAME\" TEXT," + // 1: nickName
                "\"IMAGE\" TEXT," + // 2: image
                "\"UN_SENT_MESSAGE\" TEXT," + // 3: unSentMessage
                "\"EMAIL\" TEXT," + // 4: email
                "\"GROUP_TYPE\" TEXT," + // 5: groupType
                "\"SERVER_USER_NAME\" TEXT," + // 6: serverUserName
                "\"IMAGE_PRIVACY_FLAG\" TEXT," + // 7: imagePrivacyFlag
                "\"STATUS_PRIVACY_FLAG\" TEXT," + // 8: statusPrivacyFlag
                "\"LAST_SEEN_PRIVACY_FLAG\" TEXT," + // 9: lastSeenPrivacyFlag
                "\"MOBILE_NUMBER_PRIVACY_FLAG\" TEXT," + // 10: mobileNumberPrivacyFlag
                "\"GROUP_CATEGORY\" TEXT," + // 11: groupCategory
                "\"GROUP_LATITUDE\" TEXT," + // 12: groupLatitude
                "\"GROUP_LONGITUDE\" TEXT," + // 13: groupLongitude
                "\"GROUP_SPONSOR\" TEXT," + // 14: groupSponsor
                "\"CREATED_AT\" TEXT);"); // 15: createdAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VCARD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Vcard entity) {
        // The statement is reused, so bindings are cleared first. Each null field then stays NULL
        // instead of keeping the last entity's value.
        stmt.clearBindings();
 
        String jid = entity.getJid();
        if (jid != null) {
            // Index 1 is the key. A null jid makes the insert fail on the NOT NULL column.
            stmt.bindString(1, jid);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(2, nickName);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        String unSentMessage = entity.getUnSentMessage();
        if (unSentMessage != null) {
            stmt.bindString(4, unSentMessage);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(5, email);
        }
 
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(6, groupType);
        }
 
        String serverUserName = entity.getServerUserName();
        if (serverUserName != null) {
            stmt.bindString(7, serverUserName);
        }
 
        String imagePrivacyFlag = entity.getImagePrivacyFlag();
        if (imagePrivacyFlag != null) {
            stmt.bindString(8, imagePrivacyFlag);
        }
 
        String statusPrivacyFlag = entity.getStatusPrivacyFlag();
        if (statusPrivacyFlag != null) {
            stmt.bindString(9, statusPrivacyFlag);
        }
 
        String lastSeenPrivacyFlag = entity.getLastSeenPrivacyFlag();
        if (lastSeenPrivacyFlag != null) {
            // The bind index is ordinal + 1: lastSeenPrivacyFlag has ordinal 9 and goes to
            // parameter 10.
            stmt.bindString(10, lastSeenPrivacyFlag);
        }
 
        String mobileNumberPrivacyFlag = entity.getMobileNumberPrivacyFlag();
        if (mobileNumberPrivacyFlag != null) {
            stmt.bindString(11, mobileNumberPrivacyFlag);
        }
 
        String groupCategory = entity.getGroupCategory();
        if (groupCategory != null) {
            stmt.bindString(12, groupCategory);
        }
 
        String groupLatitude = entity.getGroupLatitude();
        if (groupLatitude != null) {
            stmt.bindString(13, groupLatitude);
        }
 
        String groupLongitude = entity.getGroupLongitude();
        if (groupLongitude != null) {
            stmt.bindString(14, groupLongitude);
        }
 
        String groupSponsor = entity.getGroupSponsor();
        if (groupSponsor != null) {
            stmt.bindString(15, groupSponsor);
        }
 
        String createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            // createdAt, ordinal 15, is the last of the sixteen columns and so binds at index 16.
            stmt.bindString(16, createdAt);
        }
    }

    @Override
    protected void attachEntity(Vcard entity) {
        // The entity gets the session stored by the two-argument constructor.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // JID is the first column of this table's block. For example, offset 4 reads cursor column
        // 4, and a NULL cell gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Vcard readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 through offset + 15 in ordinal order. Any NULL cell becomes
        // null, so every field may be null.
        Vcard entity = new Vcard( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // jid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // unSentMessage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // email
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // groupType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // serverUserName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imagePrivacyFlag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // statusPrivacyFlag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastSeenPrivacyFlag
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobileNumberPrivacyFlag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // groupCategory
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // groupLatitude
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupLongitude
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // groupSponsor
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // createdAt
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Vcard entity, int offset) {
        // Fills an existing Vcard in place, overwriting all sixteen fields, the key among them.
        entity.setJid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnSentMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setServerUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImagePrivacyFlag(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatusPrivacyFlag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastSeenPrivacyFlag(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobileNumberPrivacyFlag(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setGroupCategory(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGroupLatitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupLongitude(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGroupSponsor(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCreatedAt(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Vcard entity, long rowId) {
        // The key is the JID set before insert, so the rowId is not used and the entity is not
        // changed.
        return entity.getJid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Vcard entity) {
        // Returns null for a null entity rather than throwing.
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
