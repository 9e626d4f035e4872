/*
 * Forms an abstract base for forum screens that combine a back bar, bottom action buttons, a
 * detail web view with a comment/like/praise bar, a sort popup, and a send-post form with a
 * category picker. Subclasses supply the root layout and the list and detail loading; setActivity
 * must run first because initViews needs the context, and initListeners depends on the views that
 * initViews finds. The comment bar slides in through onShowBar and out through onHideBar, with
 * isCommentVisible stopping repeated animations. The category picker's open state is a Boolean tag
 * on childTitleLayout, shared by the show, hide and dismiss paths, and its grid is rebuilt from
 * classificationNames each time it opens.
 */
package com.huawei.hwebgappstorepad.control.core.forum;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.FixGridLayout;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick and onCleared are empty here, yet this instance is the click listener for
 * praiseOutLayout, sendCommentButton and commentCountLayout, so those taps do nothing unless a
 * subclass overrides onClick.
 */
public abstract class BaseForumFragment extends BaseFragment implements View.OnClickListener, CookieListener, ActionCallback, CustomWebView.OnWebViewRestartListener {

    protected View rootView;
    protected Context context;
    /**
     * 评论
     */
    protected LinearLayout commentLayout;
    protected LinearLayout backLayout;
    protected FrameLayout webViewLayout;

    protected TextView allForumText;
    protected TextView sortToSeeText;
    protected LinearLayout publishLayout, mySpaceLayout, footPrintLayout, sortLayout;
    protected LinearLayout listHeadLayout;
    protected View progressBarView;
    protected BaseWebview webView;
    protected ImageView listHeadIcon;
    protected FrameLayout defaultNoDataCnLayout, detailNoDataCnLayout, detailNoDataUsLayout, collectionNoDataLayout;
    // 评论框相关
    protected RelativeLayout commentCountLayout;
    protected ImageView commentCountIcon;
    protected ImageView praiseIcon;
    protected View detailView;
    protected RelativeLayout detailLayout;
    /**
     * 是否已喜欢
     */
    private boolean hasLiked;
    /**
     * 是否已赞
     */
    private boolean hasPraised;

    /**
     * Rebuilt on every fillClassifyItems call; each item's list position equals its view id, and
     * that id also indexes classificationNames and catalogues.
     */
    private List<View> classificationViews = new ArrayList<View>(15);
    /**
     * Replaced with a new empty list in initPageData; the category title only opens the picker
     * while this list is non-empty.
     */
    private List<String> classificationNames = new ArrayList<String>(15);
    private List<Catalogue> catalogues = new ArrayList<Catalogue>(15);
    /**
     * Created in initViews as an 88dp square holding progressBarView, with outside touches
     * disabled.
     */
    private PopupWindow classifyPopupWindow;

    //点赞
    private RelativeLayout praiseOutLayout;

    private Button sendCommentButton; // 评论发送按钮
    private EditText commentEdit; // 评论框
    private FixGridLayout classificationGrid;
    private LinearLayout sendPostLayout;

    /** 分类值 **/
    private TextView classificationContentText;
    /**分类选择背景**/
    private LinearLayout classificationParentLayout;
    private TextView wordCountText;
    private EditText postTitleEdit;
    private EditText postContentEdit;
    // 下拉显示分类选择按钮
    private LinearLayout selectClassificationLayout;

    // 分类显示布局
    private LinearLayout childTitleLayout;

    /**
     * 是否显示评论的布局
     */
    private boolean isCommentVisible;

    /**
     * Set false by contentWatcher while it truncates the text, so the nested onTextChanged fired
     * by setText takes the plain branch; afterTextChanged sets it back to true.
     */
    private boolean shouldCheckInput = true;

    /**
     * Returns null until initViews has run.
     */
    public View getDetailView() {
        return detailView;
    }

    /**
     * Created in setActivity, so it is null before the fragment is attached to an activity.
     */
    protected PresenterLauncher presenter;

