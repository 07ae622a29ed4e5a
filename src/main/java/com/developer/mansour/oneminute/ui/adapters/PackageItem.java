/*
 * Holds four strings with getters and setters and does no checks. Each field stays null until its
 * setter runs, so readers must handle null.
 */
package com.developer.mansour.oneminute.ui.adapters;

/**
 * One subscription package row shown by PackageAdapter; the price is text, "free" included.
 */
public class PackageItem {

    private String name;
    private String price;
    private String detail;
    /**
     * Free text like the price. Nothing here parses or checks its format.
     */
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
