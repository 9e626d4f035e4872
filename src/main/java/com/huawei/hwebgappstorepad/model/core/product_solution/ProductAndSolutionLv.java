/*
 * A serializable node in a tree of product and solution entries. Each node carries document,
 * image, URL and type fields as strings, plus a list of child nodes of the same type. All fields
 * are set through one constructor, and only attr1 and isChecked can change afterwards. toString
 * prints every field and recurses into the children.
 */
package com.huawei.hwebgappstorepad.model.core.product_solution;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProductAndSolutionLv
  implements Serializable
{
  /**
   * Fixed serialization id; changing it makes instances serialized earlier unreadable.
   */
  public static final long serialVersionUID = 1000000000002L;
  private String attr1 = "";
  /**
   * This default empty list is replaced by whatever the constructor receives, which may be null.
   */
  private List<ProductAndSolutionLv> childLists = new ArrayList(15);
  private String directoryTypeIds = "";
  private String directoryTypeNames = "";
  private String docName = "";
  private String imageUrl = "";
  /**
   * isChecked and isHasBrief are held as strings, not booleans.
   */
  private String isChecked = "";
  private String isHasBrief = "";
  private String lastUpdateDate = "";
  private String parentTypeId = "";
  private String typeId = "";
  private String typeName = "";
  private String url = "";
  
  /**
   * Stores each argument as given, replacing the empty-string defaults, so a null argument leaves
   * that field null. The parameter order differs from the field order, so callers must follow the
   * constructor's sequence.
   */
  public ProductAndSolutionLv(String attr1, String docName, String imageUrl, String isChecked, List<ProductAndSolutionLv> childLists, String typeId, String typeName, String url, String parentTypeId, String isHasBrief, String directoryTypeIds, String directoryTypeNames, String lastUpdateDate)
  {
    this.attr1 = attr1;
    this.docName = docName;
    this.imageUrl = imageUrl;
    this.isChecked = isChecked;
    // The list reference is kept as is, so later changes the caller makes to it show up in this
    // node.
    this.childLists = childLists;
    this.typeId = typeId;
    this.typeName = typeName;
    this.url = url;
    this.parentTypeId = parentTypeId;
    this.isHasBrief = isHasBrief;
    this.directoryTypeIds = directoryTypeIds;
    this.directoryTypeNames = directoryTypeNames;
    this.lastUpdateDate = lastUpdateDate;
  }
  
  public List<ProductAndSolutionLv> getChildLists()
  {
    return this.childLists;
  }
  
  public String getDirectoryTypeIds()
  {
    return this.directoryTypeIds;
  }
  
  public String getDirectoryTypeNames()
  {
    return this.directoryTypeNames;
  }
  
  public String getDocName()
  {
    return this.docName;
  }
  
  public String getImageUrl()
  {
    return this.imageUrl;
  }
  
  public String getIsChecked()
  {
    return this.isChecked;
  }
  
  public String getIsHasBrief()
  {
    return this.isHasBrief;
  }
  
  public String getLastUpdateDate()
  {
    return this.lastUpdateDate;
  }
  
  public String getParentTypeId()
  {
    return this.parentTypeId;
  }
  
  public String getTypeId()
  {
    return this.typeId;
  }
  
  public String getTypeName()
  {
    return this.typeName;
  }
  
  public String getUrl()
  {
    return this.url;
  }
  
  /**
   * attr1 has no getter and is visible only through toString.
   */
  public void setAttr1(String attr1)
  {
    this.attr1 = attr1;
  }
  
  public void setIsChecked(String isChecked)
  {
    this.isChecked = isChecked;
  }
  
  @Override
  public String toString()
  {
    // childLists is printed through the list's toString, which calls each child's toString, so
    // deep trees produce long output.
    return "ProductAndSolutionLv{attr1='" + this.attr1 + '\'' + ", docName='" + this.docName + '\'' + ", imageUrl='" + this.imageUrl + '\'' + ", isChecked='" + this.isChecked + '\'' + ", childLists=" + this.childLists + ", typeId='" + this.typeId + '\'' + ", typeName='" + this.typeName + '\'' + ", url='" + this.url + '\'' + ", parentTypeId='" + this.parentTypeId + '\'' + ", isHasBrief='" + this.isHasBrief + '\'' + ", directoryTypeIds='" + this.directoryTypeIds + '\'' + ", directoryTypeNames='" + this.directoryTypeNames + '\'' + ", lastUpdateDate='" + this.lastUpdateDate + '\'' + '}';
  }
}
