/*
 * Loads a catalogue tree for one catalogue type and language, merges it with a local database
 * copy, and reports the outcome through the presenter callback. start2 can read cached rows on the
 * shared executor, then posts a network request through the handler. The HTTPS reply arrives in
 * callBack, or in callError on failure. callBack parses the JSON into a flat list of catalogues
 * and compares it with the cached rows by id and last-update date. It writes changed or new rows
 * back on the executor and delivers a map with the keys "callBack" (a list) and "callError". The
 * dao, handler, URL, type and language are read by start2 and its follow-up steps, so they need to
 * be set before it runs.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import android.os.Handler;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.CatalogueDao;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueModel extends BasePresenter implements JsonCallback {
    private int catalogueType;
    /**
     * Rows read from the database for this type and language on the executor thread. It stays
     * empty when caching is off, and it is the list reported whenever it has entries.
     */
    private List<Catalogue> cachedList = new ArrayList<>(15);
    /**
     * Single row looked up with the type number used as both ids; it is the one-item fallback when
     * cachedList is empty.
     */
    private Catalogue localCatalogue;
    private boolean cacheEnabled;
    private CatalogueDao dao;
    private Handler handler;
    private String requestUrl;
    /**
     * Latest parsed response; saveNewCatalogues inserts this field, so it must be assigned before
     * that call.
     */
    private List<Catalogue> remoteList = new ArrayList<>(15);
    private int language;
    /**
     * Running sort number handed to non-root catalogues; each buildCatalogue call adds one before
     * using it.
     */
    private int sortCounter = 0;

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setDao(CatalogueDao dao) {
        this.dao = dao;
    }

    public void setType(int catalogueType) {
        this.catalogueType = catalogueType;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Posts the type as the form field "typeID" to requestUrl, with this model passed as the
     * JsonCallback, so the reply comes back to callBack or callError.
     */
    protected void loadFromNetwork() {
        Map<String, String> map = new HashMap<>(15);
        HttpsClient httpsClient = new HttpsClient(requestUrl, this, getContext(), 0, false);
        map.put("typeID", catalogueType + "");
        httpsClient.post(map);
    }

    @Override
    public void start2() {
        // Without a dao nothing is loaded and no callback is ever made.
        if (dao != null) {
            if (cacheEnabled) {
                // The database reads happen off the calling thread and the request is posted
                // afterwards, so the cached fields are filled before callBack reads them. If
                // getHandler returns null the request is never sent.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        localCatalogue = dao.findOneById(catalogueType, catalogueType, language);
                        cachedList = dao.getCatalogues(catalogueType, language);
                        Handler handler = getHandler();
                        if (getHandler() != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadFromNetwork();
                                }
                            });
                        }
                    }
                });
            } else {
                // With caching off both cached fields keep their defaults (empty list, null row),
                // so callBack falls through to the remote list.
                loadFromNetwork();
            }
        }
    }

    @Override
    public void callBack(JSONObject obj, int position) {
        // parseCatalogues always returns a list, possibly empty.
        remoteList = parseCatalogues(obj);
        if (remoteList != null) {
            // Cached rows take priority: the remote list is only used to flag and persist cached
            // entries whose server copy is newer, and the cached list itself is reported.
            if (cachedList != null && cachedList.size() > 0) {
                // Example: a first cached row with sort number 7 sets the counter to 8, so the
                // next buildCatalogue call hands out 9.
                sortCounter = cachedList.get(0).getSortNo() + 1;
                saveUpdatedCatalogues(cachedList, remoteList);
                Map<String, Object> callBack = new HashMap<>(15);
                callBack.put("callBack", cachedList);
                callBack.put("callError", null);
                getCallback().onResult(callBack);

            } else if (localCatalogue != null) {
                List<Catalogue> list = new ArrayList<>(15);
                list.add(localCatalogue);
                saveUpdatedCatalogues(list, remoteList);
                Map<String, Object> callBack = new HashMap<>(15);
                callBack.put("callBack", list);
                callBack.put("callError", null);
                getCallback().onResult(callBack);

            } else {
                // Nothing is cached, so the fresh remote rows are stored only when caching is on
                // and are reported as they are.
                if (cacheEnabled) {
                    saveNewCatalogues();
                }
                Map<String, Object> callBack = new HashMap<>(15);
                callBack.put("callBack", remoteList);
                callBack.put("callError", null);
                getCallback().onResult(callBack);
            }
        } else {
            Map<String, Object> callBack = new HashMap<>(15);
            callBack.put("callBack", remoteList);
            callBack.put("callError", null);
            getCallback().onResult(callBack);

        }
    }

    /**
     * Checks every cached entry against every remote entry, giving cached × remote comparisons.
     * Flags are set on the cached objects at once on the calling thread, so the caller's list
     * already carries them. Only the database update runs on the executor, and it is skipped when
     * nothing changed.
     */
    public void saveUpdatedCatalogues(List<Catalogue> cachedList, List<Catalogue> remoteList) {
        List<Catalogue> list = new ArrayList<>(15);
        int cachedSize = cachedList.size();
        int remoteSize = remoteList.size();
        for (int i = 0; i < cachedSize; i++)
            collectChanged(remoteList, list, remoteSize, null, cachedList.get(i));
        if (list.size() > 0) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    dao.updateList(list);
                }
            });
        }
    }

    // Flags the cached catalogue and adds it to the list when the remote copy is newer.
    private void collectChanged(List<Catalogue> remoteList, List<Catalogue> list, int remoteSize, Catalogue localCatalogue, Catalogue catalogue) {
        // Entries match on catalogue id, and a missing date on either side records no change.
        // Example: cached 10:00 against remote 10:05 on the same id gives flag 1 and one list
        // entry, while equal times give none. A remote list that holds the same id twice with
        // newer dates adds the cached entry twice.
        for (int j = 0; j < remoteSize; j++) {
            Catalogue remote = remoteList.get(j);
            if (remote.getCatalogueId() == catalogue.getCatalogueId()
                    && remote.getLastUpdateDate() != null && catalogue.getLastUpdateDate() != null
                    && remote.getLastUpdateDate().getTime() > catalogue.getLastUpdateDate().getTime()) {
                catalogue.setUpdateFlag(1);
                list.add(catalogue);
            }
        }
    }

    /**
     * Inserts the remoteList field, not a parameter, on the executor; the task uses whatever the
     * field holds when it runs.
     */
    public void saveNewCatalogues() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dao.insertList(remoteList);
            }
        });
    }

    @Override
    public void callError(Throwable error, int position) {
        // On failure the cache is reported first. The single looked-up row is added to cachedList
        // when that list is empty, and because this changes the field, later calls see it too.
        if (cachedList.size() == 0 && localCatalogue != null) {
            cachedList.add(localCatalogue);
        }
        if (cachedList.size() > 0) {
            Map<String, Object> map = new HashMap<>(15);
            map.put("callBack", cachedList);
            map.put("callError", null);
            getCallback().onResult(map);

        } else {
            // callError is true only for a non-null error other than a Volley timeout or network
            // error. Connectivity failures and a null error report false, along with a null list.
            boolean callError = error != null && !(error instanceof TimeoutError) && !(error instanceof NetworkError);
            Map<String, Object> map = new HashMap<>(15);
            map.put("callBack", null);
            map.put("callError", callError);
            getCallback().onResult(map);


        }
    }

    /**
     * Flattens up to three levels into one list in depth-first order: each entry of "list" as a
     * root, then each of its "subList" entries, then each of those entries' "subList" entries.
     * Every child carries its parent's id. Example: two roots, the first with one child holding
     * two assets, give root1, child, asset, asset, root2. A response without "list" becomes one
     * catalogue with parent id 0. A JSONException is logged and the entries built so far are
     * returned.
     */
    public List<Catalogue> parseCatalogues(JSONObject data) {
        List<Catalogue> list = new ArrayList<>(15);
        try {
            if (data.has("list")) {
                JSONArray array = data.getJSONArray("list");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject typeObj = array.getJSONObject(i);
                    // Roots get default id i + 1, so a root without typeId at index 2 gets id -3
                    // through getIntOrNegated. Children use default 0, which stays 0.
                    Catalogue parent = buildRootCatalogue(typeObj, catalogueType, language, i + 1);
                    list.add(parent);
                    if (array.getJSONObject(i).has("subList")) {
                        JSONArray catalogueArray = array.getJSONObject(i).getJSONArray("subList");
                        int catalogueSize = catalogueArray.length();
                        for (int j = 0; j < catalogueSize; j++) {
                            JSONObject catalogue = catalogueArray.getJSONObject(j);
                            Catalogue subCatalogue = buildCatalogue(language, catalogueType, catalogue, parent.getCatalogueId(), 0);
                            list.add(subCatalogue);
                            if (catalogue.has("subList")) {
                                JSONArray assetArray = catalogue.getJSONArray("subList");
                                int assetSize = assetArray.length();
                                for (int k = 0; k < assetSize; k++) {
                                    JSONObject asset = assetArray.getJSONObject(k);
                                    list.add(buildCatalogue(language, catalogueType, asset, subCatalogue.getCatalogueId(), 0));
                                }
                            }
                        }
                    }
                }
            } else {
                list.add(buildCatalogue(language, catalogueType, data, 0, 0));
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        return list;
    }

    /**
     * Fills a non-root catalogue from the JSON fields, with missing strings read as empty text.
     * sortCounter is incremented first, so sort numbers follow build order across a whole parse
     * and continue from any earlier value. Every built row gets update flag 1 and the current time
     * as its creation date.
     */
    private Catalogue buildCatalogue(int language, int catalogueType, JSONObject obj, int parentId, int defId) throws JSONException {
        sortCounter++;
        Catalogue parent = new Catalogue();
        String name = getStringOrEmpty(obj, "typeName");
        int id = getIntOrNegated(obj, "typeId", defId);
        String date = getStringOrEmpty(obj, "lastUpdateDate");
        String attr1 = getStringOrEmpty(obj, "attr1");
        String attr2 = getStringOrEmpty(obj, "attr2");
        String attr3 = getStringOrEmpty(obj, "attr3");
        parent.setAttr1(attr1);
        parent.setAttr2(attr2);
        parent.setAttr3(attr3);
        parent.setTitle(name);
        parent.setCatalogueId(id);
        // The date is cleared when StringUtils2 flags the text or the text is the literal "null";
        // otherwise DateUtils parses it.
        if (StringUtils2.isEmptyOrNullLiteral(date) || "null".equals(date)) {
            parent.setLastUpdateDate(null);
        } else {
            parent.setLastUpdateDate(DateUtils.parseDateTime(date));
        }
        parent.setSortNo(sortCounter);
        parent.setUpdateFlag(1);
        parent.setLanguage(language);
        parent.setParentId(parentId);
        parent.setCreationDate(new Date());
        parent.setLanguage(language);
        parent.setType(catalogueType);
        return parent;
    }

    /**
     * Root entries get no sort number, attributes or parent id, and do not advance sortCounter;
     * all other fields are set as in buildCatalogue.
     */
    private Catalogue buildRootCatalogue(JSONObject typeObj, int catalogueType, int language, int defId) throws JSONException {
        Catalogue parent = new Catalogue();
        String name = getStringOrEmpty(typeObj, "typeName");
        int id = getIntOrNegated(typeObj, "typeId", defId);
        String date = getStringOrEmpty(typeObj, "lastUpdateDate");
        parent.setTitle(name);
        parent.setCatalogueId(id);
        if (StringUtils2.isEmptyOrNullLiteral(date) || "null".equals(date)) {
            parent.setLastUpdateDate(null);
        } else {
            parent.setLastUpdateDate(DateUtils.parseDateTime(date));
        }
        parent.setLanguage(language);
        parent.setType(catalogueType);
        parent.setUpdateFlag(1);
        parent.setCreationDate(new Date());
        return parent;
    }

    /**
     * An absent key gives an empty string instead of a JSONException.
     */
    private String getStringOrEmpty(JSONObject obj, String key) throws JSONException {
        if (obj.has(key)) {
            return obj.getString(key);
        }
        return "";
    }

    // Falls back to the negated default when the key is missing.
    private int getIntOrNegated(JSONObject obj, String key, int defId) throws JSONException {
        // Example: defId 4 with no typeId gives -4, and defId 0 gives 0. A typeId that is present
        // but not an integer throws JSONException.
        if (obj.has(key)) {
            return obj.getInt(key);
        }
        return -defId;
    }
}
