package com.developer.mansour.oneminute.widget;

/**
 * Fonts the Font* views can pick; the order matches the enum values of their styleable attribute
 * (regular = 0, bold = 1), and each name is a path under the assets folder.
 */
public enum Fonts {
    /**
     * Reordering or inserting constants changes which font a given attribute value selects.
     */
    REGULAR("fonts/DejaVuSans.ttf"),
    BOLD("fonts/DejaVuSans-Bold.ttf");

    private final String name;

    Fonts(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
