package com.talvotra.service;

/**
 * Operations of the media service used by its handler.
 */
public interface IMediaService {

    /**
     * Gets the media service, used as the context and the completion listener of media operations.
     *
     * @return MediaService
     */
    MediaService getMediaService();

    /**
     * Stop the service when no media transfer is left.
     */
    void stopServiceIfEmptyMedia();
}
