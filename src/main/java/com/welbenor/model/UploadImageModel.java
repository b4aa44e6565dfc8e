package com.welbenor.model;

/**
 * json_data of an image upload reply.
 */
public class UploadImageModel {
    /**
     * Both fields stay as the text that was sent. A missing key leaves the field null.
     */
    public String status;
    public String message;
}
