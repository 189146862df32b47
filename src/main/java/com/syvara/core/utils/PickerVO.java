package com.syvara.core.utils;

/**
 * One option of an options picker: its key and the name shown.
 */
public class PickerVO {

    private String key;

    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The picker shows this text.
     */
    @Override
    public String toString() {
        return name == null ? "" : name;
    }
}
