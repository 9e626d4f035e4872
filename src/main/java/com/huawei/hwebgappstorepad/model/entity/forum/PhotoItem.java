/*
 * Represents one photo in a picker: its ID, file path, selection flag and Uri. The Uri is
 * transient, so the constructor also stores it as a string. After deserialization, getUri parses
 * that string back into a Uri and caches the result.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import android.net.Uri;

import java.io.Serializable;

public class PhotoItem implements Serializable {
    private static final long serialVersionUID = 8682674788506891598L;
    private int photoID;
    private String path;     // 图片的真实路径
    private boolean select;  // 是否被选中
    private transient Uri uri;         // 图片的Uri路径
    private String uriString;

    public PhotoItem(int id, String path, Uri uri) {
        photoID = id;
        this.path = path;
        this.uri = uri;
        // A null Uri leaves uriString null as well, and in that case getUri keeps returning null.
        this.uriString = uri == null ? null : uri.toString();
        select = false;
    }

    public String getPath() {
        return path;
    }

    public int getPhotoID() {
        return photoID;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Uri getUri() {
        // Re-parsing happens only when the transient uri has been lost but the string is still
        // present. The parsed value is cached, so later calls skip parsing.
        if (uri == null && uriString != null) {
            uri = Uri.parse(uriString);
        }
        return uri;
    }

    @Override
    public String toString() {
        // Prints only the ID and the selection flag, leaving out the path and the Uri.
        return "PhotoItem [photoID=" + photoID + ", select=" + select + "]";
    }

}
