/*
 * Fetches a catalogue tree over HTTPS and passes it to the presenter callback in one of two
 * shapes. start2 reads the URL, type id, language and optional new-filter switch from the
 * presenter params, then posts the type id. The HTTP client calls back into callBack on this
 * object. With the switch on, the JSON is walked by hand into FilterGroup, FilterItem and
 * FilterChildInfo levels. Otherwise it goes to a CatalogueParser built lazily from the same type
 * id and language. The fields set in start2 must be in place before callBack runs, since both
 * branches read them.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ResultParser;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.core.parser.CatalogueParser;
import com.huawei.hwebgappstorepad.model.filter.FilterChildInfo;
import com.huawei.hwebgappstorepad.model.filter.FilterGroup;
import com.huawei.hwebgappstorepad.model.filter.FilterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CatalogueLoader extends BasePresenter implements JsonCallback {

    private String catalogueUrl;
    private int typeId;
    private int language;
    //目录节点解析
    private ResultParser<Catalogue> catalogueParser;
    /**
     * Defaults to false, so the CatalogueParser path is taken when the params carry no isNewFilter
     * key.
     */
    private boolean showNewFilter=false;


    @Override
    public void start2() {
        // typeId and language are unboxed straight from the params, so both keys must be present
        // as Integer values or the cast throws.
        Map<String,Object> params = getParams();
        catalogueUrl = (String) params.get("catalogueUrl");
         typeId = (int) params.get("typeId");
         language = (int) params.get("language");
         if (params.containsKey("isNewFilter")){
             showNewFilter = (boolean) params.get("isNewFilter");
         }

        requestCatalogues(typeId);
    }

    @Override
    public void callBack(JSONObject jsonObject, int type) {
        if (showNewFilter){
            LogUtils2.logError("returnDatas: " + jsonObject);
            getCallback().onResult(parseCatalogues(jsonObject));
        }else {
            // The parser is created on the first response and reused after that. It keeps the
            // typeId and language it was built with.
            if (catalogueParser == null){
                catalogueParser = new CatalogueParser(typeId,language);
            }
            List<Catalogue> catalogues = catalogueParser.parse(jsonObject);
            getCallback().onResult(catalogues);
        }


    }

    @Override
    public void callError(Throwable err, int type) {

    }


    private void requestCatalogues(int typeId){
        // This loader is given as the listener, so the reply arrives in callBack or callError. The
        // number and the false flag are passed to the client as they are.
        HttpsClient httpsClient = new HttpsClient(catalogueUrl,this,getContext(),10086,false);
        Map<String,String> params = new HashMap<String, String>(15);
        params.put("typeID", String.valueOf(typeId));
        httpsClient.post(params);

    }

    /**
     * Returns an empty list when statuscode is missing, is not the string "200", or there is no
     * list array. If parsing fails partway, the groups built so far are returned and the error is
     * only logged.
     */
    private List<FilterGroup> parseCatalogues(JSONObject jsonObject){
        List<FilterGroup> filterGroups = new ArrayList<>(15);
        try {
            if (jsonObject.has("statuscode")){
                String statusCode = jsonObject.getString("statuscode");
                if("200".equals(statusCode) && jsonObject.has("list")){
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int length = jsonArray.length();
                    for(int i = 0;i<length;i++){
                        JSONObject jsonObjet = jsonArray.getJSONObject(i);
                        filterGroups.add(parseCatalogue(jsonObjet));
                    }

                }
            }

        }catch (Exception e) {
            LogUtils2.logError("PAD_GetCatalogueFromNet:"+e.getMessage());
        }
        return filterGroups;
    }

    /**
     * Absent keys fall back to empty strings, and an absent subList gives a group with no items.
     * The group's boolean is always false here.
     */
    private FilterGroup parseCatalogue(JSONObject jsonObject) throws Exception{
       String  typeId = "",typeName = "",lastUpdateDate = "",attr1 = "";

        List<FilterItem> filterItems  = new ArrayList<>(15);
        if (jsonObject.has("attr1")){
            attr1 = jsonObject.getString("attr1");
        }
        if (jsonObject.has("lastUpdateDate")){
            lastUpdateDate = jsonObject.getString("lastUpdateDate");
        }
        if (jsonObject.has("typeId")){
            typeId = jsonObject.getString("typeId");
        }
        if (jsonObject.has("typeName")){

            typeName = jsonObject.getString("typeName");
        }
        if (jsonObject.has("subList")){
            filterItems.clear();
            JSONArray typeList = jsonObject.getJSONArray("subList");
            filterItems.addAll(parseSubCatalogues(typeList));
        }
        return new FilterGroup(typeId,typeName,lastUpdateDate,attr1,false,filterItems);
    }
    /**
     * Unlike the group level, the scalar values are declared outside the loop. A key missing from
     * one entry therefore keeps the value read from the entry before it. For example, if entry 0
     * has isChecked "Y" and entry 1 has no isChecked, entry 1 is also built as checked.
     */
    private List<FilterItem> parseSubCatalogues(JSONArray jsonArray) throws Exception{
        List<FilterItem> filterItems = new ArrayList<>(15);
        int length = jsonArray.length();
        boolean isChecked = false;
        String  typeId = "",typeName = "",lastUpdateDate = "",attr1 = "";
        for (int i = 0;i < length;i++){
            // 每个子目录使用独立的子项列表
            List<FilterChildInfo> itemList = new ArrayList<>(15);
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("attr1")){
                attr1 = jsonObject.getString("attr1");
            }
            if (jsonObject.has("isChecked")){
                isChecked = "Y".equals(jsonObject.getString("isChecked"));

            }
            if (jsonObject.has("lastUpdateDate")){
                lastUpdateDate = jsonObject.getString("lastUpdateDate");
            }
            if (jsonObject.has("typeId")){
                typeId = jsonObject.getString("typeId");
            }
            if (jsonObject.has("typeName")){
                typeName = jsonObject.getString("typeName");
            }
            if (jsonObject.has("subList")){
                itemList.clear();
                JSONArray itemArray = jsonObject.getJSONArray("subList");
                itemList.addAll(parseItems(itemArray));
            }
            // An item with at least one child gets 100 in this slot, and an item with none gets
            // 300. Each item's boolean before that slot and its last boolean are both false.
            FilterItem filterItem = new FilterItem(typeId,typeName,lastUpdateDate,attr1,
                    false,itemList.size() > 0 ? 100 : 300,itemList,isChecked,false);
            filterItems.add(filterItem);
        }

        return filterItems;
    }
    /**
     * Follows the same carry-over rule as parseSubCatalogues. Only "Y" sets isChecked, any other
     * string clears it, and a missing key keeps the previous value. Children are leaves, built
     * with a null sub-list and a false flag.
     */
    private List<FilterChildInfo> parseItems(JSONArray jsonArray) throws Exception {
        List<FilterChildInfo> filterChildInfos = new ArrayList<>(15);
        int length = jsonArray.length();
        boolean isChecked = false;
        String  typeId = "",typeName = "",lastUpdateDate = "",attr1 = "";
        for(int i = 0;i < length;i++){
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (jsonObject.has("attr1")){
                attr1 = jsonObject.getString("attr1");
            }
            if (jsonObject.has("isChecked")){
                isChecked = "Y".equals(jsonObject.getString("isChecked"));

            }
            if (jsonObject.has("lastUpdateDate")){
                lastUpdateDate = jsonObject.getString("lastUpdateDate");
            }
            if (jsonObject.has("typeId")){
                typeId = jsonObject.getString("typeId");
            }
            if (jsonObject.has("typeName")){
                typeName = jsonObject.getString("typeName");
            }
            FilterChildInfo filterChildInfo = new FilterChildInfo(typeId,typeName,lastUpdateDate,attr1,
                    false,null,isChecked);
            filterChildInfos.add(filterChildInfo);
        }
        return filterChildInfos;
    }
}
