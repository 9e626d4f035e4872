/*
 * Stores user-operation log entries as CommonData rows in a local table and uploads them as JSON
 * to the server path "operatelogservice/operationLogInfo". buildData makes type-4 rows, which are
 * stored only while saveEnabled is set. saveOperationLog makes type-31 or type-34 rows, which are
 * stored only while postEnabled is set. The upload methods read rows back through the DAO, turn
 * each into an entry of a "logList" array, and can encrypt and URL-encode the result. They then
 * send it with an HttpsClient whose callback usually deletes the rows it sent once the request
 * succeeds. One shared instance holds the DAO, the context and the request in flight.
 */
package com.huawei.hwebgappstore.model.operatelog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils;
import com.huawei.hwebgappstore.util.AppVersionUtil;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own callBack reacts to the module codes below by deleting rows, but the uploads shown here
 * pass a callback from deleteOnSuccess or the caller, so that callback receives their results.
 */
public final class OperationLogManager implements JsonCallback {

  /**
   * 网络请求成功，提交请求数据成功
   */
  private final static int POST_LOGS = 1;
  /**
   * 网络请求成功，提交未上传数据成功
   */
  private final static int POST_PENDING_LOGS = 100;

  /**
   * 提交请求数据接口路径
   */
  private final String parseDataPath = "common/parse/parseData";

  /**
   * 向服务器发送请求数据
   */
  private HttpsClient request;

  /**
   * 存储待提交到服务器的日志
   */
  private List<CommonData> logs;
  /**
   * The single DAO that every read, insert and delete in this class goes through; all queries
   * target the table SP_COMMON_DATA_T.
   */
  private CommonDataDao dao;
  private Context context;
  private SCTParentApplication application;
  private Handler handler = new Handler();
  /**
   * Gives an eight-digit year-month-day string, used only when building the comma-separated date
   * list in preferences.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
  /**
   * Created lazily by getInstance.
   */
  private static OperationLogManager instance = null;

  /**
   * 是否存储操作日志
   */
  public static boolean saveEnabled = false;

  /**
   * 是否记录并提交日志到后台
   */
  public static boolean postEnabled = true;

  /**
   * The application context must be an SCTParentApplication, otherwise the cast throws
   * ClassCastException; it later supplies the push token and IP address.
   */
  private OperationLogManager(Context context) {
    this.context = context;
    this.dao = new CommonDataDao(DatabaseManager.getInstance(context));
    application = (SCTParentApplication) context.getApplicationContext();
  }

  public static void setPostEnabled(boolean enabled) {
    OperationLogManager.postEnabled = enabled;
  }

  public static void setSaveEnabled(boolean saveEnabled) {
    OperationLogManager.saveEnabled = saveEnabled;
  }

  /**
   * Only the context from the first call is kept; contexts passed on later calls are ignored.
   */
  public static OperationLogManager getInstance(Context context) {
    if (instance == null) {
      instance = new OperationLogManager(context);
    }
    return instance;
  }


  /**
   * 根据请求类型，设定请求超时时间
   *
   * @param pageNo 请求类型
   * @return 超时时间（毫秒），未知类型返回 0
   */
  public int getTimeout(int pageNo) {
    // Codes come in pairs that share a timeout. For example 6 gives 3 * 1000 = 3000 ms and 105
    // gives 9000 ms, while an unlisted code such as 21 falls to default and returns 0.
    int timeoutConnection = 0;
    switch (pageNo) {
      case 1:
      case 5:
        timeoutConnection = 2 * 1000;
        break;
      case 2:
      case 6:
        timeoutConnection = 3 * 1000;
        break;
      case 3:
      case 7:
        timeoutConnection = 4 * 1000;
        break;
      case 4:
      case 8:
        timeoutConnection = 5 * 1000;
        break;
      case 9:
      case 10:
        timeoutConnection = 10 * 1000;
        break;
      case 11:
      case 12:
        timeoutConnection = 7 * 1000;
        break;
      case 13:
      case 14:
        timeoutConnection = 8 * 1000;
        break;
      case 15:
      case 16:
        timeoutConnection = 16 * 1000;
        break;
      case 17:
      case 18:
        timeoutConnection = 21 * 1000;
        break;
      case 19:
      case 20:
        timeoutConnection = 25 * 1000;
        break;
      case 104:
      case 105:
        timeoutConnection = 9 * 1000;
        break;
      case 1006:
      case 1007:
        timeoutConnection = 11 * 1000;
        break;
      case 1008:
      case 1009:
        timeoutConnection = 12 * 1000;
        break;
      default:

        break;
    }
    return timeoutConnection;
  }

