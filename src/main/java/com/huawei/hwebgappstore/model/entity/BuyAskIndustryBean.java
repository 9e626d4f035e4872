/*
 * Holds one node of an industry tree: an id, a display name and an optional list of child nodes of
 * the same type, so a whole hierarchy nests under one root. It is Serializable with a fixed
 * serialVersionUID, and toString prints only the id and name, leaving out the children and the
 * checked flag.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 提问行业Bean
 */

public class BuyAskIndustryBean implements Serializable {

    /**
     * <p>实体类需要序列号,serialVersionUID<br/>
     * 1.如果serialVersionUID是incompatible，那么反序列化将会失败
     * 2.如果serialVersionUID一样，也不代表两个实体类的内容相同
     */
    public static final long serialVersionUID = 10004L;
    private String industryID;
    private String industryName;
    private boolean ischecked = false;
    /**
     * May be null for a leaf; getChildren hands back this same list reference, so changes made
     * through it change this node.
     */
    private List<BuyAskIndustryBean> children;

    public BuyAskIndustryBean(String industryID, String industryName, List<BuyAskIndustryBean> children) {
        this.industryID = industryID;
        this.industryName = industryName;
        this.children = children;
    }


    public String getIndustryId() {
        return industryID;
    }

    public String getIndustryName() {
        return industryName;
    }

    public List<BuyAskIndustryBean> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return "BuyAskIndustryBean{" +
                "industryID='" + industryID + '\'' +
                ", industryName='" + industryName + '\'' +
                '}';
    }
}
