/*
 * Mutable bean with no constructor that records one file download: file name, URL, type, size, a
 * float count, an int current value, speed and status. Fields stay at Java defaults until set,
 * except status. toString prints every field, including speed and url, which have no getters.
 */
package com.huawei.hwebgappstorepad.model;

public class DownloadFileEvent {

    private int current, speed;

    private float count;

    /**
     * Starts at -1 rather than 0, so an event that nobody has given a status can be told apart
     * from one set to 0.
     */
    private int status = -1;

    private String filename, url;

    private int type;

    private float size;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Has no getter. Besides this setter, only toString reads speed, and url is handled the same
     * way.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "DownloadFileEvent{" +
                "count=" + count +
                ", current=" + current +
                ", speed=" + speed +
                ", filename='" + filename + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                ", size=" + size +
                ", status=" + status +
                '}';
    }
}
