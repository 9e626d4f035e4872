/*
 * Converts a my-posts server reply into ForumMyPostInfo objects. parseMyPostList checks the status
 * code and walks body.topics, passing each element to parseMyPost. parseMyPost copies each key
 * that is present into one object and leaves absent ones unset.
 */
package com.huawei.hwebgappstorepad.model.core.forum;

import android.util.Log;

import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumMyPostInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理我的帖子数据解析业务
 */
public class MyPostParser
{
    public List<ForumMyPostInfo> parseMyPostList(JSONObject json)
    {
        List<ForumMyPostInfo> mypostInfoList = new ArrayList<ForumMyPostInfo>(15);
        try
        {
            if (json.has("statuscode"))
            {
                // statuscode is read as text and parsed. A non-numeric value throws
                // NumberFormatException, which is not a JSONException and so is not caught below.
                int code = Integer.parseInt(json.getString("statuscode"));
                // A status other than 200, a missing body or a missing topics array yields an
                // empty list.
                if (code == 200 && json.has("body"))
                {
                    Log.e("hjtest", "body" + json.toString());
                    JSONObject data = json.getJSONObject("body");
                    if (data.has("topics"))
                    {
                        JSONArray myPostArray = data.getJSONArray("topics");
                        int len = myPostArray.length();
                        for (int i = 0; i < len; i++)
                        {
                            JSONObject mypostJsonObject = myPostArray.getJSONObject(i);
                            ForumMyPostInfo mypostInfo = parseMyPost(mypostJsonObject);
                            Log.e("test", "mypost" + (mypostInfo == null));
                            // One entry is added per topic, even when parseMyPost stopped partway
                            // through that topic.
                            mypostInfoList.add(mypostInfo);
                        }
                    }
                }
            }
        }
        catch (JSONException e)
        {
            // A JSONException ends the loop, and topics parsed before it are still returned.
            LogUtils2.logError(e.getMessage());
        }
        return mypostInfoList;
    }

    /**
     * 解析post内容
     * 
     */
    public ForumMyPostInfo parseMyPost(JSONObject json)
    {
        ForumMyPostInfo info = new ForumMyPostInfo();
        try
        {
            if (json.has("authorId"))
            {
                info.setAuthorId(json.getString("authorId"));
            }
            if (json.has("authorName"))
            {
                info.setAuthorName(json.getString("authorName"));
            }
            if (json.has("createTime"))
            {
                // createTime must be decimal digits and is stored as a Long, whereas replyTime
                // below is turned into text.
                info.setCreateTime(Long.valueOf(Long.parseLong(json.getString("createTime"))));
            }
            if (json.has("topicTitle"))
            {
                info.setTopicTitle(json.getString("topicTitle"));
            }
            if (json.has("topicId"))
            {
                info.setTopicID(json.getString("topicId"));
            }
            if (json.has("myReplyCount"))
            {
                info.setMyReplyCount(json.getString("myReplyCount"));
            }
            if (json.has("replyCount"))
            {
                String replyCount = json.getString("replyCount");
                // Text that StringUtils2.isEmptyOrNullLiteral accepts is stored as "0", so the
                // field holds a number string.
                info.setReplyCount(StringUtils2.isEmptyOrNullLiteral(replyCount) ? "0" : replyCount);
            }
            if (json.has("isAttach"))
            {
                // Boolean.parseBoolean gives true only for "true" in any letter case, and values
                // such as "1" give false.
                info.setAttach(Boolean.parseBoolean(json.getString("isAttach")));
            }
            if (json.has("replyTime"))
            {
                // The numeric replyTime is formatted with DateUtils.FORMAT_DATE_MINUTE, so the
                // object holds display text rather than the number.
                info.setReplyTime(DateUtils.format(Long.parseLong(json.getString("replyTime")), DateUtils.FORMAT_DATE_MINUTE));
            }
            if (json.has("viewCount"))
            {
                String viewCount = json.getString("viewCount");
                info.setViewCount(StringUtils2.isEmptyOrNullLiteral(viewCount) ? "0" : viewCount);
            }
            if (json.has("lastUpdateTime"))
            {
                // Kept as raw text, without the conversion applied to createTime and replyTime.
                info.setLastUpdateTime(json.getString("lastUpdateTime"));
            }
        }
        catch (JSONException e)
        {
            // Parsing stops at the failing field. Fields set before it remain, and the object is
            // still returned.
            LogUtils2.logError(e.getMessage());
        }
        return info;
    }

}
