/*
 * Shows a share popup that sends a DataInfo document to WeChat friends, WeChat timeline, Weibo,
 * Facebook or Twitter. Setup happens either in the constructor that takes a WbShareHandler or
 * through init() after one of the other constructors. Both paths start the image load, inflate the
 * popup, set up the Facebook dialog and bind listeners, in that order. The context must be a
 * MainActivity for these casts to succeed. onClick turns the tapped icon into a module code,
 * builds share text and a link from urlTemplate or from the model, and dispatches to the chosen
 * platform. release() detaches the WeChat listener.
 */
package com.huawei.hwebgappstorepad.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.LogUtils;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.userops.ScoreDispatcher;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.hwebgappstorepad.wxapi.ShareCallback;
import com.huawei.hwebgappstorepad.wxapi.WXShareManager;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper implements View.OnClickListener {
	private Context mContext;
	private BasePopupWindow mPopWindow;
	private WbShareHandler shareHandler;
	private com.huawei.hwebgappstorepad.wxapi.WXShareManager mWXShareHelper;
	/**
	 * Maps each platform icon's view id to a module code, filled in initView. onClick uses "" for
	 * any id not in the map.
	 */
	private Map<Integer, String> idCodeMap;
	private View mContent;
	/**
	 * Written by ImageLoadThread on a background thread and read by the click handlers. If it is
	 * still null when a share starts, the app_log drawable is decoded instead.
	 */
	private Bitmap bitmap = null;
	/**
	 * When non-empty, both the share text and the link are derived from this template rather than
	 * from the model's path.
	 */
	private String urlTemplate;
	private Handler hanlder = new Handler();
	private int moduleOfShare;
	private int from;
	private String docId;

	private Toast toast = null;
	private boolean sharePending = false;

	private ShareDialog shareDialog;
	private CallbackManager callbackManager;

	private ObjectCallback mCallback = new ObjectCallback() {

		@Override
		public void onResult(Object value) {
		}
	};
	private DataInfo model;

	private Button cancel;
	private LinearLayout faceBook;
	private LinearLayout twitter;
	private LinearLayout lendin;
	private LinearLayout dingding;
	private ImageView weibo_iv;
	private ImageView weixinfriend_iv;
	private ImageView weixin_circle_iv;
	private ImageView face_book_iv;
	private ImageView twitter_iv;
	private ImageView linkedin_iv;
	private ImageView dingding_iv;
	private boolean extraFlag;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setUrlTemplate(String urlTemplate) {
		this.urlTemplate = urlTemplate;
	}

	/**
	 * Clears urlTemplate so a template set for earlier content is not applied to the new model.
	 * Call setUrlTemplate after this method, not before.
	 */
	public void setmModel(DataInfo model) {
		this.model = model;
		this.urlTemplate = null;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}


	public void setModuleOfShare(int moduleOfShare) {
		this.moduleOfShare = moduleOfShare;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * These alias methods and the three below them only delegate to the older-named methods.
	 */
	public void setShareType(int moduleOfShare) {
		setModuleOfShare(moduleOfShare);
	}

	public void setShareFrom(int from) {
		setFrom(from);
	}

	public void setShareInfo(DataInfo model) {
		setmModel(model);
	}

	public void init() {
		initShareComponents();
	}

	public void showPopup(View view) {
		showPopuWindows(view);
	}

	public void dismiss() {
		dismissPopuWindows();
	}

	/**
	 * This constructor and the next one build no views. init() must be called before showPopup,
	 * otherwise the view fields are still null.
	 */
	public ShareHelper(Context context, DataInfo model, boolean extraFlag) {
		this.mContext = context;
		this.model = model;
		this.extraFlag = extraFlag;
	}

	public ShareHelper(Context context, DataInfo model) {
		this.mContext = context;
		this.model = model;
	}

	/**
	 * Completes the whole setup itself using the supplied Weibo handler. initWbConfig still casts
	 * the context to MainActivity.
	 */
	public ShareHelper(Context context, DataInfo model, WbShareHandler shareHandler) {
		this.shareHandler = shareHandler;
		this.mContext = context;
		this.model = model;

		mWXShareHelper = new WXShareManager(context);
		mWXShareHelper.register();

		loadBitmap();
		initView();
		initWbConfig();
		bindEvents();
	}

	public void initShareComponents() {
		// Creates the Weibo handler from the context cast to MainActivity and passes it to that
		// activity before the rest of the setup runs.
		shareHandler = new WbShareHandler((MainActivity) mContext);
		shareHandler.registerApp();
		shareHandler.setProgressColor(0xff33b5e5);
		((MainActivity)mContext).setWbShareHandler(shareHandler);

		mWXShareHelper = new WXShareManager(mContext);
		mWXShareHelper.register();

		loadBitmap();
		initView();
		initWbConfig();
		bindEvents();
	}

	private void loadBitmap() {
		// When online, the image is fetched on a background thread so this call returns at once.
		// When offline, app_log is decoded synchronously.
		if (NetworkUtils.isNetworkConnected(mContext)) {
			new ImageLoadThread().start();
		} else {
			bitmap = (BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.app_log));
		}
	}

	private void initWbConfig() {
		// Sets up the Facebook SDK and a ShareDialog bound to MainActivity. A successful share
		// shows a toast only when there is no current user, but ScoreDispatcher.dispatch runs on
		// every success.
		FacebookSdk.sdkInitialize(mContext);
		callbackManager = CallbackManager.Factory.create();
		shareDialog = new ShareDialog((MainActivity) mContext);
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result sharerResult) {
				if(SCTApplication.getCurrentUser()==null){
					ToastUtils.showToast(mContext, R.string.share_success,true);
				}
				ScoreDispatcher.dispatch(mContext,null, 60);

			}

			@Override
			public void onCancel() {
				ToastUtils.showToast(mContext, R.string.share_cancel,true);
			}

			@Override
			public void onError(FacebookException error) {
				ToastUtils.showToast(mContext, R.string.share_fail,true);
			}
		});
	}

	// 初始化弹出Popuwindow
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);

		mContent = inflater.inflate(R.layout.share_popupwindow,null);

		cancel = (Button) mContent.findViewById(R.id.share_popupwindow_cancel);

		dingding = (LinearLayout) mContent.findViewById(R.id.share_by_dingding);
		faceBook = (LinearLayout) mContent.findViewById(R.id.share_by_facebook);
		twitter = (LinearLayout) mContent.findViewById(R.id.share_by_Twitter);
		lendin = (LinearLayout) mContent.findViewById(R.id.share_by_linkedin);

		weibo_iv = (ImageView) mContent.findViewById(R.id.weibo_iv);
		weixinfriend_iv = (ImageView) mContent.findViewById(R.id.weixinfriend_iv);
		weixin_circle_iv = (ImageView) mContent.findViewById(R.id.weixin_circle_iv);
		face_book_iv = (ImageView) mContent.findViewById(R.id.face_book_iv);
		twitter_iv = (ImageView) mContent.findViewById(R.id.twitter_iv);
		linkedin_iv = (ImageView) mContent.findViewById(R.id.linkedin_iv);
		dingding_iv = (ImageView) mContent.findViewById(R.id.dingding_iv);

		mPopWindow = new BasePopupWindow((Activity) mContext,mContent,false);

		// Seven entries are stored. The code is inserted into the "t=" value of both the share
		// text and the link.
		idCodeMap = new HashMap<Integer, String>(15);
		idCodeMap.put(R.id.weixinfriend_iv, "14");
		idCodeMap.put(R.id.weibo_iv, "34");
		idCodeMap.put(R.id.weixin_circle_iv, "24");
		idCodeMap.put(R.id.linkedin_iv, "44");
		idCodeMap.put(R.id.dingding_iv, "74");
		idCodeMap.put(R.id.face_book_iv, "64");
		idCodeMap.put(R.id.twitter_iv, "54");
	}

	private void bindEvents() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopuWindows();
			}
		});
		// All platform icons route to this class's onClick, while cancel only closes the popup.
		weibo_iv.setOnClickListener(this);
		weixinfriend_iv.setOnClickListener(this);
		weixin_circle_iv.setOnClickListener(this);
		face_book_iv.setOnClickListener(this);
		twitter_iv.setOnClickListener(this);
		linkedin_iv.setOnClickListener(this);
		dingding_iv.setOnClickListener(this);


		// sharePending is true only after onClick has started a WeChat share. onSuccess scores once and
		// then clears it, so a repeated success callback adds nothing.
		mWXShareHelper.setListener(new ShareCallback() {

			@Override
			public void onSuccess() {
				if (sharePending) {
					if(SCTApplication.getCurrentUser()==null){
						showToast(R.string.share_success);
					}
					ScoreDispatcher.dispatch(mContext,null, 60);

					sharePending = false;
				}
			}

			@Override
			public void onFailure(String errorMsg) {
				// Failure and cancel messages go through showToast, which shows them only while a
				// WeChat share is pending.
				showToast(R.string.share_fail);
			}

			@Override
			public void onCancel() {
				showToast(R.string.share_cancel);
			}

		});
	}

	/**
	 * A single Toast is reused. It appears only while sharePending is set and clears sharePending, so each started
	 * share shows at most one message.
	 */
	private void showToast(int tipId) {
		if (toast == null) {
			toast = Toast.makeText(mContext, tipId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(tipId);
		}
		if (sharePending) {
			toast.show();
			sharePending = false;
		}
	}

	// popuwindow显示
	public void showPopuWindows(View view) {
		// The popup is shown at the full display width.
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		mPopWindow.showWindow(width,0,view, 4, 0);


		// dealerType 0 hides the Facebook, Twitter, dingding and LinkedIn rows. dealerType 1 shows
		// Facebook and Twitter and hides the other two. Any other value leaves these rows as they
		// were. The Weibo and WeChat entries are never changed here.
		if(SCTApplication.dealerType == 0){
			faceBook.setVisibility(View.GONE);
			twitter.setVisibility(View.GONE);
			dingding.setVisibility(View.GONE);
			lendin.setVisibility(View.GONE);

		}else if (SCTApplication.dealerType == 1){
			faceBook.setVisibility(View.VISIBLE);
			twitter.setVisibility(View.VISIBLE);
			dingding.setVisibility(View.GONE);
			lendin.setVisibility(View.GONE);
		}
	}

	public  void dismissPopuWindows(){
		// The null check lets dismiss run before init has created the popup.
		if(mPopWindow!=null){
			mPopWindow.dismissWindow();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Example with urlTemplate empty, moduleOfShare 2, code "14" and from 3: the t value is
		// "2143", so a WeChat friend share gets text of the form title + " " + path + "?p=" +
		// docId + "&t=2143".
		String moduleCode = "";
		if (idCodeMap.containsKey(v.getId())) {
			moduleCode = idCodeMap.get(v.getId());
		}
		String url = "";
		if (!TextUtils.isEmpty(urlTemplate)) {
			url = buildShareText(moduleCode, model.getDocTitle() + " "
					+ model.getDocPath());
		} else {
			url = buildShareContent(id,
					new StringBuilder().append(moduleOfShare).append(moduleCode)
							.append(from));
		}
		// ul is the link sent as the webpage or content URL, and url is the accompanying text.
		String ul = buildShareUrl(moduleCode, model.getDocPath());
		String docTitle = model.getDocTitle();
		switch (id) {

				// 朋友
			case R.id.weixinfriend_iv:

				// The popup closes before the install check, so it is gone whether or not the
				// share goes ahead.
				dismissPopuWindows();
				if(!AppInstallChecker.isWeChatInstalled(mContext)){
					ToastUtils.showToast(mContext, R.string.no_installed_wx,true);
				}else{
					if (NetworkUtils.isNetworkConnected(mContext)) {
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.app_log);
						}
						mWXShareHelper.setSceneTimeline(false);
						mWXShareHelper.shareWebpage(docTitle, url, ul,
								bitmap);
						// The flag is set only after shareWebpage has been called, so only
						// callbacks for a share that actually started produce a toast and a score.
						sharePending = true;
					} else {
						ToastUtils.showToast(mContext, R.string.setting_network_bad,true);
					}
				}

				break;

			case R.id.weibo_iv:
				// When the Weibo SDK reports the app installed, the activity is locked to portrait
				// and the calling thread sleeps 500 ms before the popup closes. A second install
				// check through AppInstallChecker follows.
				if(WbSdk.isWbInstall(mContext)){
					((MainActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try{
						Thread.sleep(500);
					}catch (InterruptedException e) {
						LogUtils.logError("Thread"+e.getMessage());
					}
				}
				dismissPopuWindows();
				if(!AppInstallChecker.isWeiboInstalled(mContext)){
					ToastUtils.showToast(mContext, R.string.no_installed_sina,true);
				}else{
					if (NetworkUtils.isNetworkConnected(mContext)) {
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(
									mContext.getResources(),
									R.drawable.app_log);
						}
						// Weibo receives the link and the title, not the url text built above.
						shareToWeibo(ul,docTitle,bitmap);

					} else {
						ToastUtils.showToast(mContext, R.string.setting_network_bad,true);
					}
				}
					break;
					// 朋友圈
				case R.id.weixin_circle_iv:
					dismissPopuWindows();
					if(!AppInstallChecker.isWeChatInstalled(mContext)){
						ToastUtils.showToast(mContext, R.string.no_installed_wx,true);
					}else{

						if (NetworkUtils.isNetworkConnected(mContext)) {
							if (bitmap == null) {
								bitmap = BitmapFactory.decodeResource(
										mContext.getResources(),
										R.drawable.app_log);
							}
							mWXShareHelper.setSceneTimeline(true);
							mWXShareHelper.shareWebpage(docTitle, url, ul,
									bitmap);
							sharePending = true;
						} else {
							ToastUtils.showToast(mContext, R.string.setting_network_bad,true);
						}
					}

				break;

			case R.id.face_book_iv:
				dismissPopuWindows();
				if(!AppInstallChecker.isFacebookInstalled(mContext)){
					ToastUtils.showToast(mContext, R.string.no_installed_fb,true);
				}else {
					((MainActivity) mContext).setCallbackManager(callbackManager);
					shareLinkToFacebook(docTitle, url, ul);
				}
				break;

			case R.id.twitter_iv:
				dismissPopuWindows();
				// Twitter is attempted without an install or network check.
				shareToTwitter(url,ul);

				break;

			// LinkedIn and dingding only close the popup.
			case R.id.linkedin_iv:

				dismissPopuWindows();
				break;

			case R.id.dingding_iv:

				dismissPopuWindows();

				break;


		}
	}

	/**
	 * The first "t=<dealerType>" in the template has the module code and docType appended to it.
	 * With dealerType 1, code "14" and docType "3", "t=1" becomes "t=1143". The pattern contains
	 * no regex metacharacters. A template without that text is used unchanged, prefixed by the
	 * title and a space.
	 */
	private String buildShareText(String moduleCode, String defaultText) {
		StringBuilder sb;
		if (!TextUtils.isEmpty(urlTemplate)) {
			sb = new StringBuilder().append(model.getDocTitle()).append(' ')
					.append(
							urlTemplate
									.replaceFirst(
											"t=" + SCTApplication.dealerType,
											new StringBuilder()
													.append("t=")
													.append(SCTApplication.dealerType)
													.append(moduleCode)
													.append(model
															.getDocType())
													.toString()));
			defaultText = sb.toString();
		}
		return defaultText;
	}

	/**
	 * Without a template, the link is defaultUrl followed by "?" or "&", depending on whether it
	 * already contains "?", then p and t. For path "a/d", docName "(abc)", dealerType 1, code "14"
	 * and type 5 the result is "a/d?p=abc&t=1145". Unlike the template branch, t here uses getType
	 * rather than getDocType.
	 */
	private String buildShareUrl(String moduleCode, String defaultUrl) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(urlTemplate)) {
			sb.append(urlTemplate
					.replaceFirst(
							"t=" + SCTApplication.dealerType,
							new StringBuilder().append("t=")
									.append(SCTApplication.dealerType)
									.append(moduleCode)
									.append(model.getDocType()).toString()));
		} else {
			sb.append(defaultUrl);
			if (defaultUrl.contains("?")) {
				sb.append("&");
			} else {
				sb.append("?");
			}
			String docName = model.getDocName();
			// Drops the first and last characters, so docName must have at least two characters or
			// substring throws.
			String p = docName.substring(1, docName.length() - 1);
			String t = new StringBuilder().append(SCTApplication.dealerType)
					.append(moduleCode).append(model.getType()).toString();
			sb.append("p=" + p);
			sb.append("&t=" + t);
		}
		return sb.toString();
	}

	@NonNull
	private String buildShareContent(int id, StringBuilder sb) {
		String url;
		if (id == R.id.linkedin_iv) {
			url = new StringBuilder().append(model.getDocTitle()).append(" ")
					.append(model.getDocPath()).toString();
		} else if (id == R.id.twitter_iv) {
			url = new StringBuilder().append(model.getDocPath())
					.append("?p=").append(docId).append("&t=")
					.append(sb.toString()).toString();
		} else {
			url = new StringBuilder().append(model.getDocTitle()).append(" ")
					.append(model.getDocPath()).append("?p=").append(docId)
					.append("&t=").append(sb.toString()).toString();
		}
		return url;
	}


	public void shareLinkToFacebook(String shareTitle,String url,String shareLink) {
		// If the dialog cannot show link content, the method returns without any message. A null
		// image URL sends the content without an image.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			String shareImageLink = model.getImageUrl();
			ShareLinkContent content;
			content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(shareLink))
					.setContentTitle(shareTitle)
					.setContentDescription(url)
					.setImageUrl(shareImageLink == null?null:Uri.parse(model.getImageUrl()))
					.build();
			shareDialog.show(content);
		}
	}

	public void shareToTwitter(String url,String shareLink){
		try {
			String shareImageLink = model.getImageUrl();
			TweetComposer.Builder builder = new TweetComposer.Builder(mContext);
			// If shareLink is not a valid absolute URL, the URL constructor throws and no composer
			// is shown.
			if (shareImageLink == null){
				builder.text(url).url(new URL(shareLink));
			}else{
				builder.image(Uri.parse(model.getImageUrl())).text(url).url(new URL(shareLink));
			}
			builder.show();
		} catch (MalformedURLException e) {
			e.getMessage();
		}
	}

	private void shareToWeibo(String url,String text,Bitmap bitmap) {
		//用WeiboMultiMessage对象来包装你的微博内容
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// buildWeiboText joins text and url with no separator, so the post is the title
		// immediately followed by the link.
		weiboMessage.textObject = buildWeiboText(url,text);
		weiboMessage.imageObject = buildWeiboImage(bitmap);
		//发送消息
		shareHandler.shareMessage(weiboMessage, false);
	}

	private TextObject buildWeiboText(String url,String text){
		TextObject textObject = new TextObject();
		//设置分享文本的内容
		textObject.text = text + url;

		return textObject;
	}

	private ImageObject buildWeiboImage(Bitmap bitmap){
		ImageObject imageObject = new ImageObject();
		// A null bitmap falls back to loading the model's image URL through ImageLoaderFactory.
		if(bitmap != null){
			imageObject.setImageData(bitmap);
		}else{
			Bitmap bm = ImageLoaderFactory.getDefault().getBitmap(mContext, model.getImageUrl());
			imageObject.setImageData(bm);
		}

		return imageObject;
	}

	public void release() {
		// The listener is cleared before unregistering, and the toast reference is dropped without
		// being cancelled.
		if (mWXShareHelper != null) {
			mWXShareHelper.setListener(null);
			mWXShareHelper.unregister();
		}
		if (toast != null) {
			toast = null;
		}
	}

	private class ImageLoadThread extends Thread {

		/**
		 * Does nothing if a bitmap is already set, for example through setBitmap.
		 * futureTarget.get() blocks only this background thread. An empty image URL or any load
		 * failure falls back to app_logo.
		 */
		@Override
		public void run() {
			if (bitmap == null) {
				if (StringUtils2.isEmptyOrNullLiteral(model.getImageUrl())) {
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
				} else {
					try {
						FutureTarget<Bitmap> futureTarget =
								Glide.with(mContext)
										.asBitmap()
										.load(model.getImageUrl())
										.submit();
						try {
							// blocks until the image is loaded
							bitmap = futureTarget.get();
						} catch (Exception e) {
							bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
						}
					} catch (Exception e) {
						LogUtils.logError(e.toString());
						bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);
					}
				}
			}
		}
	}
}
