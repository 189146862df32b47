/*
 * Mutable holder for a media-choice request: an item count, a media type string and a list of
 * source type strings, all set and read with no checks.
 */
package com.elvitra.master.modules.web.response;

import java.util.ArrayList;

public class ChooseMediaBean {
    private int count;
    private String mediaType;
    /**
     * Null until set; the getter returns the same ArrayList passed to the setter.
     */
    private ArrayList<String> sourceType;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setSourceType(ArrayList<String> sourceType) {
        this.sourceType = sourceType;
    }

    public ArrayList<String> getSourceType() {
        return sourceType;
    }
}
