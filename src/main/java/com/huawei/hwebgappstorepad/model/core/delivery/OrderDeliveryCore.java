/*
 * Turns delivery-time JSON replies into flat lists of app objects, reading fields through helpers
 * that fall back to "" or 0 when a key is missing. parseJson flattens a two-level list of product
 * lines and their catalogues into Catalogue entries tagged with a type and a parent index.
 * parseListJson maps each item of a flat list to a DataInfo. Both return an empty list when the
 * reply has no "list" key, and a JSONException ends parsing early but keeps the entries already
 * built.
 */
package com.huawei.hwebgappstorepad.model.core.delivery;

import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDeliveryCore extends CatalogueDao {

    /**
     * 构造函数
     *
     * @param manager 数据管理
     */
    public OrderDeliveryCore(DatabaseManager manager) {
        // Only passes the manager on to CatalogueDao.
        super(manager);
    }

    /**
     * 解析json
     *
     * @param response 响应数据
     * @param language     语言
     * @return 目录
     */
    public List<Catalogue> parseJson(JSONObject response, int language) {
        LogUtils2.logInfo("jsonData" + response.toString());
        List<Catalogue> catalogues = new ArrayList<>(15);
        if (response.has("list")) {
            try {
                JSONArray tempArray = (JSONArray) response.get("list");
                int length = tempArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = tempArray.getJSONObject(i);
                    String productLine = getJsonString(json, "productLine");
                    // 封装一级目录
                    Catalogue catalogue = new Catalogue();
                    // A line's parentId is its index i in "list", not a reference to a parent; its
                    // sub-catalogues get the same i, which is how DeliveryTimePresenter pairs
                    // them.
                    catalogue.setParentId(i);
                    // Type 1 marks a product line and type 2 a sub-catalogue; each line is
                    // followed directly by its children in the returned list.
                    catalogue.setType(1);
                    catalogue.setTitle(productLine);
                    catalogues.add(catalogue);

                    // 封装二级目录
                    if (json.has("subList")) {
                        JSONArray subTempArray = json.getJSONArray("subList");
                        int subLength = subTempArray.length();
                        for (int j = 0; j < subLength; j++) {
                            Catalogue subCatalogue = new Catalogue();
                            String productCataloguse = getJsonString(subTempArray.getJSONObject(j),
                                    "productCatalogue");
                            subCatalogue.setTitle(productCataloguse);
                            subCatalogue.setParentId(i);
                            subCatalogue.setType(2);
                            catalogues.add(subCatalogue);
                        }
                    }
                }

            } catch (JSONException exception) {
                // Entries parsed before the failure stay in the list returned below.
                LogUtils2.logInfo(exception.getMessage());
            }
        }
        return catalogues;
    }

    /**
     * 解析列表json
     *
     * @param jsonObject json数据
     * @return 数据列表
     */
    public List<DataInfo> parseListJson(JSONObject jsonObject) {
        List<DataInfo> idList = new ArrayList<>(15);
        try {
            if (jsonObject.has("list")) {
                JSONArray tempArray = jsonObject.getJSONArray("list");
                int length = tempArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject json = tempArray.getJSONObject(i);
                    DataInfo dataInfo = new DataInfo();
                    // Field mapping: productSeries becomes the title, sla the id, productCatalogue
                    // the top flag and productLine the name; missing keys give "" or 0.
                    dataInfo.setDocTitle(getJsonString(json, "productSeries"));
                    dataInfo.setDocId(getJsonInt(json, "sla"));
                    dataInfo.setTopFlag(getJsonString(json, "productCatalogue"));
                    dataInfo.setDocName(getJsonString(json, "productLine"));
                    idList.add(dataInfo);
                }
            }
        } catch (JSONException exception) {
            LogUtils2.logInfo(exception.getMessage());
        }
        return idList;
    }


    /**
     * 取得字符串
     *
     * @param object   json
     * @param fileName 键名
     * @return 返回结果
     */
    private String getJsonString(JSONObject object, String fileName) {
        String result = "";
        try {
            // A missing key yields ""; an exception is logged and also yields "".
            if (object.has(fileName)) {
                result = object.getString(fileName);
            }
        } catch (JSONException exception) {
            LogUtils2.logInfo(exception.getMessage());
        }
        return result;
    }

    /**
     * 取得数字
     *
     * @param object   json
     * @param fileName 键名
     * @return 返回结果
     */
    private int getJsonInt(JSONObject object, String fileName) {
        int result = 0;
        try {
            if (object.has(fileName)) {
                // A missing key yields 0, as does a value getInt cannot read as a number, which is
                // logged.
                result = object.getInt(fileName);
            }
        } catch (JSONException exception) {
            LogUtils2.logInfo(exception.getMessage());
        }
        return result;
    }

}
