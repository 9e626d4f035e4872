/*
 * Posts a praise for a comment to the addUserCommentPraise endpoint and hands the JSON reply or
 * the error to the caller's JsonCallback. getInstance lazily creates one shared instance, which
 * keeps the latest listener and a requesting flag across calls. The flag is set before the post
 * and cleared only by callBack or callError carrying request id 1, the id given to HttpsClient, so
 * replies with any other id leave it set. With no network the call does nothing and no callback
 * fires.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.common.HttpCallbacks;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：给评论点赞功能
 */

public class CommentPraiseManager implements HttpCallbacks {
    private static CommentPraiseManager instance = null;
    private JsonCallback listener = null;
    private boolean requesting = false;

    public static CommentPraiseManager getInstance() {
        if (instance == null) {
            instance = new CommentPraiseManager();
        }

        return instance;
    }

    public void submitPraise(Context context, Map<String, String> map, JsonCallback listener) {
        this.listener = listener;
        if (NetworkUtils.isNetworkConnected(context)) {
            try {
                // While a request is in flight, later calls are dropped with no callback of their
                // own. The listener assignment above has already swapped in their listener,
                // though, so the pending reply goes to the most recent caller.
                if (!requesting) {
                    requesting = true;
                    HttpsClient client = new HttpsClient("commentInfo/addUserCommentPraise", this, context, 1, true);
                    Log.e("devtag", "Utils-->postMap: " + map.toString());
                    client.post(map);
                }
            } catch (Exception e) {
                Log.e("devtag", "postError: " + e.getMessage());
                e.getMessage();
            }
        }
    }


    @Override
    public void callBack(JSONObject json, int requestId) {
        if (1 == requestId) {
            if (listener != null) {
                listener.onSuccess(json);
            }
            requesting = false;
        }

    }

    @Override
    public void callError(Throwable e, int requestId) {
        if (1 == requestId) {
            if (listener != null) {
                listener.onError(e);
            }
            requesting = false;
        }

    }
}