  /**
   * Builds a type-4 row and hands it to insertData, which drops it when saveEnabled is false.
   */
  public synchronized void saveAction(String ipAddress,
      String platformVersion, int phoneType, int channelType,
      int operationType) {
    CommonData data = buildData(ipAddress, platformVersion, phoneType,
        channelType, operationType);
    insertData(data);
  }

  /**
   * 保存用户操作日志，并附带一段字符串（存入 valueSTR5）
   *
   * @param ipAddress       //
   * @param platformVersion //
   * @param phoneType       //
   * @param channelType     //
   * @param operationType   //
   * @param operationDesc   //
   */
  public void saveActionWithStr(String ipAddress, String platformVersion,
      int phoneType, int channelType, int operationType, String operationDesc) {
    CommonData data = buildData(ipAddress, platformVersion, phoneType,
        channelType, operationType);
    // buildData leaves valueSTR5 unset, so the description occupies a free column rather than
    // overwriting one.
    data.setValueSTR5(operationDesc);
    insertData(data);
  }

  /**
   * Same arguments as saveActionWithStr; it only delegates.
   */
  public void saveAction(String ipAddress, String platformVersion,
      int phoneType, int channelType, int operationType, String operationDesc) {
    saveActionWithStr(ipAddress, platformVersion, phoneType, channelType, operationType, operationDesc);
  }

  /**
   * 文档操作日志所记的操作类型，即文档所属的模块类型
   */
  public int getActionType(int docType) {
    // Returns its argument unchanged, so the action type equals the document type.
    return docType;
  }

  /**
   * Delegates to saveOperationLog, so the row is written only while postEnabled is true.
   */
  public void saveLog(int operationType, String operationDesc, int attr1,
      int attr2, String attr3, String attr4, String attr5, String attr6,
      int os, int appType) {
    saveOperationLog(operationType, operationDesc, attr1, attr2, attr3, attr4, attr5, attr6, os, appType);
  }

  // timeDifference 请求时长（毫秒），按秒存储
  public synchronized void saveActionWithTime(String ipAddress,
      String platformVersion, int phoneType, int channelType,
      int operationType, long timeDifference) {
    CommonData data = buildData(ipAddress, platformVersion, phoneType,
        channelType, operationType);
    // The duration is stored as whole seconds in valueSTR6.
    data.setValueSTR6(formatSeconds(timeDifference));
    insertData(data);
  }

  private String formatSeconds(long timeDifference) {
    // Integer division truncates: 2500 ms gives "2" and 999 ms gives "0", while exactly 0 gives an
    // empty string rather than "0".
    return timeDifference != 0 ? String.valueOf(timeDifference / 1000) : "";
  }

  /**
   * 建立用户操作内容日志数据
   */
  private CommonData buildData(String ipAddress, String platformVersion,
      int phoneType, int channelType, int operationType) {

    CommonData data = new CommonData();
    // Type 4 keeps these rows apart from the type-31 and type-34 rows, and the upload queries here
    // select only types 31 and 34.
    data.setType(4);
    // 用户访问时间
    data.setValueSTR2(
        DateUtils.formatDateTime(System.currentTimeMillis()));
    // A null ipAddress or platformVersion leaves that column at whatever CommonData holds by
    // default.
    if (ipAddress != null)
      data.setValueSTR3(ipAddress);
    if (platformVersion != null)
      data.setValueSTR4(platformVersion);
    data.setValueNum1(phoneType);
    data.setValueNum2(channelType);
    data.setValueNum3(operationType);
    return data;
  }

