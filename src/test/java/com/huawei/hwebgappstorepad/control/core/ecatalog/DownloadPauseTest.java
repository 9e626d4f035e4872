/*
 * Robolectric test showing that a paused download keeps its partial file and that resuming fetches
 * only the missing tail. Before the server starts, a system property paces its transfer rate so
 * the download is still running when it is paused. partFile finds the .part file in the user's
 * folder, and idleFor waits a span of wall-clock time through StartDriver.idleUntil. After the
 * pause, the kept bytes are overwritten with zeros. A zero prefix in the finished file then shows
 * those bytes were not fetched again, and the rest must equal the source document.
 */
package com.huawei.hwebgappstorepad.control.core.ecatalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadPauseTest {

    /**
     * The value is set before startServer and cleared after stopServer; 131072 bytes per second is
     * 128 KiB a second.
     */
    private static final String PACE_PROPERTY = "sct.server.bytesPerSecond";

    private static final String RECORD_ID = "ECAT-PAUSE-1";

    /**
     * A relative path resolved against the working directory; the test reads it to compare the
     * downloaded bytes.
     */
    private static final File DOCUMENT = new File("stubs/server/files/docs/ECAT-DL-PAUSE/V1/pause-sample.pdf");

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        System.setProperty(PACE_PROPERTY, "131072");
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
        System.clearProperty(PACE_PROPERTY);
        // Deleting the type-21 record that addDownload stored lets the next run start without it.
        new CommonDataDao(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()))
                .deleteEcatalogById(RECORD_ID, 21);
    }

    @Test
    public void aPausedDownloadKeepsItsPartAndResumeFetchesOnlyTheRest() throws Exception {
        MainActivity main = driver.launchToMain();
        byte[] document = Files.readAllBytes(DOCUMENT.toPath());
        // The folder path holds the user and the file id that sample is called with, "defaultUser"
        // and "9001".
        File folder = new File(SCTApplication.storageRoot + "/EBG_PAD/download/dataCenter/defaultUser/9001");
        File saved = new File(folder, DOCUMENT.getName());

        DownloadManager2 manager = DownloadManager2.getInstance(main);
        manager.addDownload(sample("defaultUser", "9001"), 21);
        // The test waits until some bytes have arrived, so the pause falls in the middle of the
        // transfer.
        StartDriver.idleUntil(() -> partFile(folder).length() > 0);
        manager.pauseCurrent(false);
        // The first wait lets any write still under way settle, and the second shows the length no
        // longer grows.
        idleFor(500);
        long kept = partFile(folder).length();
        idleFor(500);
        assertEquals(kept, partFile(folder).length());
        // The kept part must lie strictly between empty and whole; otherwise the resume would not
        // be tested on a partial file.
        assertTrue(kept > 0 && kept < document.length);
        assertFalse(saved.exists());

        // Bytes the resumed transfer must not fetch again: zeros in place of those kept.
        FileOutputStream out = new FileOutputStream(partFile(folder));
        out.write(new byte[(int) kept]);
        out.close();
        CommonData record = new CommonDataDao(DatabaseManager.getInstance(main)).findOneDownloadById(RECORD_ID);
        // After the pause the stored record is expected to have valueNum3 = 1.
        assertEquals(1, record.getValueNum3());
        manager.resumeDownload(record);
        StartDriver.idleUntil(saved::exists);

        byte[] result = Files.readAllBytes(saved.toPath());
        assertEquals(document.length, result.length);
        // Zeros at the front prove the resume reused the part file instead of downloading from the
        // start.
        assertArrayEquals(new byte[(int) kept], Arrays.copyOf(result, (int) kept));
        assertArrayEquals(Arrays.copyOfRange(document, (int) kept, document.length),
                Arrays.copyOfRange(result, (int) kept, result.length));
    }

    /** The sample document's record as a preview's download hands it on, saved in the user's folder under fileId. */
    private static CommonData sample(String user, String fileId) {
        // valueSTR12 and valueSTR11 give the folder the download is saved in, and valueSTR23
        // equals the stub directory the document sits in.
        CommonData data = new CommonData();
        data.setType(21);
        data.setValueSTR1("Pause sample");
        data.setValueSTR3("0.25");
        data.setValueSTR4("pdf");
        data.setValueSTR6("Brochures>Campus");
        data.setValueSTR9(RECORD_ID);
        data.setValueSTR11(fileId);
        data.setValueSTR12(user);
        data.setValueSTR23("ECAT-DL-PAUSE");
        return data;
    }

    /** The part file of the download under way in the folder, or a file that does not exist when there is none. */
    public static File partFile(File folder) {
        // listFiles returns null while the folder does not yet exist, and the fallback file does
        // not exist either, so its length() is 0 and the wait above keeps polling.
        File[] parts = folder.listFiles((dir, name) -> name.endsWith(".part"));
        return parts == null || parts.length == 0 ? new File(folder, "none.part") : parts[0];
    }

    private static void idleFor(long millis) {
        // The end time is measured on the wall clock, so the download keeps running on its own for
        // the whole span.
        long end = System.currentTimeMillis() + millis;
        StartDriver.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
