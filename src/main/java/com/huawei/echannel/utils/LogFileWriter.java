package com.huawei.echannel.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Writes text into a file of a folder, creating both when missing.
 */
public final class LogFileWriter {

    private static final String TAG = "LogFileWriter";

    private LogFileWriter() {
    }

    /**
     * Writes the text at the end of the file when append is true, else in its place. A failure is
     * only logged.
     */
    public static synchronized void write(String dir, String fileName, String text, boolean append) {
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "can't create " + dir);
            return;
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(folder, fileName), append),
                    Charset.forName("UTF-8"));
            writer.write(text);
        } catch (IOException e) {
            Log.w(TAG, "", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.w(TAG, "", e);
                }
            }
        }
    }
}
