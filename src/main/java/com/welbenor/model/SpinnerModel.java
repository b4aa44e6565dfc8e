package com.welbenor.model;

/**
 * An entry of a pick list: an id and the title shown.
 */
public class SpinnerModel {
    public String id;
    public String title;

    public SpinnerModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
