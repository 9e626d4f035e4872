/*
 * Turns the menu JSON into a flat list of MenuBaseBean entries. parseMenu walks each top-level
 * group and its "childList"; collectMenuNodes picks a category code from
 * SCTApplication.dealerType, and collectChildNodes splits the children. Children whose parentId
 * matches that code go into one MenuQueryGroup per top-level group, and every other child becomes
 * a MenuSelectableBean. Every entry gets a module number from mapFunctionCodeToType, and
 * afterwards the first entry is marked selected if it is selectable.
 */
package com.huawei.hwebgappstorepad.model.core.menu;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuListParser extends BasePresenter {
    private Context context;
    /**
     * Menu JSON given to the constructor; start2 parses it and discards the resulting list.
     */
    private JSONObject json;

    public MenuListParser(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
    }

    /**
     * 解析菜单
     */
    public List<MenuBaseBean> parseMenu(JSONObject jsonObject) {
        // The result list is returned even if parsing stops early, so callers get whatever entries
        // were built before a JSONException.
        final List<MenuBaseBean> arrayList = new ArrayList<MenuBaseBean>(15);
        try {
            final JSONArray jsonArray = jsonObject.optJSONArray("list");
            // A missing or non-array "list" gives a length of 0 and an empty result.
            final int length = (null == jsonArray ? 0 : jsonArray.length());
            for (int i = 0; i < length; i++) {
                final JSONObject jsonObjectGroup = jsonArray.optJSONObject(i);
                final JSONArray jsonArrayChild = jsonObjectGroup.optJSONArray("childList");
                final int tempLength = (null == jsonArrayChild ? 0 : jsonArrayChild.length());
                // Passing null as the group means each top-level entry starts without a
                // MenuQueryGroup, so a new one is created the first time one of its children
                // matches the category code.
                collectMenuNodes(arrayList, jsonObjectGroup, jsonArrayChild, tempLength, null);
            }
            // A default selection is made only when the first entry is a plain selectable item; if
            // a group comes first, nothing is selected.
            if (!arrayList.isEmpty() && arrayList.get(0) instanceof MenuSelectableBean) {
                ((MenuSelectableBean) arrayList.get(0)).setSelected(true);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; a non-numeric functionCode throws
            // NumberFormatException from Integer.parseInt and leaves this method.
            LogUtils2.logError(e.getMessage());
        }
        return arrayList;
    }

    private void collectMenuNodes(List<MenuBaseBean> beanList, JSONObject object, JSONArray array, int numberCount, MenuQueryGroup item) throws JSONException {
        // dealerType 0 filters on category "4" and 1 filters on "13"; any other value adds nothing
        // for this group.
        if (SCTApplication.dealerType == 0) {
            final String cateogryCode = "4";
            collectChildNodes(cateogryCode, beanList, object, array, numberCount, item);
        } else if (1 == (SCTApplication.dealerType)) {
            final String cateogryCode = "13";
            collectChildNodes(cateogryCode, beanList, object, array, numberCount, item);
        }
    }

    private void collectChildNodes(String code, List<MenuBaseBean> beanList, JSONObject object, JSONArray array, int numberCount, MenuQueryGroup model) throws JSONException {
        for (int j = 0; j < numberCount; j++) {
            JSONObject jsonObjectItem = array.getJSONObject(j);
            String parentId = jsonObjectItem.optString("parentId");
            // Example: with dealerType 0, a child whose parentId is "4" goes into the group, and
            // one whose parentId is "7" becomes a standalone entry.
            if (code.equals(parentId)) {
                // The model is null on the first match, so contains returns false and a group is
                // created and added. Later matches find it already in the list and reuse it, so a
                // top-level entry yields at most one group.
                if (!beanList.contains(model)) {
                    model = new MenuQueryGroup();
                    model.setMainTitle(object.optString("title"));
                    model.setChildren(new ArrayList<MenuQueryItem>(15));
                    beanList.add(model);
                }
                fillMenuGroup(model, jsonObjectItem);
            } else {
                final MenuBaseBean parseQueryItem = parseQueryItem(jsonObjectItem);
                beanList.add(parseQueryItem);
            }
        }
    }

    /**
     * Builds a standalone entry from one child object. optString returns "" for missing keys, and
     * the JSON key "imgUrl" is stored as localImgUrl.
     */
    private MenuSelectableBean parseQueryItem(JSONObject jsonObject) {
        MenuSelectableBean menuQueryItem = new MenuSelectableBean();
        menuQueryItem.setFunctionCode(jsonObject.optString("functionCode"));
        //映射为前方设计的模块编号
        menuQueryItem.setModelId(mapFunctionCodeToType(Integer.parseInt(menuQueryItem.getFunctionCode())));
        menuQueryItem.setFunctionType(jsonObject.optString("functionType"));
        menuQueryItem.setIsMain(jsonObject.optString("isMain"));
        menuQueryItem.setIsShow(jsonObject.optString("isShow"));
        menuQueryItem.setLanguage(jsonObject.optString("language"));
        menuQueryItem.setLeaf(jsonObject.optString("leaf"));
        menuQueryItem.setLocalImgUrl(jsonObject.optString("imgUrl"));
        menuQueryItem.setParentId(jsonObject.optString("parentId"));
        menuQueryItem.setRecordId(jsonObject.optString("recordId"));
        menuQueryItem.setTitle(jsonObject.optString("title"));
        menuQueryItem.setWebUrl(jsonObject.optString("webUrl"));
        return menuQueryItem;
    }

    private void fillMenuGroup(MenuQueryGroup model, JSONObject jsonObjectItem) {
        // The child with code 1001005 supplies the group's own fields, giving the group module
        // number 22. Every other matching child is appended to the group's children as a
        // MenuQueryItem.
        if (Integer.parseInt(jsonObjectItem.optString("functionCode")) == 1001005) {//查询
            model.setFunctionCode(jsonObjectItem.optString("functionCode"));
            //映射为前方设计的模块编号
            model.setModelId(mapFunctionCodeToType(Integer.parseInt(model.getFunctionCode())));

            model.setFunctionType(jsonObjectItem.optString("functionType"));
            model.setIsMain(jsonObjectItem.optString("isMain"));
            model.setIsShow(jsonObjectItem.optString("isShow"));
            model.setLanguage(jsonObjectItem.optString("language"));
            model.setLeaf(jsonObjectItem.optString("leaf"));
            model.setLocalImgUrl(jsonObjectItem.optString("imgUrl"));
            model.setParentId(jsonObjectItem.optString("parentId"));
            model.setRecordId(jsonObjectItem.optString("recordId"));
            model.setTitle(jsonObjectItem.optString("title"));
            model.setWebUrl(jsonObjectItem.optString("webUrl"));
        } else {
            MenuQueryItem menuQueryItem = new MenuQueryItem();
            menuQueryItem.setFunctionCode(jsonObjectItem.optString("functionCode"));
            //映射为前方设计的模块编号
            menuQueryItem.setModelId(mapFunctionCodeToType(Integer.parseInt(menuQueryItem.getFunctionCode())));
            menuQueryItem.setFunctionType(jsonObjectItem.optString("functionType"));
            menuQueryItem.setIsMain(jsonObjectItem.optString("isMain"));
            menuQueryItem.setIsShow(jsonObjectItem.optString("isShow"));
            menuQueryItem.setLanguage(jsonObjectItem.optString("language"));
            menuQueryItem.setLeaf(jsonObjectItem.optString("leaf"));
            menuQueryItem.setLocalImgUrl(jsonObjectItem.optString("imgUrl"));
            menuQueryItem.setParentId(jsonObjectItem.optString("parentId"));
            menuQueryItem.setRecordId(jsonObjectItem.optString("recordId"));
            menuQueryItem.setTitle(jsonObjectItem.optString("title"));
            menuQueryItem.setWebUrl(jsonObjectItem.optString("webUrl"));
            ((MenuQueryGroup) model).getChildren().add(menuQueryItem);
        }
    }

    @Override
    public void start2() {
        parseMenu(json);
    }

    /**
     * 将功能码转换为菜单编号   未配置为-1
     */
    private int mapFunctionCodeToType(int functionCode) {
        // Starts at -1 so any code not listed below keeps -1, for example 1001004 gives -1 while
        // 1001010 gives 20.
        int modelId = -1;
        switch (functionCode) {
            case 1001002:
                modelId = 24;
                break;
            case 1001003:
                modelId = 43;
                break;
            case 1001005:
                modelId = 22;
                break;
            case 1001006:
                modelId = 25;
                break;
            case 1001007:
                modelId = 26;
                break;
            case 1001009:
                modelId = 29;
                break;
            case 1001010:
                modelId = 20;
                break;
            case 1001011:
                modelId = 52;
                break;
            case 1001012:
                modelId = 49;
                break;
            case 1001013:
                modelId = 50;
                break;
            case 1001014:
                modelId = 51;
                break;
            default:

                break;
        }
        return modelId;
    }
}
