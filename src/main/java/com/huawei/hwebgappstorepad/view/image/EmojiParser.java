/*
 * Loads the emoji table from the emoji.xml asset into two maps and uses it for display work.
 * codePointMap maps a list of code points to the hex code string of each emoji. groupMap maps each
 * dict key to its list of codes. replaceEmojis turns a string into code points and swaps every
 * known one- or two-code-point emoji for a text placeholder. createEmojiSpan draws a drawable
 * resource over a piece of text. The single instance is built lazily, and the XML is parsed once,
 * in the constructor.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 表情解析器
 * 
 */
public final class EmojiParser {
    
    private static final String TAG = EmojiParser.class.getSimpleName();
    
    /** 表情符Map */
    private HashMap<List<Integer>, String> codePointMap = new HashMap<List<Integer>, String>(15);
    
    /** 表情Map */
    private HashMap<String, ArrayList<String>> groupMap = new HashMap<String, ArrayList<String>>(15);
    
    /** 实例 */
    private static EmojiParser instance;
    
    /**
     * 私有构造函数
     * @param context context
     */
    private EmojiParser(Context context) {
        
        // Parsing in the constructor means getInstance returns a filled table unless the load
        // failed. A failure leaves whatever was parsed before the exception.
        loadEmojiXml(context);
    }
    
    /**
     * 获取表情解析器
     * @param context context
     * @return 表情解析器
     */
    public static EmojiParser getInstance(Context context) {
        
        // The context is used only on the first call. Later calls return the same parser, whatever
        // context they pass.
        if (instance == null) {
            instance = new EmojiParser(context);
        }
        return instance;
    }
    
    /**
     * 加载xml
     * @param context 
     */
    public void loadEmojiXml(Context context) {
        
        // 检测表情Map
        if (codePointMap == null || codePointMap.size() == 0) {
            
            // The reload only runs while codePointMap is empty, so calling this method again after
            // a successful load does nothing.
            codePointMap = new HashMap<List<Integer>, String>(15);
            InputStream is = null;
            
            try {
                
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = factory.newPullParser();
                is = context.getAssets().open("emoji.xml");
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                
                String key = null;
                ArrayList<String> list = null;
                List<Integer> intList = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    
                    switch (eventType) {
                        
                        case XmlPullParser.END_DOCUMENT:
                            Log.d("", "parse emoji complete");
                            break;
                            
                        case XmlPullParser.START_TAG:
                            // The group list is created lazily on the first tag and set to null
                            // after each closing dict tag. Each dict therefore starts a fresh
                            // list.
                            if (list == null) {
                                list = new ArrayList<String>(15);
                            }
                            // A key tag sets the group name. The name is used when the enclosing
                            // dict ends.
                            if ("key".equals(parser.getName())) {
                                key = parser.nextText();
                            }
                            
                            if ("e".equals(parser.getName())) {
                                String code = parser.nextText();
                                list.add(code);
                                intList = new ArrayList<Integer>(15);
                                
                                // Codes longer than six chars are treated as underscore-joined hex
                                // parts. Example: "1f1e8_1f1f3" becomes the two ints 0x1F1E8 and
                                // 0x1F1F3, while "263a" becomes the single int 0x263A.
                                if (code.length() > 6) {
                                    String[] codes = code.split("\\_");
                                    for (String c : codes) {
                                        intList.add(Integer.parseInt(c, 16));
                                    }
                                } else {
                                    intList.add(Integer.parseInt(code, 16));
                                }
                                // The key is the parsed int list, and List equality compares
                                // elements. replaceEmojis can therefore look up a freshly built
                                // list.
                                codePointMap.put(intList, code);
                            }
                            break;
                            
                        case XmlPullParser.END_TAG:
                            // A group is stored only when its dict closes. A later dict with the
                            // same key replaces the earlier list.
                            if ("dict".equals(parser.getName())) {
                                if (list != null) {
                                    groupMap.put(key, list);
                                }
                                list = null;
                            }
                            break;
                            
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                
            } catch (Exception e) {
                // Any parse or IO error is logged and swallowed. The maps keep the entries read so
                // far.
                Log.e(TAG, e.toString(), e);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.toString(), e);
                    }
                }
            }
        }
    }
    
    /**
     * 转换为Unicode整数数字
     * @param str str
     * @return 整数数组
     */
    private int[] toCodePoints(String str) {
        
        // Surrogate pairs become one code point. i is advanced by charCount - 1 so the loop skips
        // the low surrogate, and j stays one entry per code point.
        char[] chs = str.toCharArray();
        int[] codePoints = new int[Character.codePointCount(chs, 0, chs.length)];
        for (int i = 0, j = 0; i < chs.length; i++, j++) {
            codePoints[j] = Character.codePointAt(chs, i);
            i += Character.charCount(codePoints[j]) - 1;
        }
        return codePoints;
    }
    
    /**
     * 替换表情字符串
     * @param str str
     * @return 替换后的字符串
     */
    public String replaceEmojis(String str) {
        
        StringBuilder builder = new StringBuilder();
        
        if (str != null && str.length() > 0) {
            
            int[] codepoints = toCodePoints(str);
            
            // Matching prefers a two-code-point emoji at position i over a single one. A pair
            // match consumes both positions through the extra i++.
            for (int i = 0; i < codepoints.length; i++) {
                List<Integer> tempList = new ArrayList<Integer>(15);
                
                if (i + 1 < codepoints.length) {
                    
                    tempList.add(codepoints[i]);
                    tempList.add(codepoints[i + 1]);
                    
                    // Every matched emoji is written as the literal placeholder "[表情]" instead of
                    // its characters.
                    if (codePointMap.containsKey(tempList)) {
                        String code = codePointMap.get(tempList);
                        if (code != null) {
                            builder.append("[表情]");
                        }
                        i++;
                        continue;
                    }
                }
                
                tempList.clear();
                tempList.add(codepoints[i]);
                if (codePointMap.containsKey(tempList)) {
                    
                    String code = codePointMap.get(tempList);
                    if (code != null) {
                        builder.append("[表情]");
                    }
                    
                } else {
                    // Code points that are not in the table are copied unchanged. toChars restores
                    // surrogate pairs for supplementary characters.
                    builder.append(Character.toChars(codepoints[i]));
                }
                
            }
        }
        return builder.toString();
    }
    
    /**
     * 生成表情Span
     * @param context context 
     * @param emojiKey emojiKey
     * @param content content
     * @return SpannableString
     */
    public SpannableString createEmojiSpan(Context context, int emojiKey, String content) {
        
        // Returns null for null or empty content. Otherwise the whole content is covered by one
        // ImageSpan.
        SpannableString spanString = null;
        
        if (TextUtils.isEmpty(content)) {
            spanString = null;
        } else {
            Drawable drawable = context.getResources().getDrawable(emojiKey);
            // The drawable is sized to a 22 dp square, converted to pixels for this context's
            // density.
            drawable.setBounds(0, 0, AppInstallChecker.dpToPx(context, 22), AppInstallChecker.dpToPx(context, 22));
            ImageSpan imageSpan = new ImageSpan(drawable, content);
            spanString = new SpannableString(content);
            spanString.setSpan(imageSpan, 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }
}
