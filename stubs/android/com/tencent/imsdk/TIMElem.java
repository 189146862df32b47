/*
 * Stand-in for the Tencent IM SDK's message elements (com.tencent.imsdk.TIMElem and its text,
 * image, sound and video kinds, folded into one class): what a message carries. text is set for
 * Text; path for Image (the picture), Sound (the recording) and Video (the video, with
 * snapshotPath, width and height); duration, in seconds, for Sound and Video.
 */
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;
    private String text;
    private String path;
    private String snapshotPath;
    private int width;
    private int height;
    private long duration;

    public TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
