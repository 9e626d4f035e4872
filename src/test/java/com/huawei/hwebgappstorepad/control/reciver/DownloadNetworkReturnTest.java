/*
 * Drives a real download of a sample PDF from the local test server through DownloadManager3. It
 * cuts the emulated network mid-transfer, restores it, and then resumes the stored task by hand.
 * The pace property is set before the server starts. Setup and teardown both clear the manager's
 * static instance and delete the partial and finished files, so each run starts with neither
 * present.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.CookieManager;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadNetworkReturnTest {

    /**
     * The server pace, set before startServer and cleared in teardown; at 65536 the download is
     * still running a second in.
     */
    private static final String PACE_PROPERTY = "sct.server.bytesPerSecond";

    /**
     * The file the server sends for the url below; its length is the size the resumed download
     * must reach.
     */
    private static final File DOCUMENT = new File("stubs/server/files/docs/ECAT-DL-PAUSE/V1/pause-sample.pdf");

    private final StartDriver driver = new StartDriver();

    /**
     * The partial name (the saved name plus .hw); neither it nor saved may exist between the drop
     * and the resume.
     */
    private File part;

    private File saved;

    @Before
    public void startServer() throws Exception {
        System.setProperty(PACE_PROPERTY, "65536");
        driver.startServer();
        // the manager of an earlier run's process is gone with it
        ReflectionHelpers.setStaticField(DownloadManager3.class, "instance", null);
        File folder = new File(SCTApplication.storageRoot + "/EBG_PAD/download");
        part = new File(folder, "net-sample.pdf.hw");
        saved = new File(folder, "net-sample.pdf");
    }

    @After
    public void stopServer() {
        driver.stopServer();
        ReflectionHelpers.setStaticField(DownloadManager3.class, "instance", null);
        System.clearProperty(PACE_PROPERTY);
        part.delete();
        saved.delete();
    }

    /**
     * A download from the app stops when the network drops; nothing restarts it when the network comes back
     * (NetWorkReciver acts on a drop only), and the download centre's resume then fetches it to the end.
     */
    @Test
    public void aDownloadStopsWhenTheNetworkDropsAndFinishesWhenResumedAfterItReturns() {
        MainActivity main = driver.launchToMain();
        SCTApplication app = (SCTApplication) main.getApplication();
        String url = System.getProperty("sct.server.base") + "/files/docs/ECAT-DL-PAUSE/V1/pause-sample.pdf";
        // the file request sends the single sign-on cookie the web sign-in leaves (as in PolicyFragmentTest)
        CookieManager.getInstance().setCookie(
                "https://sso.example/uniportal/login.do?actionFlag=loginAuthenticate&nls=zh", "hwsso_uniportal=demo");
        CommonData data = new CommonData();
        // STR1 is the file name, matching part and saved; STR2 is the url later used to pick the
        // paused record out of the database.
        data.setValueSTR1("net-sample.pdf");
        data.setValueSTR2(url);
        DownloadManager3 manager = DownloadManager3.initWithContext(app, main);
        try {
            manager.download(data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // the document takes more than 3 s to arrive at this pace: the drop comes while it is fetched
        idleFor(1000);

        ConnectivityManager connectivity = main.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast is what NetWorkReciver sees as a
        // drop; the original info is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Four seconds of idling let the stop take effect before the checks: the task leaves the
        // downloading list and no file is left on disk.
        idleFor(4000);
        assertTrue(DownloadManager3.getDownloadingList().isEmpty());
        assertFalse(part.exists() || saved.exists());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(700);
        assertFalse(part.exists() || saved.exists());
        CommonData paused = null;
        // The loop keeps the last record whose url matches; if none matches, paused is still null
        // when it reaches switchDownload.
        for (CommonData record : new CommonDataDao(DatabaseManager.getInstance(main)).getFinishDownloadTask(3, 1)) {
            if (url.equals(record.getValueSTR2())) {
                paused = record;
            }
        }
        manager.switchDownload(paused);
        // Waits for the finished name to appear, then compares its byte count with the source
        // file's.
        StartDriver.idleUntil(saved::exists);
        assertEquals(DOCUMENT.length(), saved.length());
    }

    /**
     * The condition turns true only once the wall-clock end time has passed, so the main looper is
     * idled for at least millis milliseconds.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        StartDriver.idleUntil(() -> System.currentTimeMillis() > end);
    }
}
