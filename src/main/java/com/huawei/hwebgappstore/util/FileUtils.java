/*
 * Moves bytes between streams and files, manages directories on local storage, and adds a few
 * bitmap helpers. Copy operations layer downward: copyDirectory walks a tree and calls copyFile
 * for each regular file, and copyFile opens the source and hands it to writeFile. writeFile
 * creates the parent directories through createDirectory and getParentDirectory, then copies in 1
 * KB chunks. Errors in that chain surface as RuntimeException, while the other helpers mostly
 * signal failure through return values.
 */
package com.huawei.hwebgappstore.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;

/**
 * 文件操作工具类
 */
public class FileUtils {
    /**
     * format for date
     */
    @SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");



    /**
     * Write the stream to a file, overwriting it.
     *
     * @return true on success; failures are thrown as RuntimeException
     */
   
    public static boolean writeFile(String fileName, InputStream is) {
        // Delegates with append false, so an existing file is truncated and replaced.
        return writeFile(fileName, is, false);
    }

    public static boolean writeFile(String fileName, InputStream is, boolean append) {
        return writeFile(fileName != null ? new File(fileName) : null, is,
                         append);
    }

    public static boolean writeFile(File file, InputStream is, boolean append) {
        OutputStream os = null;
        try {
            // This passes the file's own path; createDirectory strips the last segment and creates
            // only the parent folders. Its result is ignored, so if the parent still can't be
            // made, the FileOutputStream below fails with FileNotFoundException.
            createDirectory(file.getAbsolutePath());
            os = new FileOutputStream(file, append);
            // Copies in 1024-byte chunks until read returns -1 at end of stream. Only len bytes of
            // each chunk are written, because the last read is usually short.
            byte[] data = new byte[1024];
            int len = 0;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException");
        } catch (IOException e) {
            throw new RuntimeException("IOException");
        } finally {
            // Both streams are closed here, including the caller's input stream, once the output
            // stream has been opened.
            if (os != null) {
                try {
                    os.close();
                    is.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException");
                }
            }
        }
        return true;
    }

