/*
 * Mutable bean that describes a catalogue download: a document id, a URL, a type, a page number, a
 * float count and an int current value. It has no constructor, so numbers start at 0 and strings
 * at null until the setters run.
 */
package com.huawei.hwebgappstorepad.model;

public class EcatalogDownloadEvent {
   /**
    * count is a float while current and pageNum are ints, so arithmetic that mixes count with them
    * is done in float.
    */
   private float count;
   private int current,pageNum;
   private String docId;
   private String url;
    private int type;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * pageNum is not part of the output, so two events that differ only by page print the same.
     */
    @Override
    public String toString() {
        return "EcatalogDownloadEvent{" +
                "count=" + count +
                ", current=" + current +
                ", docId='" + docId + '\'' +
                ", url='" + url + '\'' +
                ", type=" + type +
                '}';
    }
}
