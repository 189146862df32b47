package com.elvitra.master.modules.matter.model.response;

/**
 * One row of the building / unit / house pickers: the key of the building, unit or house taken
 * from {@link HouseNumberVO}, and the name shown for it.
 */
public class HouseNumberRec {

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
}