    public static boolean copyFile(String srcFileName, String dstFileName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(srcFileName);
        } catch (FileNotFoundException e) {
            throw new RuntimeException("FileNotFoundException occurred. " + e.getMessage());
        }
        try {
            return writeFile(dstFileName, fis);
        } finally {
            try {
                fis.close();
            } catch (IOException e) {
                LogUtils2.logError("copyFile " + e.getMessage());
            }
        }
    }

    /**
     * get parent dir of a file path
     *
     * @param path file path from which to parse parent dir
     * @return parent dir of the path
     */
    public static String getParentDirectory(String path) {
        String ret = path;
        // Null, blank or "null" input is returned unchanged. Otherwise "/a/b/c.txt" gives "/a/b",
        // "c.txt" gives "" because it has no separator, and "/c.txt" gives "" because the
        // separator is at index 0.
        if (!StringUtils2.isEmptyOrNullLiteral(path)) {
        	int index = path.lastIndexOf(File.separator);
        	if (index == -1) {
        		ret = "";
        	} else {
        		ret = path.substring(0, index);
        	}
        }
        return ret;
    }

    public static boolean createDirectory(String fileName) {
        String dir = getParentDirectory(fileName);
        // An empty parent, as for "c.txt" or "/c.txt", yields false without touching the file
        // system.
        if (StringUtils2.isEmptyOrNullLiteral(dir)) {
            return false;
        }
        File res = new File(dir);
        if (res.exists() && res.isDirectory()) {
            return true;
        } else {
            // mkdirs returns false if a regular file occupies the path or creation fails.
            return res.mkdirs();
        }
    }
    /**
     * @return true  if the dir exists
     */
    public static boolean directoryExists(String dir) {
        boolean result = false;
        if (!StringUtils2.isBlank(dir)) {
            File res = new File(dir);
            if (res.exists() && res.isDirectory()) {
                result = true;
            }
        }
        return result;
    }

    public static boolean deleteRecursively(String dir) {
        // Starts as true, so a blank path, or one that no longer exists, counts as already
        // deleted.
        boolean result = true;
        if (!StringUtils2.isBlank(dir)) {
            File res = new File(dir);
            if (res.exists()) {
                if (res.isFile()) {
                    result = res.delete();
                } else if (res.isDirectory()) {
                    File[] files = res.listFiles();
                    // Subdirectories are emptied by recursion before their parent. Failures
                    // deleting children are not tracked; they show up only because the final
                    // delete of res fails on a non-empty directory.
                    if (res.listFiles() != null && res.listFiles().length > 0) {
                        for (File file : files) {
                            if (file.isFile()) {
                                if (!file.delete()) {
                                	LogUtils2.logInfo("删除文件失败");
                                }
                            } else if (file.isDirectory()) {
                                deleteRecursively(file.getAbsolutePath());
                            }
                        }
                    }
                    // The return value reflects only whether this top-level entry was removed.
                    result = res.delete();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Get the available size on the sdcard
     *
     * @return available size
     */
    public static long getAvailableExternalSize() {
        long ret = 0;
        // Returns 0 unless external storage is mounted read-write.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
        		ret = getAvailableSize(Environment.getExternalStorageDirectory().toString());
        	} else {
                // Before API 18, StatFs offers only int getters. Storing them in long variables
                // makes the product a long multiply, so 1,000,000 blocks of 4096 bytes give
                // 4,096,000,000 rather than overflowing the int range.
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().toString());
                long blocks = stat.getAvailableBlocks();
                long blockSize = stat.getBlockSize();
                ret = blocks * blockSize;
        	}
        }
        return ret;
    }

    /**
     * Get available size
     *
     * @param path absolute path to get available size
     * @return available size for target path
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSizeLong();
        long blocks = stat.getAvailableBlocksLong();
        return blocks * blockSize;
    }

    /**
     * Copy a directory recursively
     *
     * @param filePathName source dir
     * @param tmpSegPathName destination dir
     * @return 0 if success, -1 if the source dir does not exist or cannot be listed
     */
    public static int copyDirectory(String filePathName, String tmpSegPathName) {
        int ret = 0;
        File src = new File(filePathName);
        // -1 means the source is missing or listFiles returned null, as it does for a regular file
        // or an unreadable directory.
        if (!src.exists()) {
            ret = -1;
        } else {
            File[] subFiles = src.listFiles();
            if (subFiles == null) {
                ret = -1;
            } else {
                File tmp = new File(tmpSegPathName);
                if (!tmp.exists()) {
                    tmp.mkdirs();
                }
                for (int j = 0; j < subFiles.length; j++) {
                    if (subFiles[j].isDirectory()) {
                        // Recurses with "/" appended to each path. The nested call's return code
                        // isn't examined, so 0 only confirms that the top-level listing succeeded.
                        copyDirectory(subFiles[j].getPath() + "/", tmpSegPathName + "/"
                                + subFiles[j].getName() + "/");
                    } else {
                        // Each regular file is copied through copyFile, so a failure in one file
                        // throws and stops the remaining copies.
                        copyFile(subFiles[j].getPath(), tmpSegPathName + "/" + subFiles[j].getName());
                    }
                }
            }
        }
        return ret;
    }
    /**
     * 获取网络视频第一帧
     *
     * @param url 视频资源路径
     * @return Bitmap
     */
    public static Bitmap getVideoFrameBitmap(String url) throws IOException {
        // The retriever is released in finally on both success and failure. Any exception while
        // setting the source or grabbing the frame yields null.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 设置视频数据源
            retriever.setDataSource(url);
            // 获得第一帧图片
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            LogUtils2.logError("getNetVideoBitmap" + e.getMessage());
        } finally {
            retriever.release();
        }
        return null;
    }

    /**
     * 通过GIF地址加载GIF中的第一帧图片
     *
     * @param urlpath GIF地址
     * @return Bitmap
     */
    public static Bitmap loadGifFirstFrame(String urlpath) {
        Bitmap bm = null;
        HttpURLConnection con = null;
        InputStream input = null;
        try {
            // 从网络获取input
            URL url = new URL(urlpath);
            con = (HttpURLConnection) url.openConnection();
            input = con.getInputStream();
            // Decodes the whole GIF from the HTTP body, then draws it once onto an ARGB_8888
            // bitmap sized to the movie's width and height.
            Movie movie = Movie.decodeStream(input);
            bm = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            movie.draw(canvas, 0, 0);
            canvas.save();
        } catch (IOException e) {
            // An IOException can only arise before the bitmap is created, so the method then
            // returns null.
            LogUtils2.logError( "loadGifFirstBitmap" + e.getLocalizedMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogUtils2.logError("loadGifFirstBitmap" + e.getLocalizedMessage());
                }
            }
            if (con != null) {
                con.disconnect();
            }
            return bm;
        }
    }

    /**
     * 保存图片
     *
     * @param saveBitmap 被保存的Bitmap
     * @param savePath 保存地址
     * @return 保存成功返回true，否则返回false
     */
    public static boolean saveBitmap(Bitmap saveBitmap, String savePath) {

        boolean result = true;
        FileOutputStream out = null;
        File file = new File(savePath);
        try {
            file.createNewFile();
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            result = false;
            LogUtils2.logError("saveBitmap " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
        return result;
    }

}
