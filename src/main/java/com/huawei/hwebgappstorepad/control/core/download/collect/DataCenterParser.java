/*
 * Turns server JSON for the document data center into app models, and turns local favorites back
 * into JSON. parseEcatalogBean maps one document object to an EcatalogBean and passes its
 * countList to applyCountList for the read, collect and download counts. parseDataCenterList reads
 * a category response into a list of top-level CatalogItemDataCenter items, headed by an entry
 * with id -1. parseSubList recursively hangs nested children under each of those items.
 * buildLocalFavoriteJson reads every favorite folder and its documents through DownloadDao and
 * flattens them into one JSONArray tagged with the current user account.
 */
package com.huawei.hwebgappstorepad.control.core.download.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.download.DownloadDao;
import com.huawei.hwebgappstorepad.model.download.CatalogItemDataCenter;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static methods only and keeps no state between calls.
 */
public class DataCenterParser {

    /**
     * Builds a new bean with type 21. Missing keys become "" or 0 through optString and optInt, so
     * only a malformed countList can throw. The type argument is stored as the cache path, and
     * directoryTypeIds is stored unchanged.
     */
    public static EcatalogBean parseEcatalogBean(String type, JSONObject obj, String directoryTypeIds) throws Exception {
        EcatalogBean ecatalogBean = new EcatalogBean();
        ecatalogBean.setType(21);
        ecatalogBean.setFileSize(obj.optString("attr1"));
        ecatalogBean.setCategoryName(obj.optString("catalogueId"));//category id
        ecatalogBean.setCategoryPath(StringUtils2.nullToEmpty(obj.optString("categary")));
        ecatalogBean.setFileID(obj.optString("docId"));
        String categoryStr = obj.optString("catalogueId");
        // The doc id is dDocName with the catalogue id appended unless it already ends with it.
        // For example, "ABC" with catalogue "12" gives "ABC12", while "ABC12" stays "ABC12". An
        // empty catalogue id leaves dDocName as it is.
        StringBuilder builder = new StringBuilder(obj.optString("dDocName"));
        if (!TextUtils.isEmpty(categoryStr)
                && !builder.toString().endsWith(categoryStr)) {
            builder.append(categoryStr);
        }
        ecatalogBean.setDocID(builder.toString());
        ecatalogBean.setDocName(obj.optString("dDocTitle"));

        ecatalogBean.setFileType(obj.optString("fileType"));
        ecatalogBean.setCoverUrl(obj.optString("imageUrl"));
        ecatalogBean.setLastUpdateDate(obj.optString("lastUpdateDate"));
        ecatalogBean.setPreviewUrl(obj.optString("previewUrl"));
        ecatalogBean.setCachePath(type);

        ecatalogBean.setPublishDate(obj.optString("publishDate"));
        // A supportGallery of 1 gives doc type 2; any other value, including a missing key, gives
        // 1.
        ecatalogBean.setDocType(1 == obj.optInt("supportGallery") ? 2
                : 1);
        ecatalogBean.setAuthor(StringUtils2.nullToEmpty(obj.optString("author")));
        ecatalogBean.setIntroduction(StringUtils2.nullToEmpty(obj.optString("summary")));
        ecatalogBean.setDocGrade(obj.optString("docGrade"));
        ecatalogBean.setIsReport(obj.optString("isReport"));
        ecatalogBean.setCommentCount(obj.optString("commentCount"));
        // An edm id of "0" is stored as "", so callers can test these ids for emptiness rather
        // than for zero.
        ecatalogBean.setDownDocId("0".equals(obj.optString("edmDownload")) ? "" :
                obj.optString("edmDownload"));
        ecatalogBean.setThumDocId("0".equals(obj.optString("edmImage")) ? "" :
                obj.optString("edmImage"));
        ecatalogBean.setPreDocId("0".equals(obj.optString("edmPreview")) ? "" :
                obj.optString("edmPreview"));
        // If webURL is empty or the literal null text, the url is the string "null". Otherwise the
        // url is read from galleryFile when supportGallery is 1, and from webURL when it is not.
        ecatalogBean.setUrl(StringUtils2.isEmptyOrNullLiteral(obj.optString("webURL")) ?
                "null" : obj.optString(1 == obj.optInt("supportGallery") ? "galleryFile" : "webURL"));

        ecatalogBean.setFinalDate(obj.optString("finalDate"));

        if (obj.has("countList")) {
            JSONArray countListArr = obj.getJSONArray("countList");
            applyCountList(ecatalogBean, countListArr);
        }
        ecatalogBean.setDirectoryTypeIds(directoryTypeIds);
        ecatalogBean.setIsDownloadable(obj.optString("isDownload"));
        return ecatalogBean;
    }

    /**
     * Entries lacking either "type" or "count" are skipped, and type values other than 1, 2 or 3
     * are ignored. If a type repeats, the later entry's count overwrites the earlier one.
     */
    private static void applyCountList(EcatalogBean ecatalogBean, JSONArray countListArr) throws Exception {
        int arrLength = countListArr.length();
        for (int i = 0; i < arrLength; i++) {
            JSONObject countObj = countListArr.getJSONObject(i);
            if (countObj.has("type") && countObj.has("count")) {
                // A non-numeric type makes parseInt throw NumberFormatException, which propagates
                // out of parseEcatalogBean.
                int typeValue = Integer.parseInt(countObj.optString("type"));
                switch (typeValue) {
                    case 1:
                        ecatalogBean.setReadNum(countObj.optInt("count"));
                        break;
                    case 2:
                        ecatalogBean.setCollectNum(countObj.optInt("count"));
                        break;
                    case 3:
                        ecatalogBean.setDownLoadNum(countObj.optInt("count"));
                        break;
                }
            }
        }
    }

