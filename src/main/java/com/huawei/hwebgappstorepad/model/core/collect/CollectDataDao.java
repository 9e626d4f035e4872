/*
 * Looks up saved collected documents and turns a server reply into DataInfo records.
 * parseCollectJson walks the reply's list array and hands each entry to getCollectDataInfo, which
 * copies the fields that are present and sets fixed local values.
 */
package com.huawei.hwebgappstorepad.model.core.collect;

import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectDataDao extends DataInfoDao {

    public CollectDataDao(DatabaseManager databaseManager) {
        super(databaseManager);
    }

    /**
     * Returns every stored row with this document name and language; an empty list means none is
     * stored.
     */
    public List<DataInfo> isHaveCollectDataInfo(String docName, int language) {
        List<DataInfo> newsTypes = this
                .findListByWhere(
                        "select * from SP_DATA_INFO_T where DOC_NAME = ? and LANGUAGE = ? ",
                        new String[]{docName, String.valueOf(language)});
        return newsTypes;
    }

    public List<DataInfo> parseCollectJson(JSONObject data, int language) {
        List<DataInfo> dataList = new ArrayList<DataInfo>(
                15);
        // The catch sits outside the loop, so an entry that fails to parse stops the walk, and the
        // entries read before it are still returned.
        try {
            // A reply without a list yields an empty result rather than an error.
            if (data.has("list")) {
                JSONArray followingList = data.getJSONArray("list");
                for (int i = 0, count = followingList.length(); i < count; i++) {
                    JSONObject followingData = followingList.getJSONObject(i);
                    dataList.add(getCollectDataInfo(followingData, language));
                }
            }
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return dataList;
    }

    /**
     * Each key is optional: an absent one leaves that DataInfo field at its default, while a
     * present value of the wrong kind throws JSONException to the caller.
     */
    private DataInfo getCollectDataInfo(JSONObject object, int language)
            throws JSONException {
        DataInfo dataInfo = new DataInfo();
        // The creation date is the local time of parsing, not a value from the server.
        dataInfo.setCreationDate(new Date());
        if (object.has("dDocId")) {
            dataInfo.setDocId(object.getInt("dDocId"));
        }
        if (object.has("dDocName")) {
            dataInfo.setDocName(object.getString("dDocName"));
        }
        if (object.has("dDocTitle")) {
            dataInfo.setDocTitle(object.getString("dDocTitle"));
        }
        if (object.has("lastUpdateDate")) {
            dataInfo
                    .setLastUpdateDate(DateUtils.parseDateTime(object.getString("lastUpdateDate")));
        }
        if (object.has("imageUrl")) {
            dataInfo.setImageUrl(object.getString("imageUrl"));
        }
        if (object.has("webURL")) {
            // The web URL is kept as the document path.
            dataInfo.setDocPath(object.getString("webURL"));
        }
        if (object.has("topFlag")) {
            dataInfo.setTopFlag(object.getString("topFlag"));
        }
        if (object.has("catalogueId")) {
            dataInfo.setCatalogueId(object.getInt("catalogueId"));
        }
        if (object.has("docTypeId")) {
            dataInfo.setType(object.getInt("docTypeId"));
        }
        // Every parsed entry starts unclicked, with source 1 and the caller's language.
        dataInfo.setIsClickFlag(0);
        dataInfo.setLaguage(language);
        dataInfo.setSource(1);
        return dataInfo;
    }
}
