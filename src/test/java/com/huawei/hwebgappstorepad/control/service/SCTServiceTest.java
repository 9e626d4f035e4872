package com.huawei.hwebgappstorepad.control.service;

import static org.junit.Assert.assertTrue;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.AccountSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SCTServiceTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        driver.stopServer();
    }

    /**
     * The operation logs the app saves as it is used are uploaded by the service's periodic sync, which then drops
     * them. The sync is started again once they are saved (as on the service's next start), so that its first run,
     * 10 s later, comes after them however long the start took.
     */
    @Test
    public void savedOperationLogsAreUploadedAndDropped() {
        MainActivity main = driver.launchToMain();
        AccountSteps.tap(main, R.id.home_setting);
        AccountSteps.tap(main, R.id.setting_share_ll);
        CommonDataDao dao = new CommonDataDao(DatabaseManager.getInstance(main));
        assertTrue(savedLogs(dao) > 0);
        ((SCTApplication) main.getApplication()).getServiceBinder().getService().startPeriodicSync();
        StartDriver.idleUntil(() -> savedLogs(dao) == 0);
    }

    private static int savedLogs(CommonDataDao dao) {
        return dao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?", new String[] {"31"}).size();
    }
}
