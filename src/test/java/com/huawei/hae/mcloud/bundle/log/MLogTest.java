/*
 * Checks that MLog drops a line while external storage is nearly full and writes one once there is
 * room. Free space is set through Robolectric's StatFs shadow for the external storage directory,
 * and the test reads every .mlog file in MLog's log folder.
 */
package com.huawei.hae.mcloud.bundle.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MLogTest {

    @Test
    public void lineReachesTheLogFileOnlyWhileStorageHasRoom() throws Exception {
        MLog.init(RuntimeEnvironment.getApplication());
        File storage = Environment.getExternalStorageDirectory();

        // 100 free blocks of 4 KB: below the 50 MB the log keeps free.
        ShadowStatFs.registerStats(storage, 100000, 100, 100);
        MLog.e("MLogTest", "line written while storage was full");
        // 50,000 available blocks of 4 KB are about 200 MB, above the 50 MB kept free.
        ShadowStatFs.registerStats(storage, 100000, 50000, 50000);
        MLog.e("MLogTest", "line written with room");

        String log = "";
        long end = System.currentTimeMillis() + 10000;
        // The folder is polled every 20 ms for up to 10 s, since the line may reach the file after
        // MLog.e has returned.
        while (!log.contains("line written with room") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            log = readLogs(MLog.getLogDir());
        }
        // A written line carries the level letter, t with the logging thread's id, the tag and the
        // message.
        assertTrue(log, log.contains("E t" + Thread.currentThread().getId() + " MLogTest line written with room"));
        assertFalse(log.contains("line written while storage was full"));
    }

    private static String readLogs(File dir) throws IOException {
        StringBuilder text = new StringBuilder();
        File[] files = dir.listFiles();
        // listFiles gives null while the folder doesn't exist yet, which reads as an empty log.
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mlog")) {
                    text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                }
            }
        }
        return text.toString();
    }
}