  /**
   * 添加一条用户操作内容日志数据
   */
  public void insertData(CommonData data) {
    // Storage is switched off by default, since saveEnabled starts as false.
    if (saveEnabled == false) {
      return;
    }
    if (data != null)
      dao.insert(data);
  }

  @Override
  public void callBack(JSONObject jsonObject,int module) {
    Log.i("jdoe", "User Action callBack : " + jsonObject.toString() + ";" + module);
    request = null;

    switch (module) {
      case POST_LOGS:
        // 网络请求成功，提交请求数据成功，清除已提交数据
        if (this.logs != null) {
          dao.deleteAll(this.logs);
        }
        break;
      // 网络请求成功，提交未上传数据成功，清除未上传数据
      case POST_PENDING_LOGS:
        clearPendingLogs();
        break;
      default:
        break;

    }
  }

  @Override
  public void callError(Throwable throwable,int module) {
    // On failure nothing is deleted, so the rows remain in the table for a later upload.
    request = null;
  }

  public synchronized void saveOperationLog(int operationType, String operationDesc, int attr1,
      int attr2, String attr3, String attr4, String attr5, String attr6,
      int os, int appType) {
    // While posting is off the entry is discarded entirely, not stored for later.
    if (!postEnabled)
      return;

    // MCloud 相关操作：拼接出错日期
    if (!TextUtils.isEmpty(attr6) && attr6.contains("com.huawei.hae.mcloud")) {
      String mcloudError = SharedPreferenceUtils.getString(context, "MCLOUD_ERROR");
      StringBuffer buffer = new StringBuffer(mcloudError);
      if (!TextUtils.isEmpty(mcloudError))
        buffer.append(',').append(dateFormat.format(new Date()));
      else
        buffer.append(dateFormat.format(new Date()));
      SharedPreferenceUtils.putString(context, "MCLOUD_ERROR", buffer.toString());
    }

    CommonData data = new CommonData();
    // Only an attr6 of exactly "34" produces a type-34 row, which loadPendingLogs picks up. Every
    // other value gives type 31, which uploadSavedLogs uploads in batches.
    if (!TextUtils.isEmpty(attr6) && String.valueOf(34).equals(attr6))
      data.setType(34);
    else
      data.setType(31);
    // 唯一标识ID
    String uuid = SharedPreferenceUtils.getString(context, "uuid_key_name", "");
    if (!StringUtils.isEmptyOrNullLiteral(uuid)) {
      data.setValueSTR1(uuid);
    } else {
      uuid = UUID.randomUUID().toString();
      SharedPreferenceUtils.putString(context, "uuid_key_name", uuid);
      if (!StringUtils.isEmptyOrNullLiteral(uuid))
        data.setValueSTR1(uuid);
    }
    // 上报账号
    CommonData commonData = SCTParentApplication.getCommonData();
    if (null != commonData) {
      data.setValueSTR2(commonData.getValueSTR2());
    } else {
      data.setValueSTR2("");
    }
    // 上报IP地址
    data.setValueSTR3(StringUtils.isEmptyOrNullLiteral(application.getPushToken())
        ? NetworkUtils.getIpAddress(application)
        : application.getPushToken());
    // 系统版本
    data.setValueSTR4(Build.VERSION.RELEASE);
    // 应用版本
    data.setValueSTR5(AppVersionUtil.getVersionName(context));
    // 操作内容说明
    data.setValueSTR6(operationDesc);
    // 用户操作时间
    data.setValueSTR7(DateUtils.formatDateTime(System.currentTimeMillis()));
    // This column mapping (attr3–attr6 to STR8–STR11; os, appType, operationType, attr1 and attr2
    // to Num1–Num5) is the one the upload methods read back to rebuild the JSON keys.
    data.setValueSTR8(attr3);
    data.setValueSTR9(attr4);
    data.setValueSTR10(attr5);
    data.setValueSTR11(attr6);
    data.setValueNum1(os);
    data.setValueNum2(appType);
    data.setValueNum3(operationType);
    data.setValueNum4(attr1);
    data.setValueNum5(attr2);
    Log.i("jdoe", "save Action " + data.getValueSTR1() + ";" + data.getValueSTR2() + ";"
        + data.getValueSTR3() + ";" + data.getValueSTR4() + ";"
        + data.getValueSTR5() + ";" + data.getValueSTR6() + ";"
        + data.getValueSTR7() + ";" + data.getValueSTR8() + ";"
        + data.getValueSTR9() + ";" + data.getValueSTR10() + ";"
        + data.getValueSTR11() + ";" + data.getValueNum1() + ";"
        + data.getValueNum2() + ";" + data.getValueNum3() + ";"
        + data.getValueNum4() + ";" + data.getValueNum5());
    // Inserted directly through the DAO, bypassing insertData, so saveEnabled has no effect here.
    dao.insert(data);
  }

