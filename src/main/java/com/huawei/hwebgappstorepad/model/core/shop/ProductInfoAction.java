/*
 * A presenter that parses a product detail reply into a map and passes it to the callback. The map
 * holds an HTML-stripped "pdtDes" description and an "imgList" list of image URLs. start2 reads
 * "jsonData", parseProductInfo fills the map, and getCallback().onResult receives it.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductInfoAction
  extends BasePresenter
{
  /**
   * Keys are added only when the matching JSON fields exist, so the map may be empty. On an
   * exception, keys already added stay, but imgList is put only after the whole array has been
   * read.
   */
  private Map<String, Object> parseProductInfo(JSONObject object)
  {
    String image = "";
    HashMap result = new HashMap(15);
    ArrayList images = new ArrayList(15);
    try
    {
      if (object.has("data"))
      {
        JSONObject data = object.getJSONObject("data");
        if (data.has("pdtDes")) {
          result.put("pdtDes", ToastUtils.stripHtml(data.getString("pdtDes")));
        }
        if (data.has("imgList"))
        {
          JSONArray imgList = data.getJSONArray("imgList");
          int length = imgList.length();
          int i = 0;
          // Example: entries {Image:a}, {}, {Image:b} give [a, a, b]. A first entry without Image
          // gives the empty string.
          while (i < length)
          {
            JSONObject imageObject = imgList.getJSONObject(i);
            // an entry without "Image" repeats the previous image
            String current = image;
            if (imageObject.has("Image")) {
              current = imageObject.getString("Image");
            }
            images.add(current);
            i += 1;
            image = current;
          }
          result.put("imgList", images);
        }
      }
    }
    catch (Exception e)
    {
      LogUtils2.logError("ProductInfoActio " + e.getMessage());
    }
    return result;
  }
  
  @Override
  public void start2()
  {
    Map map = getParams();
    if (map.get("jsonData") != null)
    {
      // The params variable is reused to hold the parsed result map.
      map = parseProductInfo((JSONObject)map.get("jsonData"));
      getCallback().onResult(map);
    }
  }
}
