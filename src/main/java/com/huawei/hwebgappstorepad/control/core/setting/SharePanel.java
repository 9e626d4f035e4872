/*
 * Builds a panel of share targets and sends each tap to a social SDK or to an SMS composer.
 * createView inflates the layout and then calls findViews, initShare and setClickListeners in that
 * order: initShare uses the layouts that findViews finds, and setClickListeners sets a listener on
 * the WeChat manager that initShare creates. initShare registers the Weibo, WeChat and Facebook
 * handlers with the host MainActivity, hides platforms according to SCTApplication.dealerType,
 * writes the app logo to a file and reports how long setup took. A tap must pass a network check
 * and a double-click guard before clickMethod routes it by view id. WeChat shares set a loading
 * flag on whichever host fragment was given and set pendingShareResult, which gates the result
 * toast and the ScoreDispatcher call; release detaches the WeChat listener.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.StatisticsUtils;
import com.huawei.hwebgappstorepad.view.image.ToastHelper;
import com.huawei.hwebgappstorepad.wxapi.ShareCallback;
import com.huawei.hwebgappstorepad.wxapi.WXShareManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享面板
 */
public class SharePanel implements View.OnClickListener {


    private Context context;
    private View rootView;//根布局
    private ImageView weiboIcon;//分享微博图标
    private ImageView wechatFriendIcon;//分享微信好友图标
    private ImageView wechatCircleIcon;//分享微信朋友圈图标
    private ImageView facebookIcon;//分享Facebook图标
    private LinearLayout facebookLayout;//Facebook布局
    private ImageView twitterIcon;//分享twitter图标
    private LinearLayout twitterLayout;//Twitter布局
    private LinearLayout linkedinLayout;//Linkedin布局
    private ImageView linkedinIcon;//分享Linkedin图标
    private LinearLayout dingdingLayout;//dingding布局
    private ImageView dingdingIcon;//分享dingding图标

    private ShareDialog shareDialog;//Facebook分享
    private CallbackManager callbackManager;
    private WXShareManager wxHelper;

    private WbShareHandler weiboHandler;//分享微博helper

    /**
     * Only one of sharePageHost and shareHost is set, depending on the constructor used; every use
     * of them checks for null.
     */
    private SettingMainFragment sharePageHost;
    private SettingFragment shareHost;//设置界面
    private long startTime;//统计开始时间
    private long endTime;//统计结束时间
    private String installUrl = "http://store.example/res/app/install_new.html";
    private String shareLinkUrl = "http://store.example/res/app/install_new.html";

    /**
     * Static, so all instances share it. saveLogoFile sets it and clears it to null if saving
     * throws; Twitter and Facebook shares parse it as the image URI.
     */
    private static String logoPath;//本地logo的路径
    private Toast toast = null;//分享结果提示
    /**
     * Set after a WeChat share is sent. The success callback acts only while it is true, and
     * showToast displays only while it is true and then clears it, so each sent share gives at
     * most one result toast.
     */
    private boolean pendingShareResult = false;//等待微信分享结果
    private ObjectCallback wxListener = new ObjectCallback() {
        @Override
        public void onResult(Object object) {
        }
    };

    /**
     * 构造函数
     *
     * @param context  Context
     * @param fragment SettingMainFragment
     *
     */
    public SharePanel(Context context, SettingMainFragment fragment) {
        // Only sharePageHost is set; shareHost stays null.
        this.context = context;
        this.sharePageHost = fragment;
    }

    /**
     * 构造函数
     *
     * @param context Context
     * @param host    SettingFragment
     */
    public SharePanel(Context context, SettingFragment host) {
        // Only shareHost is set; sharePageHost stays null.
        this.context = context;
        this.shareHost = host;
    }

    /**
     * 创建视图
     *
     * @return View
     */
    @SuppressLint("InflateParams")
    public View createView() {
        //根布局
        rootView = LayoutInflater.from(context).inflate(
                R.layout.setting_share_fragment, null);
        //查找布局中的控件
        findViews();
        //初始化分享平台
        initShare();
        //控件点击事件
        setClickListeners();

        return rootView;
    }

