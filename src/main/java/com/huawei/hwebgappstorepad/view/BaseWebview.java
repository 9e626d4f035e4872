/*
 * A WebView built on CustomWebView that exposes three JavaScript bridges. local_obj receives page
 * source to find a video and to reload once when offline; imagelistner opens images in an in-app
 * viewer fragment and videos in an external player; enterprise forwards share data on the default
 * EventBus. Bridge calls arrive off the UI thread, so any view work they need is posted. Scroll
 * changes drive a ScrollBarCallback that hides or shows bars, and back navigation can skip the
 * bundled network error page.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.huawei.hwebgappstore.model.DownloadThread;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.ImageViewerFragment;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.AppFlags;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * "公共的"的WebView
 * 
 */
@SuppressLint("HandlerLeak")
public class BaseWebview extends CustomWebView {
	/**
	 * Told of a video URL found in page source by showSource; while null, found URLs are dropped.
	 */
	private VideoListener videoListener;

	public BaseWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

    public BaseWebview(Context context) {
    	this(context, null);
	}

	private String videoDocName;

	private String videoCacheDir;

	/**
	 * homeUrl and reloadCount serve the offline retry in showSource: reloadCount at 1 means the
	 * current page has already been reloaded once.
	 */
	private String homeUrl;
	
	private int reloadCount = 0;

	private ScrollBarCallback scrollCallback;
	
	public void disableProgress(){
		showProgress = false;
	}

