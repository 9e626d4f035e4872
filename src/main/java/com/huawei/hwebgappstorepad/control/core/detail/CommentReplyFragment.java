/*
 * Shows one parent comment in a header above a paged list of its replies, and lets the user reply
 * to it and praise it. initPageData reads the parent from the "commentEntity" argument, fills the
 * header, wires the adapter and input controller, then requests page 1 from
 * commentInfo/findComment. callBack passes the JSON to handleCommentList, which replaces the list
 * on a first load or appends when onRefresh has set isLoadOncePage. The page, isLoadOncePage and
 * isHttpRequesting fields are shared by the request, the refresh callback and callError, which
 * rolls a failed page back. A praise from a logged-out user goes through onDataLoaded and a login
 * sync before praiseComment runs, and onDestroy2 hands the parent back with its updated reply
 * count.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.http.HttpCallback;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.CommentAdapter;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.CommonTopBar;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.CommentPraiseManager;
import com.huawei.hwebgappstorepad.view.image.DataCallback;
import com.huawei.hwebgappstorepad.view.image.EmojiSpanner;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstorepad.view.RoundImageView;
import com.huawei.hwebgappstorepad.view.refresh.HomePagePullToRefreshLayout;
import com.huawei.hwebgappstorepad.view.refresh.PullableScrollView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own HTTP callback for request code 1, as the pull-to-refresh listener and as the
 * DataCallback handed to the adapter; the header praise button also calls onDataLoaded directly.
 */
public class CommentReplyFragment extends BaseFragment implements CookieListener, HttpCallback, DataCallback, HomePagePullToRefreshLayout.OnRefreshListener {
    
    private View rootView;
    private CommonTopBar topBar;
    protected CommentInputController commentInput;
    private RecyclerView commentList;
    private Bundle arguments;
    protected Context mContext;
    private CommentAdapter detailCommentAdapter;
    private PullableScrollView scrollView;
    
    /**
     * Top bar title; it stays empty when no entity is passed and is rebuilt from replies each time
     * a reply is posted.
     */
    private String reply = "";
    private CommonData mCommonDataComment;
    /**
     * commentID of the parent (its ValueNum3), sent as commentID in every page request.
     */
    private int replyID;
    /**
     * Name shown after "@" in the default input hint; the scroll touch listener restores the hint
     * to it.
     */
    private String userName;
    private String docName;
    protected LinearLayout commentLayout;
    protected TextView tvNoMoreComment;
    // 评论页
    protected int page = 1;
    // 是否加载更多
    protected boolean isLoadOncePage = false;
    // 是否正在加载中
    private boolean isHttpRequesting;
    private RoundImageView userimageIv;
    private TextView usernameTv;
    private TextView commentContentTv;
    private TextView commentTimeTv;
    private ImageView userIconBgView;
    private TextView replyBtn;
    private ImageView commentParise;
    private TextView pariseCount;
    private LinearLayout llPraise;
    private View commentItemBottomLine;

    /**
     * Parent's reply count, taken from its ValueNum4, raised by one per posted reply, compared
     * with page * 10 in updateFooter and written back in onDestroy2.
     */
    private int replies;

