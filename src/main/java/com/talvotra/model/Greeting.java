/*
 * Plain holder for one scheduled group greeting: its text parts, three forms of its picture and
 * the time it is due. Nothing here validates or converts values; callers fill it through the
 * seven-argument constructor or the setters and read it back unchanged.
 */
package com.talvotra.model;

/**
 * Scheduled greeting of a group, keyed by the id of the message that carries it.
 */
public class Greeting {

    /**
     * Identifies the greeting by the id of its carrying message; the class itself never checks
     * this for null or duplicates.
     */
    private String messageId;

    private String title;

    private String message;

    /** Local path or url of the picked image. */
    private String image;

    /** Url of the uploaded image. */
    private String imageUrl;

    /** Thumbnail of the image, Base64 encoded. */
    private String base64Image;

    /**
     * Boxed Long, so it is null when no time was given; this class does not fix the unit.
     */
    private Long scheduledTime;

    public Greeting() {
    }

    /**
     * Arguments follow field order; image and imageUrl are neighbouring Strings, so swapping them
     * compiles without warning.
     */
    public Greeting(String messageId, String title, String message, String image, String imageUrl,
                    String base64Image, Long scheduledTime) {
        this.messageId = messageId;
        this.title = title;
        this.message = message;
        this.image = image;
        this.imageUrl = imageUrl;
        this.base64Image = base64Image;
        this.scheduledTime = scheduledTime;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBase64Image() {
        return this.base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public Long getScheduledTime() {
        return this.scheduledTime;
    }

    public void setScheduledTime(Long scheduledTime) {
        this.scheduledTime = scheduledTime;
    }
}
