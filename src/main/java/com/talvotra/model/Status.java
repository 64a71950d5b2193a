/*
 * Plain holder for one stored status text, tied to a user or group by jid, with its time, a
 * selected flag and a type string that separates normal from busy statuses. It does no conversion;
 * callers build the time text and pick the type.
 */
package com.talvotra.model;

/**
 * Status text of the user or of a group, with the time it was stored and whether it is the
 * selected one; type separates the normal statuses from the busy statuses.
 */
public class Status {

    private Long id;

    private String status;

    /** Milliseconds multiplied by 1000, as text. */
    private String statusTime;

    /**
     * One jid field serves both a user and a group.
     */
    private String userGroupJid;

    /**
     * Boxed, so it can be null as well as true or false; callers that unbox it must handle null.
     */
    private Boolean isSelected;

    private String type;

    public Status() {
    }

    /**
     * Pass statusTime already scaled: a time of 1500 ms becomes "1500000".
     */
    public Status(Long id, String status, String statusTime, String userGroupJid, Boolean isSelected, String type) {
        this.id = id;
        this.status = status;
        this.statusTime = statusTime;
        this.userGroupJid = userGroupJid;
        this.isSelected = isSelected;
        this.type = type;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusTime() {
        return this.statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public String getUserGroupJid() {
        return this.userGroupJid;
    }

    public void setUserGroupJid(String userGroupJid) {
        this.userGroupJid = userGroupJid;
    }

    public Boolean getIsSelected() {
        return this.isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
