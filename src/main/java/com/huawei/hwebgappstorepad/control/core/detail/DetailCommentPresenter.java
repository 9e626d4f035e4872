/*
 * Loads and shows a document's comment list in pages of 10, keeps the comment-count title and the
 * "no more" footer in step with it, and handles praising a comment after a login sync.
 * requestComments posts the current page, and the result comes back through callBack or callError
 * with request code 1. callBack updates the footer and pull-up state, then showComments either
 * replaces or appends to commentList. onLoadMore and onRefresh move currentPage and the
 * loadingMore flag before each request, and callError rolls the page back. setDataInfo must run
 * before any request, because it creates the adapter and supplies the document name.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.common.lifecycle.CommentListener;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CommentAdapter;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.BaseListFragment.CommentCountLoader;
import com.huawei.hwebgappstorepad.model.core.CommonHelper;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.image.CommentPraiseManager;
import com.huawei.hwebgappstorepad.view.image.CountFormatter;
import com.huawei.hwebgappstorepad.view.image.DataCallback;
import com.huawei.hwebgappstorepad.view.image.PraiseCallback;
import com.huawei.hwebgappstorepad.view.refresh.HomePagePullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailCommentPresenter implements CookieListener, JsonCallback, CommentListener, DataCallback {
    public static boolean sHasLoadedComments = false;
    /**
     * Backing list shared with the adapter; showComments clears it on page 1 and appends to it on
     * load-more, and onCommentAdded inserts at index 0.
     */
    private List<CommonData> commentList = new ArrayList(15);
    /**
     * One-based page number sent as "curentPage"; updateFooter also multiplies it by the page size
     * of 10.
     */
    private int currentPage = 1;
    private CommentAdapter adapter;
    /**
     * Set by onLoadMore so that the next showComments appends instead of clearing; cleared again
     * by showComments on success or by callError on failure.
     */
    private boolean loadingMore = false;
    private View rootView;
    private RelativeLayout commentLayout; // 评论列表
    private TextView commentTitle;  // 评论数量
    private TextView noMoreText; // footer  加载更多
    private RecyclerView commentRecyclerView;
    private Activity activity;
    private OperationLogManager commentModel;
    private CommonHelper commentCountModel;
    /**
     * Raw count string from setCommentCount or the count loader; null or non-numeric values are
     * treated as 0 by updateFooter.
     */
    private String commentCount;
    /**
     * 刷新控件
     */
    private HomePagePullToRefreshLayout refreshLayout;
    /**
     * 数据实体
     */
    private DataInfo dataInfo;
    private int pageOffset = 0;
    private int lastIndex = -1;
    /**
     * 上拉加载时传入的加载器
     */
    private PresenterLauncher loadCallback;
    /**
     * 点赞，未登录时，缓存本地待数据
     */
    private CommonData pendingLoginData;
    /**
     * 登录回调
     */
    private IntResultListener loginCallback = new IntResultListener() {
        @Override
        public void onResult(int result) {
            ((MainActivity) activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pendingLoginData != null) {
                        praiseComment(pendingLoginData);
                    }
                    // Cleared after use so that a later login result cannot praise the same
                    // comment a second time.
                    pendingLoginData = null;
                }
            });
        }
    };

    /**
     * Views are looked up before the model is fetched; if convertView is null the view fields stay
     * null, and setDataInfo will then fail on commentRecyclerView.
     */
    public DetailCommentPresenter(View convertView, Activity context) {
        this.rootView = convertView;
        this.activity = context;
        bindViews(context);
        initModel();
    }

    private void initModel() {
        commentModel = OperationLogManager.getInstance(activity.getApplicationContext());

    }

    private void bindViews(Context mContext) {
        if (null != rootView) {
            commentLayout = rootView.findViewById(R.id.rl_layout_comment);
            commentTitle = rootView.findViewById(R.id.tv_comment_title);
            noMoreText = rootView.findViewById(R.id.tv_no_more_comment);
            commentRecyclerView = rootView.findViewById(R.id.detailcomment_recyclerview);
        }
    }

    /**
     * 设置刷新控件
     *
     * @param refreshLayout
     */
    public void setRefreshLayout(HomePagePullToRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Resets paging to page 1 and wires a fresh adapter and vertical layout manager over the
     * shared commentList; requestComments does nothing until this has supplied dataInfo.
     */
    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
        this.currentPage = 1;
        adapter = new CommentAdapter(activity, commentList, this, false);
        commentRecyclerView.setHasFixedSize(true);
        commentRecyclerView.setAdapter(adapter);
        commentRecyclerView.setNestedScrollingEnabled(false);  //取消RecyclerView的滑动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);  //垂直布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        commentRecyclerView.setLayoutManager(linearLayoutManager);
        commentCountModel = CommonHelper.getInstance(activity.getApplicationContext());
    }

    /**
     * 展示评论
     *
     * @param jsonObject
     */
    public void showComments(JSONObject jsonObject) {
        try {
            if (null != commentList) {
                if (!loadingMore) {
                    commentList.clear();
                } else {
                    loadingMore = false;
                }
                commentList.addAll(parseComments(jsonObject));
            } else {
                commentList = parseComments(jsonObject);
            }

            if (null == adapter) {
                adapter = new CommentAdapter(activity, commentList, this, false);
                commentRecyclerView.setAdapter(adapter);

            } else {
                // The adapter is given the same list instance, so both sides keep referring to one
                // list.
                adapter.setItems(commentList);
                adapter.notifyDataSetChanged();
            }
            // Ends the pull gesture in every path that completes without an exception.
            if (null != refreshLayout) {
                refreshLayout.finishLoading();
            }
        } catch (Exception e) {
            LogUtils2.logInfo(e.toString());
        }
    }

    /**
     * Decides the footer from the total count and the current page. For example, with count 25 on
     * page 3, showCount is 40 and currentShowCount is 30, both above 25, so "no more" is shown and
     * pull-up is disabled. On page 2, currentShowCount is 20, so the footer is hidden.
     */
    public void updateFooter() {
        int commentCountNo = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null too, so a missing count falls
            // into the "no comments yet" branch.
            commentCountNo = Integer.parseInt(commentCount);
        } catch (NumberFormatException e) {
            commentCountNo = 0;
        }
        int showCount = (currentPage + 1) * 10;//如果显示评论数量大于 评论数量，则显示无更多
        int currentShowCount = currentPage * 10;//主要判断加载更多引起的
        if (commentCountNo == 0) {//显示暂无评论
            if (null != refreshLayout) {
                refreshLayout.setCanPullUp(false);
                refreshLayout.setCanRealPullUp(false);
            }
            noMoreText.setText(activity.getResources().getString(R.string.no_comments_yet));
            noMoreText.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(commentCount) && showCount > commentCountNo && currentShowCount > commentCountNo) {
            if (null != refreshLayout) {
                refreshLayout.setCanPullUp(false);
                refreshLayout.setCanRealPullUp(false);
            }
            noMoreText.setText(activity.getResources().getString(R.string.xlistview_footer_no_more));
            noMoreText.setVisibility(View.VISIBLE);
        } else {
            noMoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Skips the request when the document name is empty or a null literal; dataInfo must already
     * be set.
     */
    public void requestCommentCount(PresenterLauncher presenterLauncher,int language) {
        //没有文档名时不获取评论数量
        if(StringUtils2.isEmptyOrNullLiteral(dataInfo.getDocName())){
            return;
        }
        // The single DataInfo is passed to the loader inside this list, and the callback later
        // reads the count back from it.
        final List<DataInfo> dataInfos = new ArrayList<>(15);
        dataInfos.add(dataInfo);
        final CommentCountLoader countLoader = new CommentCountLoader();
        Map<String, Object> params = new HashMap<>(15);
        params.put("luangage", language);
        params.put("dataInfos", dataInfos);
        params.put("account", getAccount());
        presenterLauncher.launch(countLoader, new ObjectCallback() {
            @Override
            public void onResult(Object result) {
                // The result argument is ignored; the count comes from the first DataInfo in
                // dataInfos, formatted by commentCountModel.
                commentCount = formatCommentCount(dataInfos);
                String commentText ="0" ;
                try{
                    // If commentCount does not parse as an int, the title falls back to "0".
                    int  commentCountNo =Integer.parseInt(commentCount);
                    commentText = CountFormatter.format(commentCountNo);
                }catch (NumberFormatException e){
                    LogUtils2.logError(e.getMessage());
                }
                if (null != commentTitle) {
                    commentTitle.setText(activity.getResources().getString(R.string.detail_comment_title, commentText));
                }
            }
        }, params);
    }

    /**
     * Stores the raw string that updateFooter and onCommentAdded parse later; the title uses
     * CountFormatter output, or "0" when the string is not numeric.
     */
    public void setCommentCount(String comment_count) {
        this.commentCount = comment_count;
        String commentText ="0" ;
        try{
            int  commentCountNo =Integer.parseInt(comment_count);
            commentText = CountFormatter.format(commentCountNo);
        }catch (NumberFormatException e){
            LogUtils2.logError(e.getMessage());
        }
        if (null != commentTitle) {
            commentTitle.setText(activity.getResources().getString(R.string.detail_comment_title, commentText));
        }
    }

    /**
     * Returns an empty string when no user info is available.
     */
    private String getAccount() {
        return null != SCTApplication.getUserInfo() ? SCTApplication.getUserInfo().getValueSTR2() : "";
    }


    /**
     * Only element 0 is read; requestCommentCount always puts exactly one entry in the list.
     */
    private String formatCommentCount(List<DataInfo> dataInfos) {
        int commentCountNo = dataInfos.get(0).getCommentCount();
        return commentCountModel.formatCount(commentCountNo);
    }

    /**
     * A missing "list" array gives an empty result; a malformed element stops the loop, and the
     * items parsed so far are still returned.
     */
    private ArrayList<CommonData> parseComments(JSONObject json) throws JSONException {
        ArrayList<CommonData> commentList = new ArrayList<CommonData>(15);
        try {
            LogUtils2.logInfo("csc parseJsonToEntity");
            JSONArray jsonArray = json.getJSONArray("list");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                commentList.add(parseComment(jsonArray.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogUtils2.logError(e.getMessage());
        }
        return commentList;
    }

    /**
     * optString and optInt give "" or 0 for missing keys, so absent fields never throw here.
     */
    private CommonData parseComment(JSONObject jsonComment) {
        CommonData commentEntity = new CommonData();
        try {
            commentEntity.setValueSTR1(jsonComment.optString("userName"));
            // A non-empty nickName overrides userName in valueSTR1.
            if (!TextUtils.isEmpty(jsonComment.optString("nickName"))) {
                commentEntity.setValueSTR1(jsonComment.optString("nickName"));
            }
            commentEntity.setValueSTR2(jsonComment.optString("comment"));
            commentEntity.setValueSTR3(jsonComment.optString("lastUpdateDate"));
            commentEntity.setValueSTR4(jsonComment.optString("userImageUrl"));
            commentEntity.setValueSTR5(jsonComment.optString("imageUrl"));
            commentEntity.setValueSTR6(jsonComment.optString("docName"));
            // valueNum1 is checked by praiseComment, where 0 means not yet praised; valueNum3 is
            // the id used by praiseComment and onCommentUpdated.
            commentEntity.setValueNum1(jsonComment.optInt("isPraise"));
            commentEntity.setValueNum2(jsonComment.optInt("praiseCount"));
            commentEntity.setValueNum3(jsonComment.optInt("commentID"));
            commentEntity.setValueNum4(jsonComment.optInt("userCommentCont"));
        } catch (Exception e) {
            LogUtils2.logError(e.getMessage());
        }
        return commentEntity;
    }

    /**
     * 请求评论列表
     */
    public void requestComments() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                if (null != dataInfo) {
                    Map<String, String> params = new HashMap<>(15);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("account", SCTApplication.getAccount());
                    jsonObject.put("docName", dataInfo.getDocName());
                    jsonObject.put("pageSize", "10");
                    jsonObject.put("curentPage", currentPage);
                    jsonObject.put("language", SCTApplication.dealerType + "");
                    jsonObject.put("apptype", "2");
                    jsonObject.put("interfaceVersion", "3.0.0.004");
                    params.put("requestParamaters", jsonObject.toString());
                    // Request code 1 is the value that callBack and callError check before acting.
                    HttpsClient mPost = new HttpsClient("commentInfo/findComment", this, activity, 1, false);
                    ((MainActivity) activity).setHttpsClient(mPost);
                    mPost.post(params);
                }
            } catch (JSONException e) {
                LogUtils2.logInfo(e.toString());
            }
        }
    }

    /**
     * Pull-up is re-enabled first so that updateFooter can switch it off again once all comments
     * are shown. updateFooter runs before showComments and uses the page that onLoadMore has
     * already incremented.
     */
    @Override
    public void callBack(JSONObject data, int requestCode) {
        LogUtils2.logError("csc code = " + requestCode + " data = " + data.toString());
        if (1 == requestCode) {
            if (null != refreshLayout) {
                refreshLayout.setCanPullUp(true);
                refreshLayout.setCanRealPullUp(true);
            }
            updateFooter();
            showComments(data);
        }
    }

    @Override
    public void callError(Throwable ex, int requestCode) {
        LogUtils2.logError("csc error code = " + requestCode + " error = " + ex.toString());
        if (1 == requestCode) {
            if (loadingMore) {
                loadingMore = false;
                currentPage = currentPage - 1;
            }
            if (null != refreshLayout)
                refreshLayout.finishLoading();
        }
    }

    @Override
    public void onDataLoaded(CommonData data) {
        this.pendingLoginData = data;
        LoginManager.startSyncTask(activity, loginCallback);
    }

    @Override
    public void onDataUpdated(CommonData data) {

    }

    /**
     * Only a comment whose valueNum1 is 0 is submitted; otherwise an "already praised" toast is
     * shown.
     */
    private void praiseComment(final CommonData data) {
        if (data.getValueNum1() == 0) {
            CommentPraiseManager manager = CommentPraiseManager.getInstance();
            manager.submitPraise(activity, buildPraiseParams(data.getValueNum3()),
                    new PraiseCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            handlePraiseResult(jsonObject, data);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            ToastUtils.showToast(activity, activity.getResources().getString(R.string.praise_failure));
                        }
                    });
        } else {
            ToastUtils.showToast(activity, R.string.praise_already, true);
        }
    }

    /**
     * On status "200" the comment is marked as praised and its count in valueNum2 is bumped
     * locally without a refetch. For example, 4 becomes 5. Other status codes change nothing.
     */
    private void handlePraiseResult(JSONObject jsonObject, CommonData data) {
        String statusCode = jsonObject.optString("statuscode");
        LogUtils2.logInfo("csc  statusCode = " + statusCode);
        if ("200".equals(statusCode)) {
            data.setValueNum1(1);
            data.setValueNum2(data.getValueNum2() + 1);
            adapter.notifyDataSetChanged();

            String message;
            // dealerType 0 selects the msg_ch text, and any other value selects msg_en.
            if (SCTApplication.dealerType == 0) {
                message = jsonObject.optString("msg_ch");
            } else {
                message = jsonObject.optString("msg_en");
            }

            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showToast(activity, message);
            }
        }
    }

    /**
     * If building the JSON fails, the map is returned without "requestParamaters".
     */
    private Map<String, String> buildPraiseParams(int commentId) {
        Map<String, String> parms = new HashMap<>(15);
        try {
            int language = SCTApplication.dealerType;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", null != SCTApplication.getUserInfo() ? SCTApplication.getUserInfo().getValueSTR2() : "");
            jsonObject.put("language", language);
            jsonObject.put("appType", "0");
            jsonObject.put("type", "2");
            jsonObject.put("commentID", commentId);
            jsonObject.put("interfaceVersion", "3.0.0.004");
            parms.put("requestParamaters", jsonObject.toString());

        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }
        return parms;
    }

    /**
     * 添加评论后刷新列表
     *
     * @param commentEntity
     */
    public void onCommentAdded(CommonData commentEntity) {
        if (null != commentEntity && commentEntity.getValueNum3() == 0) {
            onRefresh();
        } else {
            commentList.add(0, commentEntity);
            adapter.notifyDataSetChanged();
            if (commentCount != null && !TextUtils.isEmpty(commentCount)) {
                try {
                    int commentCountNo = Integer.parseInt(commentCount);
                    commentCount = String.valueOf(commentCountNo + 1);
                } catch (NumberFormatException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
            if (null != commentTitle) {
                commentTitle.setText(activity.getResources().getString(R.string.detail_comment_title, commentCount));
            }
            // The footer is updated only when a count string exists, because updateFooter treats a
            // missing count as zero comments.
            if(!TextUtils.isEmpty(commentCount)) {
                updateFooter();
            }
        }
    }

    /**
     * 更新列表中对应评论的数据
     *
     * @param arguments
     */
    public void onCommentUpdated(Bundle arguments) {
        if (arguments == null || arguments.get("commentEntity") == null) return;
        CommonData commentEntity = (CommonData) arguments.get("commentEntity");
        int position = -1;
        for (CommonData commonData : commentList) {
            position++;
            if (commentEntity.getValueNum3() == commonData.getValueNum3()) {
                commonData.setValueNum4(commentEntity.getValueNum4());
                break;
            }
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * 上拉加载更多评论
     */
    public void onLoadMore(PresenterLauncher presenterLauncher) {
        this.loadCallback = presenterLauncher;
        currentPage = currentPage + 1;
        loadingMore = true;
        requestComments();
        // The count is requested again only while the stored count is exactly "0".
        if (!TextUtils.isEmpty(commentCount) && "0".equals(commentCount)){
            requestCommentCount(presenterLauncher,SCTApplication.dealerType);
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        currentPage = 1;
        loadingMore = false;
        requestComments();
        if (!TextUtils.isEmpty(commentCount) && "0".equals(commentCount) && loadCallback!=null){
            requestCommentCount(loadCallback,SCTApplication.dealerType);
        }
    }

    /**
     * 设置当前页码
     *
     * @param pageIndex
     */
    public void setPage(int pageIndex) {
        this.currentPage = pageIndex;
    }

    /**
     * Has no effect when rootView was null, since commentLayout is then unset.
     */
    public void showCommentLayout() {
        if (null != commentLayout) {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }

}