    /**
     * findViews(查找布局中的控件)
     */
    public void findViews() {
        //分享微博图标
        weiboIcon = (ImageView) rootView.findViewById(R.id.weibo_iv);

        //分享微信好友图标
        wechatFriendIcon = (ImageView) rootView.findViewById(R.id.weixinfriend_iv);

        //分享微信朋友圈图标
        wechatCircleIcon = (ImageView) rootView.findViewById(R.id.weixin_circle_iv);

        //分享Facebook图标
        facebookIcon = (ImageView) rootView.findViewById(R.id.face_book_iv);

        //分享twitter图标
        twitterIcon = (ImageView) rootView.findViewById(R.id.twitter_iv);

        facebookLayout = (LinearLayout) rootView.findViewById(R.id.face_book_ll);

        twitterLayout = (LinearLayout) rootView.findViewById(R.id.twitter_ll);

        //Linkedin布局
        linkedinLayout = (LinearLayout) rootView.findViewById(R.id.linkedin_ll);

        //分享Linkedin图标
        linkedinIcon = (ImageView) rootView.findViewById(R.id.linkedin_iv);

        //dingding布局
        dingdingLayout = (LinearLayout) rootView.findViewById(R.id.dingding_ll);

        //分享dingding图标
        dingdingIcon = (ImageView) rootView.findViewById(R.id.dingding_iv);
    }

    /**
     * initShare
     * 初始化分享平台
     */
    public void initShare() {

        // Taken before any SDK setup, so the reported duration covers registration, Facebook init,
        // the layout changes and the logo save.
        startTime = System.currentTimeMillis();
        //分享微博helper
        weiboHandler = new WbShareHandler((MainActivity) context);

        //新浪微博
        weiboHandler.registerApp();
        weiboHandler.setProgressColor(0xff33b5e5);
        //设置回调对象
        ((MainActivity) context).setWbShareHandler(weiboHandler);

        //分享微信helper
        wxHelper = new WXShareManager(context);

        wxHelper.register();


        //初始化facebook
        initFacebook();

        // Minimum height is the second value from getScreenSize minus 65 dp in pixels; for
        // example, 1600 px at density 2 gives 1600 - 130 = 1470 px.
        int topHeight = ((DensityUtil2.getScreenSize((MainActivity) context))[1] - DensityUtil2.dipToPx(context, 65));
        rootView.setMinimumHeight(topHeight);


        // With dealerType 0, all four layouts are hidden. Any other value shows Facebook and
        // Twitter. LinkedIn and dingding stay hidden either way, and the Weibo and WeChat icons
        // are never changed here.
        if (SCTApplication.dealerType == 0) {
            facebookLayout.setVisibility(View.GONE);
            twitterLayout.setVisibility(View.GONE);
            dingdingLayout.setVisibility(View.GONE);
            linkedinLayout.setVisibility(View.GONE);
        } else {
            facebookLayout.setVisibility(View.VISIBLE);
            twitterLayout.setVisibility(View.VISIBLE);
            dingdingLayout.setVisibility(View.GONE);
            linkedinLayout.setVisibility(View.GONE);
        }

        saveLogoFile();
        endTime = System.currentTimeMillis();
        // The duration is capped at 3000 ms; for example, 4500 ms is reported as 3000 and 1200 ms
        // as 1200.
        long eventTime = endTime - startTime > 3000 ? 3000 : endTime - startTime;
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("ev_l", "goal");
        StatisticsUtils.onEventDuration(context,
                "SettingShareFragment", eventTime, map);
    }

    private void initFacebook() {
        // The SDK is initialised before the callback manager and dialog are created, because both
        // rely on it.
        FacebookSdk.sdkInitialize(context);

        callbackManager = CallbackManager.Factory.create();

        ((MainActivity) context).setCallbackManager(callbackManager);

        shareDialog = new ShareDialog((MainActivity) context);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                handleResult(result);
            }

            // The success toast appears only when no user is signed in; ScoreDispatcher.dispatch
            // with 60 is called either way.
            public void handleResult(Sharer.Result result) {
                if (SCTApplication.getCurrentUser() == null) {
                    ToastUtils.showToast(context, R.string.share_success, true);
                }
                ScoreDispatcher.dispatch(context, null, 60);
            }