    /**
     * Emits one record per favorite document, with docName, createdBy, folderName and catalogueId.
     * An empty folder still gets one placeholder record, so the folder itself is kept.
     */
    public static JSONArray buildLocalFavoriteJson(Context context) {
        DownloadDao downloadDao = new DownloadDao(DatabaseManager.getInstance(context),
                2);
        JSONArray favJsonArr = new JSONArray();

        List<String> collectFolderList = downloadDao.getDirList(context, SCTApplication.dealerType);
        String account = SCTApplication.getUserAccount();

        try {
            for (int n = 0; n < collectFolderList.size(); n++) {
                String folderName = collectFolderList.get(n);
                List<EcatalogBean> favoriteList = downloadDao.findCollectByDirName(folderName);

                for (int i = 0; i < favoriteList.size(); i++) {
                    JSONObject favJson = new JSONObject();
                    favJson.put("docName", favoriteList.get(i).getDocID());
                    favJson.put("createdBy", account);
                    favJson.put("folderName", folderName);
                    // A category name containing ">" is sent as catalogueId "-1"; any other name
                    // is sent as it is.
                    favJson.put("catalogueId", favoriteList.get(i)
                            .getCategoryName()
                            .contains(">") ?
                            "-1" : favoriteList.get(i)
                            .getCategoryName());
                    favJsonArr.put(favJson);
                }
                // The placeholder has empty docName and catalogueId, so the folder is still listed
                // when it holds no documents.
                if (favoriteList.size() == 0) {
                    JSONObject favJson = new JSONObject();
                    favJson.put("folderName", folderName);
                    favJson.put("createdBy", account);
                    favJson.put("docName", "");
                    favJson.put("catalogueId", "");
                    favJsonArr.put(favJson);
                }
            }
        } catch (JSONException e) {
            // A JSON error ends the loops early, and the records built so far are still returned.
            LogUtils2.logError("ECatalogFragment-->getAllLocalFavorite e: " + e.getMessage());
        }
        return favJsonArr;
    }

    /**
     * Returns an empty list unless statuscode is 200 and "list" is present. Otherwise the first
     * element is a synthetic entry with id -1, followed by one item per top-level type, each
     * carrying its nested children.
     */
    public static List<CatalogItemDataCenter> parseDataCenterList(Context context, JSONObject typeObj) {
        List<CatalogItemDataCenter> typeList = new ArrayList<CatalogItemDataCenter>(15);
        try {
            if (typeObj.has("statuscode") && typeObj.getInt("statuscode") == 200
                    && typeObj.has("list")) {
                JSONArray typeArr = typeObj.getJSONArray("list");
                typeList.clear();
                // This leading entry's label comes from a string resource. It is the only item
                // built with true in the second boolean argument.
                CatalogItemDataCenter allSelect = new CatalogItemDataCenter("-1",
                        context.getResources().getString(R.string.forum_all_selete), "", "", null,
                        new ArrayList<CatalogItemDataCenter>(15), false, true, 1, "", "");

                typeList.add(allSelect);
                for (int i = 0; i < typeArr.length(); i++) {
                    JSONObject mainObj = typeArr.getJSONObject(i);
                    // Top-level entries whose typeId is empty or the literal null text are
                    // dropped. Sub-entries get no such check.
                    if (StringUtils2.isEmptyOrNullLiteral(mainObj.optString("typeId"))) {
                        continue;
                    }
                    CatalogItemDataCenter dataItem = new CatalogItemDataCenter(mainObj.optString("typeId"),
                            mainObj.optString("typeName"), mainObj.optString("url"), mainObj.optString("lastUpdateDate"),
                            null, new ArrayList<CatalogItemDataCenter>(15), false, false, 1, "",AppInstallChecker.buildDirectoryTypeIds(mainObj,""));
                    typeList.add(dataItem);

                    if (mainObj.has("subList")) {
                        // The parent's directory type ids are passed down so they can be combined
                        // with each child's own object.
                        parseSubList(mainObj, dataItem, dataItem.getDirectoryTypeIds());
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error is logged, and the partly filled list is returned rather than
            // thrown.
            Log.e("DataCenterParser", "parse datacenter error " + e.toString());
        }
        return typeList;
    }

    /**
     * Recursion stops where a child has no "subList" array. Each child is linked to dataItem as
     * parent and records mainObj's typeId as its parent id.
     */
    private static void parseSubList(JSONObject mainObj, CatalogItemDataCenter dataItem, String directoryTypeIds) throws Exception {
        JSONArray subArr = mainObj.getJSONArray("subList");
        for (int j = 0; j < subArr.length(); j++) {
            JSONObject subObj = subArr.getJSONObject(j);
            // Every nested item is built with 2 in the level-like argument, however deep it sits.
            CatalogItemDataCenter subItem = new CatalogItemDataCenter(subObj.optString("typeId"),
                    subObj.optString("typeName"), subObj.optString("url"), subObj.optString("lastUpdateDate"),
                    dataItem, new ArrayList<CatalogItemDataCenter>(15), false, false, 2, mainObj.optString("typeId"),AppInstallChecker.buildDirectoryTypeIds(subObj,directoryTypeIds));
            dataItem.getChildren().add(subItem);

            // optJSONArray returns null for a missing or non-array value, so such children simply
            // end the recursion.
            if (subObj.optJSONArray("subList") != null) {
                parseSubList(subObj, subItem, subItem.getDirectoryTypeIds());
            }
        }
    }

}
