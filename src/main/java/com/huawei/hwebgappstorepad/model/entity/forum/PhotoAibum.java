/*
 * Describes one photo album for a photo picker: its name, the image count as text, an int for its
 * cover image, a selection flag, the list of PhotoItem entries it contains, and a Uri. The Uri
 * field is transient, so standard Java serialization drops it and it comes back null. The photo
 * list is serialized along with its PhotoItem objects.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAibum implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name; // 相册名称

    /**
     * The count is stored as text rather than as a number.
     */
    private String count; // 相册中包含的图片的张数

    private int bitmap; // 相册首张图片（较小）

    private boolean isSelect;// 相片是否被选中，true表示选中，false表示未选中

    /**
     * The list is created up front, so getBitList never returns null. It returns this same list,
     * and callers add photos to it directly.
     */
    private List<PhotoItem> bitList = new ArrayList<PhotoItem>(15);// 包含的图片数据

    /**
     * Because this field is transient, it is lost when the album is serialized. It also has no
     * getter in this class.
     */
    private transient Uri uri;// 图片的Uri路径

    public List<PhotoItem> getBitList() {
        return bitList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getBitmap() {
        return bitmap;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        // The output leaves out isSelect and uri, and it prints each PhotoItem through
        // PhotoItem.toString.
        return "PhotoAibum [name=" + name + ", count=" + count + ", bitmap=" + bitmap + ", bitList=" + bitList + "]";
    }

}