            @Override
            public void onCancel() {
                // Unlike the WeChat path, the Facebook cancel and error toasts do not depend on
                // pendingShareResult.
                ToastUtils.showToast(context, R.string.share_cancel, true);
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showToast(context, R.string.share_fail, true);
            }
        });
    }

    /**
     * 将图片存在本地
     */
    private void saveLogoFile() {
        FileOutputStream fos = null;
        try {

            // With external storage mounted, the logo goes under the app's external Downloads
            // directory in "share"; otherwise it goes in the internal files directory.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && Environment.getExternalStorageDirectory().exists()) {
                File downDir;
                downDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "share");
                if (!downDir.exists()) {
                    if (!downDir.mkdir()) {
                        // If the directory cannot be created, logoPath keeps its previous value,
                        // which is null if no earlier call set it.
                        return;
                    }
                }

                logoPath = downDir.getAbsolutePath() + "/app_logo.png";

            } else {
                logoPath = context.getApplicationContext().getFilesDir().getAbsolutePath()
                        + "/app_logo.png";
            }

            File file = new File(logoPath);
            // The logo is written only when the file is absent, so an existing file is reused as
            // it is; the drawable is compressed as JPEG at quality 100.
            if (!file.exists()) {
                if (file.createNewFile()) {
                    Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);
                    fos = new FileOutputStream(file);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            }

        } catch (Throwable e) {
            LogUtils2.logError(e.getMessage());
            logoPath = null;
        } finally {
            // Runs even after the close in the try block; closing an already closed
            // FileOutputStream has no effect.
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }

    /**
     * 控件点击事件
     */
    public void setClickListeners() {
        //分享微博点击事件
        weiboIcon.setOnClickListener(this);
        //分享微信好友点击事件
        wechatFriendIcon.setOnClickListener(this);
        //分享微信朋友圈点击事件
        wechatCircleIcon.setOnClickListener(this);
        //分享Facebook点击事件
        facebookIcon.setOnClickListener(this);
        //分享Twitter点击事件
        twitterIcon.setOnClickListener(this);

        linkedinIcon.setOnClickListener(this);

        dingdingIcon.setOnClickListener(this);

        wxHelper.setListener(new ShareCallback() {
            @Override
            public void onSuccess() {
                // The toast is shown only for guests. showToast already clears the flag when it
                // displays; the reset below also covers signed-in users, for whom no toast is
                // shown.
                if (pendingShareResult) {
                    if (SCTApplication.getCurrentUser() == null) {
                        showToast(R.string.share_success);
                    }
                    ScoreDispatcher.dispatch(context, null, 60);
                    pendingShareResult = false;
                }
            }

            @Override
            public void onCancel() {
                showToast(R.string.share_cancel);
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.share_fail);
            }
        });
    }

    /**
     * A single centred Toast is reused and its text replaced. It is displayed only while
     * pendingShareResult is true, so a second cancel or failure callback for the same share shows
     * nothing.
     */
    private void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(resId);
        }
        if (pendingShareResult) {
            toast.show();
            pendingShareResult = false;
        }
    }

    /**
     * 控件点击事件
     *
     * @param v View
     */

    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(context)) {

            // Taps that AppInstallChecker.isFastDoubleClick(3000) reports are dropped, as is every
            // tap without a network connection.
            boolean isClickable = !AppInstallChecker.isFastDoubleClick(3000);
            if (isClickable) {
                clickMethod(v.getId());
            }

        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }

    }


    private void clickMethod(int id) {
        int yeid = id;

        // Read from whichever host fragment was given; with neither host it stays false.
        boolean isLoading = false;
        if (sharePageHost != null) {
            isLoading = sharePageHost.isLoginPending();
        }
        if (shareHost != null) {
            isLoading = shareHost.isLoadingFlag();
        }
        switch (yeid) {
            case R.id.weibo_iv:
                shareWeibo();
                break;
            case R.id.weixinfriend_iv:
                // WeChat must be installed before the loading flag is read; otherwise only a toast
                // appears.
                if (AppInstallChecker.isWeChatInstalled(context)) {
                    shareWeChatSession(isLoading);
                } else {
                    ToastUtils.showToast(context, R.string.no_installed_wx, true);
                }

                break;
            case R.id.weixin_circle_iv:
                if (AppInstallChecker.isWeChatInstalled(context)) {
                    shareWeChatTimeline(isLoading);
                } else {
                    ToastUtils.showToast(context, R.string.no_installed_wx, true);
                }
                break;
            case R.id.twitter_iv:
                shareTwitter();

                break;
            case R.id.linkedin_iv:
                shareLinkedIn();
                break;
            case R.id.dingding_iv:
                shareDingding();
                break;
            case R.id.face_book_iv:
                if (AppInstallChecker.isFacebookInstalled(context)) {
                    shareFacebook();
                } else {
                    ToastUtils.showToast(context, R.string.no_installed_fb, true);
                }

                break;
            default:
                // Any id not listed above opens the SMS composer with the share text; a failure to
                // start it, such as no app handling smsto, is only logged.
                try {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                            smsToUri);
                    sendIntent.putExtra("sms_body",
                            context.getString(R.string.setting_share_text_context));
                    context.startActivity(sendIntent);
                } catch (Exception e) {
                    LogUtils2.logError(e.getMessage());
                }

                break;
        }
    }

    private void shareLinkedIn() {
    }

    private void shareTwitter() {

        try {
            // The logo file path is passed as the image URI. A malformed shareLinkUrl is only
            // logged, so the composer does not open.
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .image(Uri.parse(logoPath))
                    .text(context.getString(R.string.setting_share_text_context))
                    .url(new URL(shareLinkUrl));
            builder.show();
        } catch (MalformedURLException e) {
            LogUtils2.logError(e.getMessage());
        }
    }

    private void shareFacebook() {
        // When the dialog cannot show link content, nothing happens and no toast appears.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareLinkUrl))
                    .setContentDescription(context.getString(R.string.setting_share_text_context))
                    .setImageUrl(Uri.parse(logoPath))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    private void shareWeChatTimeline(boolean isLoading) {
        // When a load is already pending, only the weixin_toaat message appears. Otherwise the
        // host's flag is set before the network check, so it is set even when the device is
        // offline.
        if (!isLoading) {
            if (sharePageHost != null) {
                sharePageHost.setLoginPending(true);
            }
            if (shareHost != null) {
                shareHost.setLoadingFlag(true);
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                // The timeline and session methods differ only in the argument to
                // setSceneTimeline; both send the share text plus installUrl, shareLinkUrl twice
                // and the logo decoded from resources.
                wxHelper.setSceneTimeline(true);
                wxHelper.shareWebpage(context.getString(R.string.setting_share_text_context)
                        + installUrl, shareLinkUrl, shareLinkUrl,
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
                // Set only when the share was handed to wxHelper, so the offline branch leaves no
                // pending result.
                pendingShareResult = true;
            } else {
                ToastUtils.showToast(context, R.string.setting_network_bad, true);
            }
        } else {
            ToastHelper.showToast(context, context.getResources().getString(R.string.weixin_toaat), true);
        }
    }

    private void shareWeChatSession(boolean isLoading) {

        if (!isLoading) {
            if (sharePageHost != null) {
                sharePageHost.setLoginPending(true);
            }
            if (shareHost != null) {
                shareHost.setLoadingFlag(true);
            }
            if (NetworkUtils.isNetworkAvailable(context)) {
                wxHelper.setSceneTimeline(false);
                wxHelper.shareWebpage(context.getString(R.string.setting_share_text_context)
                        + installUrl, shareLinkUrl, shareLinkUrl,
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
                pendingShareResult = true;

            } else {
                ToastUtils.showToast(context, R.string.setting_network_bad, true);
            }
        } else {
            ToastHelper.showToast(context, context.getResources().getString(R.string.weixin_toaat), true);
        }
    }

    private void shareWeibo() {
        // When the Weibo app is installed, the activity is forced to portrait and the calling
        // thread sleeps 500 ms before the share; an interrupt is only logged.
        if (WbSdk.isWbInstall(context)) {
            ((MainActivity) context).setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogUtils2.logError("Thread" + e.getMessage());
            }

        }

        if (NetworkUtils.isNetworkAvailable(context)) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = buildWeiboText();
            weiboMessage.imageObject = buildWeiboImage();
            // The message carries the share text plus installUrl and the logo bitmap; the
            // handler's shareMessage receives false as its second argument.
            weiboHandler.shareMessage(weiboMessage, false);
        } else {
            ToastUtils.showToast(context, R.string.setting_network_bad, true);
        }

    }

    private TextObject buildWeiboText() {
        TextObject textObject = new TextObject();
        textObject.text = context.getString(R.string.setting_share_text_context) + installUrl;
        return textObject;
    }

    private ImageObject buildWeiboImage() {
        ImageObject imageObject = new ImageObject();

        // Decodes the logo from resources on each share rather than reading the file written by
        // saveLogoFile.
        imageObject.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
        return imageObject;
    }

    private void shareDingding() {

    }

    /**
     * 取消分享回调订阅
     */
    public void release() {
        // Detaches and unregisters only the WeChat manager; the Weibo handler and Facebook
        // callback manager stay stored on the activity.
        if (null != wxHelper) {
            wxHelper.setListener(null);
            wxHelper.unregister();
        }

        if (toast != null) {
            toast = null;
        }
    }
}
