/*
 * A presenter that turns a JSON reply into a list of DataInfo entries (title, doc name and image
 * URL) and passes it to the callback. start2 takes the JSONObject under "jsonData", parseDataInfos
 * walks its "list" array, and the result goes to getCallback().onResult.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoAction
  extends BasePresenter
{
  /**
   * Logs the whole payload, then builds one DataInfo per array element, leaving a field unset when
   * its key is absent. A missing "list" gives an empty list. A JSONException, such as an element
   * that is not an object, returns the entries built before it.
   */
  private List<DataInfo> parseDataInfos(JSONObject object)
  {
    LogUtils2.logError(object.toString());
    ArrayList infos = new ArrayList(15);
    if (object.has("list"))
    {
      try
      {
        JSONArray list = object.getJSONArray("list");
        int length = list.length();
        int i = 0;
        while (i < length)
        {
          JSONObject itemObject = list.getJSONObject(i);
          DataInfo info = new DataInfo();
          if (itemObject.has("dDocTitle")) {
            info.setDocTitle(itemObject.getString("dDocTitle"));
          }
          if (itemObject.has("dDocName")) {
            info.setDocName(itemObject.getString("dDocName"));
          }
          if (itemObject.has("imageUrl")) {
            info.setImageUrl(itemObject.getString("imageUrl"));
          }
          infos.add(info);
          i += 1;
        }
      }
      catch (JSONException e)
      {
        LogUtils2.logError(e.getMessage());
      }
    }
    return infos;
  }
  
  @Override
  public void start2()
  {
    Map params = getParams();
    // Without jsonData nothing is reported to the callback.
    if (params.get("jsonData") != null)
    {
      List infos = parseDataInfos((JSONObject)params.get("jsonData"));
      getCallback().onResult(infos);
    }
  }
}
