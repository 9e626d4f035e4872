/*
 * Holds one node of the e-catalog category tree, with its identity fields, tree links, expanded
 * and checked flags, level and filter ids. Everything is set once through the constructor;
 * afterwards only the expanded and checked flags change. The parent and children are exposed
 * exactly as stored, so the caller builds and owns the tree structure.
 */
package com.huawei.hwebgappstorepad.model.download;

import java.io.Serializable;
import java.util.List;

/**
 * 目录分类显示的item节点
 * 节点类，父节点管理子节点
 * <p>e-cataolog 数据显示的类</p>
 *
 */
public class CatalogItemDataCenter implements Serializable {
    // 序列号
    public static final long serialVersionUID = 10003L;
    // 每一节点的Id
    private String typeId = "";
    private String typeName = "";
    // type 类型的链接
    private String typeUrl = "";
    private String typeLastUpdateTime = "";
    // 父节点
    private CatalogItemDataCenter parent;
    // 孩子节点
    private List<CatalogItemDataCenter> children;
    // 是否拓展
    private boolean isExtended;
    // 是否被选中
    private boolean isChecked;
    // 父typeid
    private String parentId = "";
    // 层次
    private int levell = 1;
    // 过滤id
    private String directoryTypeIds;

    /**
     * Arguments are stored as passed, so null values replace the empty-string defaults. In the
     * parameter list, levell comes before parentId.
     */
    public CatalogItemDataCenter(String typeId, String typeName, String typeUrl, String typeLastUpdateTime,
                           CatalogItemDataCenter parent, List<CatalogItemDataCenter> children, boolean isExtended,
                           boolean isChecked, int levell, String parentId, String directoryTypeIds) {
        super();
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeUrl = typeUrl;
        this.typeLastUpdateTime = typeLastUpdateTime;
        // Parent and children are ordinary serializable fields, so serializing one node also
        // writes the nodes linked to it, provided the child list itself is serializable.
        this.parent = parent;
        // The list is kept by reference, not copied, so changes the caller later makes to it show
        // up through getChildren.
        this.children = children;
        this.isExtended = isExtended;
        this.isChecked = isChecked;
        this.levell = levell;
        this.parentId = parentId;
        this.directoryTypeIds = directoryTypeIds;
    }

    /**
     * @return the typeId
     */
    public String getTypeId() {
        return typeId;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return the parent
     */
    public CatalogItemDataCenter getParent() {
        return parent;
    }

    /**
     * @return the children
     */
    public List<CatalogItemDataCenter> getChildren() {
        // This returns the stored list itself, or null if the constructor got null, so editing it
        // edits this node's children.
        return children;
    }

    /**
     * @return the isExtended
     */
    public boolean isExtended() {
        return isExtended;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isExtended the isExtended to set
     */
    public void setExtended(boolean isExtended) {
        this.isExtended = isExtended;
    }

    /**
     * @param isChecked the isChecked to set
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 得到过滤的id
     */
    public String getDirectoryTypeIds() {
        return directoryTypeIds;
    }

    @Override
    public String toString() {
        // Only id, name and level are printed; parent and children are left out, so printing a
        // node never walks the tree.
        return "typeId : " + typeId + " typeName : " + typeName + " levell : " + levell;
    }

}
