/*
 * Describes one item on the customizable home page: its title and server id, a size type, module
 * ids and URLs, icon resource ids, and display flags. It extends BaseTask and implements
 * BaseDomain, so it can be passed wherever those types are expected. Most fields are plain state
 * with no logic; only some of them have accessors in this class. The public static sizeType fields
 * hold size codes, and a static block overwrites their declared values when the class loads.
 */
package com.huawei.hwebgappstore.model.entity;

import com.huawei.hwebgappstore.common.interfaces.BaseTask;
import com.huawei.hwebgappstore.model.DO.BaseDomain;
import com.huawei.unistart.fragment_jar.SCTFragment;

/**
 * @Description:自定义首页数据项
 * @model: CommonUseModle
 */
public class CommonUseModle extends BaseTask implements BaseDomain {

    private String title;
    private String titleId;// 服务器ID
    private String titleEN;
    private String titleCN;
    /**
     * 首页模块大小
     */
    private int sizeType;
    /**
     * Each of these initial values is replaced by the static block below, because Java runs static
     * field initializers and static blocks in source order; sizeType1 ends as 1, not 3, and
     * sizeType3 as 3, not 12.
     */
    public static int sizeType1 = 3;
    public static int sizeType2 = 4;
    public static int sizeType3 = 12;
    public static int sizeType4 = 11;
    public static int sizeType11 = 2;
    public static int sizeType12 = 14;
    public static int sizeType13 = 1;
    public static int sizeType14 = 13;

    // 覆盖上面的初始值
    static {
        // These assignments are the values in effect after class loading, so editing only the
        // declarations above changes nothing. The fields are public and not final, so any code can
        // still reassign them later.
        sizeType1 = 1;
        sizeType2 = 2;
        sizeType3 = 3;
        sizeType4 = 4;
        sizeType11 = 11;
        sizeType12 = 12;
        sizeType13 = 13;
        sizeType14 = 14;
    }

    private int id;// 系统ID
    private boolean isAdd = false;
    private int typeIdEn; // 对应所属模块ID(英文)
    private int typeIdCh; // 对应所属模块ID(中文)
    private int modleType;
    private String typeUrl;// 对应所属模块URL
    private String timeUrl;// 对应所属模块时间URL
    private String tagUrl;// 对应所属模块标签URL
    private String infoUrl;// 对应所属模块INFO URL
    private String mainactivityName; // 所属MainActivity子类类名
    private SCTFragment fragment;
    private String SCTFragmentName;// 所属模块SCTFragment子类类名
    private String jumpSCTFragmentName;// 所属模块(独立界面SCTFragment子类)类名
    private String commonBigDrawableIdStr;
    private int commonBigDrawableId;// 首页大自定义数据项对应的图标
    private String commonSmallDrawableIdStr;
    private int drawableId;// 首页小自定义数据项对应的图标---R.drawable.drawable_id
    private int commonSmallDrawableId;// 首页小自定义数据项对应的图标---R.drawable.drawable_id
    private String commonChooseDrawableIdStr;
    private int commonChooseDrawableId;// 首页自定义数据项选择界面图标
    private boolean isMoreModle = false;// 当前模块是否为更多模块，默认为false
    private boolean isShowRedLine = false;
    private boolean isNewAddModle = false;// 是否是新添加数据
    private int languageType;// 当前语言类型
    private int screenLevel;// 屏幕级别，用于显示判断
    private String appPakageName;
    private String downloadUrl;// APP下载地址
    private String imageUrl;
    private String imageStr;
    private String imageClickStr;
    private boolean isShowFilter;
    /**
     * Starts true; setSelected writes this field.
     */
    private boolean isShowSelected = true;
    /**
     * Held as a String rather than a boolean, and null until setIsShowing is called.
     */
    private String isShowing;

    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public boolean isAdd() {
        return isAdd;
    }


    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * Leaves every field at its default: numbers 0, strings null, isShowSelected true and the
     * other flags false.
     */
    public CommonUseModle() {

    }

    public CommonUseModle(int sizeType, String title) {
        this.sizeType = sizeType;
        this.title = title;
    }

    /**
     * sizeType stays 0 here, which equals none of the static size codes (1, 2, 3, 4, 11, 12, 13,
     * 14).
     */
    public CommonUseModle(String title, boolean isMoreModle) {
        this.title = title;
        this.isMoreModle = isMoreModle;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * screenLevel can be set here but has no getter in this class.
     */
    public void setScreenLevel(int screenLevel) {
        this.screenLevel = screenLevel;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public int getCommonBigDrawableId() {
        return commonBigDrawableId;
    }

    public void setCommonBigDrawableId(int commonBigDrawableId) {
        this.commonBigDrawableId = commonBigDrawableId;
    }

    public int getCommonChooseDrawableId() {
        return commonChooseDrawableId;
    }

    public void setCommonChooseDrawableId(int commonChooseDrawableId) {
        this.commonChooseDrawableId = commonChooseDrawableId;
    }

    public int getCommonSmallDrawableId() {
        return commonSmallDrawableId;
    }

    public void setCommonSmallDrawableId(int commonSmallDrawableId) {
        this.commonSmallDrawableId = commonSmallDrawableId;
    }

    public int getSizeType() {
        return sizeType;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }


    public int getModleType() {
        return modleType;
    }

    public void setModleType(int modleType) {
        this.modleType = modleType;
    }

    public String getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(String isShowing) {
        this.isShowing = isShowing;
    }

    public void setSelected(boolean isSelected) {
        this.isShowSelected = isSelected;
    }
}
