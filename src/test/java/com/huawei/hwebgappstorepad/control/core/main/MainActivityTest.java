package com.huawei.hwebgappstorepad.control.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.serverconfig.ServerConfiguratorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MainActivityTest {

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
    public void aTapOnAHomeMenuItemOpensThatModuleOnTheFragmentStack() {
        MainActivity main = driver.launchToMain();
        final RecyclerView customMenu = (RecyclerView) main.findViewById(R.id.ll_bottom_left_custom_menu);
        StartDriver.idleUntil(() -> customMenu.getChildCount() > 0);

        View serverConfigurator = null;
        for (int i = 0; i < customMenu.getChildCount(); i++) {
            View item = customMenu.getChildAt(i);
            if (((CommonUseModle) item.getTag(R.id.data)).getId() == 41) {
                serverConfigurator = item;
            }
        }
        assertNotNull(serverConfigurator);
        serverConfigurator.performClick();

        assertTrue(main.getTaskStack().getTopFragment() instanceof ServerConfiguratorFragment);
        assertEquals(2, main.getTaskStack().getStackSize());
    }
}
