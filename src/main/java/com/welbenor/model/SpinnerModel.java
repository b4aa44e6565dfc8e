package com.welbenor.model;

import java.io.Serializable;

/**
 * An entry of a pick list: an id and the title shown.
 */
public class SpinnerModel implements Serializable {
    /**
     * Serializable, so an entry can go into an Intent or Bundle extra. The id is text, not a
     * number.
     */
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
