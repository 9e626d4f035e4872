/*
 * Reads and writes home-page content in the local database through two DAOs: one for DataInfo rows
 * in SP_DATA_INFO_T, and one for DataExtAttr rows that tie items to a home section type. Server
 * JSON is parsed by parseHomeBackground, which handles the single homeBgInfo entry, and by
 * parseItemList and parseItem, which turn each list entry into a DataInfo and DataExtAttr pair.
 * saveHomeData runs writeHomeData inside extAttrDao.runAsOne. That method clears old section rows,
 * replaces the background and inserts each item, keeping some locally stored fields. queryByType
 * reads back from one table or the other depending on type.
 */
package com.huawei.hwebgappstorepad.model.core;

import android.content.Context;

import com.huawei.hwebgappstore.model.DAO.DataExtAttrDao;
import com.huawei.hwebgappstore.model.DAO.DataInfoDao;
import com.huawei.hwebgappstore.model.DO.DataExtAttr;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据
 */

public class HomeDataStore {
    private DataInfoDao dataInfoDao;
    private DataExtAttrDao extAttrDao;

    /**
     * HomeDataStore
     * @param context
     */
    public HomeDataStore(final Context context) {
        // Both DAOs are built on the DatabaseManager returned for this context.
        dataInfoDao = new DataInfoDao(DatabaseManager.getInstance(context));
        extAttrDao = new DataExtAttrDao(DatabaseManager.getInstance(context));
    }

    /**
     * query By Type
     * @param type
     * @param language
     * @return
     */
    public List<DataInfo> queryByType(final int type, final int language) {
        // Type 6 is read straight from SP_DATA_INFO_T by type and language; every other type goes
        // through getHomeDataInfos with 2 as its first argument.
        if (6 == type) {
            final String sql = "select * from SP_DATA_INFO_T where TYPE = ? and LANGUAGE = ? ";
            String[] params = new String[]{String.valueOf(type), String.valueOf(language)};
            return dataInfoDao.findListByWhere(sql, params);
        } else {
            return extAttrDao.getHomeDataInfos(2, type, language);
        }
    }

    /**
     * parse item list
     * @param result
     * @param language
     * @param type
     * @return
     */
    public ArrayList<Object[]> parseItemList(final JSONObject result, final int language, final int type) {
        // The result is empty, never null, when result has no "list" key.
        ArrayList<Object[]> datas = new ArrayList<Object[]>(15);
        if (result.has("list")) {
            datas = new ArrayList<Object[]>(15);
            try {
                JSONArray array = result.getJSONArray("list");
                int isize = array.length();
                for (int i = 0; i < isize; i++) {
                    JSONObject object = array.getJSONObject(i);
                    Object[] objs = parseItem(object, language, type);
                    datas.add(objs);
                }
            } catch (final JSONException e) {
                // A JSONException ends the loop; the items parsed before it are still returned.
                LogUtils2.logInfo(e.getMessage());
            }
        }
        return datas;
    }

