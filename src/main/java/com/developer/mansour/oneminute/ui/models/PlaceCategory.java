package com.developer.mansour.oneminute.ui.models;

import java.io.Serializable;

/**
 * A shop category tab: its name, the drawables for the normal and the selected state, and the
 * comma-separated Foursquare category ids it searches. Serializable so it can be passed in a
 * fragment's arguments.
 */
public class PlaceCategory implements Serializable {

    private String name;

    /**
     * icon and iconSelected are drawable resource ids.
     */
    private int icon;

    private int iconSelected;

    private String id;

    /**
     * Not a constructor argument, so it starts false. It is carried along when the category is
     * serialized.
     */
    private boolean selected;

    public PlaceCategory(String name, int icon, int iconSelected, String id) {
        this.name = name;
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconSelected() {
        return iconSelected;
    }

    public String getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
