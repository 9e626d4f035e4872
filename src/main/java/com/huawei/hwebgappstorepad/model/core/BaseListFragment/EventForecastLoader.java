/*
 * Downloads event forecast data from a set endpoint and returns it to the presenter callback as a
 * map. The event category list goes under eventTitle and the documents under forecastList.
 * setEndpoint and setTypeId must be called before start2, which posts the type id; the HTTP client
 * then calls callBack on this object. Categories come from list.subList, and documents come from
 * each group's subList inside the EventForecast array. parseDataInfo turns each document into a
 * DataInfo, and parseCounts fills its read, collect and download counts. A network error passes
 * null to the callback instead of the map.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventForecastLoader extends BasePresenter implements JsonCallback {

    private String endpoint;
    private int typeId;

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public void start2() {

        HttpsClient httpsClient = new HttpsClient(endpoint, this, getContext(), 0);
        Map<String, String> params = new HashMap<String, String>(15);
        params.put("typeID", String.valueOf(typeId));
        httpsClient.post(params);
    }

    @Override
    public void callBack(JSONObject jsonObject, int mark) {
        // Each list stays null when its key is absent from the reply, so the callback map can hold
        // null values.
        List<EventTypeInfo> dataTypeList = null;
        List<DataInfo> dataInfos = null;
        if (jsonObject.has("list")) {
            dataTypeList = new ArrayList<>(15);
            try {
                // A JSON error here, such as a category without an int typeId, keeps the
                // categories already added and drops the rest.
                JSONObject list = jsonObject.getJSONObject("list");

                if (list.has("subList")) {
                    JSONArray subList = list.getJSONArray("subList");
                    for (int i = 0; i < subList.length(); i++) {
                        JSONObject typeListInfo = subList.getJSONObject(i);
                        EventTypeInfo eventTypeInfo = new EventTypeInfo();
                        eventTypeInfo.setTypeId(typeListInfo.getInt("typeId"));
                        eventTypeInfo.setTypeName(typeListInfo.getString("typeName"));
                        eventTypeInfo.setLastUpdateDate(
                                typeListInfo.getString("lastUpdateDate"));
                        dataTypeList.add(eventTypeInfo);

                    }
                }
            } catch (org.json.JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }

        if (jsonObject.has("EventForecast")) {
            dataInfos = new ArrayList<>(15);
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("EventForecast");

                // sort counts across all groups and starts at 1. For example, two groups of 3 and
                // 2 documents get sort numbers 1 to 5, not 1 to 3 and 1 to 2.
                int sort = 0;
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONArray array = jsonArray.getJSONObject(i).getJSONArray("subList");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject fileObject = array.getJSONObject(j);
                        sort++;
                        dataInfos.add(parseDataInfo(typeId, sort, fileObject));
                    }
                }

            } catch (org.json.JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("eventTitle", dataTypeList);
        params.put("forecastList", dataInfos);
        getCallback().onResult(params);

    }

    @Override
    public void callError(Throwable err, int mark) {
        getCallback().onResult(null);
    }


    /**
     * Each optional field is read only when its key is present. The creation date is set to the
     * current time on every call. typeId and sort come from the caller, not from the JSON.
     */
    private DataInfo parseDataInfo(int typeId, int sort, JSONObject jsonObject)
            throws org.json.JSONException {
        DataInfo dataInfo = new DataInfo();

        dataInfo.setCreationDate(new Date());
        if (jsonObject.has("dDocId")) {
            dataInfo.setDocId(jsonObject.getInt("dDocId"));
        }
        if (jsonObject.has("dDocName")) {
            dataInfo.setDocName(jsonObject.getString("dDocName"));
        }
        if (jsonObject.has("dDocTitle")) {
            dataInfo.setDocTitle(jsonObject.getString("dDocTitle"));
        }
        if (jsonObject.has("imageUrl")) {
            dataInfo.setImageUrl(jsonObject.getString("imageUrl"));
        }

        if (jsonObject.has("lastUpdateDate")) {
            Date lastUpdateDate = DateUtils.parseDateTime(jsonObject.getString("lastUpdateDate"));
            dataInfo.setLastUpdateDate(lastUpdateDate);
        }

        if (jsonObject.has("webURL")) {
            dataInfo.setDocPath(jsonObject.getString("webURL"));
        }

        if (jsonObject.has("topFlag")) {
            dataInfo.setTopFlag(jsonObject.getString("topFlag"));
        }
        // A fileSize that is not a valid float is logged and left unset, and the document is still
        // built.
        if (jsonObject.has("fileSize")) {
            try {
                dataInfo.setDownFileSize(Float.valueOf(jsonObject.getString("fileSize")));
            } catch (NumberFormatException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        if (jsonObject.has("region")) {
            dataInfo.setRegion(jsonObject.getString("region"));
        }

        if (jsonObject.has("city")) {
            dataInfo.setCity(jsonObject.getString("city"));
        }

        // supportGallery is true only for the value 1. A missing or non-numeric value reads as 0
        // and gives false.
        int supportGallery = jsonObject.optInt("supportGallery");

        dataInfo.setSupportGallery(1 == supportGallery);

        // The raw lastUpdateDate string is also kept, as an empty string when absent, next to the
        // parsed Date set above.
        String lastUpdataData = jsonObject.optString("lastUpdateDate");
        dataInfo.setmLastUpdataData(lastUpdataData);

        if (jsonObject.has("countList")) {
            // Any exception from the counts, including a non-numeric type, is caught here, so the
            // document is still returned.
            try {
                JSONArray countArry = jsonObject.getJSONArray("countList");
                parseCounts(dataInfo, countArry);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // An edm id of "0" is stored as an empty string. Any other value is stored as given, and a
        // missing key is stored as optString's empty string.
        String docDownloadId = jsonObject.optString("edmDownload");
        dataInfo.setDownDocId("0".equals(docDownloadId) ? "" : jsonObject
                .optString("edmDownload"));
        String docImageId = jsonObject.optString("edmImage");
        dataInfo.setThumDocId("0".equals(docImageId) ? "" : jsonObject
                .optString("edmImage"));
        String docReviewId = jsonObject.optString("edmPreview");
        dataInfo.setPreDocId("0".equals(docReviewId) ? "" : jsonObject
                .optString("edmPreview"));
        dataInfo.setSortNo(sort);
        dataInfo.setIsClickFlag(0);
        dataInfo.setType(typeId);
        return dataInfo;
    }

    //解析阅读数、收藏数和下载数
    private void parseCounts(DataInfo tmp, JSONArray countArry) throws Exception {
        int i, length;
        length = countArry.length();
        // An entry is used only if it has both type and count. Types 1, 2 and 3 set the read,
        // collect and download numbers, and other types are ignored. A later entry of the same
        // type overwrites an earlier one. A non-numeric type throws NumberFormatException to
        // parseDataInfo.
        for (i = 0; i < length; i++) {
            JSONObject countDto = countArry.getJSONObject(i);
            if (countDto.has("type") && countDto.has("count")) {
                switch (Integer.parseInt(countDto.optString("type"))) {
                    case 1:
                        tmp.setReadNum(countDto.optString("count"));
                        break;
                    case 2:
                        tmp.setCollectNum(countDto.optString("count"));
                        break;
                    case 3:
                        tmp.setDownloadNum(countDto.optString("count"));
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