    /**
     * Stores the activity as context, which initViews later uses for inflation and dp conversion,
     * so this must run before initViews.
     */
    @Override
    public void setActivity(SCTFragmentActivity activity) {
        super.setActivity(activity);
        this.context = activity;
        presenter = new PresenterLauncher(context);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        // Every view lookup in initViews searches this root, so the subclass layout must contain
        // all of those ids or later calls on the missing views will fail.
        rootView = createRootView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initViews() {
        backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
        // When the stack manager holds exactly two entries, the back label shows the menu text; at
        // any other depth it shows the generic back text.
        if (getStackManager().getStackSize() == 2) {
            ((TextView) rootView
                    .findViewById(R.id.common_back_show_tv)).setText(R.string.menu_common_nomarl);
        } else {
            ((TextView) rootView
                    .findViewById(R.id.common_back_show_tv)).setText(R.string.common_back_text);
        }
        defaultNoDataCnLayout = (FrameLayout) rootView.findViewById(R.id.common_forum_default_nodata_iv_cn);
        listHeadLayout = (LinearLayout) rootView.findViewById(R.id.common_forum_list_head);

        // A dim overlay shown by showPopupWindow and hidden again by DismissListener.
        backgroundView = rootView.findViewById(R.id.forum_commond_background);
        allForumText = (TextView) rootView.findViewById(R.id.common_forum_all);
        sortToSeeText = (TextView) rootView.findViewById(R.id.sort_to_see);
        publishLayout = (LinearLayout) rootView.findViewById(R.id.forum_publish_new_forum_layout);
        mySpaceLayout = (LinearLayout) rootView.findViewById(R.id.forum_my_space_layout);
        footPrintLayout = (LinearLayout) rootView.findViewById(R.id.forum_foot_print_layout);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.forum_sort_layout);
        webView = (BaseWebview) rootView.findViewById(R.id.forum_common_detail_basewbv);
        // Inflated with no parent; it becomes the content of classifyPopupWindow.
        progressBarView = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);

