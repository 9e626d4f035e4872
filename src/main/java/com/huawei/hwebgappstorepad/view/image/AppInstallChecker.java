/*
 * Static helpers shared by the pad app's pages: unit conversion, click debouncing, file-type and
 * size formatting, masking of personal data, permission dialogs, and file downloads over OkHttp.
 * Three static fields carry state between calls: lastClickTime for debouncing, permissionDialog so
 * only one permission dialog is shown at a time, and isDownloading so only one background download
 * runs. downloadVideo runs on TaskExecutor, fetches the file through downloadFile, saves a
 * first-frame PNG beside it, records both paths in preferences under keys suffixed with the app
 * version name, and posts a sticky DownloadVideoEvent. requestDownload picks a URL and headers
 * from the CommonData row and returns the response only when its body is not a JSON error. The
 * methods at the end forward unchanged to the helpers above under other names.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.alibaba.fastjson.util.IOUtils;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.FileMimeUtil;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.adapter.ImageTagListener;
import com.huawei.hwebgappstorepad.control.common.callback.DealerSelectListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.DownloadVideoEvent;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallChecker {
    /**
     * Time in milliseconds of the last call that isRapidRepeat accepted; shared by every
     * debouncing alias below.
     */
    private static long lastClickTime;
    /**
     * The last permission dialog built; checked so a second call does not stack another dialog
     * while one is showing.
     */
    private static Dialog permissionDialog;
    /**
     * Pressed-state drawables for a two-entry share row.
     */
    public static final int[] shareIconsWeiboLinkedin = {
            R.drawable.weibo_pressed, R.drawable.linkedin_pressed};
    /**
     * Pressed-state drawables for a four-entry share row.
     */
    public static final int[] shareIcons = {
            R.drawable.facebook_pressed, R.drawable.linkedin_pressed,
            R.drawable.twitter_pressed, R.drawable.google_pressed};
    /**
     * Set before the background download starts and cleared in its finally block, so a second
     * downloadVideo call made meanwhile is dropped.
     */
    private static boolean isDownloading = false;


    /**
     * 0 after checkLocationPermission finds the coarse-location permission missing, 1 once it is
     * granted or the OS predates runtime permissions.
     */
    public static int locationPermissionState = 0;

    /**
     * Scales by screen density and rounds, e.g. 10 dips at density 2.0 give 20 px; 3 dips at
     * density 1.5 give 4.5, rounded to 5.
     */
    public static int dipToPx(Context context, int dips) {
        return Math.round(dips * context.getResources().getDisplayMetrics().density);
    }

    public static void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    /**
     * Reads a string from the application's manifest meta-data; a null context or key, no
     * meta-data bundle, or an absent key all yield null.
     */
    public static String getMetaData(Context context, String key) {
        if (context != null && key != null) {
            String metaData = null;
            try {
                ApplicationInfo ai = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = null;
                if (ai != null) {
                    bundle = ai.metaData;
                }
                if (null != bundle) {
                    metaData = bundle.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Our own package should always be found; if not, the error is logged and null
                // returned.
                LogUtils2.logError(e.getMessage());
            }

            return metaData;
        } else {
            return null;
        }
    }

    /**
     * Returns true when called again within interval ms of the last accepted call; the stored time
     * moves only when false is returned, so taps are measured from the last accepted one. With
     * interval 500 and an accepted call at 1000, a call at 1300 returns true and one at 1600
     * returns false and becomes the new reference.
     */
    public static boolean isRapidRepeat(int interval) {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // An elapsed time of zero or less, as on a clock set backwards, is not treated as a
        // repeat.
        if (0 < elapsedTime && elapsedTime < interval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;

    }

    public static boolean isPdfFile(String fileName) {
        // Compares the text after the last dot, ignoring case: "a.PDF" gives true, a name without
        // a dot gives false.
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex != -1) {
            return "pdf".equalsIgnoreCase(fileName.substring(dotIndex + 1));
        }
        return false;
    }

    /**
     * Takes a bare extension, not a full name: 1 for the listed document and image types, 2 for
     * the listed media types, 0 for anything else, e.g. "PNG" gives 1, "mp4" gives 2, "zip" gives
     * 0. A null argument also gives 0 because equalsIgnoreCase(null) is false.
     */
    public static int getFileType(String fileName) {
        int fileType = 0;
        if ("txt".equalsIgnoreCase(fileName) || "doc".equalsIgnoreCase(fileName) || "docx".equalsIgnoreCase(fileName) ||
                "ppt".equalsIgnoreCase(fileName) || "pptx".equalsIgnoreCase(fileName) ||
                "pdf".equalsIgnoreCase(fileName) || "jpg".equalsIgnoreCase(fileName) ||
                "jpeg".equalsIgnoreCase(fileName) || "png".equalsIgnoreCase(fileName)) {
            fileType = 1;
        } else if ("mov".equalsIgnoreCase(fileName) || "mp4".equalsIgnoreCase(fileName) ||
                "mkv".equalsIgnoreCase(fileName) || "wma".equalsIgnoreCase(fileName)) {
            fileType = 2;
        }

        return fileType;

    }


    /* 验证email */
    public static boolean isEmail(String email) {
        Pattern p = null;
        // Null or empty input is rejected before compiling; matches() requires the whole string to
        // fit the pattern, not just a part of it.
        if (email != null && !"".equals(email)) {
            p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
            return p.matcher(email).matches();
        }
        return false;
    }

    /**
     * Counts indices from 0 while the prefix is still shorter than maxLength, so the result is the
     * smaller of the length and maxLength: "abcdef" with 4 gives 4, with 10 gives 6, and a
     * maxLength of 0 or less gives 0.
     */
    public static int getTruncateIndex(String source, int maxLength) {
        int len = source.length();
        int lastIndex = 0;
        int index = 0;
        while (index < len) {
            if (source.substring(0, index).length() < maxLength) {
                lastIndex++;
            } else {
                break;
            }
            index++;
        }
        return lastIndex;
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     * @return
     */
    public static String formatSize(float size) {
        // The input is in megabytes; anything from 0 to 0.02 is shown as 0.01 so a tiny file never
        // reads as zero.
        if (Math.abs(size - 0.01) <= 0.01) {
            size = 0.01f;
        }
        // Below 500 MB the default rounding applies, e.g. 3.456 becomes "3.46MB" and 0 becomes
        // "0.01MB".
        if (size < 500) {
            return new DecimalFormat("#0.0#")
                    .format(size)
                    + "MB";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
            // At 500 MB and above the value is converted to GB and rounded down, e.g. 600 becomes
            // 0.5859 and then "0.58GB".
            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            return decimalFormat.format(size / 1024) + "GB";
        }
    }

    /**
     * Scans every installed package for one fixed package name, ignoring case; true on the first
     * match.
     */
    public static boolean isWeChatInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ("com.tencent.mm".equalsIgnoreCase(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as above for another fixed package name.
     */
    public static boolean isWeiboInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ("com.sina.weibo".equalsIgnoreCase(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Same scan as above for another fixed package name.
     */
    public static boolean isQqInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ("com.tencent.mobileqq".equalsIgnoreCase(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as above for another fixed package name.
     */
    public static boolean isFacebookInstalled(Context context) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ("com.facebook.katana".equalsIgnoreCase(packageInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 格式化文件大小
     *
     * @param fileSize 文件大小
     * @return
     */
    public static String formatSizeString(String fileSize) {
        // Same rules and rounding as formatSize, applied to a numeric string; empty or null gives
        // "", while non-numeric text makes Float.valueOf throw NumberFormatException to the
        // caller.
        if (TextUtils.isEmpty(fileSize)) {
            return "";
        }
        float size = Float.valueOf(fileSize);
        if (Math.abs(size - 0.01) <= 0.01) {
            size = 0.01f;
        }
        if (size < 500) {
            return new DecimalFormat("#0.0#")
                    .format(size)
                    + "MB";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#0.0#");

            decimalFormat.setRoundingMode(RoundingMode.FLOOR);
            return decimalFormat.format(size / 1024) + "GB";
        }
    }

    /**
     * For dealer type 1 the plain number is returned; otherwise counts of 9999 and more are shown
     * in units of ten thousand followed by a localized suffix.
     */
    public static String formatCount(Context context, int num) {
        String strNum = "";
        if (1 == SCTApplication.dealerType) {
            strNum = String.valueOf(num);
        } else {
            if (num < 9999) {
                strNum += (num);
            } else {
                // The last two digits decide rounding: below 50 the count is used as is, otherwise
                // it is raised to the next hundred. 12345 gives 1.2345 and then "1.23"; 12360
                // becomes 12400 and gives "1.24"; 9999 becomes 10000 and gives "1".
                int lastModulus = num % 100;
//                与50比较
                double result = 50 > lastModulus ? (0.0 + num) / 10000 : (0.0 + (100 - lastModulus) + num) / 10000;
                DecimalFormat decimalFormat = new DecimalFormat("#0.##");
                decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
                strNum = decimalFormat.format(result);
                strNum += (context.getResources().getString(R.string.ten_thousand));
            }
        }
        return strNum;
    }


    /**
     * Compares the text after the last dot, ignoring case; a name with no dot is compared whole.
     * Null, empty or null-literal names give false.
     */
    public static boolean isVideoFile(String fileName) {
        boolean result = false;
        if (!StringUtils2.isEmptyOrNullLiteral(fileName)) {
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
            if ("mp4".equalsIgnoreCase(suffix) || "wmv".equalsIgnoreCase(suffix)) {
                result = true;
            }
        }
        return result;
    }


    public static void loadImage(Context context, ImageView imageView, String oldCover, String
            cover, int mode) {
        // Skips the load when the cover URL is unchanged, so a recycled view is not reloaded; a
        // null oldCover always loads, and any loader exception is only logged.
        if (oldCover == null || !oldCover.equals(cover)) {
            try {
                ImageLoaderFactory.getDefault().loadBitmapImage(context, imageView, cover, mode, new ImageTagListener(imageView, cover),true);
            } catch (Exception ex) {
                LogUtils2.logInfo(ex.getMessage());
            }
        }
    }

    /**
     * Maps a bare extension, ignoring case, to its icon; any unlisted extension, null included,
     * gets the generic icon.
     */
    public static void setFileIcon(ImageView fileType, String fileName) {
        if ("ppt".equalsIgnoreCase(fileName) || "pptx".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.ppt);
        } else if ("pdf".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.pdf);
        } else if ("rar".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.rar);
        } else if ("avi".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.avi);
        } else if ("mp4".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.mp4);
        } else if ("zip".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.zip);
        } else if ("xls".equalsIgnoreCase(fileName)
                || "xlsx".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.xls);
        } else if ("doc".equalsIgnoreCase(fileName)
                || "docx".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.doc);
        } else if ("jpg".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.jpg_icon);
        } else if ("png".equalsIgnoreCase(fileName)) {
            fileType.setBackgroundResource(R.drawable.png_icon);
        } else {
            fileType.setBackgroundResource(R.drawable.normal);
        }
    }

    //    判断是否开启了GPS或无线网
    public static boolean isLocationEnabled(Context context) {
        // Location counts as on when either the GPS or the network provider is enabled.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }



    /**
     * The context is cast to MainActivity, so it must be one. The return value tells whether
     * location providers are on, not whether the permission is held; it is false whenever the
     * permission is missing.
     */
    public static boolean checkLocationPermission(final Context context, final DealerSelectListener listener) {
        boolean locationEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ActivityCompat.checkSelfPermission((MainActivity) context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Once the user has barred location (preference flag set), asking again is skipped
                // and a dialog sends them to the app's settings page instead.
                if (SharedPreferenceUtils.getBoolean3(context, "HasBanGPS", false)) {
                    showPermissionDialog(1, context, listener);
                } else {
                    Log.e("Location", "没有定位权限");
                    // Request code 4 identifies this request in the activity's permission result
                    // callback.
                    ActivityCompat.requestPermissions((MainActivity) context, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 4);
                }
                locationPermissionState = 0;
            } else {
                // Permission has already been granted
                locationEnabled = isLocationEnabled(context);
                locationPermissionState = 1;

            }
        } else {
            // Permission has already been granted
            locationEnabled = isLocationEnabled(context);
            locationPermissionState = 1;
        }
        return locationEnabled;
    }


    public static void showPermissionDialog(final int permissionType, final Context context, final DealerSelectListener listener) {
        // Builds a new dialog only when none exists or the previous one is no longer showing, so
        // repeated calls do not stack dialogs.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            String permission = "";
            final Intent settingsIntent;
            // Types 1, 2 and 3 open this app's details page in settings, type 6 opens the
            // unknown-sources screen for this app, and any other value opens the system location
            // settings; each type also picks its message.
            if (permissionType == 1) {
                permission = context.getResources().getString(R.string.permissions_map_loc);
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
            } else if (permissionType == 2) {
                permission = context.getResources().getString(R.string.permissions_sdcard);
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
            } else if (permissionType == 3) {
                permission = context.getResources().getString(R.string.permissions_sdcard_camera);
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
            } else if (permissionType == 6) {    //安装app的权限
                permission = context.getResources().getString(R.string.permissions_install);
                settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                settingsIntent.setData(uri);
            } else {
                permission = context.getResources().getString(R.string.permissions_map_loc);
                settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            }

            // Not cancelable, so the user must pick one of the two buttons.
            permissionDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.note))
                    .setMessage(permission)
                    .setNegativeButton(context.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // For the location types, cancelling also pops the page off
                            // MainActivity's task stack; storage, camera and install types leave
                            // the page in place. The listener is told with a null selection and an
                            // empty string.
                            if (permissionType != 2 && permissionType != 3 && permissionType != 6) {
                                ((MainActivity) context).getTaskStack().back();
                            }
                            if (listener != null) {
                                listener.onDealerSelected(null, "");
                            }
                        }
                    }).setPositiveButton(context.getResources().getString(R.string.setting), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Type 2 starts settings through the given context; every other type
                            // casts the context to MainActivity first.
                            if (permissionType == 2) {
                                context.startActivity(settingsIntent);
                            } else {

                                ((MainActivity) context).startActivity(settingsIntent);
                            }
                            dialogInterface.dismiss();
                        }
                    }).setCancelable(false).show();
        }
    }

    /**
     * Opens the file in whatever app handles its MIME type.
     */
    public static void openFile(Context context, File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        String type = FileMimeUtil.getMimeType(file);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context,
                    context.getApplicationContext().getPackageName()
                            + ".FileProvider", file);

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // If no app handles the exact type, the open is retried with a wildcard type; a second
            // failure propagates to the caller.
            intent.setDataAndType(uri, "*/*");
            context.startActivity(intent);
        }
    }

    public static void downloadVideo(final Context context, final String url, final String fontColor, final int language) {
        // The flag is checked and set on the calling thread, before the task is queued, so only
        // the first of several quick calls starts a download.
        if (!isDownloading) {
            isDownloading = true;
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    boolean pngResult = false;
                    try {
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // Language 1 and any other value use separate folders, so each keeps
                            // its own cached background.
                            String path = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                                    + (1 == language ? "/EBG_PAD/download/mainbg_cn/" : "/EBG_PAD/download/mainbg_zh/");
                            File file = new File(path);


//                        替换之前先将打开重置
                            if (FileUtils.deleteRecursively(path)) {
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOPATH_ZH") : appendSessionSuffix(context, "TOPIMGINFOPATH_EN"), "");
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOCOLOR_ZH") : appendSessionSuffix(context, "TOPIMGINFOCOLOR_EN"), "");
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOPNG_ZH") : appendSessionSuffix(context, "TOPIMGINFOPNG_EN"), "");
                            }
                            if (!file.exists()) {
                                if (!file.mkdirs()) {
//	                        创建失败
                                    LogUtils2.logInfo("创建文件夹失败");
                                }
                            }

                            // The local name is the last URL segment and the PNG swaps its
                            // extension, e.g. ".../bg.mp4" gives bg.mp4 and bg.png. A last segment
                            // without a dot makes substring throw, which the catch below logs, and
                            // no event is posted.
                            String msg = url.substring(url.lastIndexOf("/") + 1);
                            String filePath = path + msg;
                            String urlPng = path + msg.substring(0, msg.lastIndexOf(".")) + ".png";
                            result = downloadFile(url, filePath);
                            if (result) {
                                Bitmap bitmap;
                                // For a GIF the first frame is read from the remote URL; other
                                // files are sampled from the downloaded local copy.
                                if (msg.contains(".gif")) {
                                    bitmap = FileUtils.loadGifFirstFrame(url);
                                } else {
                                    bitmap = FileUtils.getVideoFrameBitmap(filePath);
                                }

                                if (bitmap != null) {
                                    pngResult = FileUtils.saveBitmap(bitmap, urlPng);
                                }
                            }

                            // Preferences are written only when both the file and its PNG were
                            // saved, so readers never see a path without its preview.
                            if (result && pngResult) {
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOPATH_ZH") : appendSessionSuffix(context, "TOPIMGINFOPATH_EN"), filePath);
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOCOLOR_ZH") : appendSessionSuffix(context, "TOPIMGINFOCOLOR_EN"), fontColor);
                                SharedPreferenceUtils.putString(context, SCTApplication.dealerType == 0 ? appendSessionSuffix(context, "TOPIMGINFOPNG_ZH") : appendSessionSuffix(context, "TOPIMGINFOPNG_EN"), urlPng);

                            }
                            LogUtils2.logError("result = " + result);
                            LogUtils2.logError("pngResult = " + pngResult);
                            DownloadVideoEvent event = new DownloadVideoEvent();
                            // The sticky event is posted on success and failure alike, so a page
                            // registering later still receives the outcome; it is not posted when
                            // external storage is not mounted.
                            event.setResult(result && pngResult);
                            event.setFilePath(filePath);
                            event.setVideoUrl(urlPng);
                            event.setFontColor(fontColor);
                            LogUtils2.logError("DownloadVideoEvent1 = " + event.toString());
                            EventBus.getDefault().postSticky(event);
                        }
                    } catch (Exception e) {
                        LogUtils2.logError("downloadVideoFile" + e.toString());
                    } finally {
                        // Cleared on every exit path, including exceptions, so a later call can
                        // start a new download.
                        isDownloading = false;
                    }
                }
            });
        }
    }

    /**
     * Appends the version name with no separator, so each app version reads and writes its own set
     * of keys. The context must be a MainActivity.
     */
    private static String appendSessionSuffix(Context context, String originKey) {
        String sessionSuffix = ((MainActivity) context).getAppVersionName();
        return originKey + sessionSuffix;
    }

    /**
     * A first install has equal install and update times; any later update makes them differ. A
     * lookup failure is logged and reported as not updated.
     */
    public static boolean isAppUpdated(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.firstInstallTime != packageInfo.lastUpdateTime) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils2.logError("isUpdateAppScene " + e.getMessage());
        }
        return false;
    }

    /**
     * Maps a source type to a menu type code; listed values share codes, e.g. 2 and 27 give 3, 7
     * gives 10, 105 gives 9, and any unlisted type gives 15.
     */
    public static int mapTypeCode(int type) {
        int code = 15;
        switch (type) {
            case 1:
            case 2:
            case 5:
            case 6:
            case 26:
            case 27:
                code = 3;
                break;
            case 3:
            case 7:
                code = 10;
                break;
            case 4:
            case 8:
                code = 8;
                break;
            case 9:
            case 10:
                code = 1;
                break;
            case 21:
            case 22:
                code = 57;
                break;
            case 104:
            case 105:
                code = 9;
                break;
            default:
                break;
        }
        return code;
    }

    // 在已有的typeId列表后追加当前项的typeId，以逗号分隔
    public static String appendTypeId(JSONObject item, String typeIds) {
        StringBuilder builder = new StringBuilder();
        // With no existing list the id is returned alone, e.g. "" and typeId 5 give "5", while "3"
        // gives "3,5"; a missing typeId adds an empty entry.
        if (!TextUtils.isEmpty(typeIds)) {
            builder.append(typeIds);
            builder.append(",");
        }
        return builder.append(item.optString("typeId")).toString();
    }

    /**
     * A logged-in user supplies the id from the user row; otherwise a random UUID is generated
     * once, stored, and reused on later calls.
     */
    public static String getDeviceUuid(Context context) {
        String uuid;
        if (SCTApplication.getCurrentUser() != null) {
            uuid = SCTApplication.getCurrentUser().getValueSTR2();
        } else {
            uuid = SharedPreferenceUtils.getStringOrDefault(context, "uuid_key_name", "");
            if (StringUtils2.isEmptyOrNullLiteral(uuid)) {
                uuid = UUID.randomUUID().toString();
                SharedPreferenceUtils.putString(context, "uuid_key_name", uuid);
            }
        }
        return uuid;
    }

    public static String getRoleId(Context context) {
        // Without a logged-in user the role is fixed at "1" and the stored role id is ignored.
        if (SCTApplication.getCurrentUser() == null) {
            return "1";
        }
        return SharedPreferenceUtils.getString(context, "role_id");
    }

    /**
     * Caps the shown number, e.g. 42 stays "42" and 150 becomes "99+".
     */
    public static String formatBadgeCount(int count) {
        if (count <= 99) {
            return String.valueOf(count);
        }
        return "99+";
    }

    /**
     * Logged in means a non-empty token; null and "" both count as logged out.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(SCTApplication.getToken());
    }

    /**
     * Replaces only the first character, e.g. "abc" becomes "*bc"; null or empty is returned
     * unchanged.
     */
    public static String maskFirstChar(String text) {
        if (!TextUtils.isEmpty(text)) {
            return new StringBuffer().append("*").append(text.substring(1)).toString();
        }
        return text;
    }

    public static String maskPhoneNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Keeps at most the first three and last four digits: "12" becomes "12****", "12345"
            // becomes "123****", and "13812345678" becomes "138****5678".
            if (phone.length() <= 3) {
                phone = new StringBuffer().append(phone).append("****").toString();
            } else if (phone.length() <= 7) {
                phone = new StringBuffer().append(phone.substring(0, 3)).append("****").toString();
            } else {
                int len = phone.length();
                phone = new StringBuffer().append(phone.substring(0, 3)).append("****")
                        .append(phone.substring(len - 4, len)).toString();
            }
        }
        return phone;
    }

    public static String maskEmail(String email) {
        if (isEmail(email)) {
            int atIndex = email.indexOf("@");
            int dotIndex = email.indexOf(".", atIndex);
            email = new StringBuffer().append(repeatAsterisk(atIndex)).append("@")
                    .append(repeatAsterisk(dotIndex - atIndex - 1))
                    .append(email.substring(dotIndex)).toString();
        }
        return email;
    }

    /**
     * Returns count asterisks; zero or a negative count gives "".
     */
    private static String repeatAsterisk(int count) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            buffer.append("*");
        }
        return buffer.toString();
    }

    /**
     * The context must be an Activity; alpha runs from 0 (transparent) to 1 (opaque), and the
     * dim-behind flag is added before the attributes are applied.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * The logged-in user's id (column STR4 of the user row), or null when nobody is logged in.
     */
    private static String getLoginUserId() {
        CommonData user = SCTApplication.getCurrentUser();
        return user == null ? null : user.getValueSTR4();
    }

    /**
     * Returns up to two encrypted, URL-encoded headers for a file download; either one is left out
     * when its inputs are missing.
     */
    public static Map<String, String> buildDownloadHeaders(Context context, int type, String editable, String fileId) {
        Map<String, String> headers = new HashMap<>(15);
        String strToken = SCTApplication.getToken() + ";" + getLoginUserId();
        // Type 2 is "gallery", else editable "Y" is "edit", otherwise "readonly", followed by ";"
        // and the file id, e.g. type 1, "Y", "42" gives "edit;42".
        String strDown = (type == 2 ? "gallery" : "Y".equals(editable) ? "edit" : "readonly") + ";" + fileId;
        LogUtils2.logInfo("HttpsUtils -- strdown = " + strDown);
        if (fileId != null && !fileId.isEmpty()) {
            headers.put("down", HttpEncoder.encode(ContentCipher.encrypt(context, strDown), "utf-8"));
        }
        String token = SCTApplication.getToken();
        String userId = getLoginUserId();
        // The token header needs both a token and a logged-in user id; strToken is built earlier
        // but only sent when both exist.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userId)) {
            headers.put("token", HttpEncoder.encode(ContentCipher.encrypt(context, strToken), "utf-8"));
        }
        return headers;
    }

    public static Response requestDownload(String url, CommonData data) {
        String downloadUrl;
        // A marketing path with both STR21 and STR22 set (not null, empty or the text "null") is
        // downloaded through the fixed download servlet with STR21 as its down parameter; every
        // other URL is fetched as given.
        if (url.contains("/maketing_ebg/") && data.getValueSTR21() != null && !data.getValueSTR21().isEmpty()
                && !"null".equals(data.getValueSTR21()) && data.getValueSTR22() != null
                && !data.getValueSTR22().isEmpty() && !"null".equals(data.getValueSTR22())) {
            downloadUrl = "https://app.example/unistar/ebgapp/sp/servlet/app/download?dlType=maket&down="
                    + data.getValueSTR21();
        } else {
            downloadUrl = url;
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())
                .build();

        Request request;
        // The same test picks the request: the marketing branch adds the X-MMCSP-TOKEN header from
        // STR22, and the two requests otherwise send identical headers.
        if (url.contains("/maketing_ebg/") && data.getValueSTR21() != null && !data.getValueSTR21().isEmpty()
                && !"null".equals(data.getValueSTR21()) && data.getValueSTR22() != null
                && !data.getValueSTR22().isEmpty() && !"null".equals(data.getValueSTR22())) {
            request = new Request.Builder()
                    .url(downloadUrl)
                    .header("RANGE", "bytes=0-")
                    .header("X-MMCSP-TOKEN", data.getValueSTR22())
                    .header("systemHeaderConstants", SCTParentApplication.channelCode)
                    .header("Cookie", getCookie2())
                    .header("Accept", "*/*")
                    .header("Accept-Charset", "UTF-8;")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                    .build();
        } else {
            request = new Request.Builder()
                    .url(downloadUrl)
                    .header("RANGE", "bytes=0-")
                    .header("systemHeaderConstants", SCTParentApplication.channelCode)
                    .header("Cookie", getCookie2())
                    .header("Accept", "*/*")
                    .header("Accept-Charset", "UTF-8;")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                    .build();
        }

        Response response;
        try {
            response = client.newCall(request).execute();
            Headers headers = response.headers();
            if (headers != null) {
                String contentType = headers.get("Content-Type");
                // 服务端返回JSON表示出错，不是文件内容
                if (contentType != null && contentType.contains("application/json") && contentType.contains("charset=UTF-8")) {
                    response.close();
                    return null;
                }
            }
            ResponseBody body = response.body();
            BufferedSource source = body.source();
            // Buffers the whole body in memory and reads a clone, so the caller can still stream
            // the full body from the returned response.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            Charset charset = Charset.forName("UTF-8");
            MediaType mediaType = body.contentType();
            Charset bodyCharset = mediaType != null ? mediaType.charset(IOUtils.UTF8) : charset;
            String content = buffer.clone().readString(bodyCharset);
            // A body that parses as JSON with a non-empty resultMsg, or any non-2xx status, gives
            // null; the caller owns and must close a non-null response.
            if (response != null && !isValidResponseContent(content)) {
                response.close();
                response = null;
            } else if (!response.isSuccessful()) {
                response.close();
                response = null;
            }
        } catch (IOException ex) {
            LogUtils2.logInfo(ex.getMessage());
            response = null;
        }
        return response;
    }

    // 内容中带有resultMsg时视为错误响应
    private static boolean isValidResponseContent(String content) {
        // Text that is not a JSON object throws JSONException, is logged, and is treated as valid
        // file content.
        try {
            if (!TextUtils.isEmpty(new JSONObject(content).optString("resultMsg"))) {
                return false;
            }
        } catch (JSONException ex) {
            LogUtils2.logInfo(ex.getMessage());
        }
        return true;
    }

    /**
     * Streams the body to filePath in 1 KB chunks; true only when the whole body was written,
     * false on a non-2xx status or any exception.
     */
    public static boolean downloadFile(String url, String filePath) {
        boolean result = false;
        InputStream is = null;
        FileOutputStream fos = null;

        try {

            //初始化OKHttpClient ,并添加Header
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new HeaderInterceptor())
                    .build();

            //创建请求
            Request request = new Request.Builder()
                    .url(url)
                    .header("RANGE", "bytes=0-")
                    .header("systemHeaderConstants", SCTParentApplication.channelCode)
                    .header("Cookie", getCookie2())
                    .header("Accept", "*/*")
                    .header("Accept-Charset", "UTF-8;")
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/58.0.3029.110 Safari/537.36")
                    .build();


            Response response = client.newCall(request).execute();
            // A failed status closes the response and returns false before any file is created.
            if (!response.isSuccessful()) {
                LogUtils2.logError("DownloadFile code = " + response.code());
                response.close();
                return result;
            }
            ResponseBody body = response.body();
            is = body.byteStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            fos = new FileOutputStream(filePath);
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            result = true;
        } catch (Exception ex) {
            LogUtils2.logError("DownloadFile" + ex.getMessage());
        } finally {
            // Both streams are closed here whether the copy ended normally or by exception.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                LogUtils2.logError("DownloadFile" + ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Takes the second "; " piece of Content-Disposition and strips the prefix and quotes, e.g.
     * attachment; filename="a.pdf" gives a.pdf; with no header or no second piece the result is
     * "".
     */
    public static String getFileName(Response response) {
        //        获取文件名
        String name = "";
        String displayName = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(displayName)) {
            String[] s = displayName.split("; ");
            if (s.length > 1) {
                name = s[1].replace("filename=", "").replace("\"", "");
            }
        }
        return name;
    }

    /**
     * Returns the text after the first slash of Content-Type, e.g. "image/png" gives "png"; a
     * missing header or one without a slash gives "".
     */
    public static String getContentSubtype(Response response) {
        String subType = "";
        String type = response.header("Content-Type");
        if (!TextUtils.isEmpty(type)) {
            String[] s = type.split("/");
            if (s.length > 1) {
                subType = s[1];
            }
        }
        return subType;
    }

    /**
     * Reads the cookies the WebView holds for the login page, so native downloads send the same
     * session as the web pages.
     */
    public static String getCookie2() {
        String url = "https://sso.example/uniportal/login.do?actionFlag=loginAuthenticate" +
                "&nls=zh";
        CookieManager cookieManager = CookieManager.getInstance();
        return cookieManager.getCookie(url);
    }

    /**
     * find() accepts any part of the text shaped like dot-separated labels, e.g. "abc.com" passes,
     * while "localhost" has no dot and fails; null or empty is logged and rejected.
     */
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils2.logError("url不能为null");
            return false;
        }

        //网址正则过滤器
        Pattern pattern = Pattern.compile("(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*");
        Matcher matcher = pattern.matcher(url);
        if (!matcher.find()) {
            return false;
        }
        return true;
    }

    public static String ensureHttpPrefix(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils2.logError("url不能为null");
            return "";
        }
        if (!url.contains("://")) {
            url = "http://" + url;
        }

        return url;
    }

    /**
     * True when the token is null or empty, the opposite of isLoggedIn.
     */
    public static boolean isNotLogin() {
        if (SCTApplication.getToken() != null) {
            return TextUtils.isEmpty(SCTApplication.getToken());
        } else {
            return true;
        }
    }

    public static String getTokenUrl() {
        return AppUtils.getHostUrl() + "/FreeProxyForText/ebgapp_service_common_get" + "/mobile/soa/getToken?timeout=50000";
    }

    public static String getFreeUploadUrl() {
        return "http://w3m.example/mcloud/umag/FreeProxyForUpload/ebgapp_service_upload/";
    }

    public static String getUploadUrl() {
        return "http://w3m.example/mcloud/umag/ProxyForUpload/ebgapp_service_upload/";
    }

    /**
     * Null is not alive; an Activity is alive unless finishing or destroyed; any other Context
     * kind is taken as alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (context != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    // The pages call several of the helpers above by these names.

    public static int dpToPx(Context context, int dips) {
        // Forwards unchanged; density scaling and rounding are as in dipToPx.
        return dipToPx(context, dips);
    }

    public static String getMetaValue(Context context, String key) {
        return getMetaData(context, key);
    }

    /**
     * All three debouncing aliases share one lastClickTime, so a call accepted through one of them
     * also blocks the others for the interval.
     */
    public static boolean isFastClick(int interval) {
        return isRapidRepeat(interval);
    }

    public static boolean isFastDoubleClick(int interval) {
        return isRapidRepeat(interval);
    }

    public static boolean checkAllowed(int interval) {
        return isRapidRepeat(interval);
    }

    public static boolean isApkFile(String fileName) {
        // Lowercases with the root locale so the check does not depend on the device language,
        // e.g. "APP.APK" gives true; null gives false.
        return fileName != null && fileName.toLowerCase(java.util.Locale.ROOT).endsWith(".apk");
    }

    public static int getDocType(String extension) {
        // Takes an extension and returns the same 0, 1 or 2 codes as getFileType.
        return getFileType(extension);
    }

    public static int getFileKind(String extension) {
        return getFileType(extension);
    }

    public static int getFileTypeCode(String extension) {
        return getFileType(extension);
    }

    public static boolean isEmailValid(String email) {
        return isEmail(email);
    }

    public static int getLimitedLength(String source, int maxLength) {
        return getTruncateIndex(source, maxLength);
    }

    public static String formatFileSize(float size) {
        // Same MB/GB formatting and rounding as formatSize.
        return formatSize(size);
    }

    public static String formatFileSize(String fileSize) {
        // Same rules as formatSizeString, including the exception on non-numeric text.
        return formatSizeString(fileSize);
    }

    public static boolean isVideoUrl(String fileName) {
        return isVideoFile(fileName);
    }

    public static void loadFileIcon(ImageView fileType, String fileName) {
        setFileIcon(fileType, fileName);
    }

    public static void setFileTypeIcon(ImageView fileType, String fileName) {
        setFileIcon(fileType, fileName);
    }

    public static void showDialog(int permissionType, Context context, DealerSelectListener listener) {
        // Same single-dialog rule and type handling as showPermissionDialog.
        showPermissionDialog(permissionType, context, listener);
    }

    public static int getSourceMenuType(int type) {
        // Same table as mapTypeCode, e.g. 21 gives 57.
        return mapTypeCode(type);
    }

    public static String buildDirectoryTypeIds(JSONObject item, String typeIds) {
        return appendTypeId(item, typeIds);
    }

    public static String formatName(String text) {
        return maskFirstChar(text);
    }

    public static String formatPhone(String phone) {
        return maskPhoneNumber(phone);
    }

    public static String formatEmail(String email) {
        return maskEmail(email);
    }

    public static void setBackgroundAlpha(Context context, float alpha) {
        setWindowAlpha(context, alpha);
    }

    public static Map<String, String> buildParams(Context context, int type, String editable, String fileId) {
        // These three names return the same header map as buildDownloadHeaders.
        return buildDownloadHeaders(context, type, editable, fileId);
    }

    public static Map<String, String> createDownloadHeaders(Context context, int type, String editable, String fileId) {
        return buildDownloadHeaders(context, type, editable, fileId);
    }

    public static Map<String, String> getDownloadHeaders(Context context, int type, String editable, String fileId) {
        return buildDownloadHeaders(context, type, editable, fileId);
    }

    public static Response fetchResponse(String url, CommonData data) {
        // The returned response, when not null, must be closed by the caller.
        return requestDownload(url, data);
    }

    public static String getFileBaseName(Response response) {
        return getFileName(response);
    }

    public static String getFileExtension(Response response) {
        return getContentSubtype(response);
    }

    public static String toWebUrl(String url) {
        return ensureHttpPrefix(url);
    }

    public static boolean isAvailable(Context context) {
        return isActivityAlive(context);
    }

    public static boolean isContextAlive(Context context) {
        return isActivityAlive(context);
    }

    public static String getServerUrl() {
        // Returns the free-proxy upload address, not the proxied one from getUploadUrl.
        return getFreeUploadUrl();
    }

    /**
     * True while no user is logged in: the pages then ask for a login first.
     */
    public static boolean isLoginRequired() {
        return isNotLogin();
    }

    public static boolean isLoggedOut() {
        // This and the next two names all return the isNotLogin result unchanged.
        return isNotLogin();
    }

    public static boolean isLoginAvailable() {
        return isNotLogin();
    }

    public static boolean needsLogin() {
        return isNotLogin();
    }

    public static boolean isPraiseAllowed() {
        // Uses the opposite test from the isNotLogin aliases: true only with a non-empty token.
        return isLoggedIn();
    }
}
