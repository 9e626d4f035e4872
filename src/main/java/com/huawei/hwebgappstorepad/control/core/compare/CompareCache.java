/*
 * Persists a product comparison result in shared preferences and reads it back. Products, per-item
 * content maps, row titles and advantages are each stored as one JSON array string under a key
 * ending in the dealer type captured at construction. saveCompareData first clears the
 * compareDataIsCache flag and bumps a per-dealer-type generation number under SAVE_LOCK. It then
 * writes the four arrays on the TaskExecutor and sets the flag back to true only after all four
 * are written. Each load method parses its own key on its own and returns an empty list when that
 * key holds an empty string.
 */
package com.huawei.hwebgappstorepad.control.core.compare;

import android.content.Context;

import com.huawei.hwebgappstore.model.DO.AdvantageBean;
import com.huawei.hwebgappstore.model.DO.CompareProductBean;
import com.huawei.hwebgappstore.model.DO.CompareResultLeftTitle;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompareCache {
    private Context context;
    /**
     * Taken once when the object is built, so a later change to SCTApplication.dealerType does not
     * move an existing instance to other keys.
     */
    private int cacheSuffix= SCTApplication.dealerType;
    private TaskExecutor dataStore;
    /**
     * Static, so it is shared by every instance; it guards SAVE_GENERATIONS and makes each save's
     * background writes run as one block, so writes from two saves in this class do not
     * interleave.
     */
    private static final Object SAVE_LOCK = new Object();
    // Number of the latest save per dealer type; an older pending save that is not the latest skips its writes.
    private static final Map<Integer, Integer> SAVE_GENERATIONS = new HashMap<Integer, Integer>();
    public CompareCache(Context c){
         this.context=c;
        dataStore = TaskExecutor.getInstance();
    }

    public void saveCompareData(final List<CompareProductBean> products, final List<Map<String, String>> contents,
                                final List<CompareResultLeftTitle> titles,
    final List<AdvantageBean> advantages){
        // Example: with generations {1 → 3}, a call for dealer type 1 stores 4; a Runnable still
        // queued from save 3 then sees 3 != 4 and returns without writing anything.
        final int generation;
        synchronized (SAVE_LOCK) {
        Integer lastGeneration = SAVE_GENERATIONS.get(cacheSuffix);
        generation = lastGeneration == null ? 1 : lastGeneration + 1;
        SAVE_GENERATIONS.put(cacheSuffix, generation);
        // The flag goes false before any write, so the four keys are not marked as a complete set
        // until the background writes finish and set it true again.
        SharedPreferenceUtils.putBoolean(context, "compareDataIsCache"+cacheSuffix, false);
        // An empty product list clears all four keys right here and schedules nothing. Because the
        // generation was still bumped, any older pending save is cancelled too, and the flag stays
        // false.
        if(products.size()==0){
            SharedPreferenceUtils.putString(context,"compareCacheProduct"+cacheSuffix,"");
            SharedPreferenceUtils.putString(context,"compareCacheProductContent"+cacheSuffix,"");
            SharedPreferenceUtils.putString(context,"compareCacheProductTitles"+cacheSuffix,"");
            SharedPreferenceUtils.putString(context,"compareCacheProductAdvantage"+cacheSuffix,"");
            return;
        }
        }
        // Saving runs on the TaskExecutor, so this method returns before the data is written. The
        // Runnable reads the passed lists later on that thread, so callers should not change them
        // after the call.
        dataStore.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (SAVE_LOCK) {
                // The check reads the live map value under the lock, so only the newest save for
                // this dealer type goes on to write.
                if (generation != SAVE_GENERATIONS.get(cacheSuffix)) {
                    return;
                }
                JSONArray productsArray = new JSONArray();
                // A bean whose put throws JSONException is left out of the array; the remaining
                // beans are still written.
                for (CompareProductBean problem : products) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productId", problem.getProductId());
                        jsonObject.put("productName", problem.getProductName());
                        jsonObject.put("docName", problem.getDocName());
                        jsonObject.put("imageUrl", problem.getImageUrl());
                        jsonObject.put("withVendor", problem.getWithVendor());
                        productsArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

                String json = productsArray.toString();
                SharedPreferenceUtils.putString(context, "compareCacheProduct"+cacheSuffix, json);

                JSONArray contentsArray = new JSONArray();
                // Each map becomes one JSON object with the same keys and string values;
                // loadContents rebuilds it as a HashMap, so the original map's iteration order is
                // not kept.
                for (Map<String, String> problem : contents) {
                    JSONObject jsonObject = new JSONObject();
                    for (String problemKey : problem.keySet()){
                        String problemValue = "";
                        problemValue = problem.get(problemKey);
                        try {
                            jsonObject.put(problemKey, problemValue);
                        } catch (JSONException e) {
                            e.getMessage();
                        }
                    }
                    contentsArray.put(jsonObject);
                }
                String jsonContent = contentsArray.toString();
                SharedPreferenceUtils.putString(context, "compareCacheProductContent"+cacheSuffix, jsonContent);

                JSONArray problemsArray = new JSONArray();
                for (CompareResultLeftTitle problem : titles) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", problem.getCode());
                        jsonObject.put("title", problem.getTitle());
                        jsonObject.put("isGroup", problem.isGroup());
                        problemsArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

                String jsonTitle = problemsArray.toString();
                SharedPreferenceUtils.putString(context, "compareCacheProductTitles"+cacheSuffix, jsonTitle);

                JSONArray advantagesArray = new JSONArray();
                for (AdvantageBean problem : advantages) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productId", problem.getProductId());
                        jsonObject.put("hwProductId", problem.getHwProductId());
                        jsonObject.put("advantage", problem.getAdvantage());
                        advantagesArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }

                String advantageJSON = advantagesArray.toString();
                LogUtils2.logError("xh--advantageJSON="+advantageJSON);
                SharedPreferenceUtils.putString(context, "compareCacheProductAdvantage"+cacheSuffix, advantageJSON);


                // Set last, inside the same locked block, so the flag is true only after all four
                // keys hold this generation's data.
                SharedPreferenceUtils.putBoolean(context, "compareDataIsCache"+cacheSuffix, true);

                }
            }
        });
    }
    public List<CompareProductBean> loadProducts(){
        List<CompareProductBean> products=new ArrayList<CompareProductBean>(15);
        // The key holds an empty string after a save with no products; in that case the empty list
        // is returned without parsing.
        String json=SharedPreferenceUtils.getString3(context,"compareCacheProduct"+cacheSuffix,"");
        if(!"".equals(json)){
            try {
                JSONArray jsonArray=new JSONArray(json);
                int length=jsonArray.length();
                JSONObject jsonObject;
                // Fields absent from an entry stay at the bean's defaults. If parsing fails
                // partway, the JSONException ends the loop and the list keeps the entries built
                // before it.
                for(int i=0;i<length;i++){
                    jsonObject=jsonArray.getJSONObject(i);
                    CompareProductBean compareProductBean=new CompareProductBean();
                    if(jsonObject.has("productId")){
                        compareProductBean.setProductId(jsonObject.getString("productId"));
                    }
                    if(jsonObject.has("productName")){
                        compareProductBean.setProductName(jsonObject.getString("productName"));
                    }
                    if(jsonObject.has("docName")){
                        compareProductBean.setDocName(jsonObject.getString("docName"));
                    }
                    if(jsonObject.has("imageUrl")){
                        compareProductBean.setImageUrl(jsonObject.getString("imageUrl"));
                    }
                    if(jsonObject.has("withVendor")){
                        compareProductBean.setWithVendor(jsonObject.getString("withVendor"));
                    }
                    products.add(compareProductBean);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return products;
    }

    public List<Map<String, String>> loadContents(){
        List<Map<String, String>> contents=new ArrayList<Map<String, String>>(15);
        String json=SharedPreferenceUtils.getString3(context,"compareCacheProductContent"+cacheSuffix,"");
        if(!"".equals(json)){
            try {

                JSONArray jsonArray=new JSONArray(json);
                int length=jsonArray.length();
                JSONObject jsonObject;
                for(int i=0;i<length;i++){
                    jsonObject=jsonArray.getJSONObject(i);
                    Map<String, String> problem = new HashMap<String, String>(15);
                    // Every key of each stored object is copied with getString, giving one map per
                    // compared item in stored order.
                    Iterator<String> keys = jsonObject.keys();
                    while(keys.hasNext()){
                        String key=keys.next();
                        if(jsonObject.has(key)){
                            String value = jsonObject.getString(key);
                            problem.put(key, value);
                        }
                    }
                    contents.add(problem);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return contents;
    }

    public List<CompareResultLeftTitle> loadTitles(){
        List<CompareResultLeftTitle> titles=new ArrayList<CompareResultLeftTitle>(15);
        String json=SharedPreferenceUtils.getString3(context,"compareCacheProductTitles"+cacheSuffix,"");
        if(!"".equals(json)){
            try {
                JSONArray jsonArray=new JSONArray(json);
                int length=jsonArray.length();
                JSONObject jsonObject;
                for(int i=0;i<length;i++){
                    CompareResultLeftTitle compareResultLeftTitle = new CompareResultLeftTitle();
                    jsonObject=jsonArray.getJSONObject(i);
                    if(jsonObject.has("code")){
                        compareResultLeftTitle.setCode(jsonObject.getString("code"));
                    }
                    if(jsonObject.has("title")){
                        compareResultLeftTitle.setTitle(jsonObject.getString("title"));
                    }
                    if(jsonObject.has("isGroup")){
                        // isGroup was stored as a JSON boolean, so it is read back with
                        // getBoolean; the other title fields are strings.
                        compareResultLeftTitle.setIsGroup(jsonObject.getBoolean("isGroup"));
                    }
                    titles.add(compareResultLeftTitle);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return titles;
    }

    public List<AdvantageBean> loadAdvantages(){
        List<AdvantageBean> advantages=new ArrayList<AdvantageBean>(15);
        String json=SharedPreferenceUtils.getString3(context,"compareCacheProductAdvantage"+cacheSuffix,"");
        if(!"".equals(json)){
            try {
                JSONArray jsonArray=new JSONArray(json);
                int length=jsonArray.length();
                JSONObject jsonObject;
                // Entries are rebuilt in stored order; a field missing from an entry keeps the
                // AdvantageBean default, and a parse failure keeps only the entries before it.
                for(int i=0;i<length;i++){
                    AdvantageBean advantageBean = new AdvantageBean();
                    jsonObject=jsonArray.getJSONObject(i);
                    if(jsonObject.has("productId")){
                        advantageBean.setProductId(jsonObject.getString("productId"));
                    }
                    if(jsonObject.has("hwProductId")){
                        advantageBean.setHwProductId(jsonObject.getString("hwProductId"));
                    }
                    if(jsonObject.has("advantage")){
                        advantageBean.setAdvantage(jsonObject.getString("advantage"));
                    }
                    advantages.add(advantageBean);
                }
            } catch (JSONException e) {
                e.getMessage();
            }
        }
        return advantages;
    }
}
