/*
 * Turns server JSON arrays of catalogue documents into lists of EcatalogBean, along two paths.
 * parseFavoriteBeans reads favourite-folder entries and fills the read, collect and download
 * counts through applyCountList. parseBeans walks a plain document list and hands each element to
 * parseBean, which uses applyCountsToBean for the counts and applyFileList for the document and
 * zip URLs and sizes. No state is kept between calls: each call builds new beans in a new list.
 * Both public methods stop at the first element whose parsing throws an exception they catch, and
 * they return the beans built before that element.
 */
package com.huawei.hwebgappstorepad.model.core.ecatalog;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DO.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EcatalogBeanParser {
    /**
     * 解析收藏列表数据
     */
    public List<EcatalogBean> parseFavoriteBeans(JSONArray fileList, String dir) {
        // Every entry becomes a bean with type 21, isCollect 1 and dir as its favourite folder.
        // The user name comes from the shared common data and the language from
        // SCTApplication.dealerType, not from the JSON.
        int size = fileList.length();
        EcatalogBean ecatalogBean;
        List<EcatalogBean> entities = new ArrayList<EcatalogBean>(15);

        try {
            for (int i = 0; i < size; i++) {

                ecatalogBean = new EcatalogBean();
                JSONObject jo = fileList.getJSONObject(i);

                ecatalogBean.setFavoriteDir(dir);
                ecatalogBean.setType(21);

                ecatalogBean.setFileType(jo.optString("fileType"));
                ecatalogBean.setAuthor(StringUtils2.nullToEmpty(jo.optString("author")));
                ecatalogBean.setCategoryName(jo.optString("catalogueId"));
                ecatalogBean.setCategoryPath(StringUtils2.nullToEmpty(jo.optString("categary")));
                ecatalogBean.setPreviewUrl(jo.optString("previewPath"));
                ecatalogBean.setIntroduction(StringUtils2.nullToEmpty(jo.optString("summary")));
                ecatalogBean.setLastUpdateDate(jo.optString("lastUpdateDate"));
                // When StringUtils2.isEmptyOrNullLiteral flags publishDate, the current time is
                // stored in the same yyyy-MM-dd HH:mm:ss pattern, so the parse on the next line
                // always has a value to read.
                ecatalogBean.setPublishDate(StringUtils2.isEmptyOrNullLiteral(jo.optString("publishDate"))
                        ? (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format((new Date())) : jo.optString("publishDate"));
                // publishSecond is the epoch milliseconds of publishDate in the default time zone.
                // A server date in another layout throws ParseException, and the outer catch then
                // ends the whole loop, dropping this entry and every later one.
                ecatalogBean.setPublishSecond(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(ecatalogBean.getPublishDate()).getTime());

                if (jo.has("countList")) {
                    JSONArray array = jo.getJSONArray("countList");
                    // applyCountList throws on a non-numeric type or count, which also ends the
                    // loop.
                    applyCountList(ecatalogBean, array);
                }

                ecatalogBean.setIsDownloadable(jo.optString("isDownload"));
                ecatalogBean.setFileSize(jo.optString("attr1"));
                // previewPath fills both the preview URL and the zip URL, just as catalogueId
                // fills both the category name and the file id.
                ecatalogBean.setZipUrl(jo.optString("previewPath"));
                ecatalogBean.setDocName(jo.optString("docTitle"));
                // docType 2 marks gallery documents (supportGallery 1); every other value gives 1.
                ecatalogBean.setDocType(1 == jo.optInt("supportGallery") ? 2 : 1);
                // The emptiness test looks only at webUrl. If webUrl is blank, the URL becomes the
                // literal string "null", even for gallery entries. Otherwise supportGallery 1
                // selects galleryFile and any other value selects webUrl.
                ecatalogBean.setUrl(StringUtils2.isEmptyOrNullLiteral(jo.optString("webUrl"))
                        ? "null" : jo.optString(1 == jo.optInt("supportGallery") ?
                        "galleryFile" : "webUrl"));
                ecatalogBean.setIsCollect(1);
                ecatalogBean.setDocID(jo.optString("docName"));
                ecatalogBean.setFileID(jo.optString("catalogueId"));
                ecatalogBean.setDocLanguage(SCTApplication.dealerType);
                ecatalogBean.setCoverUrl(jo.optString("imageUrl"));
                ecatalogBean.setUserName(SCTParentApplication.getCommonData().getValueSTR2());
                ecatalogBean.setDocGrade(jo.optString("docGrade"));
                ecatalogBean.setIsReport(jo.optString("isReport"));
                ecatalogBean.setCommentCount(jo.optString("commentCount"));
                ecatalogBean.setFinalDate(jo.optString("finalDate"));

                entities.add(ecatalogBean);
            }
        } catch (Exception e) {
            // Any exception lands here, not only JSON errors. The list returned below then holds
            // only the beans completed before the failing entry.
            Log.e("newTest","parsePackageBean-->e: "+e.getMessage());
            LogUtils2.logError("xh---ecatalogcollectaction--packageEcatalogBean-ex=" + e.getMessage());
            e.getMessage();
        }
        return entities;
    }

    /**
     * 设置电子目录阅读数,收藏数,下载数
     */
    private void applyCountList(EcatalogBean ecatalogBean, JSONArray countsArray) throws Exception {
        // Unlike applyCountsToBean, type and count are read as strings and then parsed, so a
        // numeric string such as "12" is accepted. An empty count becomes 0, while a non-numeric
        // one throws NumberFormatException out to parseFavoriteBeans.
        int length = countsArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = countsArray.getJSONObject(i);

            if (!jsonObject.has("type") || !jsonObject.has("count")) {
                continue;
            }

            // Type 1 sets reads, 2 collections and 3 downloads; any other type matches no case and
            // is ignored. A later entry with the same type overwrites an earlier one.
            switch (Integer.parseInt(jsonObject.optString("type"))) {
                case 1: {
                    String strRead = jsonObject.optString("count");
                    if (TextUtils.isEmpty(strRead)) {
                        strRead = "0";
                    }
                    int intRead = Integer.parseInt(strRead);
                    ecatalogBean.setReadNum(intRead);
                    break;
                }

                case 2: {
                    String strCollect = jsonObject.optString("count");
                    if (TextUtils.isEmpty(strCollect)) {
                        strCollect = "0";
                    }
                    int intCollect = Integer.parseInt(strCollect);
                    ecatalogBean.setCollectNum(intCollect);
                    break;
                }
                case 3: {
                    String strDownLoad = jsonObject.optString("count");
                    if (TextUtils.isEmpty(strDownLoad)) {
                        strDownLoad = "0";
                    }
                    int intDownLoad = Integer.parseInt(strDownLoad);
                    ecatalogBean.setDownLoadNum(intDownLoad);
                    break;
                }
            }
        }
    }

    /**
     * 根据服务器返回数据解析Beans
     *
     * @return 返回EcatalogBean列表
     */
    public List<EcatalogBean> parseBeans(JSONArray list) {
        // Only JSONException is caught. The first element that fails ends the loop and the beans
        // parsed before it are returned, so an empty or unreadable array yields an empty list.
        List<EcatalogBean> entities = new ArrayList<>(15);

        int length = list.length();
        try {
            for (int i = 0; i < length; i++) {
                entities.add(parseBean(list, i));
            }
        } catch (JSONException e) {
            LogUtils2.logError("xh---ecatalogcollectaction--packageEcatalogBean-ex=" + e.getMessage());
            e.getMessage();
        }

        return entities;
    }

    /**
     * 根据服务器返回Json数组
     *
     * @param list 以list为输入参数,index为下标的对象的Json字符串,然后解析并封装成EcatalogBean
     * @param index 取jsonArray中index位置的数据进行解析,并封装
     * @return 返回EcatalogBean对象
     */
    @NonNull
    private EcatalogBean parseBean(JSONArray list, int index) throws JSONException {
        // Fields are copied with opt lookups, so a missing key gives an empty string or 0 rather
        // than an exception. Only getJSONObject for the element, or getJSONArray for a countList
        // or fileList that is present but not an array, can throw here.
        EcatalogBean entity = new EcatalogBean();
        JSONObject jobjEcatalog = list.getJSONObject(index);

        entity.setPreviewUrl(jobjEcatalog.optString("previewPath"));
        entity.setIntroduction(jobjEcatalog.optString("summary"));
        entity.setAuthor(jobjEcatalog.optString("author"));
        entity.setCategoryName(jobjEcatalog.optString("categoryName"));
        entity.setCategoryPath(jobjEcatalog.optString("categoryPath"));
        entity.setFileID(jobjEcatalog.optString("docId"));
        entity.setDocLanguage(jobjEcatalog.optInt("docLanguage"));
        entity.setDocID(jobjEcatalog.optString("docName"));
        entity.setDocName(jobjEcatalog.optString("fileName"));
        entity.setCoverUrl(jobjEcatalog.optString("imageUrl"));
        entity.setDocType(jobjEcatalog.optInt("docType"));
        // isCollect becomes 1 only for the exact string "Y"; "y", "N" or a missing key all give 0.
        entity.setIsCollect("Y".equals(jobjEcatalog.optString("isCollect")) ? 1 : 0);
        entity.setLastUpdateDate(jobjEcatalog.optString("lastUpdateDate"));
        entity.setPublishDate(jobjEcatalog.optString("publishDate"));

        //从jsonObject中获取阅读数,下载数,收藏数进行设置
        if (jobjEcatalog.has("countList")) {
            applyCountsToBean(jobjEcatalog.getJSONArray("countList"), entity);
        }

        //从jsonObject中获取图片和文档的url和大小,进行设置
        if (jobjEcatalog.has("fileList")) {
            applyFileList(jobjEcatalog.getJSONArray("fileList"), entity);
        }

        return entity;
    }

    /**
     * 遍历jsonArray的每一个对象,根取其中的type和count值，设置阅读数，收藏数和下载数
     */
    private void applyCountsToBean(JSONArray countArray, EcatalogBean entity) {
        // getInt accepts numbers or numeric strings. A type or count that cannot be read as an int
        // raises JSONException, which is logged and stops the loop. Counts already set from
        // earlier entries are kept, later entries are skipped, and parseBean does not fail.
        int length = countArray.length();

        for (int i = 0; i < length; i++) {
            try {
                JSONObject jObjCount = countArray.getJSONObject(i);

                if (!jObjCount.has("type") || !jObjCount.has("count")) {
                    continue;
                }

                int type = jObjCount.getInt("type");
                int count = jObjCount.getInt("count");

                // Same mapping as applyCountList: 1 sets reads, 2 collections and 3 downloads, and
                // other types are ignored.
                switch (type) {
                    case 1: {
                        entity.setReadNum(count);
                        break;
                    }
                    case 2: {
                        entity.setCollectNum(count);
                        break;
                    }
                    case 3: {
                        entity.setDownLoadNum(count);
                        break;
                    }
                }
            } catch (JSONException e) {
                LogUtils2.logError("xh---ecatalogcollectaction--setEcatalogCount-ex=" + e.getMessage());
                e.getMessage();
                break;
            }
        }
    }

    /**
     * 目录文件数组解析
     */
    private void applyFileList(JSONArray docArray, EcatalogBean entity) {
        // Entries without type, url and docSize are skipped. A JSONException stops the loop as in
        // applyCountsToBean, so earlier entries stay applied.
        int length = docArray.length();
        for (int j = 0; j < length; j++) {
            try {
                JSONObject jsonObject = docArray.getJSONObject(j);

                if (!jsonObject.has("type") || !jsonObject.has("url") || !jsonObject.has("docSize")) {
                    continue;
                }

                int type = jsonObject.getInt("type");
                String url = jsonObject.getString("url");
                // Keeps only the text before the first "MB", e.g. "2.5MB" gives "2.5". A reported
                // "0MB" becomes "0.01".
                String size = jsonObject.getString("docSize").split("MB")[0];
                if ("0".equals(size)) {
                    size = "0.01";
                }

                switch (type) {
                    // Type 1 is the document itself. Its URL and size go to url and fileSize, and
                    // the text after the last dot becomes fileType, e.g. ".../guide.pdf" gives
                    // "pdf". A URL with no dot leaves fileType unchanged.
                    case 1: {
                        entity.setUrl(url);
                        entity.setFileSize(size);

                        int index = url.lastIndexOf(".");
                        if (index != -1) {
                            String fileType = url.substring(index + 1, url.length());
                            entity.setFileType(fileType);

                            LogUtils2.logError("xh--fileType=" + fileType + ",docName=" + entity.getDocName() + "," +
                                    "docId=" + entity.getDocID());
                        }
                        break;

                    }
                    // Type 2 is the zip package; other types are ignored.
                    case 2: {
                        entity.setZipUrl(url);
                        entity.setZipSize(size);
                        break;
                    }
                }
            } catch (JSONException e) {
                LogUtils2.logError("xh---ecatalogcollectaction--setEcatalogFileSizeAndUrl-ex=" + e.getMessage());
                e.getMessage();
                break;
            }
        }
    }
}
