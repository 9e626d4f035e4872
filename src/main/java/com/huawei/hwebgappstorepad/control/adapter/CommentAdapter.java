/*
 * Binds each comment record to a row showing avatar, background image, emoji text, author name,
 * time, reply count and praise state, and sets two click handlers per row. A praise click checks
 * the network and AppInstallChecker.isPraiseAllowed, then sends a request built by
 * buildRequestParams through CommentPraiseManager; handlePraiseResult updates the record and
 * rebinds the row when the status is 200. A body click either hands the comment to the
 * DataCallback when readOnly is set or opens a CommentReplyFragment through MainActivity. The
 * selectedComment field is shared by both handlers and holds whichever comment was clicked last.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.detail.CommentReplyFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.CommentPraiseManager;
import com.huawei.hwebgappstorepad.view.image.DataCallback;
import com.huawei.hwebgappstorepad.view.image.EmojiSpanner;
import com.huawei.hwebgappstorepad.view.image.JsonCallback;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommonData> items;
    private DataCallback listener = null;
    /**
     * Overwritten by every praise or body click and never cleared afterwards.
     */
    private CommonData selectedComment;
    /**
     * When true the reply button is hidden and body clicks go to listener.onDataUpdated instead of
     * opening the reply screen; praise clicks behave the same either way.
     */
    private boolean readOnly;

    public CommentAdapter(Context context, List<CommonData> items, DataCallback listener, boolean readOnly) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        this.readOnly = readOnly;
    }

    /**
     * Swaps the backing list by reference without notifying the RecyclerView, so the caller must
     * call a notify method for rows to refresh; the list must not be null because getItemCount
     * reads its size.
     */
    public void setItems(List<CommonData> mList) {
        this.items = mList;
    }

    /**
     * Every row uses the same layout and the second parameter is ignored, matching
     * getItemViewType, which always returns 0.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int icon) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.detail_product_comment_item, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommonData data = items.get(position);
        // A failure loading the avatar is only logged, so the rest of the row still binds.
        try {
            ImageLoaderFactory.getDefault()
                    .loadImage(context, (
                            (CommentViewHolder) holder).getUserImage()
                            , data.getValueSTR4(), 9
                            , null, true);
        } catch (Exception e) {
            LogUtils2.logInfo(e.getMessage());
        }

        // Glide caches the background image on disk in both its source and resized forms and
        // decodes it at 300 by 300 pixels.
        Glide.with(context)
                .load(data.getValueSTR5())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(300
                                , 300))
                .into(((CommentViewHolder) holder).getUserImageBg());

        try {
            // Emoji spans are built first and mention highlighting is applied on top of them; an
            // empty or null text and any exception both leave the content view blank, which also
            // clears text left from a recycled row.
            String content = data.getValueSTR2();
            if (!TextUtils.isEmpty(content)) {
                SpannableString span = EmojiSpanner.buildEmojiText(context
                        , content);
                ((CommentViewHolder) holder).getContent().setText(EmojiSpanner
                        .highlightMentions(context, span));
            } else {
                ((CommentViewHolder) holder).getContent().setText("");
            }
        } catch (Exception e) {
            ((CommentViewHolder) holder).getContent().setText("");
            LogUtils2.logError(e.getMessage());
        }
        // When the comment's getValueSTR1 equals the logged-in user's getValueSTR2, the name shown
        // is the logged-in user's getValueSTR1 rather than the comment's own value.
        if (SCTApplication.getCommonData() != null
                && SCTApplication.getCommonData().getValueSTR2().equals(data.getValueSTR1())) {
            ((CommentViewHolder) holder).getUsername().setText(SCTApplication.getCommonData().getValueSTR1());
        } else {
            ((CommentViewHolder) holder).getUsername().setText(data.getValueSTR1());
        }
        ((CommentViewHolder) holder).getTime().setText(data.getValueSTR3());
        if (readOnly) {
            ((CommentViewHolder) holder).getReplyButton().setVisibility(View.GONE);
        } else {
            // Reply label by the count in getValueNum4: 0 uses reply_num with no number, 1 uses
            // comment_reply_only, and any other value, negatives included, uses comment_reply; for
            // example 3 formats comment_reply with 3.
            if (0 == data.getValueNum4()) {
                ((CommentViewHolder) holder)
                        .getReplyButton().setText(context.getResources().getString(R.string.reply_num));
            } else if (1 == data.getValueNum4()) {
                ((CommentViewHolder) holder).getReplyButton()
                        .setText(context.getResources()
                                .getString(R.string.comment_reply_only, data.getValueNum4()));
            } else {
                ((CommentViewHolder) holder).getReplyButton()
                        .setText(context.getResources()
                                .getString(R.string.comment_reply, data.getValueNum4()));
            }
        }

        ((CommentViewHolder) holder).getPraiseCount().setText(AppInstallChecker.formatCount(context, data.getValueNum2()));
        ((CommentViewHolder) holder).getPraiseIcon().setImageResource(
                data.getValueNum1()
                        == 0 ? R.drawable.list_zan_gray : R.drawable.list_zan_red);
        // 点赞
        ((CommentViewHolder) holder).getPraiseContainer().setTag(R.id.data, data);
        ((CommentViewHolder) holder).getPraiseContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comment comes from the view tag set during this bind; the praise callback
                // keeps its own reference, not the shared field.
                selectedComment = (CommonData) view.getTag(R.id.data);
                // Without a connection only a toast is shown and nothing is sent or changed.
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (AppInstallChecker.isPraiseAllowed()) {
                        final CommonData praisedComment = selectedComment;
                        // A getValueNum1 of 0 means not yet praised and matches the gray icon; any
                        // other value shows praise_already and sends nothing. The comment id sent
                        // to the server comes from getValueNum3.
                        if (praisedComment.getValueNum1() == 0) {
                            CommentPraiseManager.getInstance().submitPraise(
                                    context
                                    , buildRequestParams(praisedComment.getValueNum3())
                                    , new JsonCallback() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            // position is the adapter position captured when this
                                            // row was bound, and is the row rebound after a
                                            // successful praise.
                                            handlePraiseResult(jsonObject, position, praisedComment);
                                        }

                                        @Override
                                        public void onError(Throwable ex) {
                                            ToastUtils.showToast(context, context.getResources()
                                                    .getString(R.string.praise_failure));
                                        }

                                    });
                        } else {
                            ToastUtils.showToast(context, R.string.praise_already, true);
                        }
                    } else {
                        // When praise is not allowed, the comment is passed to
                        // listener.onDataLoaded instead of being submitted.
                        if (listener != null) {
                            listener.onDataLoaded(selectedComment);
                        }
                    }
                } else {
                    ToastUtils.showToast(context, R.string.setting_network_bad, true);
                }
            }
        });
        // New layout params are created on every bind, replacing those from the inflated layout,
        // to give the body an 8 dp bottom margin.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DensityUtil2.dpToPx(context, 8.0F);
        ((CommentViewHolder) holder).getBodyLayout().setLayoutParams(params);
        ((CommentViewHolder) holder).getBodyLayout().setTag(R.id.data, data);
        ((CommentViewHolder) holder).getBodyLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedComment = (CommonData) view.getTag(R.id.data);
                if (readOnly) {
                    if (listener != null) {
                        listener.onDataUpdated(selectedComment);
                    }
                } else {
                    //评论可点击
                    if (NetworkUtils.isNetworkConnected(context)) {
                        // The reply screen receives the whole comment as a Serializable under the
                        // key commentEntity; the cast below requires context to be a MainActivity,
                        // otherwise it throws ClassCastException.
                        Bundle bundle = new Bundle();
                        LogUtils2.logInfo("csc clickBean =" + selectedComment.toString());
                        bundle.putSerializable("commentEntity", selectedComment);
                        CommentReplyFragment commentReplyFragment = new CommentReplyFragment();
                        commentReplyFragment.setParams(bundle);
                        ((MainActivity) context).showFragmentThrottled(commentReplyFragment
                                , "commentReplyFragment");
                    } else {
                        ToastUtils.showToast(context, R.string.setting_network_bad, true);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check here or in setItems, so items must be non-null.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * 构建点赞请求参数
     *
     * @return Map<String, String>
     */
    private Map<String, String> buildRequestParams(int commentId) {
        // The map holds one entry, requestParamaters, whose value is the JSON request as a string;
        // since that entry is added only after every field is set, an exception leaves the
        // returned map empty. With no logged-in user the account is an empty string.
        Map<String, String> dataMap = new HashMap<String, String>(15);
        try {
            // dealerType is sent as the language field; handlePraiseResult reads the same value to
            // choose the message language.
            int serverType = SCTApplication.dealerType;
            JSONObject request = new JSONObject();
            request.put("account", SCTApplication.getCommonData() != null
                    ? SCTApplication.getCommonData().getValueSTR2() : "");
            request.put("language", serverType);
            request.put("appType", "0");
            request.put("type", "2"); // 2 点赞
            request.put("commentID", commentId);
            request.put("interfaceVersion", "3.0.0.004");
            dataMap.put("requestParamaters", request.toString());
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return dataMap;
    }

    /**
     * 处理点赞结果
     *
     * @param jsonObject json
     */
    private void handlePraiseResult(JSONObject jsonObject, int position, CommonData item) {
        // Only statuscode 200 changes anything; any other code, or a missing one, which optString
        // returns as an empty string, is ignored after logging.
        String statusCode = jsonObject.optString("statuscode");
        LogUtils2.logInfo("csc  statusCode = " + statusCode);
        if ("200".equals(statusCode)) {
            // Marks the comment praised and adds one to its count, for example 5 becomes 6;
            // passing item as a payload still reaches the two-argument onBindViewHolder by
            // default, which redraws the red icon and new count.
            item.setValueNum1(1);
            item.setValueNum2(item.getValueNum2() + 1);
            notifyItemChanged(position, item);

            String msg = null;
            // dealerType 0 selects msg_ch and any other value msg_en; an empty message shows no
            // toast.
            if (SCTApplication.dealerType == 0) {
                msg = jsonObject.optString("msg_ch");
            } else {
                msg = jsonObject.optString("msg_en");
            }
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(context, msg);
            }
        }
    }

}
