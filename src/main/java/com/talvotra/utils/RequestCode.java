/*
 * Codes passed with activity requests and matched in result callbacks. The ten values are all
 * distinct, so a new code should differ from them.
 */
package com.talvotra.utils;

/**
 * Constants class used as activity request and result codes.
 */
public class RequestCode  {


    private RequestCode() {
    }

    public static final int FROM_GALLERY = 2;

    public static final int TAKE_PHOTO = 1;

    public static final int NAME_UPDATE = 3;

    public static final int SELECT_IMAGES = 55;

    public static final int TRIM_VIDEO = 155;

    public static final int CROP_IMAGE = 100;

    public static final int OTP_UPDATE = 4;

    public static final int MAIL_UPDATE = 5;

    public static final int STATUS_UPDATE = 134;

    public static final int PICK_CONTACT = 1000;
}
