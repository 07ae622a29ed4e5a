package com.developer.mansour.oneminute.communication.responses;

import java.io.Serializable;
import java.util.List;

/**
 * A place or shop shown in the lists and passed between screens, built from Foursquare venues,
 * Google results, the app's own shops or a picked place. It is never read from JSON. The
 * coordinates come from its PlaceLocation.
 */
public class NearByPlace implements Serializable {

    private String name;

    private String vicinity;

    /**
     * Icon URL of the place.
     */
    private String icon;

    /**
     * Drawable resource of the category the place was listed under.
     */
    private int categoryIcon;

    /**
     * Name of the category the place was listed under.
     */
    private String placeType;

    /**
     * Null unless setTypes was called.
     */
    private List<String> types;

    /**
     * Distance text in kilometres, already formatted.
     */
    private String distance;

    private PlaceLocation placeLocation;

    private boolean active;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCategoryIcon() {
        return categoryIcon;
    }

    /**
     * A resource id, not a URL; 0 when never set.
     */
    public void setCategoryIcon(int categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public String getPlaceType() {
        return placeType;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Stored as display text, so compute distances from the coordinates rather than parsing this
     * back.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPlaceLocation(PlaceLocation placeLocation) {
        this.placeLocation = placeLocation;
    }

    /**
     * Throws NullPointerException if setPlaceLocation was never called, so every builder must set
     * the location first.
     */
    public double getLatitude() {
        return placeLocation.getLat();
    }

    public double getLongitude() {
        return placeLocation.getLng();
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
