/*
 * An immutable pair of an effect's display name and drawable resource id, built by
 * OtherUtils.getArr in effect order.
 */
package com.os14.irecorder.ivoice.item;

/**
 * One voice effect: its name and icon.
 */
public class ItemChange {
    private final String name;
    private final int image;

    public ItemChange(String name, int image) {
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }
}