    /**
     * parse Home Background
     * @param result
     * @param language
     * @param type
     * @return
     */
    public DataInfo parseHomeBackground(final JSONObject result, final int language, final int type) {
        // Returns null when homeBgInfo is missing or is not an object. The type argument is not
        // read; the item's type comes from the JSON "type" field.
        if (result.has("homeBgInfo")) {
            try {
                JSONObject object = result.getJSONObject("homeBgInfo");
                DataInfo item = new DataInfo();
                try {
                    item.setTopFlag(object.optString("tag")); // 是否高亮标签
                    item.setType(object.optInt("type")); // 数据类型
                    item.setDocType(object.optString("docTypeId")); // 文件类型
                    // dDocTitle is preferred; when StringUtils2 finds it empty or the null
                    // literal, docTitle is used instead.
                    String docTitle = object.optString("dDocTitle");
                    if (StringUtils2.isEmptyOrNullLiteral(docTitle)) {
                        docTitle = object.optString("docTitle");
                    }
                    item.setDocTitle(docTitle); // 文件标题
                    item.setDocName(object.optString("docName")); // 文件打开参数
                    item.setImageUrl(object.optString("imageUrl")); // 图片地址
                    item.setDocPath(object.optString("webURL")); // 原地址
                    item.setDescription(object.optString("dDocDesc")); // 文档摘要
                    if (object.has("lastUpdateDate")) {
                        item.setLastUpdateDate(DateUtils.parseDateTime(object.getString("lastUpdateDate")));
                        // 更新时间
                    }
                    //文档分类
                    item.setCatalogueId(object.optInt("catalogueId"));
                } catch (Exception e){
                    // A failure while reading fields keeps those already set, and the item is
                    // still returned with creation date and language.
                    LogUtils2.logInfo(e.getMessage());
                }
                // The creation date is the time of parsing, not a server value.
                item.setCreationDate(new Date());
                item.setLaguage(language);
                return item;
            } catch (final JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        return null;
    }

    /**
     * parse Item
     * @param object
     * @param language
     * @param type
     * @return
     */
    public Object[] parseItem(final JSONObject object, final int language, final int type) {
        // Returns a pair: [0] is the DataInfo for SP_DATA_INFO_T, and [1] is the DataExtAttr
        // placing it in section type. Both carry the same docName; the DataExtAttr also holds the
        // JSON "type" as ValueNum and imageUrl as ValueSTR.
        Object[] objs = new Object[2];
        final DataInfo item = new DataInfo();
        final DataExtAttr itemPK = new DataExtAttr();
        if (object == null) {
            return null;
        }
        // The link's type is the section type passed in, while the item's type comes from
        // docTypeId. This differs from parseHomeBackground, which uses the JSON "type".
        itemPK.setType(type);
        try {
            itemPK.setValueNum(object.optInt("type"));
            item.setTopFlag(object.optString("tag")); // 是否高亮标签
            item.setType(object.optInt("docTypeId")); // 数据类型
            String docTitle = object.optString("dDocTitle");
            if (StringUtils2.isEmptyOrNullLiteral(docTitle)) {
                docTitle = object.optString("docTitle");
            }
            item.setDocTitle(docTitle); // 文件标题
            item.setDocName(object.optString("docName")); // 文件打开参数
            itemPK.setDocName(item.getDocName());
            item.setImageUrl(object.optString("imageUrl")); // 图片地址
            itemPK.setValueSTR(object.optString("imageUrl")); // 图片地址
            item.setDocPath(object.optString("webURL")); // 原地址
            item.setDescription(object.optString("dDocDesc")); // 文档摘要
            if (object.has("lastUpdateDate")) {
                item.setLastUpdateDate(DateUtils.parseDateTime(object.getString("lastUpdateDate")));
                // 更新时间
            }
            item.setCatalogueId(object.optInt("catalogueId"));
        } catch (final Exception e) {
            // Fields set before a failure are kept, and the pair is still returned.
            LogUtils2.logInfo(e.getMessage());
        }
        item.setCreationDate(new Date());
        item.setLaguage(language);
        objs[0] = item;
        objs[1] = itemPK;
        return objs;
    }

    /**
     * save HomeData to database
     * @param result
     */
    public void saveHomeData(final JSONObject result, final int language, final int type, final boolean flag) {
        // The deletes and inserts run as one, so a read of the home data (HomeDataTask) sees the data
        // before or after the save, never half of it.
        extAttrDao.runAsOne(new Runnable() {
            @Override
            public void run() {
                writeHomeData(result, language, type, flag);
            }
        });
    }

    /**
     * Both parses finish before any row is deleted.
     */
    private void writeHomeData(final JSONObject result, final int language, final int type, final boolean flag) {
        final DataInfo dataObj = parseHomeBackground(result, language, type);
        final ArrayList<Object[]> items = new ArrayList<Object[]>(15);
        items.addAll(parseItemList(result, language, type));
        // With flag false the section is replaced, so all DataExtAttr rows of this type are
        // deleted first; with flag true they are kept and the new links are added.
        if (!flag){
            extAttrDao.deleteAllByType(type);
        }
        // The background is written before the item loop, so deleteAll for its type and language
        // leaves the items inserted below, even those of the same type.
        if (dataObj != null) {
            LogUtils2.logError("dataObj = " + dataObj.toString());
            // Rows for the background's own type and the given language are removed, then the new
            // background is inserted.
            dataInfoDao.deleteAll(dataObj.getType(), language);
            dataInfoDao.insert(dataObj);
        }
        for (final Object[] object : items) {
            final DataInfo dataInfo = (DataInfo) object[0];
            final DataExtAttr dataExtAttr = (DataExtAttr) object[1];
            if (flag){
                // With flag set every new link gets ValueNum 2, replacing the JSON type that
                // parseItem stored.
                dataExtAttr.setValueNum(2);
            }
            final String sql = "select * from SP_DATA_INFO_T where TYPE = ? AND DOC_NAME = ? ";
            String[] params = new String[]{String.valueOf(dataInfo.getType()), dataInfo.getDocName()};
            // Looks for a stored row with the same type and doc name, so that local values carry
            // over.
            final List<DataInfo> values = dataInfoDao.findListByWhere(sql, params);
            if (values.size() > 0) {
                // Only the first match is read. Its title, source, sort number and collect flag
                // replace the server's values, and its image URL does too unless the link's
                // ValueNum is 5.
                DataInfo oldValue = values.get(0);
                dataInfo.setDocTitle(oldValue.getDocTitle());
                dataInfo.setSource(oldValue.getSource());
                dataInfo.setSortNo(oldValue.getSortNo());
                dataInfo.setIsCollectFlag(oldValue.getIsCollectFlag());
                if (dataExtAttr.getValueNum() != 5) {
                    dataInfo.setImageUrl(oldValue.getImageUrl());
                }
            } else {
                // New documents get source 1.
                dataInfo.setSource(1);
            }
            dataInfoDao.insert(dataInfo);
            // Each item writes one DataInfo row and one DataExtAttr row.
            extAttrDao.insert(dataExtAttr);
        }
    }

    /**
     * deleteExtAttrByType
     * @param type
     */
    public void deleteExtAttrByType(int type){
        // Removes every link row of the section type; unlike writeHomeData this runs outside
        // runAsOne and leaves SP_DATA_INFO_T untouched.
        final String sql = "delete from SP_DATA_EXTATTR_T where TYPE = ? ";
        extAttrDao.deleteByWhere(sql, new Object[]{type});
    }
}
