/*
 * Launches the app through StartDriver to MainActivity, backed by the local server, and taps the
 * bottom forum tab. It then checks two records written by that tap: a row in SP_COMMON_DATA_T,
 * read back through DatabaseManager, and the last line of hwa/events.log in the files directory.
 * Both must carry the installed versionName.
 */
package com.huawei.hwebgappstore.model.operatelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OperationLogTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    @Test
    public void openingTheForumRecordsAnOperationLogAndAnAnalyticsEventWithTheAppVersion() throws Exception {
        MainActivity main = driver.launchToMain();

        // The version is read from the package manager rather than written into the test, so the
        // check follows the build.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        main.findViewById(R.id.ll_bottom_forum).performClick();

        DatabaseManager database = DatabaseManager.getInstance(main);
        database.open();
        Cursor cursor = database.query("select VALUE_STR5 from SP_COMMON_DATA_T where TYPE = 31 and VALUE_NUM3 = 1"
                + " and VALUE_NUM4 = 40", null);
        try {
            // moveToFirst must be true, meaning at least one row matched; only the first row's
            // VALUE_STR5 is compared.
            assertTrue(cursor.moveToFirst());
            assertEquals(version, cursor.getString(0));
        } finally {
            // The cursor and the database are closed even when an assertion fails.
            cursor.close();
            database.close();
        }
        List<String> events = Files.readAllLines(new File(main.getFilesDir(), "hwa/events.log").toPath(),
                StandardCharsets.UTF_8);
        // Each line is one JSON event, and the last line is the one written by the tap; e_id names
        // the fragment that was opened.
        JSONObject event = new JSONObject(events.get(events.size() - 1));
        assertEquals("ForumTypeFragment", event.getString("e_id"));
        assertEquals(version, event.getString("app_vn"));
    }
}