    /**
     * Rows shown by the adapter: replaced on a first-page load, extended on load-more, and given
     * newly posted replies at index 0.
     */
    protected List<CommonData> mDataComment = new ArrayList<CommonData>(15);
    private HomePagePullToRefreshLayout mPullRefreshScrollView;
    private TextView mReplyButton;
    /**
     * Comment waiting for the login sync before it is praised; mLoadHandler clears it after use.
     */
    private CommonData mDataTemp;

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        // Used for resources, toasts and image loading; mLoadHandler casts it to MainActivity, so
        // the fragment has to be hosted by one.
        mContext = activity;
    }

    @Override
    public void initViews() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.comment_reply_topbar);
        // mReplyButton and replyBtn below look up the same id and so refer to one button;
        // initPageData and setData each hide it.
        mReplyButton = (TextView) rootView.findViewById(R.id.comment_reply_btn);
        mPullRefreshScrollView = (HomePagePullToRefreshLayout) rootView.findViewById(R.id.comment_reply_scrollview_layout);
        scrollView = (PullableScrollView) rootView.findViewById(R.id.comment_scrollView);
        commentList = (RecyclerView) rootView.findViewById(R.id.comment_list_recyclerview);
        scrollView.setLoadmoreEnable(true);
        tvNoMoreComment = (TextView) rootView.findViewById(R.id.tv_no_more_comment);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        // Created only after the other views exist because it takes rootView; initPageData then
        // gives it the entity, listener, hint and focus.
        commentInput = new CommentInputController(rootView, CommentReplyFragment.this.getActivity());
        userimageIv = (RoundImageView) rootView.findViewById(R.id.userimage_iv);// 用户头像
        usernameTv = (TextView) rootView.findViewById(R.id.username_tv);// 用户名
        commentContentTv = (TextView) rootView.findViewById(R.id.comment_content_tv);// 评论内容
        commentTimeTv = (TextView) rootView.findViewById(R.id.comment_time_tv);// 评论时间
        userIconBgView = (ImageView) rootView.findViewById(R.id.userimage_bg_iv); // 用户头像动画背景
        replyBtn = (TextView) rootView.findViewById(R.id.comment_reply_btn); // 回复
        commentParise = (ImageView) rootView.findViewById(R.id.comment_parise);// 点赞图片
        pariseCount = (TextView) rootView.findViewById(R.id.parise_count);// 点赞数
        llPraise = (LinearLayout) rootView.findViewById(R.id.comment_praise_container);// 点赞按钮
        commentItemBottomLine = rootView.findViewById(R.id.comment_item_bottom_line);
    }

    @Override
    public void initPageData() {
        arguments = getParams();
        if (arguments != null) {
            mCommonDataComment = (CommonData) arguments.get("commentEntity");
            if (mCommonDataComment != null) {
                // ValueNum4 supplies the reply count, ValueSTR6 the docName, ValueNum3 the
                // commentID and ValueSTR1 the author name used in the hint.
                replies = mCommonDataComment.getValueNum4();
                reply = String.format(mContext.getResources().getString(R.string.comment_reply_page), replies);
                docName = mCommonDataComment.getValueSTR6();
                replyID = mCommonDataComment.getValueNum3();
                userName = mCommonDataComment.getValueSTR1();
            }
        }

        setTopBarTitle(reply);
        mReplyButton.setVisibility(View.GONE);

        detailCommentAdapter = new CommentAdapter(getActivity(), mDataComment, this, true);
        commentList.setHasFixedSize(true);
        commentList.setAdapter(detailCommentAdapter);
        // With nested scrolling off, the list moves with the enclosing PullableScrollView, which
        // handles the pull gestures.
        commentList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        layoutmanager.setOrientation(android.support.v7.widget.LinearLayoutManager.VERTICAL);
        commentList.setLayoutManager(layoutmanager);
        // setData skips a null entity, so a missing argument leaves the header empty.
        setData(mCommonDataComment);
        commentInput.setCommonData(mCommonDataComment);

        commentInput.setDataListener(new CommonDataListener() {
            // 提交评论成功之后更新一级评论及回复条数
            @Override
            public void onDataSelected(CommonData data) {
                try {

                    // A posted reply is put at the top and the count raised; e.g. 3 replies become
                    // 4 and the title is reformatted with 4, shown in the selected menu colour
                    // rather than black.
                    mDataComment.add(0, data);
                    detailCommentAdapter.notifyDataSetChanged();

                    replies++;
                    reply = String.format(mContext.getResources().getString(R.string.comment_reply_page), replies);
                    topBar.setCenterText(reply, R.color.home_menu_text_select, R.dimen.body_text_size);
                    updateFooter();

                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        });

        // The input starts out aimed at the parent's author; onDataUpdated retargets it at a
        // reply.
        String strReply = getString2(R.string.reply) + "@" + userName;
        commentInput.getContentEdit().setHint(strReply);
        commentInput.getContentEdit().setFocusable(true);
        commentInput.getContentEdit().setFocusableInTouchMode(true);

        // Set before the first request so a pull arriving during it only ends the refresh
        // animation. It is cleared in callBack() and callError(). Offline no request is sent, and
        // page 0 makes the next pull load page 1.
        isHttpRequesting = NetworkUtils.isNetworkConnected(getActivity());
        if (!isHttpRequesting) {
            page = 0;
        }
        requestCommentEntity();
    }

    /**
     * Shows the top bar with a back icon and the given title in black.
     */
    private void setTopBarTitle(String title){
        topBar.setVisibility(View.VISIBLE);
        topBar.setLeftImageView(R.drawable.search_back);
        topBar.setCenterText(title, R.color.black, R.dimen.body_text_size);
    }

    /**
     * Fills the header from one entity: the avatar comes from the mCommonDataComment field (the
     * same object in the call from initPageData), and the background image is resized to 300 x 300
     * with Glide caching both source and resized data on disk.
     */
    private void setData(CommonData commonData) {

        if(null != commonData){
            try {
                // Avatar errors are only logged so the rest of the header still fills.
                ImageLoaderFactory.getDefault().display(mContext, userimageIv, mCommonDataComment.getValueSTR4(), 9, null, true);
            } catch (Exception e) {
                LogUtils2.logInfo(e.getMessage());
            }

            // 用户图标背景
            Glide.with(mContext).load(commonData.getValueSTR5()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(userIconBgView);

            // 处理评论内容
            try {
                String tempText = commonData.getValueSTR2();
                // Emoji spans are built first and mentions highlighted on that result; empty text,
                // or any exception, leaves the view blank.
                if (!TextUtils.isEmpty(tempText)) {
                    SpannableString span = EmojiSpanner.buildEmojiText(mContext, tempText);
                    span = EmojiSpanner.highlightMentions(mContext, span);
                    commentContentTv.setText(span);
                } else {
                    commentContentTv.setText("");
                }
            }
            catch (Exception ex) {
                commentContentTv.setText("");
                LogUtils2.logError(ex.getMessage());
            }
            // 用户名优先取displayname
            if (SCTApplication.getCurrentUser() != null && SCTApplication.getCurrentUser().getValueSTR2().equals(commonData.getValueSTR1()))
            {
                // Reached when the current user's ValueSTR2 equals the comment's ValueSTR1; the
                // current user's ValueSTR1 is shown instead.
                usernameTv.setText(SCTApplication.getCurrentUser().getValueSTR1());
            }
            else {
                usernameTv.setText(commonData.getValueSTR1());
            }
            commentTimeTv.setText(commonData.getValueSTR3());
            commentItemBottomLine.setVisibility(View.GONE);
            replyBtn.setVisibility(View.GONE);
            // ValueNum2 holds the praise count, formatted for display by
            // AppInstallChecker.formatCount.
            pariseCount.setText(AppInstallChecker.formatCount(mContext, commonData.getValueNum2())); // 点赞数
            // A ValueNum1 of 0 means not yet praised and picks the grey icon; any other value
            // picks the red one.
            commentParise.setImageResource(commonData.getValueNum1() == 0 ? R.drawable.list_zan_gray : R.drawable.list_zan_red); // 是否点赞

            llPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline shows a network toast; logged out hands the parent to onDataLoaded
                    // so the praise resumes after the login sync; logged in and unpraised submits
                    // it; already praised only shows a toast.
                    if (NetworkUtils.isNetworkConnected(mContext)) {
                        if (!AppInstallChecker.isLoggedIn()) {
                            onDataLoaded(mCommonDataComment);
                        }
                        else if (mCommonDataComment.getValueNum1() == 0) {
                            CommentPraiseManager.getInstance().submitPraise(mContext, buildPraiseParams(mCommonDataComment.getValueNum3()), new com.huawei.hwebgappstorepad.view.image.JsonCallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    // Only a "200" statuscode is applied; the flag is then set and
                                    // the count raised by one, e.g. 4 becomes 5 in both the entity
                                    // and the label.
                                    if (!"200".equals(jsonObject.optString("statuscode"))) {
                                        return;
                                    }
                                    int count = mCommonDataComment.getValueNum2();
                                    mCommonDataComment.setValueNum1(1);
                                    mCommonDataComment.setValueNum2(mCommonDataComment.getValueNum2() + 1);
                                    pariseCount.setText(AppInstallChecker.formatCount(mContext, count + 1));
                                    commentParise.setImageResource(R.drawable.comment_praise_select);
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // 网络超时提示
                                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.praise_failure));
                                }
                            } );
                        }
                        else {
                            ToastUtils.showToast(mContext, R.string.praise_already, true);
                        }
                    }
                    else {
                        ToastUtils.showToast(mContext, R.string.setting_network_bad, true);
                    }
                }
            });
        }
    }

    @Override
    public void onDataLoaded(CommonData data) {
        // Stores the comment and starts the login sync; mLoadHandler praises it when the sync
        // reports back.
        mDataTemp = data;
        LoginManager.startSyncTask(mContext, mLoadHandler);
    }

    /**
     * Calls praiseComment on the UI thread whatever result code the sync reports, then clears
     * mDataTemp so a later result does not praise the same comment again.
     */
    private IntResultListener mLoadHandler = new IntResultListener() {

        @Override
        public void onResult(int result) {
            ((MainActivity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mDataTemp != null) {
                        praiseComment(mDataTemp);
                    }
                    mDataTemp = null;
                }
            });
        }
    };

    @Override
    public void onDataUpdated(CommonData data) {
        String strReply = getString2(R.string.reply) + "@" + data.getValueSTR1();
        commentInput.getContentEdit().setHint(strReply);
        commentInput.getContentEdit().setText("");
        String originTxt = data.getValueSTR2();
        if ((originTxt != null) && (originTxt.length() > 0)) {
            int beginIndex = originTxt.indexOf("//@");
            if (beginIndex > 0) {
                originTxt = originTxt.substring(0, beginIndex);
            }
        }
        commentInput.setExtraText("//@" + data.getValueSTR1() + ":" + originTxt);
        commentInput.showInputMethodNormal(true);
    }

    @Override
    public void initListeners() {
        topBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this page through the fragment stack, which ends in onDestroy2.
                getStackManager().back();
            }
        });

        mPullRefreshScrollView.setOnRefreshListener(this);

        // Any touch on the scroll area hides the keyboard and resets the input to reply to the
        // parent with no quoted text; returning false lets the scroll view still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 隐藏输入法并恢复输入框状态
                commentInput.showInputMethod(false);
                commentInput.getContentEdit().setText("");
                String strReply = getString2(R.string.reply) + "@" + CommentReplyFragment.this.userName;
                commentInput.getContentEdit().setHint(strReply);
                commentInput.getContentEdit().setFocusable(true);

                commentInput.setExtraText("");
                commentInput.getContentEdit().setFocusableInTouchMode(true);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.comment_reply_fragment, null);

        return rootView;
    }

    /**
     * Left empty; the next page is loaded from onRefresh instead.
     */
    @Override
    public void onLoadMore(HomePagePullToRefreshLayout view) {
    }

    /**
     * Loads the next page rather than reloading: page is raised and isLoadOncePage set so
     * handleCommentList appends. Offline, or while the first request is pending, it only ends the
     * refresh animation. E.g. after page 1 a pull asks for page 2, and callError drops back to 1
     * if that fails.
     */
    @Override
    public void onRefresh(HomePagePullToRefreshLayout view) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            mPullRefreshScrollView.finishRefreshing();
            ToastUtils.showToast(getActivity(), R.string.setting_network_bad, true);
        } else {
            // 正在加载中
            if (isHttpRequesting) {
                mPullRefreshScrollView.finishRefreshing();
                return;
            } else {
                page++;
                isLoadOncePage = true;
                requestCommentEntity();
            }
        }
    }

    public void onRowClick(int position) {

    }

    // 处理评论列表
    private void handleCommentList(JSONObject jsonObject) {
        // Replaces the list when isLoadOncePage is false and appends otherwise, then ends the
        // refresh animation; if an exception is caught, it is logged and the animation is left
        // running.
        try {
            if(!isLoadOncePage){
                // 第一页获取评论信息
                if(mDataComment != null){
                    // The old list is emptied before the field is pointed at the newly parsed
                    // list, which is then given to the adapter through setItems.
                    mDataComment.clear();
                }
                mDataComment = parseCommentList(jsonObject);

                // 设置适配器
                if (detailCommentAdapter == null) {
                    LogUtils2.logInfo("csc  detailCommentAdapter 01");
                    detailCommentAdapter = new CommentAdapter(getActivity(), mDataComment, CommentReplyFragment.this, true);
                    commentList.setAdapter(detailCommentAdapter);
                }
                else {
                    LogUtils2.logInfo("csc  detailCommentAdapter 02 + " + mDataComment.size());
                    detailCommentAdapter.setItems(mDataComment);
                    detailCommentAdapter.notifyDataSetChanged();
                }
            }
            else {
                // 加载更多
                mDataComment.addAll(parseCommentList(jsonObject));
                detailCommentAdapter.setItems(mDataComment);
                detailCommentAdapter.notifyDataSetChanged();

                // Reset so the next response replaces the list unless another refresh sets the
                // flag again.
                isLoadOncePage = false;
            }

            mPullRefreshScrollView.finishRefreshing();
        } catch (Exception e) {
            LogUtils2.logInfo(e.toString());
        }
    }

    /**
     * Returns one entity per element of "list"; a missing array or a bad element is logged and the
     * entities parsed so far are returned, possibly none.
     */
    private ArrayList<CommonData> parseCommentList(JSONObject jsonObject) throws JSONException {

        ArrayList<CommonData> result = new ArrayList<CommonData>(15);

        try {
            JSONArray commentList = jsonObject.getJSONArray("list");

            int length = commentList.length();
            for (int i = 0; i < length; i++) {
                result.add(parseComment(commentList.getJSONObject(i)));
            }
        }
        catch (JSONException e){
            LogUtils2.logError(e.getMessage());
        }

        return result;
    }

    /**
     * Maps one JSON reply into CommonData: STR1 name, STR2 text, STR3 lastUpdateDate, STR4 avatar
     * URL, STR5 imageUrl, Num1 praised flag, Num2 praise count, Num3 commentID, Num4
     * userCommentCont.
     */
    private CommonData parseComment(JSONObject jsonObject){
        CommonData commentEntity = new CommonData();
        try {
            commentEntity.setValueSTR1(jsonObject.optString("userName"));
            // A non-empty nickName replaces userName; if reading it throws, the entity is returned
            // with only the name filled.
            if (jsonObject.has("nickName") && !TextUtils.isEmpty(jsonObject.getString("nickName"))) {
                commentEntity.setValueSTR1(jsonObject.optString("nickName"));
            }
            commentEntity.setValueSTR2(jsonObject.optString("comment"));
            commentEntity.setValueSTR3(jsonObject.optString("lastUpdateDate"));
            commentEntity.setValueSTR4(jsonObject.optString("userImageUrl"));
            commentEntity.setValueSTR5(jsonObject.optString("imageUrl"));
            commentEntity.setValueNum1(jsonObject.optInt("isPraise"));
            commentEntity.setValueNum2(jsonObject.optInt("praiseCount"));
            commentEntity.setValueNum3(jsonObject.optInt("commentID"));
            commentEntity.setValueNum4(jsonObject.optInt("userCommentCont"));
        }
        catch (JSONException ex){
            LogUtils2.logError(ex.getMessage());
        }
        return commentEntity;
    }

    // 获取评论信息
    protected void requestCommentEntity() {
        // Posts one request for the current page, 10 replies per page, the same size updateFooter
        // assumes; offline nothing is sent and no callback follows.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            try {
                //评论相关参数
                Map<String, String> bundle = new HashMap<>(15);
                JSONObject jsonobjDetail = new JSONObject();

                jsonobjDetail.put("account", SCTApplication.getAccountId());
                jsonobjDetail.put("docName", docName);
                jsonobjDetail.put("commentID", replyID);
                jsonobjDetail.put("pageSize", "10");
                jsonobjDetail.put("curentPage", page);

                jsonobjDetail.put("language", SCTApplication.dealerType + "");
                jsonobjDetail.put("apptype", "0");
                jsonobjDetail
                        .put("interfaceVersion", "3.0.0.004");

                bundle.put("requestParamaters", jsonobjDetail.toString());
                LogUtils2.logInfo("csc  getCommentReplyFromNet = " + jsonobjDetail.toString());
                // Request code 1 is the only code callBack handles; the client is also registered
                // with MainActivity.
                httpsUtils = new HttpsClient("commentInfo/findComment", this, getActivity(), 1, false);
                ((MainActivity) getActivity()).setHttpsClient(httpsUtils);
                httpsUtils.post(bundle);

            } catch (JSONException e) {
                LogUtils2.logInfo(e.toString());
            }
        }
    }

    // 刷新Footer
    protected void updateFooter() {
        // Works from page and replies, not the list size. With no replies it blocks pull-up and
        // shows the empty text; when page * 10 exceeds replies, e.g. page 1 with 5 replies or page
        // 2 with 15, it blocks pull-up and shows the no-more text; otherwise, e.g. page 1 with 15,
        // it only hides the label.
        int visibleNum = page * 10;
        int nextNum = visibleNum + 10;
        if(replies == 0){
            mPullRefreshScrollView.setCanPullUp(false);
            mPullRefreshScrollView.setCanRealPullUp(false);

            tvNoMoreComment.setText(mContext.getResources().getString(R.string.no_reply_yet));
            tvNoMoreComment.setVisibility(View.VISIBLE);
        }
        else if((nextNum > replies) && (visibleNum > replies)){
            mPullRefreshScrollView.setCanPullUp(false);
            mPullRefreshScrollView.setCanRealPullUp(false);

            tvNoMoreComment.setText(mContext.getResources().getString(R.string.xlistview_footer_no_more));
            tvNoMoreComment.setVisibility(View.VISIBLE);
        }
        else{
            tvNoMoreComment.setVisibility(View.GONE);
        }
    }

    @Override
    public void callBack(JSONObject jsonobj, int requestCode) {
        // Clears the busy flag and updates the footer before handling the list, so the footer
        // reflects the page just requested.
        LogUtils2.logInfo("csc callBack comment reply code = " + requestCode + " data = " + jsonobj.toString());
        if (1 == requestCode) {
            isHttpRequesting = false;
            updateFooter();
            handleCommentList(jsonobj);
        }
    }

    @Override
    public void callError(Throwable e, int requestCode) {
        // A failed load-more is undone, e.g. page 3 failing drops back to 2 so the next pull
        // requests page 3 again.
        isHttpRequesting = false;
        if (isLoadOncePage) {
            page--;
            isLoadOncePage = false;
        }
        mPullRefreshScrollView.finishRefreshing();
        LogUtils2.logInfo("csc callError comment reply code = " + requestCode);
    }

    /**
     * Builds the praise request for one commentID, with account set to the current user's
     * ValueSTR2 or empty when nobody is logged in; if building fails the map is returned empty.
     */
    private Map<String, String> buildPraiseParams(int commentId) {
        Map<String, String> map = new HashMap<>(15);
        try {
            int language = SCTApplication.dealerType;
            JSONObject jsonobjDetail = new JSONObject();

            jsonobjDetail.put("account",
                    SCTApplication.getCurrentUser() != null ? SCTApplication.getCurrentUser().getValueSTR2() : "");
            jsonobjDetail.put("language", language);
            jsonobjDetail.put("appType", "0");
            jsonobjDetail.put("type", "2");
            jsonobjDetail.put("commentID", commentId);
            jsonobjDetail
                    .put("interfaceVersion", "3.0.0.004");

            map.put("requestParamaters", jsonobjDetail.toString());
        } catch (Exception e) {
            LogUtils2.logError(e.toString());
        }

        return map;
    }

    /**
     * Runs after the login sync; it submits only when ValueNum1 is 0 and otherwise shows the
     * already-praised toast.
     */
    private void praiseComment(CommonData commonData) {
        if (commonData.getValueNum1() == 0) {
            CommentPraiseManager.getInstance().submitPraise(mContext, buildPraiseParams(commonData.getValueNum3()), new com.huawei.hwebgappstorepad.view.image.JsonCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    handlePraiseResult(jsonObject, commonData);
                }

                @Override
                public void onError(Throwable throwable) {
                    // 网络超时提示
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.praise_failure));
                }
            } );
        }
        else {
            ToastUtils.showToast(mContext, R.string.praise_already, true);
        }
    }

    /**
     * On "200", updates the header when the commentID matches the parent, otherwise bumps the row
     * entity and refreshes the adapter; then toasts msg_ch when dealerType is 0, else msg_en, if
     * non-empty. Any other status changes nothing.
     */
    private void handlePraiseResult(JSONObject jsonMsg, CommonData commonData){
        String statusCode = jsonMsg.optString("statuscode");
        LogUtils2.logInfo("csc  statusCode = " + statusCode);
        if ("200".equals(statusCode)) {
            // 点赞成功，更新UI
            if (commonData.getValueNum3() == mCommonDataComment.getValueNum3()) {
                int count = mCommonDataComment.getValueNum2();
                mCommonDataComment.setValueNum1(1);
                mCommonDataComment.setValueNum2(mCommonDataComment.getValueNum2() + 1);
                pariseCount.setText(AppInstallChecker.formatCount(mContext, count + 1));
                commentParise.setImageResource(R.drawable.comment_praise_select);
            }
            else {
                commonData.setValueNum1(1);
                commonData.setValueNum2(commonData.getValueNum2() + 1);
                detailCommentAdapter.notifyDataSetChanged();
            }
            String msg;
            if (SCTApplication.dealerType == 0) {
                msg = jsonMsg.optString("msg_ch");
            }
            else {
                msg = jsonMsg.optString("msg_en");
            }

            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showToast(mContext, msg);
            }
        }
    }

    /**
     * Hands the parent back in the back bundle with ValueNum4 set to the current count, e.g. 4
     * after one reply was posted to 3, and closes the keyboard; it expects mCommonDataComment to
     * be set.
     */
    @Override
    public void onDestroy2() {
        // 返回的bundle
        Bundle backBundle = new Bundle();
        mCommonDataComment.setValueNum4(replies);
        commentInput.showInputMethodNormal(false);

        backBundle.putSerializable("commentEntity", mCommonDataComment);
        this.setBackBundle(backBundle);
        super.onDestroy2();
    }
}