  // 提交已保存的操作日志（最多 500 条）
  public void uploadSavedLogs(boolean isEncrypt) {
    if (postEnabled == false) {
      return;
    }

    Log.i("jdoe", "postAction");

    // The previous batch is dropped here; each request deletes only its own copy of the batch it
    // sent when it succeeds.
    if (null != logs) {
      logs.clear();
      logs = null;
    }
    // Newest rows first by _id. When more than 500 type-31 rows exist, the oldest wait for later
    // calls, and each call works through at most 500.
    logs = dao.findListByWhere(
        "select * from SP_COMMON_DATA_T where TYPE = ? order by _id desc limit 0, 500",
        new String[] { String.valueOf(31) });
    if (ListUtils.isEmpty(logs)) {
      return;
    }
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObj = null;
    // A JSONException inside one row only logs the error; the partly filled object is still added
    // to the array.
    for (CommonData item : logs) {
      jsonObj = new JSONObject();
      try {
        jsonObj.put("sysUniqueId", item.getValueSTR1());
        jsonObj.put("account", item.getValueSTR2());
        jsonObj.put("ip", item.getValueSTR3());
        jsonObj.put("osVersion", item.getValueSTR4());
        jsonObj.put("appVersion", item.getValueSTR5());
        jsonObj.put("operationDesc", item.getValueSTR6());
        jsonObj.put("operationDate", item.getValueSTR7());
        jsonObj.put("attr3", item.getValueSTR8());
        jsonObj.put("attr4", item.getValueSTR9());
        jsonObj.put("attr5", item.getValueSTR10());
        jsonObj.put("attr6", item.getValueSTR11());
        jsonObj.put("os", item.getValueNum1());
        jsonObj.put("appType", item.getValueNum2());
        jsonObj.put("operationType", item.getValueNum3());
        // attr1 and attr2 are sent as strings, while os, appType and operationType are sent as
        // numbers.
        jsonObj.put("attr1", String.valueOf(item.getValueNum4()));
        jsonObj.put("attr2", String.valueOf(item.getValueNum5()));
      } catch (JSONException e) {
        LogUtils.logInfo(e.getMessage());
      }
      jsonArray.put(jsonObj);
    }
    try {
      jsonObj = new JSONObject();

      jsonObj.put("logList", jsonArray);
      Map<String, String> map = new HashMap<String, String>(15);
      // The whole {"logList": [...]} text is encrypted, then URL-encoded as UTF-8, and sent as a
      // single request parameter.
      if (isEncrypt) {
        map.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(context, jsonObj.toString()), "utf-8"));
      } else {
        map.put("requestParamaters", jsonObj.toString());
      }

      Log.i("jdoe", "post action : " + map.toString());

