/*
 * Describes one selectable photo frame by id and URL, with a selected flag, an int state and an
 * int photoFrameUrlTest. The constructor sets non-null defaults: empty id and URL, state 0,
 * selected false and photoFrameUrlTest -1.
 */
package com.huawei.hwebgappstorepad.model.entity;

public class PhotoFrameBean {

    private String photoFrameId;
    private String photoFrameUrl;
    private int photoFrameUrlTest;
    private boolean selected;
    private int state;

    public PhotoFrameBean() {
        photoFrameId = "";
        photoFrameUrl = "";
        // Set to -1 here; the class has no setter for it, so within this class it keeps that
        // value.
        photoFrameUrlTest = -1;
        state = 0;
        selected = false;
    }

    public String getPhotoFrameId() {
        return photoFrameId;
    }

    public void setPhotoFrameId(String mPhotoFrameId) {
        photoFrameId = mPhotoFrameId;
    }

    public void setSelected(boolean mSelected) {
        selected = mSelected;
    }

    public void setState(int mState) {
        state = mState;
    }

    public int getState() {
        return state;
    }

    public void setPhotoFrameUrl(String mPhotoFrameUrl) {
        photoFrameUrl = mPhotoFrameUrl;
    }

    public String getPhotoFrameUrl() {
        return photoFrameUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public String toString() {
        // Reports photoFrameUrlTest, state and selected, but not the id or URL.
        return "PhotoFrameBean{" + "mPhotoFrameUrlTest='" + photoFrameUrlTest + '\'' + ", mState=" + state
            + ", mSelected" + selected + '}';
    }
}
