/*
 * Loads one page of data items for a catalogue and type from the network, optionally backed by a
 * DataInfoDao cache, and posts the result to a Handler. Callers configure it through the setters;
 * start2 then optionally clears cached rows and sends the request built by buildParams. The reply
 * is parsed on TaskExecutor: with caching on and no tag filter it is stored and the result is read
 * back from the database, otherwise the parsed page is returned directly. Results share resultMap,
 * where key 0 says whether more pages exist, key 1 holds the items and key 2 the top-flagged items
 * or null.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.interfaces.ResultParser;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.core.parser.DataInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataInfoLoader extends BasePresenter implements HttpCallbacks {

    private List<String> tagIds = new ArrayList<String>(15);
    private DataInfoDao dao;
    private ResultParser<DataInfo> parser;
    private String requestUrl;
    private Handler handler;
    /**
     * Holds a Boolean once a result is built, and is stored under resultMap key 0.
     */
    private Object hasMore = false;
    private int typeId;
    private int catalogueId;
    private String account;
    private boolean clearBeforeLoad;
    /**
     * True by default; with a tag filter the cache is neither written nor read, whatever this flag
     * says.
     */
    private boolean cacheEnabled = true;
    private int language;
    private int currentPage;
    private boolean tagFiltered;
    /**
     * Picks the last HttpsClient constructor argument: false when refreshing, true otherwise.
     */
    private boolean refresh = true;
    private int sortFlag;
    /**
     * Set only in callError, so a later success keeps the value from the last error; it starts as
     * true.
     */
    private boolean otherError = true;
    private boolean fixedPageSize = false;
    private List<DataInfo> dataList = null;
    /**
     * One map reused by every load, so each load overwrites the previous entries.
     */
    private Map<Integer, Object> resultMap = new HashMap<Integer, Object>(15);
    /**
     * Page size sent for tagged or uncached requests, and used to judge whether more pages exist.
     */
    private int pageSize = 10;

    public void setFixedPageSize(boolean fixedPageSize) {
        this.fixedPageSize = fixedPageSize;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    /**
     * Returns the handler given to setHandler, which notifyResult needs; it is null until set.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSortFlag(int sortFlag) {
        this.sortFlag = sortFlag;
    }

    /**
     * Copies the ids, so later changes to the caller's list do not affect requests.
     */
    public void setTagIds(List<String> tagIds) {
        this.tagIds.clear();
        this.tagIds.addAll(tagIds);
    }

    public void setTagFiltered(boolean tagFiltered) {
        this.tagFiltered = tagFiltered;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setCatalogueId(int catalogueId) {
        this.catalogueId = catalogueId;
    }

    public void setDao(DataInfoDao dao) {
        this.dao = dao;
    }

    public void setClearBeforeLoad(boolean clearBeforeLoad) {
        this.clearBeforeLoad = clearBeforeLoad;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The delete is queued on TaskExecutor and requestData runs right away, without waiting for
     * it.
     */
    @Override
    public void start2() {
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (clearBeforeLoad && !tagFiltered && cacheEnabled) {
                            dao.deleteAllWithCatalogueId(catalogueId, typeId, language);
                        }
                    }
                }
        );
        requestData();
    }

    /**
     * Every request uses request code 0 and sends its parameters under the "typeIDList" key.
     */
    protected void requestData() {
        HttpsClient httpsClient;
        if (refresh) {
            httpsClient = new HttpsClient(requestUrl, this,
                    getContext(), 0, false);
        } else {
            if (tagFiltered) {
                Log.e("newTest", "LoadMoreDataInfo(1)");
                httpsClient = new HttpsClient(requestUrl, this,
                        getContext(), 0, true);
            } else {
                Log.e("newTest", "LoadMoreDataInfo(2)");
                httpsClient = new HttpsClient(requestUrl, this,
                        getContext(), 0, true);
            }
        }
        httpsClient.post(buildParams("typeIDList"));
    }

    /**
     * Page size depends on the mode: 30 as a number for untagged cached loads, otherwise pageSize
     * as a string, and fixedPageSize forces pageSize in every mode. Example: typeId 7, pageSize
     * 10, cache on and no tags give typeIDList [{typeId:7}] and pageSize 30; adding fixedPageSize
     * makes it "10".
     */
    public Map<String, String> buildParams(String typeKey) {
        Map<String, String> params = null;
        try {
            params = new HashMap<String, String>(15);

            JSONObject json = new JSONObject();
            JSONArray jsonArrayType = new JSONArray();
            JSONArray jsonArrayTag = new JSONArray();

            int tagCount = tagIds.size();
            JSONObject tagObj;
            for (int i = 0; i < tagCount; i++) {
                tagObj = new JSONObject();
                // Each tag id must be a decimal integer string; otherwise parseInt throws, the
                // catch below logs it and the method returns null.
                tagObj.put("tagId", Integer.parseInt(tagIds.get(i)));
                jsonArrayTag.put(tagObj);
            }

            JSONObject typeObj = new JSONObject();
            typeObj.put("typeId", typeId);
            jsonArrayType.put(typeObj);

            json.put("typeIDList", jsonArrayType);
            // Tag ids are sent only when tagFiltered is set.
            if (!tagFiltered) {
                if (cacheEnabled) {
                    json.put("pageSize", 30);
                } else {
                    json.put("pageSize", pageSize + "");
                }
            } else {
                json.put("pageSize", pageSize + "");
                json.put("tagIDList", jsonArrayTag);
            }

            if (fixedPageSize) {
                json.put("pageSize", pageSize + "");
            }

            json.put("curentPage", currentPage);
            json.put("language", language + "");
            params.put(typeKey, json.toString());
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
            params = null;
        }
        return params;
    }

    /**
     * The parser is created once, with the catalogueId, language, currentPage and account current
     * at that moment, and is reused afterwards, so later setter calls do not change it.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    public void callBack(final JSONObject result, int requestCode) {
        TaskExecutor.getInstance().execute(
                new Runnable() {
                    public void run() {
                        if (parser == null) {
                            parser = new DataInfoParser(catalogueId,
                                    language, currentPage, account);
                        }
                        dataList = parser.parse(result);
                        // Only non-empty pages are cached, and only for untagged loads with
                        // caching on.
                        if (dataList != null && dataList.size() > 0 && !tagFiltered && cacheEnabled) {
                            dao.insertList(dataList);
                        }
                        if (tagFiltered || !cacheEnabled) {
                            // A null parse result becomes an empty list, so callers always get a
                            // list on this path.
                            if (dataList == null) {
                                dataList = new ArrayList<DataInfo>(15);
                            }
                            // A full page means more may follow; a shorter page means none remain.
                            hasMore = dataList.size() == pageSize;
                            // Example: pageSize 10 with 10 parsed items gives true; 7 items give
                            // false.
                            resultMap.put(0, hasMore);
                            resultMap.put(1, dataList);
                            resultMap.put(2, null);
                            notifyResult();
                            return;
                        }
                        // In cached mode the result is the database rows for this catalogue, type,
                        // sort and language, not just the parsed page.
                        loadLocalData();
                    }
                }
        );
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Null, timeout and network errors leave otherError false, and any other error sets it true.
     * Tagged or uncached loads get an empty list with no more pages, while cached loads fall back
     * to what the database holds.
     */
    @Override
    public void callError(Throwable e, int requestCode) {
        otherError = e != null && !(e instanceof TimeoutError)
                && !(e instanceof NetworkError);
        if (tagFiltered || !cacheEnabled) {
            resultMap.put(0, false);
            resultMap.put(1, new ArrayList<DataInfo>(15));
            resultMap.put(2, null);
            notifyResult();
        } else {

            loadLocalData();
        }

    }

    /**
     * Runs three DAO queries: the full list for key 1, the top-flagged items for key 2 and
     * hasNextPage for key 0.
     */
    private void loadLocalData() {
        dataList = null;
        dataList = dao.getAllByCatalogueIdsNoCondition(catalogueId,
                new int[]{typeId}, sortFlag, language);
        List<DataInfo> adMarks = dao.getAllByCatalogueIdsTopFlagY(catalogueId,
                new int[]{typeId}, sortFlag, language);
        hasMore = dao.hasNextPage(typeId, language, sortFlag);
        resultMap.put(0, hasMore);
        resultMap.put(1, dataList);
        resultMap.put(2, adMarks);
        notifyResult();
    }

    /**
     * Nothing is delivered when no handler is set. The posted Runnable reads the shared resultMap
     * when it runs, not a copy taken here.
     */
    private void notifyResult() {
        final Map<Integer, Object> result = resultMap;
        if (handler != null) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> map = new HashMap<String, Object>(15);
                            map.put("callBack", result);
                            map.put("callError", otherError);
                            getCallback().onResult(map);
                        }
                    }
            );
        }
    }

}