      // The callback gets its own copy of the batch because the next call clears the list in the
      // logs field, which would otherwise leave the callback nothing to delete.
      this.request = new HttpsClient("operatelogservice/operationLogInfo",
          deleteOnSuccess(new ArrayList<CommonData>(logs)), context, POST_LOGS, false);
      this.request.getWithAccessToken(map);
    } catch (JSONException e) {
      LogUtils.logInfo(e.getMessage());
    }
  }

  /**
   * Sends every type-34 row plus one entry built from the arguments, and that entry is never
   * stored locally. A caller-supplied callback takes the place of row deletion. The module is
   * POST_PENDING_LOGS when attr6 is exactly "34", and POST_LOGS otherwise.
   */
  public void uploadLogs(int operationType, String operationDesc, int attr1, int attr2, String attr3, String attr4,
      String attr5, String attr6, int os, int appType, boolean isEncrypt, final JsonCallback jsonCallback) {
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObj = new JSONObject();
    // Unlike the other upload methods, one JSONException anywhere aborts the whole upload, since
    // the try block covers the loop and the send together.
    try {
      // This local list hides the logs field, so this upload never touches the batch held by
      // uploadSavedLogs.
      List<CommonData> logs = loadPendingLogs();
      if (!ListUtils.isEmpty(logs)) {
        for (CommonData item : logs) {
          JSONObject itemJson = new JSONObject();
          itemJson.put("sysUniqueId", item.getValueSTR1());
          itemJson.put("account", item.getValueSTR2());
          itemJson.put("ip", item.getValueSTR3());
          itemJson.put("osVersion", item.getValueSTR4());
          itemJson.put("appVersion", item.getValueSTR5());
          itemJson.put("operationDesc", item.getValueSTR6());
          itemJson.put("operationDate", item.getValueSTR7());
          itemJson.put("attr3", item.getValueSTR8());
          itemJson.put("attr4", item.getValueSTR9());
          itemJson.put("attr5", item.getValueSTR10());
          itemJson.put("attr6", item.getValueSTR11());
          itemJson.put("os", item.getValueNum1());
          itemJson.put("appType", item.getValueNum2());
          itemJson.put("operationType", item.getValueNum3());
          itemJson.put("attr1", String.valueOf(item.getValueNum4()));
          itemJson.put("attr2", String.valueOf(item.getValueNum5()));

          jsonArray.put(itemJson);
        }
      }

      // Shares the preference key with saveOperationLog, so the new entry carries the same
      // installation id as the stored rows.
      String uuid = SharedPreferenceUtils.getString(context, "uuid_key_name", "");
      if (!StringUtils.isEmptyOrNullLiteral(uuid)) {
        jsonObj.put("sysUniqueId", uuid);
      } else {
        uuid = UUID.randomUUID().toString();
        SharedPreferenceUtils.putString(context, "uuid_key_name", uuid);
        jsonObj.put("sysUniqueId", uuid);
      }

      // 上报账号
      CommonData commonData = SCTParentApplication.getCommonData();
      if (null != commonData) {
        jsonObj.put("account", commonData.getValueSTR2());
      } else {
        jsonObj.put("account", "");
      }
      // 上报IP地址
      jsonObj.put("ip", StringUtils.isEmptyOrNullLiteral(application.getPushToken())
          ? NetworkUtils.getIpAddress(application)
          : application.getPushToken());
      // 系统版本
      jsonObj.put("osVersion", Build.VERSION.RELEASE);
      // 应用版本
      jsonObj.put("appVersion", AppVersionUtil.getVersionName(context));
      // 操作内容说明
      jsonObj.put("operationDesc", operationDesc);
      // 用户操作时间
      jsonObj.put("operationDate", DateUtils.formatDateTime(System.currentTimeMillis()));
      jsonObj.put("attr3", attr3);
      jsonObj.put("attr4", attr4);
      jsonObj.put("attr5", attr5);
      jsonObj.put("attr6", attr6);
      jsonObj.put("os", os);
      jsonObj.put("appType", appType);
      jsonObj.put("operationType", operationType);
      jsonObj.put("attr1", String.valueOf(attr1));
      jsonObj.put("attr2", String.valueOf(attr2));

      // The new entry goes last in the array, after any stored type-34 rows.
      jsonArray.put(jsonObj);

      jsonObj = new JSONObject();
      jsonObj.put("logList", jsonArray);
      Map<String, String> map = new HashMap<String, String>(15);
      if (isEncrypt) {
        map.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(context, jsonObj.toString()), "utf-8"));
      } else {
        map.put("requestParamaters", jsonObj.toString());
      }
      this.request = new HttpsClient("operatelogservice/operationLogInfo",
          (jsonCallback == null ? deleteOnSuccess(logs) : jsonCallback), context,
              String.valueOf(34).equals(attr6) ? POST_PENDING_LOGS : POST_LOGS, false);
      this.request.getWithAccessToken(map);
    } catch (JSONException e) {
      LogUtils.logInfo(e.getMessage());
    }
  }

  // 提交未上传日志
  public void uploadPendingLogs(boolean isEncrypt) {
    if (postEnabled == false) {
      return;
    }

    List<CommonData> logList = loadPendingLogs();
    if (ListUtils.isEmpty(logList)) {
      return;
    }
    JSONArray jsonArray = new JSONArray();
    JSONObject jsonObj = null;
    for (CommonData item : logList) {
      jsonObj = new JSONObject();
      try {
        jsonObj = new JSONObject();
        jsonObj.put("sysUniqueId", item.getValueSTR1());
        jsonObj.put("account", item.getValueSTR2());
        jsonObj.put("ip", item.getValueSTR3());
        jsonObj.put("osVersion", item.getValueSTR4());
        jsonObj.put("appVersion", item.getValueSTR5());
        jsonObj.put("operationDesc", item.getValueSTR6());
        jsonObj.put("operationDate", item.getValueSTR7());
        jsonObj.put("attr3", item.getValueSTR8());
        jsonObj.put("attr4", item.getValueSTR9());
        jsonObj.put("attr5", item.getValueSTR10());
        jsonObj.put("attr6", item.getValueSTR11());
        jsonObj.put("os", item.getValueNum1());
        jsonObj.put("appType", item.getValueNum2());
        jsonObj.put("operationType", item.getValueNum3());
        jsonObj.put("attr1", String.valueOf(item.getValueNum4()));
        jsonObj.put("attr2", String.valueOf(item.getValueNum5()));
      } catch (JSONException e) {
        LogUtils.logInfo(e.getMessage());
      }
      jsonArray.put(jsonObj);
    }
    try {
      jsonObj = new JSONObject();

      jsonObj.put("logList", jsonArray);

      Map<String, String> map = new HashMap<String, String>(15);
      if (isEncrypt) {
        map.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(context, jsonObj.toString()), "utf-8"));
      } else {
        map.put("requestParamaters", jsonObj.toString());
      }

      Log.i("jdoe", "post action : " + map.toString());

      // Deletes only the rows in this list on success, so type-34 rows stored while the request is
      // in flight survive for the next call.
      this.request = new HttpsClient("operatelogservice/operationLogInfo", deleteOnSuccess(logList), context,
          POST_PENDING_LOGS, false);
      this.request.getWithAccessToken(map);
    } catch (JSONException e) {
      LogUtils.logInfo(e.getMessage());
    }
  }

  /**
   * Returns null when there is no DAO, otherwise whatever the query returns. Callers test the
   * result with ListUtils.isEmpty, which covers both null and empty.
   */
  private List<CommonData> loadPendingLogs() {
    List<CommonData> list = null;
    if (dao != null) {
      list = dao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?", new String[] {
        String.valueOf(34) });
    }
    return list;
  }

  /**
   * Deletes every type-34 row in the table, not just the ones that were sent.
   */
  public void clearPendingLogs() {
    if (dao != null) {
      dao.executeSqlByWhere("delete from SP_COMMON_DATA_T where TYPE = ?",
          new Object[] { Integer.valueOf(34) });
    }
  }

  /**
   * Callback that deletes exactly the given rows when the request succeeds.
   */
  private JsonCallback deleteOnSuccess(final List<CommonData> sent) {
    return new JsonCallback() {
      @Override
      public void callBack(JSONObject jsonObject, int module) {
        request = null;
        if (sent != null) {
          dao.deleteAll(sent);
        }
      }

      @Override
      public void callError(Throwable throwable, int module) {
        request = null;
      }
    };
  }
}
