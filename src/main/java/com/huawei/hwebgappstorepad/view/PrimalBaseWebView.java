/*
 * Extends the project's custom WebView with video, download and scroll handling. Two JavaScript
 * bridges let page scripts report their HTML and request media playback. A video URL extracted
 * from the HTML goes to a VideoListener, and playback logs the action and opens the system player,
 * asking first when not on WiFi. Downloads started in the page become DownloadFileEvent posts on
 * the default EventBus, and scroll changes become reloadListener callbacks. initWebView and the
 * OperationLogManager lookup run only from the two-argument constructor.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;

import com.huawei.hwebgappstore.model.DownloadThread;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.DownloadFileEvent;
import com.huawei.hwebgappstorepad.view.image.AppFlags;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("HandlerLeak")
public class PrimalBaseWebView extends PrimalCustomWebView implements DownloadListener
{

    /**
     * Receives the first video src found in HTML reported through local_obj; it is called on the
     * bridge's thread, not the UI thread.
     */
    public interface VideoListener
    {
        public void onVideoFound(String videoUrl);
    }

    private VideoListener videoListener;

    private String videoDirPath;

    /**
     * Limits offline reloads triggered by showSource to one, and is reset once a page arrives that
     * needs no reload.
     */
    private int reloadCount = 0;

    private String currentUrl2 = "";

    private String videoDocName;

    private Context context;

    private OperationLogManager cacheHelper;

    public void setVideoListener(VideoListener videoListener)
    {
        this.videoListener = videoListener;
    }

    public void setVideoDocName(String docName)
    {
        this.videoDocName = docName;
    }

    public PrimalBaseWebView(Context context)
    {
        super(context);
        this.context = context;
    }

    public PrimalBaseWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.cacheHelper = OperationLogManager.getInstance(context);
        initWebView();
    }

    @Override
    public void resetCacheMode()
    {
        WebSettings websettings = getSettings();
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @Override
    public void initWebView()
    {
        super.initWebView();

        // getSDPath can return an empty string, and then this becomes /sct_video.
        videoDirPath = getSDPath() + "/sct_video";
        addJavascriptInterface(new HtmlSourceBridge(), "local_obj");
        addJavascriptInterface(new MediaBridge(), "imagelistner");
        setDownloadListener(this);
    }

    private final class HtmlSourceBridge
    {
        @JavascriptInterface
        public void showSource(String html)
        {
            String videoUrl = extractVideoUrl(html);
            if (videoUrl != null && videoListener != null)
            {
                videoListener.onVideoFound(videoUrl);
            }
            // One automatic reload is allowed while offline when the HTML lacks a viewport meta
            // tag. For example, the first such call sets reloadCount to 1 and reloads. A second
            // such call takes the else branch and resets it to 0, so a third reloads again.
            if (!NetworkUtils.isNetworkConnected(context) && html.indexOf("meta name=\"viewport\"") < 0 && reloadCount < 1)
            {
                reloadCount = 1;
                // JavaScript bridge methods run off the UI thread, so the reload is posted to the
                // view before the WebView is touched.
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        currentUrl2 = getCurrentUrl();
                        loadUrl(currentUrl2);
                    }
                });
            }
            else
            {
                reloadCount = 0;
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        try
        {
            // Decoding happens first, so both the filesize marker and the URL placed in the event
            // are in decoded form.
            url = URLDecoder.decode(url, "UTF-8");
            float size = 0;
            try
            {
                // The size is the integer after ?filesize=, so ...report.pdf?filesize=2048 gives
                // 2048. A missing marker makes split[1] out of bounds, and a non-integer tail
                // fails parsing; either way the error is logged and size stays 0.
                String[] split = url.split("\\?filesize\\=");
                size = Integer.parseInt(split[1]);
            }
            catch (Exception e)
            {
                LogUtils2.logError(e.getMessage());
            }
            DownloadFileEvent downloadFileEvent = new DownloadFileEvent();
            downloadFileEvent.setType(-2);
            downloadFileEvent.setUrl(url);
            downloadFileEvent.setSize(size);
            EventBus.getDefault().post(downloadFileEvent);
        }
        catch (Exception e)
        {
            LogUtils2.logError("e: " + e.getMessage());
        }
    }

    public static Intent createVideoIntent(String videoUrl)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.parse(videoUrl);
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    public String getSDPath()
    {
        File sdDir = null;
        // Falls back to an empty string when external storage is not mounted or the app's
        // Downloads directory is null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist)
        {
            sdDir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }
        return (sdDir == null) ? "" : sdDir.getAbsolutePath();
    }

    /**
     * Scans from the first <video onward and returns null if there is no src or no closing double
     * quote. For example, <video controls src=" a.mp4 "> yields a.mp4 after trimming.
     */
    public String extractVideoUrl(String HtmlSource)
    {
        String videoUrl = null;
        if (HtmlSource.contains("<video"))
        {
            String videoTag = null;
            int videoStartIndex = HtmlSource.indexOf("<video");
            videoTag = HtmlSource.substring(videoStartIndex);
            videoStartIndex = videoTag.indexOf("src");
            // the src attribute's value is what lies between the first two quotes after it
            int videoHrefIndexStart = (videoStartIndex == -1) ? -1 : videoTag.indexOf("\"", videoStartIndex);
            int videoHrefIndexEnd = (videoHrefIndexStart == -1) ? -1 : videoTag.indexOf("\"", videoHrefIndexStart + 1);
            if (videoHrefIndexEnd != -1)
            {
                videoUrl = videoTag.substring(videoHrefIndexStart + 1, videoHrefIndexEnd).trim();
            }
        }

        return videoUrl;
    }

    /**
     * Backs imagelistner: openImage ignores its argument, and openMedia handles playback.
     */
    private class MediaBridge
    {
        @JavascriptInterface
        public void openImage(String imgUrl)
        {
        }

        @JavascriptInterface
        public void openMedia(final String videoUrl)
        {
            // When offline, only a toast is shown, and nothing is logged or played.
            if (NetworkUtils.isNetworkConnected(context))
            {
                if (videoDocName != null && !"".equals(videoDocName) && cacheHelper != null)
                {
                    // The same three numbers are saved with the action and, joined with
                    // underscores, passed to AppFlags.
                    cacheHelper.saveAction(videoDocName, "", 9000, 3, 3000);
                }
                StringBuffer appFlag = new StringBuffer().append(9000).append('_').append(3).append('_').append(3000);
                AppFlags.configure(context, appFlag.toString());
                // When not on WiFi, the dialog is posted so it is built on the UI thread; on WiFi
                // the player starts directly from the bridge thread.
                if (!isWifiConnected())
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            showMobileTrafficDialog(videoUrl);
                        }
                    });
                }
                else
                {
                    playExternally(videoUrl);
                }
            }
            else
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ToastUtils.showToast(context, R.string.setting_network_bad, true);
                    }
                });
            }
        }

        /**
         * 使用系统播放器播放
         * @param videoUrl
         */
        private void playExternally(String videoUrl)
        {
            if (videoUrl != null && !"".equals(videoUrl))
            {
                try
                {
                    videoUrl = videoUrl.replace(" ", URLEncoder.encode(" ", "utf8"));
                    Intent actionIntent = createVideoIntent(videoUrl);
                    context.startActivity(actionIntent);
                }
                catch (Exception e)
                {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }

        /**
         * 非WiFi网络显示提示对话框
         * @param videoUrl
         */
        private void showMobileTrafficDialog(final String videoUrl)
        {
            View view = View.inflate(context, R.layout.media_mobile_traffic_dialog, null);
            Button dialogCancel = (Button)view.findViewById(R.id.dialog_cancel);
            Button dialogOk = (Button)view.findViewById(R.id.dialog_ok);

            final Dialog dialog = new Dialog(context);
            // The dialog is 300 dp wide, converted to pixels, and its height wraps the content;
            // touching outside dismisses it without playing.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil2.dpToPx(context, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view, params);
            dialog.setCanceledOnTouchOutside(true);

            dialogCancel.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });

            dialogOk.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    playExternally(videoUrl);
                }
            });

            dialog.show();
        }
    }

    public boolean isWifiConnected()
    {
        int networkType = NetworkUtils.getNetworkType(context);
        // 1 means a WiFi connection
        if (1 == networkType)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void clearVideoCache()
    {
        deleteVideoFiles();
    }

    public void onWebViewResume()
    {
        LogUtils2.logInfo("onWebView Resume");
    }

    private void deleteVideoFiles()
    {
        // The shared DownloadThread is cancelled before files under videoDirPath are removed.
        DownloadThread.getInstance().cancel();
        File videoDir = new File(videoDirPath);
        if (videoDir.exists())
        {
            // Only direct children are deleted, and listFiles returns null when the path is not a
            // readable directory. A failed delete, such as a non-empty subdirectory, is logged and
            // skipped.
            File[] files = videoDir.listFiles();
            if (files != null)
            {
                for (File file : files)
                {
                    boolean deleted = file.delete();
                    if (!deleted)
                    {
                        LogUtils2.logInfo("删除文件失败");
                    }
                }
            }
        }
    }

    @Override
    @TargetApi(14)
    protected void onScrollChanged(int l, int newy, int oldl, int oldy)
    {
        // Both values are in pixels, since content height is scaled by zoom and height plus
        // scrollY marks the visible bottom edge. For example, content 1000 at scale 2 gives 2000,
        // and height 800 with scrollY 900 gives 1700, leaving 300 below.
        float webContentHeight = getContentHeight() * getScale(); // 网页高度
        float webViewHeight = getHeight() + getScrollY(); // 当前webview的高度
        // Moving down at least 4 px with at least 200 px still below reports onScrollDown, so the
        // numbers above with oldy 890 and newy 900 fire it.
        if (newy - oldy >= 4 && (webContentHeight - webViewHeight) >= 200)
        {
            // 手指上滑
            if (reloadListener != null)
            {
                reloadListener.onScrollDown();
            }
        }

        // Being within 10 px of the bottom and scrolling up by 4 px or more each call
        // onScrollUpOrBottom separately, alongside any other callbacks in the same call.
        if ((webContentHeight - webViewHeight) <= 10)
        {
            if (reloadListener != null)
            {
                reloadListener.onScrollUpOrBottom();
            }
        }
        if (oldy - newy >= 4)
        {
            if (reloadListener != null)
            {
                reloadListener.onScrollUpOrBottom();
            }
        }

        final int scrollY = getScrollY();
        if (scrollY <= 10)
        {
            // 当前滚动条的位置Y不大于10 到顶了
            if (reloadListener != null)
            {
                reloadListener.onScrollToTop();
            }
        }

    }
}
