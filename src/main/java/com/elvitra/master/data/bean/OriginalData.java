/*
 * Plain mutable holder for a task key, a QR code key and a scan time kept as a long; the fields
 * start as null and 0 and are reached only through getters and setters that check nothing.
 */
package com.elvitra.master.data.bean;

public class OriginalData {
    private String taskKey;
    private long scanTime;
    private String qrCodeKey;

    public String getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public long getScanTime() {
        return scanTime;
    }

    public void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public void setQrCodeKey(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
    }
}