        commentCountLayout = (RelativeLayout) rootView.findViewById(R.id.forum_comment_count_rl);
        commentCountIcon = (ImageView) rootView.findViewById(R.id.comment_count_iv);
        praiseIcon = (ImageView) rootView.findViewById(R.id.praise_iv);
        praiseOutLayout = (RelativeLayout) rootView.findViewById(R.id.forum_praise_out);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.detail_comment_layout);
        detailNoDataCnLayout = (FrameLayout) rootView.findViewById(R.id.forum_detail_nodata_cn);
        detailNoDataUsLayout = (FrameLayout) rootView.findViewById(R.id.forum_detail_nodata_us);
        collectionNoDataLayout = (FrameLayout) rootView.findViewById(R.id.collection_no_data);
        webViewLayout = (FrameLayout) rootView.findViewById(R.id.forum_detail_webView);
        listHeadIcon = (ImageView) rootView.findViewById(R.id.common_forum_list_head_iv);

        detailView = (View) rootView.findViewById(R.id.commond_detail);
        detailLayout = (RelativeLayout) rootView.findViewById(R.id.forum_detail);

        sendCommentButton = (Button) rootView.findViewById(R.id.forum_comment_send_btn);
        commentEdit = (EditText) rootView.findViewById(R.id.forum_comment_edittext);
        // The send-post views come from a separate inflated layout and are not part of rootView.
        // They must exist before initListeners attaches their listeners.
        initSendPostViews(LayoutInflater.from(getActivity()));

        // A dealerType of 0 selects the s_send_btn drawable; any other value selects the _en
        // variant. updateNoDataView makes the same split.
        if (SCTApplication.dealerType == 0) {
            sendCommentButton.setBackgroundResource(R.drawable.s_send_btn);
        } else {
            sendCommentButton.setBackgroundResource(R.drawable.s_send_btn_en);
        }

        // The 88dp size goes through dip2px, so the pixel size scales with screen density.
        classifyPopupWindow = new PopupWindow(progressBarView,
                DensityUtil2.dip2px(context, 88.0F),
                DensityUtil2.dip2px(context, 88.0F));
        classifyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        classifyPopupWindow.setOutsideTouchable(false);
    }

    /**
     * 发布帖子时，加载新的布局，该编辑框设置的后，需重新设置监听。
     *
     * @param mInflater 该参数不可为空
     */
    private void initSendPostViews(LayoutInflater mInflater) {
        // Inflated with a null parent, so this form is detached from rootView; fillClassifyItems
        // later relies on its measured width.
        sendPostLayout = (LinearLayout) mInflater.inflate(R.layout.forum_sendpoast_layout, null);
        classificationContentText = (TextView) sendPostLayout.findViewById(R.id.classiicationListContent);
        classificationGrid = (FixGridLayout) sendPostLayout.findViewById(R.id.classificationList);
        classificationParentLayout = (LinearLayout) sendPostLayout.findViewById(R.id.baseTypeDoc_fixGridLayout_parent);
        selectClassificationLayout = (LinearLayout) sendPostLayout.findViewById(R.id.select_classification);
        childTitleLayout = (LinearLayout) sendPostLayout.findViewById(R.id.layout_child_title);
        postTitleEdit = (EditText) sendPostLayout.findViewById(R.id.postTitle);
        postContentEdit = (EditText) sendPostLayout.findViewById(R.id.sendpostContent);
        wordCountText = (TextView) sendPostLayout.findViewById(R.id.showFoundNunber);
    }

    @Override
    public void initPageData() {
        // Content is loaded first, and then the category names from any earlier visit are dropped.
        loadContent();
        resetClassificationNames();
    }

    /**
     * 每次进入该页面清空分类选择列表
     */
    private void resetClassificationNames() {
        // Assigns a fresh list instead of clearing the old one, so any other reference to the
        // previous list keeps its contents.
        classificationNames = new ArrayList<String>(15);
    }

    /**
     * Resets the detail view for a newly opened post: it empties the comment box, restores the
     * sort label, clears the like and praise flags and icons, hides the comment bar and bottom
     * buttons, then loads the page or shows the load error.
     */
    protected void showPost(ForumPosts posts) {
        commentEdit.getText().clear();
        commentEdit.requestLayout();

        sortToSeeText.setText(getResources2().getString(R.string.forum_check_inverted_order));
        // 初始化点赞默认值
        this.hasLiked = false;
        this.hasPraised = false;
        // 更新喜欢的状态
        updateLikeState();
        // 更新赞的状态
        updatePraiseState();

        // Resetting the flag together with making the layout GONE keeps both of onShowBar's guard
        // conditions true, so the next onShowBar slides the bar in.
        isCommentVisible = false;
        hideBottomLayouts();
        commentLayout.setVisibility(View.GONE);
        // When offline, the web view's error handling runs instead of a page load, and the bottom
        // buttons stay hidden.
        if (!NetworkUtils.isNetworkConnected(context)) {
            webView.handleLoadError(webView);
            hideBottomLayouts();
        } else {
            // Loads a forum page bundled in the app assets; onReloadRequested loads the same page.
            webView.loadUrl("file:///android_asset/forum/enterprise_ver1.0/bbs.html");
        }

    }

    protected void hideBottomLayouts() {
        publishLayout.setVisibility(View.GONE);
        mySpaceLayout.setVisibility(View.GONE);
        footPrintLayout.setVisibility(View.GONE);
        sortLayout.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        ((MainActivity) getActivity()).registerFragment("BaseForumFragment", this);
        praiseOutLayout.setOnClickListener(this);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stack manager is null-checked because the tap can arrive while the fragment
                // is not attached to a stack.
                if (getStackManager() != null) {
                    getStackManager().back();
                }
            }
        });

        sendCommentButton.setOnClickListener(this);

        // The footprint button delegates to the subclass's loadDetail.
        footPrintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        commentCountLayout.setOnClickListener(this);
        // The send-post edit boxes exist at this point only because initViews called
        // initSendPostViews before listeners are attached.
        postTitleEdit.addTextChangedListener(titleWatcher);
        postContentEdit.addTextChangedListener(contentWatcher);
        // Tapping the dim background behind the picker closes it and resets the tag, so the next
        // title tap opens it again.
        classificationParentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                childTitleLayout.setTag(false);
                hideClassifyList();
            }
        });
        // The tag toggles the picker open and closed; a null tag counts as closed, so the first
        // tap opens it. Nothing happens while there are no category names.
        childTitleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (classificationNames.size() > 0) {
                    Boolean isSelected = (Boolean) v.getTag();
                    isSelected = isSelected == null ? false : isSelected;
                    if (!isSelected) {
                        v.setTag(true);
                        showClassifyList();
                    } else {
                        v.setTag(false);
                        hideClassifyList();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 计算内容最多可保留的字符数（不超过666）
     */
    private int countLimitedChars(String strText) {
        int count = 0;

        for (int i = 0, strLen = strText.length(); i < strLen; i++) {
            if (strText.substring(0, i).length() < 666) {
                count++;
            } else {
                break;
            }
        }

        return count;
    }

    /**
     * 论坛编辑标题输入框
     */
    private TextWatcher titleWatcher = new TextWatcher() {

        // Holds the last truncated title that was written back into the box.
        private CharSequence previousText = "";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Any title longer than 150 chars is cut to its first 150, for example a 200-char paste
        // keeps 150. setText fires this method again with length 150, which passes untouched, and
        // the cursor is moved to the end.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            if (length > 150) {
                previousText = s.subSequence(0, 150);
                postTitleEdit.setText(previousText);
                postTitleEdit.setSelection(previousText.length());

                Toast.makeText(getActivity(),
                        getResources2().getString(R.string.forum_input_word_limit_title),
                        Toast.LENGTH_SHORT).show();
            }
        }

        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * 论坛编辑内容输入框
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        // The last accepted content; the remaining-count label is always computed from its length.
        private CharSequence previousText = "";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // For a 700-char paste, the flag drops, the text is cut to countLimitedChars = 666 and set
        // back, and the nested call stores the 666 chars. The label then shows 666 - 666 = 0. For
        // 600 chars the else branch runs and the label shows 66.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String sContent = s.toString();

            if (sContent.length() > 666 && shouldCheckInput) {
                shouldCheckInput = false;
                previousText = s.subSequence(0, countLimitedChars(s.toString()));

                postContentEdit.setText(previousText);
                postContentEdit.setSelection(previousText.length());

                Toast.makeText(getActivity(),
                        getResources2().getString(R.string.forum_input_word_limit_toast),
                        Toast.LENGTH_SHORT).show();
            } else {
                previousText = s; // 输入之后，记录合法的输入内容
            }

            wordCountText.setText(getResources2().getString(R.string.forum_can_input)
                    + (666 - previousText.length())
                    + getResources2().getString(R.string.forum_can_input_somewords));
        }

        public void afterTextChanged(Editable s) {
            // Re-enables the limit check for the next edit after a truncation pass.
            shouldCheckInput = true;
        }
    };

    @Override
    public void onDestroy2() {
        super.onDestroy2();
        // Pauses the web view's timers when this fragment is destroyed.
        webView.pauseTimers();
    }

    /**
     * Stays null until initPopupWindow runs; showPopupWindow does nothing while it is null.
     */
    protected PopupWindow sortPopupWindow;


    /**
     * 初始化弹窗
     */
    protected void initPopupWindow(View slipView) {
        // The window is 324dp wide and wraps its content height; it is focusable, so it takes key
        // and touch focus while open.
        sortPopupWindow = new PopupWindow(slipView,
                DensityUtil2.dip2px(getActivity(), 324.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sortPopupWindow.setTouchable(true);
        sortPopupWindow.setOnDismissListener(new DismissListener());
        sortPopupWindow.setFocusable(true);
        // Returning false lets every touch go through the popup's normal handling.
        sortPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        sortPopupWindow.setBackgroundDrawable(getResources2().getDrawable(R.drawable.tran_bg1));
    }

    /**
     * 弹窗关闭事件监听
     */
    private class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undoes the overlay and arrow changes that showPopupWindow made.
            backgroundView.setVisibility(View.GONE);
            allForumText.setTextColor(Color.parseColor("#333333"));
            listHeadIcon.setImageResource(R.drawable.arrow_gray_down);
        }
    }

    /**
     * 背景滤镜
     */
    protected View backgroundView;

    /**
     * 弹出弹窗方法
     */
    protected void showPopupWindow(View view) {
        // The x offset is -(anchorScreenX - 80dp), which puts the popup's left edge 80dp from the
        // screen's left edge wherever the anchor sits. For example, with an anchor at x = 300px
        // and 80dp = 160px, the offset is -140. The popup also sits 20px below the anchor.
        if (sortPopupWindow != null) {
            backgroundView.setVisibility(View.VISIBLE);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            sortPopupWindow.showAsDropDown(view, -(location[0] - DensityUtil2.dip2px(getActivity(), 80.0F)),
                    20);
            allForumText.setTextColor(Color.parseColor("#333333"));
            // The up arrow marks the popup as open; DismissListener swaps it back to the down
            // arrow.
            listHeadIcon.setImageResource(R.drawable.arrow_gray_up);
        }
    }

    /**
     * A liked state makes the like button unclickable and shows the filled icon; otherwise the
     * button is clickable with the empty icon. showPost always enters the unliked branch.
     */
    private void updateLikeState() {
        if (hasLiked) {
            commentCountLayout.setClickable(false);
            commentCountIcon.setImageDrawable(getResources2().getDrawable(R.drawable.m_like));
        } else {
            commentCountLayout.setClickable(true);
            commentCountIcon.setImageDrawable(getResources2().getDrawable(R.drawable.unlike));
        }
    }

    /**
     * 显示点赞UI
     */
    private void updatePraiseState() {
        // Mirrors updateLikeState for the praise button; showPost always resets it to the
        // unpraised, clickable state.
        if (hasPraised) {
            praiseOutLayout.setClickable(false);
            praiseIcon.setImageDrawable(getResources2().getDrawable(R.drawable.zan));
        } else {
            praiseOutLayout.setClickable(true);
            praiseIcon.setImageDrawable(getResources2().getDrawable(R.drawable.not_zan));
        }
    }

    /**
     * Builds the layout that every initViews lookup searches; it is called from createContentView.
     */
    protected abstract View createRootView();

    /**
     * Called first by initPageData to fill the page.
     */
    protected abstract void loadContent();

    /**
     * Called when the footprint button is tapped.
     */
    protected abstract void loadDetail();

    /**
     * Called by the web view when it asks for a restart; offline, it shows the error state just as
     * showPost does.
     */
    @Override
    public void onReloadRequested() {
        if (!NetworkUtils.isNetworkConnected(context)) {
            webView.handleLoadError(webView);
            hideBottomLayouts();
        } else {
            // The load is posted to the web view's message queue instead of running inside this
            // callback.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("file:///android_asset/forum/enterprise_ver1.0/bbs.html");
                }
            });
        }
    }

    /**
     * Runs only when the flag says the bar is shown and the layout is not already GONE; the flag
     * is cleared at once, so repeated calls do nothing.
     */
    @Override
    public void onHideBar() {
        Animation animationGone = AnimationUtils.loadAnimation(context, R.anim.view_gone);
        animationGone.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

                // At animation start the web view drops its large bottom margin down to 3px, and
                // the comment layout is made GONE right away.
                int webviewPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.comment_padding);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(webviewPadding, 0, webviewPadding, 3);
                webView.setLayoutParams(params);
                commentLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        Animation animationGoneTop = AnimationUtils.loadAnimation(context, R.anim.view_gone_top);
        animationGoneTop.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        Log.e("test", "goneView-->isVis: " + isCommentVisible + " visible: " + commentLayout.getVisibility());
        if (isCommentVisible && commentLayout.getVisibility() != View.GONE) {
            commentLayout.startAnimation(animationGone);
            isCommentVisible = false;
        }

    }

    /**
     * Runs only when the bar is marked hidden and is not already VISIBLE; the flag flips at once,
     * but the layout becomes VISIBLE only when the animation ends, which is why both conditions
     * are checked.
     */
    @Override
    public void onShowBar() {
        Animation animationVis = AnimationUtils.loadAnimation(context, R.anim.view_vis);
        animationVis.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                int webviewPadding = context.getResources().getDimensionPixelOffset(
                        R.dimen.comment_padding);
                // The web view's bottom margin is set to the comment top-bar height, leaving space
                // for the bar that is sliding in.
                int detailTitleHeight = getResources2().getDimensionPixelOffset(R.dimen.product_comment_topbar_height);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(webviewPadding, 0, webviewPadding, detailTitleHeight);
                webView.setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public void onAnimationEnd(Animation animation) {

                commentLayout.setVisibility(View.VISIBLE);
            }
        });
        Log.e("test", "visView-->isVis: " + isCommentVisible + " visible: " + commentLayout.getVisibility());
        if (!isCommentVisible && commentLayout.getVisibility() != View.VISIBLE) {
            commentLayout.startAnimation(animationVis);
            isCommentVisible = true;
        }
    }

    @Override
    public void onCleared() {
    }

    /**
     * The grid is rebuilt on every open, so it always reflects the current names and the selected
     * category; the arrow turns 90 degrees.
     */
    public void showClassifyList() {
        classificationParentLayout.setVisibility(View.VISIBLE);
        fillClassifyItems();
        classificationGrid.setVisibility(View.VISIBLE);
        ViewCompat.animate(selectClassificationLayout).rotation(90);
    }

    /**
     * Leaves the childTitleLayout tag unchanged; callers reset it themselves.
     */
    public void hideClassifyList() {
        classificationParentLayout.setVisibility(View.GONE);
        classificationGrid.setVisibility(View.GONE);
        ViewCompat.animate(selectClassificationLayout).rotation(0);
    }

    /**
     * 填充分类数据
     */
    private void fillClassifyItems() {
        // The category currently shown in the form decides which item starts highlighted.
        final String categoryName = classificationContentText.getText().toString();

        classificationViews.clear();
        classificationGrid.removeAllViews();
        // The usable grid width is the form's measured width minus 32dp, so it depends on
        // sendPostLayout having been measured.
        int width = sendPostLayout.getMeasuredWidth() - DensityUtil2.dip2px(context, 32.0F);
        classificationGrid.setPWidth(width);

        classificationGrid.setViewMargin(10);
        int index = 0;
        for (String catName : classificationNames) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.panding_textview, null);
            TextView textView = (TextView) convertView.findViewById(R.id.panding_text);
            textView.setText(catName);
            // Each item's id is its position. With names [A, B, C] and the chosen text "B", item
            // id 1 gets the selected shape and white text.
            convertView.setId(index);

            if (categoryName.equals(catName)) {
                convertView.setBackgroundResource(R.drawable.rectangle_selectred_shape);
                textView.setTextColor(getActivity().getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(getResources2().getColor(R.color.forumtype_list_title));
            }
            // The dimension is in px, and setTextSize takes sp, so the value is converted first.
            textView.setTextSize(DensityUtil2.px2sp(sendPostLayout.getContext(),
                    sendPostLayout.getContext().getResources().getDimension(R.dimen.defualt_textsize_2)));
            index++;

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A click recolours every item, closes the picker, then writes the chosen name
                    // into the form using the item's id as the list index.
                    highlightCategory(v.getId());

                    if (!ListUtils.isEmpty(catalogues)) {
                        ForumCatalogue catalogue = (ForumCatalogue) catalogues.get(v.getId());
                    }

                    dismissClassifyView(v, v.getId());

                    String keyWord = classificationNames.get(v.getId());
                    classificationContentText.setText(keyWord);
                }
            });
            classificationGrid.addTypedView(convertView, FixGridLayout.FixGrid_ViewType.TEXT_VIEW);
            classificationViews.add(convertView);
        }
        classificationGrid.reset();
    }

    /**
     * The exit animation starts and the views go GONE in the same call; the tag reset means the
     * next title tap opens the picker again.
     */
    public void dismissClassifyView(View view, final int displayIndex) {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_exit);
        classificationParentLayout.startAnimation(animation);
        classificationParentLayout.setVisibility(View.GONE);
        classificationGrid.setVisibility(View.GONE);
        ViewCompat.animate(selectClassificationLayout).rotation(0);
        childTitleLayout.setTag(false);

    }

    // 分类选项高亮显示
    public void highlightCategory(int index) {
        for (View convertView : classificationViews) {
            TextView textView = (TextView) ((ViewGroup) convertView).getChildAt(0);
            if (convertView.getId() == index) {
                convertView.setBackgroundResource(R.drawable.red_btn_bg);
                if (textView != null) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.white));
                }
            } else {
                convertView.setBackgroundResource(R.drawable.gray_btn_bg);
                if (textView != null) {
                    textView.setTextColor(getActivity().getResources().getColor(R.color.more_tint_gray));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 显示无数据布局
     */
    protected void updateNoDataView() {
        if (SCTApplication.dealerType == 0) {
            detailNoDataCnLayout.setVisibility(View.VISIBLE);
            detailNoDataUsLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.GONE);
            defaultNoDataCnLayout.setVisibility(View.VISIBLE);
        } else {
            detailNoDataUsLayout.setVisibility(View.VISIBLE);
            detailNoDataCnLayout.setVisibility(View.GONE);
            webViewLayout.setVisibility(View.GONE);
            defaultNoDataCnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses updateNoDataView by hiding all three placeholders and showing the web view
     * container.
     */
    protected void showWebView() {
        detailNoDataCnLayout.setVisibility(View.GONE);
        detailNoDataUsLayout.setVisibility(View.GONE);
        defaultNoDataCnLayout.setVisibility(View.GONE);
        webViewLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPerform() {
        if (getStackManager() != null) {
            getStackManager().back();
        }
    }
}
