package com.elvitra.master.tencent.SimpleChatLayout.model;

import com.syvara.core.app.adapter.entity.MultiItemEntity;

/**
 * One message of a SimpleChatLayout: type "Text" (text) or "Sound" (a recording: path and its
 * duration as shown). As a list item it is type 0 (text) or 1 (sound); any type other than
 * "Sound" shows as text.
 */
public class SimpleMessageVO implements MultiItemEntity {
    private String type;
    private String text;
    private String duration;
    private String path;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getItemType() {
        return "Sound".equals(type) ? 1 : 0;
    }
}