	@Override
	public void resetCacheMode() {
		// LOAD_NO_CACHE sends every load to the network instead of the WebView cache.
		this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void initWebView() {
		super.initWebView();
		android.webkit.WebSettings webSettings = this.getSettings();
		// Blocks file access from pages; mixed content mode exists only from Lollipop, hence the
		// version check.
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// If external storage is not mounted, getSDPath returns an empty string and the cache dir
		// becomes /sct_video.
		videoCacheDir = getSDPath() + "/sct_video";
        addJavascriptInterface(new MediaInterface(), "imagelistner");
        addJavascriptInterface(new SourceInterface(), "local_obj");
		addJavascriptInterface(new ShareInterface(), "enterprise");
	}

	public void setVideoDocName(String videoDocName) {
		this.videoDocName = videoDocName;
	}

	/**
	 * 
	 * 用来检测页面源代码的JS接口
	 * 
	 */
	private final class SourceInterface {
		@JavascriptInterface
		public void showSource(String html) {
			String url = null;
			// A string ending in .mp4 is taken as the video URL itself; anything else is scanned
			// as HTML.
			if (html.endsWith(".mp4")) {
				url = html;
			} else {
				url = extractVideoUrl(html);
			}
			if (url != null && videoListener != null) {
				videoListener.onVideoFound(url);
			}
			// Offline, a page with no viewport meta tag is reloaded once from the current URL; any
			// other call resets reloadCount, so each later such page gets one retry. The reload is
			// posted because bridge methods run off the UI thread.
			if(!NetworkUtils.isNetworkConnected(context) && html.indexOf("meta name=\"viewport\"") < 0 && reloadCount < 1){
				reloadCount = 1;
				post(new Runnable() {
					@Override
					public void run() {
						homeUrl = getCurrentUrl();
						loadUrl(homeUrl);
					}
				});
			} else {
				reloadCount = 0;
			}
		}
	}

	public void setVideoListener(VideoListener callback) {
		this.videoListener = callback;
	}

	/**
	 * 媒体界面调用接口
	 * 
	 */
	private class MediaInterface {
		@JavascriptInterface
		public void openImage(String imageUrl) {

			// context must be a MainActivity; the image URL reaches the viewer under the key
			// image.
			ImageViewerFragment sFragment = new ImageViewerFragment();
			Bundle bundle = new Bundle();
			bundle.putString("image", imageUrl);
			sFragment.setParams(bundle);
			((MainActivity) context).getTaskStack().showFragment(sFragment,
					"ShowWebImageFragment");
		}

		@JavascriptInterface
		public void openMedia(final String mediaUrl) {
			if (NetworkUtils.isNetworkConnected(context)) {
				// The three values are saved for videoDocName only when it is set and a cache
				// manager exists, but they are always joined as 9000_3_3000 for
				// AppFlags.configure.
				int cacheSize = 9000;
				int cacheNum = 3;
				int cacheTime = 3000;
				if (videoDocName != null && !"".equals(videoDocName)
						&& webCacheManager != null) {
					webCacheManager.saveAction(videoDocName, "", cacheSize,
					        cacheNum, cacheTime);
				}
				StringBuffer flagBuff = new StringBuffer().append(cacheSize).append('_').append(cacheNum).append('_').append(cacheTime);
				AppFlags.configure(context, flagBuff.toString());
				// Off Wi-Fi the user first confirms mobile data use in a dialog; the dialog and
				// the offline toast are posted to the UI thread.
				if (isWifiConnected()) {
					startVideoActivity(mediaUrl);
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							showMobileTrafficDialog(mediaUrl);
						}
					});
				}
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						ToastUtils.showToast(context, R.string.setting_network_bad, true);
					}
				});
			}

		}
	}

	private void startVideoActivity(String url) {
		// Null or empty URLs are ignored; failures, such as no app able to play the video, are
		// only logged.
		if (url != null && !"".equals(url)) {
			try {
				// URLEncoder form-encodes a space as +, so a b.mp4 becomes a+b.mp4.
				String videoUrl = url.replace(" ",
						URLEncoder.encode(" ", "utf8"));
				Intent intent = BaseWebview.createVideoIntent(videoUrl);
				context.startActivity(intent);
			} catch (Exception e) {
				LogUtils2.logError(e.getMessage());
			}
		}
	}

	private Activity activity;

	private void showMobileTrafficDialog(final String url) {

		View dialogView = View.inflate(context, R.layout.media_mobile_traffic_dialog, null);

		Button okButton = (Button) dialogView.findViewById(R.id.dialog_ok);
		Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);

		// A title-less dialog 300 dp wide that closes on an outside touch; OK dismisses and then
		// plays, Cancel only dismisses.
		final Dialog dialog = new Dialog(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				DensityUtil2.dipToPx(context, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(dialogView, params);
		dialog.setCanceledOnTouchOutside(true);

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startVideoActivity(url);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public static Intent createVideoIntent(String mUrl) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.parse(mUrl), "video/*");
		return intent;
	}

	public String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// Uses the app's own Downloads folder on external storage, and returns an empty string
			// when storage is not mounted or no folder comes back.
			sdDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		}
		return sdDir == null ? "" : sdDir.getAbsolutePath();
	}

	/**
	 * 判断当前网络是否为Wifi
	 * 
	 * @return
	 */
	public boolean isWifiConnected() {
		return (1 == NetworkUtils.getNetworkType(context)) ? true : false;
	}

	public String extractVideoUrl(String html) {
		String url = null;

		// Takes the first quoted value after the first src that follows the first <video tag:
		// <video controls src="a.mp4"> gives a.mp4. Returns null when there is no tag, no src, or
		// no closing quote.
		if (html.indexOf("<video") != -1) {
			html = html.substring(html.indexOf("<video"));
			int start = html.indexOf("src") == -1 ? -1 : html.indexOf("\"", html.indexOf("src"));
			int end = start == -1 ? -1 : html.indexOf("\"", start + 1);
			if (end != -1) {
				url = html.substring(start + 1, end).trim();
			}
		}
		return url;
	}

	public interface VideoListener {
		public void onVideoFound(String videoUrl);
	}

	public void logResume() {
		LogUtils2.logInfo("onWebView Resume");
	}

    public void releaseResources() {
        clearVideoCache();
        this.setLayerType(View.LAYER_TYPE_NONE, null);
    }

	private void clearVideoCache() {
		DownloadThread.getInstance().cancel();
		File videoCache = new File(videoCacheDir);
		if (videoCache.exists()) {
			File[] files = videoCache.listFiles();
			if(files != null){
				// Deletes only direct entries; File.delete cannot remove a subfolder that still
				// holds files, and each failure is only logged.
				for (File video : files) {
					boolean isdelete = video.delete();
					if (!isdelete) {
						LogUtils2.logInfo("删除文件失败");
					}
				}
			}
		}
	}

	/**
	 * 分享回调中特殊处理类，自JavascriptInterface添加，如果不是分享回调，可以不使用该类
	 * 
	 */
	private static class ShareInterface {
		public ShareInterface() {

		}

		@JavascriptInterface
		public void shareByWebHW(String flowstr) {
			// The share string travels as Message.obj on the default EventBus to subscribers
			// registered for Message; the class is static, so it holds no reference to the
			// WebView.
			Message message = new Message();
			message.obj = flowstr;
			EventBus.getDefault().post(message);
		}

	}

	@TargetApi(14)
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    // Content height is scaled to view pixels so it can be compared with the view height plus
	    // scroll offset, the bottom edge of what is visible.
	    float contentHeight = getContentHeight()*this.getScale();
		float scrollHeight = getHeight() + getScrollY();

		// A downward scroll of at least 4 px hides the bars while at least 200 px remain. The bars
		// show when 10 px or less are left or on an upward scroll of 4 px or more, and onScrollTop
		// fires within 10 px of the top. With content 2000, height 800 and scroll 1195, 5 px
		// remain, so onShowBar is called.
		if(t-oldt >=4 && (contentHeight - scrollHeight >= 200) && scrollCallback!=null){
			scrollCallback.onHideBar();
		}

		if((contentHeight - scrollHeight <= 10) && scrollCallback!=null){
			scrollCallback.onShowBar();
		}

		if(oldt-t>=4 && scrollCallback!=null){
			scrollCallback.onShowBar();
		}

		if(getScrollY()<=10 && scrollCallback!=null){
			scrollCallback.onScrollTop();
		}

	}

	/**
	 * These four entry points all pass the view to the inherited handleLoadError.
	 */
	public void showNetworkError(WebView view) {
		handleLoadError(view);
	}

	public void showErrorPage(WebView view) {
		handleLoadError(view);
	}

	public void showErrorView(WebView view) {
		handleLoadError(view);
	}

	public void showLoadError(WebView view) {
		handleLoadError(view);
	}

	public void releaseMedia() {
		releaseResources();
	}

	public void resumeWebView() {
		logResume();
	}

	public void setupSpecialDoc() {
		disableProgress();
	}

	/**
	 * Told when scrolling should hide or show the page's bars.
	 */
	public interface ScrollBarCallback {
		void onHideBar();

		void onShowBar();

		void onScrollTop();
	}

	public void goBackSkippingError() {
		WebBackForwardList mWebBackForwardList = copyBackForwardList();
		// At the first entry there is nothing to go back to, so nothing happens.
		if (mWebBackForwardList.getCurrentIndex() > 0) {
			String previousUrl = mWebBackForwardList.getItemAtIndex(
					mWebBackForwardList.getCurrentIndex() - 1).getUrl();
			// If the previous entry is the bundled networkError page and another entry lies before
			// it, both are passed over: with history A, error, B and B current, it goes straight
			// back to A.
			if(previousUrl.contains("android_asset/html/networkError") && mWebBackForwardList.getCurrentIndex() > 1){
				goBackOrForward(-2);
			}else{
				goBack();
			}
		}
	}
}
