package com.misavo.crop.until;

/**
 * One of the maker's apps to promote.
 */
public class ItemAds {
    private String pkg;
    private String name;

    public String getPkg() {
        return pkg;
    }

    public String getName() {
        return name;
    }
}
