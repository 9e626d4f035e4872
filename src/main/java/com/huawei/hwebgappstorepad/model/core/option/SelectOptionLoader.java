/*
 * Builds option lists as maps with "value" and "title" keys, either from a named section of a
 * bundled XML asset chosen by language or from a JSON response. loadSelectOptions opens the asset
 * and passes it to parseOptions, which calls parseOption for each option element. parseJsonOptions
 * works on its own.
 */
package com.huawei.hwebgappstorepad.model.core.option;

import android.content.Context;
import android.util.Xml;

import com.huawei.hwebgappstore.util.LogUtils2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class SelectOptionLoader {

    /**
     * Language 0 reads the Chinese asset and any other value reads the English one. An exception
     * is only logged: the result is the empty list if parsing had not finished, or null when
     * parseOptions found no section with this name. The reader is closed in every case.
     */
    public List<Map<String, String>> loadSelectOptions(Context cxt, String name, int language) {
        List<Map<String, String>> options = new ArrayList<>(15);
        InputStreamReader in = null;
        try {
            if (language == 0) {
                in = new InputStreamReader(cxt.getResources().getAssets().open("buy_ask_select_cn.xml"), "UTF-8");
            } else {
                in = new InputStreamReader(cxt.getResources().getAssets().open("buy_ask_select_en.xml"), "UTF-8");
            }
            options = parseOptions(in, name);
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
        return options;
    }

    public List<Map<String, String>> parseOptions(InputStreamReader in, String targetOption) throws Exception {
        List<Map<String, String>> options = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(in);
        int eventType = xmlPullParser.getEventType();
        Map<String, String> option = null;
        // A list is started at the start tag named targetOption. Option elements seen before it
        // are parsed but dropped. The list is returned at the matching end tag, so later options
        // are never read. If the tag never appears, the result is null.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = xmlPullParser.getName();
                    if (tagName.equals(targetOption)) {
                        options = new ArrayList<>(15);
                    } else if ("option".equals(tagName)) {
                        option = parseOption(xmlPullParser);
                        if (options != null) {
                            options.add(option);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPullParser.getName().equals(targetOption)) {
                        return options;
                    }
                    break;
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return options;
    }

    /**
     * Keeps only the value attribute, then advances one event and uses that event's text as the
     * title. The label must therefore be text placed directly inside the option element.
     */
    private Map<String, String> parseOption(XmlPullParser xmlPullParser) throws Exception {
        Map<String, String> map = new HashMap<>(15);
        int n = xmlPullParser.getAttributeCount();
        for (int i = 0; i < n; i++) {
            String att = xmlPullParser.getAttributeName(i);
            if ("value".equals(att)) {
                String value = xmlPullParser.getAttributeValue(i);
                map.put("value", value);
            }
        }
        xmlPullParser.next();
        String text = xmlPullParser.getText();
        map.put("title", text);
        return map;
    }

    /**
     * Entries are read only when statuscode is the text "200" and datas exists; otherwise the list
     * is empty. Each item's id becomes value and its name becomes title, and optString gives empty
     * text for missing keys. A JSONException stops the loop but keeps the earlier entries.
     */
    public List<Map<String, String>> parseJsonOptions(JSONObject data) {
        List<Map<String, String>> options = new ArrayList<>(15);
        String statusCode = data.optString("statuscode");
        if ("200".equals(statusCode) && (data.has("datas"))) {
            try {
                JSONArray catalogueArray = data.optJSONArray("datas");
                int length = catalogueArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject opt = catalogueArray.getJSONObject(i);
                    Map<String, String> map = new HashMap<>(15);
                    map.put("value", opt.optString("id"));
                    map.put("title", opt.optString("name"));
                    options.add(map);
                }
            } catch (JSONException e) {
                LogUtils2.logError(e.getMessage());
            }
        }
        return options;
    }
}
