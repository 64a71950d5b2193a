/*
 * Plain holder of one profile's status text, email and mobile number, keyed by the same kind of
 * jid used for users and groups; no field is checked or normalised.
 */
package com.talvotra.model;

/**
 * Profile details of a user or group keyed by jid; the target of {@link Vcard}'s userInfo
 * relation.
 */
public class UserInfo {

    /**
     * Key of the row, a plain String, so the same value may name a user or a group.
     */
    private String jid;

    private String status;

    private String email;

    private String mobileNo;

    public UserInfo() {
    }

    /**
     * The arguments are all Strings in field order, so their order is the only guard against
     * mixing them up.
     */
    public UserInfo(String jid, String status, String email, String mobileNo) {
        this.jid = jid;
        this.status = status;
        this.email = email;
        this.mobileNo = mobileNo;
    }

    public String getJid() {
        return this.jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNo() {
        return this.mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }
}
