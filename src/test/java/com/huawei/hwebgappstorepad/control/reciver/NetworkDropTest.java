/*
 * Starts a type 21 catalogue download through DownloadManager2 and waits until a .part file shows
 * data arriving. It then takes the emulated network away and waits for the download-failure toast.
 * The server pace is set before the server starts so the drop lands mid-transfer. Teardown pauses
 * the current download, stops the server and deletes the test's record by id and type.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NetworkDropTest {

    private static final String PACE_PROPERTY = "sct.server.bytesPerSecond";

    private static final String RECORD_ID = "ECAT-NET-1";

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        System.setProperty(PACE_PROPERTY, "65536");
        driver.startServer();
    }

    @After
    public void stopServer() {
        // Pauses whatever the manager is still fetching before the server stops.
        DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).pauseCurrent(false);
        driver.stopServer();
        System.clearProperty(PACE_PROPERTY);
        new CommonDataDao(DatabaseManager.getInstance(RuntimeEnvironment.getApplication()))
                .deleteEcatalogById(RECORD_ID, 21);
    }

    /** While a catalogue downloads, losing the network tells the user the download failed. */
    @Test
    public void losingTheNetworkDuringADownloadIsReported() {
        MainActivity main = driver.launchToMain();
        CommonData data = new CommonData();
        // Type 21 recurs in addDownload and in the teardown delete, with RECORD_ID in STR9; STR12
        // and STR11 are the user and sub-folder in the path checked below.
        data.setType(21);
        data.setValueSTR1("Network sample");
        data.setValueSTR3("0.25");
        data.setValueSTR4("pdf");
        data.setValueSTR9(RECORD_ID);
        data.setValueSTR11("9002");
        data.setValueSTR12("defaultUser");
        data.setValueSTR23("ECAT-DL-PAUSE");
        DownloadManager2.getInstance(main).addDownload(data, 21);
        File folder = new File(com.huawei.hwebgappstorepad.SCTApplication.storageRoot
                + "/EBG_PAD/download/dataCenter/defaultUser/9002");
        // listFiles gives null while the folder does not exist yet, hence the null check; a .part
        // file means the transfer has begun.
        StartDriver.idleUntil(() -> {
            File[] parts = folder.listFiles((dir, name) -> name.endsWith(".part"));
            return parts != null && parts.length > 0;
        });

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The test asserts nothing more: it ends once the latest toast shows the download-failure
        // text.
        StartDriver.idleUntil(() -> main.getString(R.string.download_failture_toast).equals(ShadowToast.getTextOfLatestToast()));
    }
}
