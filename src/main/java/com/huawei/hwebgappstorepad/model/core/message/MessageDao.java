/*
 * Turns push payloads and server message lists into CommonData rows of type 5, stores them in
 * SP_COMMON_DATA_T without duplicates, and counts or lists unread rows. parseMessage and
 * parseSysMsg produce the rows, and insertMessage checks each one with isExistMessage before
 * inserting it. The counting methods query the same table. Some combine type 5 rows with type 9
 * rows, which are filtered by an account string passed through replaceSepacilStr. Every query goes
 * through the inherited findListByWhere, and each count is the size of the returned list.
 */
package com.huawei.hwebgappstorepad.model.core.message;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageDao
  extends CommonDataDao
{
  public MessageDao(DatabaseManager databaseManager)
  {
    super(databaseManager);
  }
  
  /**
   * Builds one type 5 row from a push payload. Optional keys are copied only when present, and
   * VALUE_NUM3 is set to 0, the value the counting queries filter on. A JSONException, such as a
   * non-integer docTypeId, stops filling at that point, but the partly filled row is still
   * returned.
   */
  private CommonData getMessage(JSONObject object, String message)
  {
    CommonData data = new CommonData();
    data.setType(5);
    try
    {
      if (object.has("docName")) {
        data.setValueSTR1(object.getString("docName"));
      }
      // An empty message leaves VALUE_STR3 unset instead of storing an empty string.
      if (message.length() > 0) {
        data.setValueSTR3(message);
      }
      data.setValueSTR2(object.optString("sendDate"));
      if (object.has("webUrl")) {
        data.setValueSTR4(object.getString("webUrl"));
      }
      if (object.has("imageUrl")) {
        data.setValueSTR5(object.getString("imageUrl"));
      }
      if (object.has("docTypeId")) {
        data.setValueNum2(object.getInt("docTypeId"));
      }
      data.setValueNum3(0);
      if (object.has("language"))
      {
        int language = object.getInt("language");
        LogUtils2.logInfo("推送消息--语言:" + language);
        data.setValueNum4(language);
      }
    }
    catch (JSONException e)
    {
      LogUtils2.logInfo(e.getMessage());
    }
    return data;
  }
  
  /**
   * The match key is type 5 plus VALUE_STR1, VALUE_STR2 and VALUE_NUM4. So the same doc name and
   * send date in a different language counts as a new row.
   */
  private boolean isExistMessage(CommonData data)
  {
    String[] args = new String[] { String.valueOf(5), data.getValueSTR1(), data.getValueSTR2(), String.valueOf(data.getValueNum4()) };
    return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? and VALUE_STR2 = ? and VALUE_NUM4 = ?", args).size() > 0;
  }
  
  /**
   * Counts type 5 rows of the given language whose VALUE_NUM3 and VALUE_NUM5 are both 0.
   */
  public int getMessageCount(int language)
  {
    String type = String.valueOf(5);
    String languageArg = String.valueOf(language);
    return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = 0 and VALUE_NUM5 = 0 and VALUE_NUM4 = ?", new String[] { type, languageArg }).size();
  }
  
  /**
   * Adds two query sizes: type 5 rows of the language with VALUE_NUM3 = 0 (with no VALUE_NUM5
   * filter, unlike getMessageCount), and type 9 rows for the account with VALUE_NUM2 = 0. For
   * example, 3 matching type 5 rows and 2 type 9 rows give 5.
   */
  public int getMsgIMCount(int language, String account)
  {
    String type = String.valueOf(5);
    String languageArg = String.valueOf(language);
    int count = findListByWhere("select * from SP_COMMON_DATA_T where  TYPE = ? and VALUE_NUM3 = 0 and VALUE_NUM4 = ? ", new String[] { type, languageArg }).size();
    count += findListByWhere("select * from SP_COMMON_DATA_T where  TYPE = ? and VALUE_NUM2 = 0 and VALUE_STR8 = ?", new String[] { String.valueOf(9), replaceSepacilStr(account) }).size();
    return count;
  }
  
  /**
   * The account comes from the inherited getUerAccount(2), not from a parameter.
   */
  public List<CommonData> getAllIMMessage()
  {
    String type = String.valueOf(9);
    String account = replaceSepacilStr(getUerAccount(2));
    return findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = 0 and VALUE_STR8 = ?", new String[] { type, account });
  }
  
  public int getMsgOnlyIMCount(int language, String account)
  {
    String type = String.valueOf(9);
    int count = findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = 0 and VALUE_STR8 = ?", new String[] { type, replaceSepacilStr(account) }).size();
    // When account is null the method returns 0, whatever the query found.
    if (account != null) {
      return count;
    }
    return 0;
  }
  
  /**
   * Wraps the single row from getMessage in a list. If extras is not valid JSON, the exception is
   * logged and an empty list is returned.
   */
  public List<CommonData> parseMessage(String extras, String message)
  {
    ArrayList list = new ArrayList(15);
    LogUtils2.logError("jpush收到系统消息：extras:" + extras + ",message:" + message);
    try
    {
      list.add(getMessage(new JSONObject(extras), message));
    }
    catch (Exception e)
    {
      LogUtils2.logInfo(e.getMessage());
    }
    return list;
  }
  
  /**
   * Builds one type 5 row per msgList entry, setting VALUE_NUM3 to 1 when markAsRead is true and
   * to 0 otherwise. A missing msgList gives an empty list.
   */
  public List<CommonData> parseSysMsg(JSONObject object, boolean markAsRead)
  {
    ArrayList list = new ArrayList(15);
    try
    {
      JSONArray msgList = object.optJSONArray("msgList");
      if (msgList != null)
      {
        int length = msgList.length();
        int i = 0;
        while (i < length)
        {
          JSONObject item = msgList.optJSONObject(i);
          CommonData data = new CommonData();
          data.setType(5);
          data.setValueSTR1(item.optString("docName"));
          data.setValueSTR3(item.optString("title"));
          data.setValueSTR4(item.optString("detailUrl"));
          data.setValueSTR2(item.optString("sendDate"));
          data.setValueSTR5(item.optString("imageUrl"));
          // getInt throws when docType is missing, and the catch then ends the loop. Entries
          // parsed before it are kept and later ones are dropped; a non-object entry has the same
          // effect through optJSONObject returning null.
          data.setValueNum2(item.getInt("docType"));
          if (markAsRead) {
            data.setValueNum3(1);
          } else {
            data.setValueNum3(0);
          }
          data.setValueNum4(item.optInt("language"));
          data.setValueSTR6(item.optString("type"));
          list.add(data);
          i += 1;
        }
      }
    }
    catch (Exception e)
    {
      LogUtils2.logInfo(e.getMessage());
    }
    // The list is reversed, so entries A, B, C reach the caller as C, B, A, and insertMessage
    // inserts them in that order.
    Collections.reverse(list);
    return list;
  }
  
  /**
   * Inserts rows one at a time, skipping any that isExistMessage finds. Duplicates inside the same
   * list are also skipped, because each insert happens before the next check.
   */
  public void insertMessage(List<CommonData> list)
  {
    int size = list.size();
    int i = 0;
    while (i < size)
    {
      CommonData data = list.get(i);
      if (!isExistMessage(data)) {
        insert(data);
      }
      i += 1;
    }
  }
}
