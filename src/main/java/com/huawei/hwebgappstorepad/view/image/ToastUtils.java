/*
 * Static helpers for a reused toast, a count formatter, an HTML-to-text stripper and a video frame
 * grabber. The toast helpers share one static Toast. It is created on first use with that call's
 * context and afterwards only has its text, duration and gravity updated, so it keeps the first
 * context for the life of the process.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Toast工具类
 */
public class ToastUtils {
    private static Toast toast = null;

    /**
     * 显示 toast
     * @param context c
     * @param text t
     * @param center 是否居中显示
     */
    public static void showToast(Context context, CharSequence text, boolean center) {
        showToast(context, text, Toast.LENGTH_SHORT, center);
    }

    /**
     * 输入字符串的方法
     * @param context  c
     * @param text t
     * @param duration 时间
     * @param center 是否居中显示
     */
    public static void showToast(Context context, CharSequence text, int duration, boolean center) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        // Gravity is only ever set to centre, never reset, so once a centred toast has been shown,
        // later non-centred calls also appear centred.
        if (center){
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 计数显示方法 超过一万,显示 w 计量单位
     */
    public static String formatCount(Context context,int count) {
        // Counts below 9999 print as digits. 9999 gives 0.9999 ten-thousands, which "#.0" rounds
        // to "1.0", and 123456 gives "12.3", each followed by the ten_thousand string.
        if (count < 9999) {
            return "" + count;
        }
        return new DecimalFormat("#.0").format(count / 10000f) + context.getResources().getString(R.string.ten_thousand);
    }


    /**
     * 去除网页标签
     */
    public static String stripHtml(String content) {
        // Script and style blocks are removed with their contents before the generic tag pass.
        // Reversing the order would strip only their tags and leave the code text behind.
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        String regEx_html = "<[^>]+>";
        // Matches every whitespace run, so spaces between words are removed too: "<p>Hello
        // world</p>" becomes "Helloworld".
        String regEx_space = "\\s*|\t|\r|\n";

        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        // content must not be null, since it goes straight into the matcher.
        Matcher m_script = p_script.matcher(content);
        content = m_script.replaceAll("");//过滤script标签

        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(content);
        content = m_style.replaceAll("");//过滤style标签

        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(content);
        content = m_html.replaceAll("");//过滤html标签

        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(content);
        content = m_space.replaceAll("");//过滤空格回车标签
        return content.toString();
    }

    /**
     * 获取视频第3秒处的缩略图
     * @param path 视频所在路径
     */
    public static Bitmap getVideoThumbnail(String path) throws IOException {
        Bitmap bitmap = null;
        MediaMetadataRetriever mRetriever=new MediaMetadataRetriever();
        try{
            mRetriever.setDataSource(path);
            // 3000000 microseconds is the 3-second mark. OPTION_CLOSEST picks the frame nearest
            // that time rather than a sync frame.
            bitmap = mRetriever.getFrameAtTime(3000000,MediaMetadataRetriever.OPTION_CLOSEST);
        }catch(Exception e){
            // Any failure, such as a bad path, is logged, and null is returned; the result is also
            // null if no frame is found.
            LogUtils2.logError("pToastUtils-->getVideoThumbnail e: " + e.getMessage());
        }finally{
            // Runs on every path, so the retriever is freed even when setDataSource fails.
            mRetriever.release();
        }
        return bitmap;
    }
}
