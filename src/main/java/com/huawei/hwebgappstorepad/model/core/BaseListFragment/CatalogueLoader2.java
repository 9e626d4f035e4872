/*
 * Loads a two-level catalogue tree for one typeId and language and hands it to
 * getCallback().onResult as a map with "callBack" and "callError" entries. start2 copies settings
 * from getParams and calls requestCatalogues. With caching on, any cached tree is delivered at
 * once, then a time check (request code 0) decides in checkUpdateTime whether the list is fetched
 * (request code 1). With caching off the list is fetched directly. For code 1, callBack either
 * rewrites the cache on a worker thread and delivers from it, or groups the fresh list in memory.
 * LoadListener is told when loading starts and ends.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueLoader2 extends BasePresenter implements HttpCallbacks {

    /**
     * Used with language to key both the remote requests and the CatalogueDao queries.
     */
    private int typeId;
    private int language;
    private Context context;
    /**
     * Only the values 1 and 5 matter: with either, results are delivered from the cache after a
     * refresh, and any other value delivers a null "callBack".
     */
    private int cacheType;
    /**
     * Chooses the whole flow: true means cache first and then a time check, false means a direct
     * fetch grouped in memory.
     */
    private boolean cacheEnabled;
    /**
     * Endpoint for the request code 0 time check; typeUrl is the endpoint for the request code 1
     * catalogue list.
     */
    private String timeUrl;
    private String typeUrl;
    private CatalogueDao catalogueDao;
    /**
     * Written on the worker thread in callBack and passed straight to setUpdateFlagToDB.
     */
    private ArrayList<Integer> changedCatalogueIds;
    /**
     * Replaced by each new request, so only the latest client is kept.
     */
    private HttpsClient request;
    /**
     * Set to true in requestCatalogues once cached first-level entries have been delivered;
     * callError then sends no error result, so the cached tree stays shown.
     */
    private boolean hasFirstPage;
    /**
     * callBack sends message 0 here once a catalogue load has been delivered; handleMessage then
     * ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                listener.onLoadComplete();
            }
        }
    };
    /**
     * Optional: every call on it is null-checked, so a loader without a listener still delivers
     * its results.
     */
    public LoadListener listener;


    /**
     * Each setting is read only when its key is present, so a missing key keeps the earlier value
     * or the default (0, false or null). "dao" and "context" must be supplied, because callBack
     * uses catalogueDao and every HttpsClient gets the context.
     */
    @Override
    public void start2() {
        if (listener != null) {
            listener.onLoadStart();
        }
        Map<String, Object> params = getParams();
        if (params.containsKey("dao")) {
            catalogueDao = (CatalogueDao) params.get("dao");
        }
        if (params.containsKey("context")) {
            context = (Context) params.get("context");
        }
        if (params.containsKey("typeId")) {
            typeId = (Integer) params.get("typeId");
        }
        if (params.containsKey("luaguage")) {
            language = (Integer) params.get("luaguage");
        }
        if (params.containsKey("cachData")) {
            cacheEnabled = (Boolean) params.get("cachData");
        }
        if (params.containsKey("timeUrl")) {
            timeUrl = (String) params.get("timeUrl");
        }
        if (params.containsKey("typeUrl")) {
            typeUrl = (String) params.get("typeUrl");
        }
        if (params.containsKey("cachType")) {
            cacheType = (Integer) params.get("cachType");
        }
        requestCatalogues();
    }

    /**
     * On the cached path the "first" list is delivered only when it is non-empty, and the code 0
     * time request is posted either way. On the direct path the listener is told loading started
     * and a code 1 request goes to typeUrl.
     */
    public void requestCatalogues() {
        Map<String, String> params = new HashMap<String, String>(15);
        if (cacheEnabled) {
            params.put("typeID", typeId + "");
            Map<String, Object> dbTemp = loadCachedCatalogues();
            List<Catalogue> firstTemp = (List<Catalogue>) dbTemp.get("first");
            if (firstTemp != null && firstTemp.size() > 0) {
                hasFirstPage = true;
                Map<String, Object> map = new HashMap<String, Object>(15);
                map.put("callBack", dbTemp);
                map.put("callError", null);
                // Delivers the cache before any network reply, so the screen fills even if the
                // time check fails later.
                getCallback().onResult(map);
            }
            request = new HttpsClient(timeUrl, this,
                    context, 0, false);
        } else {
            if (listener != null) {
                listener.onLoadStart();
            }
            request = new HttpsClient(typeUrl, this,
                    context, 1, false);
            try {
                // Only the findMarketingTypes endpoint takes a JSON string under "requestParas",
                // which includes the user account (empty when there is no common data). Every
                // other typeUrl gets a plain "typeID" field.
                if ("marketingMaterialInfo/findMarketingTypes".equals(typeUrl)) {
                    JSONObject requestObj = new JSONObject();
                    requestObj.put("typeID", typeId);
                    requestObj.put("userAccount", SCTParentApplication.getCommonData() == null ? "" : SCTParentApplication.getCommonData()
                            .getValueSTR2());
                    params.put("requestParas", requestObj.toString());
                } else {
                    params.put("typeID", typeId + "");
                }
            } catch (JSONException e1) {
                LogUtils2.logError(e1.getMessage());
            }

        }

        // Both branches assign request, so post never runs on a null client here.
        request.post(params);
    }

    /**
     * Request code 0 carries the server update time and code 1 the catalogue list; any other code
     * is ignored.
     */
    @Override
    public void callBack(JSONObject response, int requestCode) {

        switch (requestCode) {
            case 0:
                checkUpdateTime(response);
                break;
            case 1:
                // The final local lets the worker thread below read the parsed list.
                final List<Catalogue> catalogues = catalogueDao
                        .parseJson(response, typeId, language, 0);
                if (cacheEnabled) {
                    // contrastLastUpdateTime runs before deleteAll, so it still sees the rows that
                    // were stored before this refresh; the new list is inserted after the delete.
                    new Thread() {
                        @Override
                        public void run() {
                            changedCatalogueIds = catalogueDao
                                    .contrastLastUpdateTime(catalogues,
                                            typeId, language);
                            catalogueDao.deleteAll(typeId, language);
                            catalogueDao.insertList(catalogues);
                            catalogueDao.setUpdateFlagToDB(changedCatalogueIds,
                                    typeId, 1);
                            // Posting through handler runs onResult and the completion message on
                            // the handler's thread, and the completion message always follows
                            // onResult.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (cacheType == 1 || cacheType == 5) {
                                        Map<String, Object> map = new HashMap<String, Object>(15);
                                        map.put("callBack", loadCachedCatalogues());
                                        map.put("callError", null);
                                        getCallback().onResult(map);
                                    } else {
                                        Map<String, Object> map = new HashMap<String, Object>(15);
                                        map.put("callBack", null);
                                        map.put("callError", null);
                                        getCallback().onResult(map);
                                    }
                                    handler.sendEmptyMessage(0);
                                }
                            });
                        }
                    }.start();
                } else {
                    // Without caching, the fresh list is grouped in memory and delivered directly,
                    // with no database writes.
                    Map<String, Object> map = new HashMap<String, Object>(15);
                    map.put("callBack", groupCatalogues(catalogues));
                    map.put("callError", null);
                    getCallback().onResult(map);
                    handler.sendEmptyMessage(0);
                }
                break;
        }

    }


    /**
     * Builds a view from a flat list using parentId links: roots have parentId 0, "first" holds
     * the children of roots, and "second" maps each of those children to its own children. Roots
     * themselves are not returned. Example: A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent
     * 2) gives first [B] and second {B: [C]}.
     */
    public Map<String, Object> groupCatalogues(List<Catalogue> sources) {
        Map<String, Object> dataMap = new HashMap<String, Object>(15);
        List<Catalogue> roots = new ArrayList<Catalogue>(15);
        List<Catalogue> twos = new ArrayList<Catalogue>(15);
        Map<Catalogue, List<Catalogue>> tows = new HashMap<Catalogue, List<Catalogue>>(15);

        for (Catalogue c : sources) {
            if (c.getParentId() == 0) {
                roots.add(c);
            }
        }
        for (Catalogue c : roots) {
            for (Catalogue catalogue : sources) {
                if (catalogue.getParentId() == c.getCatalogueId()) {
                    twos.add(catalogue);
                }
            }
        }
        for (Catalogue two : twos) {
            List<Catalogue> threes = new ArrayList<Catalogue>(15);
            for (Catalogue catalogue : sources) {
                if (catalogue.getParentId() == two.getCatalogueId()) {
                    threes.add(catalogue);
                }
            }
            tows.put(two, threes);
        }

        dataMap.put("first", twos);
        dataMap.put("second", tows);
        return dataMap;
    }

    /**
     * Reads the first level with getCatalogues(typeId, language), then calls getCatalogues again
     * with each entry's catalogueId to fill "second", which makes one DAO query per entry. An
     * empty cache gives an empty "first" list, which requestCatalogues treats as nothing cached.
     */
    public HashMap<String, Object> loadCachedCatalogues() {
        List<Catalogue> firstcatalogues = new ArrayList<Catalogue>(15);
        List<Catalogue> catalogues = catalogueDao.getCatalogues(typeId, language);
        firstcatalogues.addAll(catalogues);
        int pCount = firstcatalogues.size();
        HashMap<String, Object> catalogueMap = new HashMap<String, Object>(15);
        Map<Catalogue, List<Catalogue>> secondCachedata = new HashMap<Catalogue, List<Catalogue>>(15);
        for (int i = 0; i < pCount; i++) {
            int parentId = firstcatalogues.get(i).getCatalogueId();
            List<Catalogue> secondcatalogues = catalogueDao.getCatalogues(parentId, language);
            secondCachedata.put(firstcatalogues.get(i), secondcatalogues);
        }
        catalogueMap.put("first", firstcatalogues);
        catalogueMap.put("second", secondCachedata);
        return catalogueMap;
    }

    /**
     * Compares the server update time with the cached one and requests the
     * catalogue types again when the cache is not current.
     * */
    private void checkUpdateTime(JSONObject response) {
        LogUtils2.logInfo("isFlushBaseLv1TypeAdapter方法");
        boolean findFlag = false;
        try {
            String parsedUpdateTime = catalogueDao.parseJsonUpDateTime(response);
            // When the parsed time is empty or null, nothing more is requested or delivered.
            if (!StringUtils2.isEmptyOrNullLiteral(parsedUpdateTime)) {
                // findFlag stays false when caching is off, so the list is always fetched in that
                // case.
                if (cacheEnabled) {
                    boolean needNetworkRequest = catalogueDao.contrastLastTime(parsedUpdateTime, typeId, language);
                    findFlag = needNetworkRequest;
                }
                LogUtils2.logInfo("在类别中是否二次联网flag:" + findFlag);
                // A false result from contrastLastTime triggers the code 1 fetch; a true result
                // keeps the cache and fetches nothing.
                if (!findFlag) {
                    Map<String, String> pMap = new HashMap<String, String>(15);
                    pMap.put("typeID", typeId + "");
                    if (listener != null) {
                        listener.onLoadStart();
                    }
                    request = new HttpsClient(typeUrl, this, context,
                            1, false);
                    request.post(pMap);
                } else {
                    // With cacheType 1 or 5 nothing more is delivered here; any other value gets a
                    // null "callBack" result.
                    if (cacheType == 1 || cacheType == 5) {
                    } else {
                        Map<String, Object> map = new HashMap<String, Object>(15);
                        map.put("callBack", null);
                        map.put("callError", null);
                        getCallback().onResult(map);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or comparing is reported through callError with request
            // code 0.
            LogUtils2.logError(e.toString());
            callError(e, 0);
        }
    }

    /**
     * Always ends the listener's loading state, but skips the error result once cached data has
     * been shown. "callError" is false for null, timeout and network errors and true for any other
     * error, such as a parse failure from checkUpdateTime.
     */
    @Override
    public void callError(Throwable e, int requestCode) {
        if (listener != null) {
            listener.onLoadComplete();
        }
        if (!hasFirstPage) {
            boolean networkFlag = false;
            if (e == null || (e instanceof TimeoutError)
                    || (e instanceof NetworkError)) {
                networkFlag = false;
            } else {
                networkFlag = true;
            }
            Map<String, Object> map = new HashMap<String, Object>(15);
            map.put("callBack", null);
            map.put("callError", networkFlag);
            getCallback().onResult(map);
        }
        System.out.println(e);
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * onLoadStart can fire more than once per load, because start2 and the direct or refetch paths
     * each call it. onLoadComplete comes from the handler message or from callError.
     */
    public interface LoadListener {

        /**
         * 加载完该菜单分类数据
         * */
        public void onLoadComplete();

        /**
         * 开始加载该菜单分类下的第一级菜单
         * */
        public void onLoadStart();

    }
}
