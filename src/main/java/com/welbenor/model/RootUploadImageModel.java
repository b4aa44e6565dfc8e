/*
 * Holds one UploadImageModel in json_data, set and returned by reference with no conversion.
 */
package com.welbenor.model;

public class RootUploadImageModel {
    public UploadImageModel json_data;

    public UploadImageModel getJson_data() {
        return json_data;
    }

    public void setJson_data(UploadImageModel json_data) {
        this.json_data = json_data;
    }
}
