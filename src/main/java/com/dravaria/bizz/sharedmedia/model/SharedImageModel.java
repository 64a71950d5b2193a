/*
 * Immutable pair of a media path and the message carrying it: both fields are final and set only
 * in the constructor. Neither argument is checked for null.
 */
package com.dravaria.bizz.sharedmedia.model;

import com.talvotra.model.Message;

/**
 * One image, video or audio of the shared media grid and the message that carries it.
 */
public class SharedImageModel {

    private final String sharedImage;
    private final Message message;

    /**
     * @param sharedImage local path of the media
     * @param message     message that carries it
     */
    public SharedImageModel(String sharedImage, Message message) {
        this.sharedImage = sharedImage;
        this.message = message;
    }

    public String getSharedImage() {
        return sharedImage;
    }

    public Message getMessage() {
        return message;
    }
}
