/*
 * Starts the score and avatar-frame requests through a PresenterLauncher, but only when the
 * current user record from SCTApplication has VALUE_NUM1 equal to 1. Otherwise each call does
 * nothing and the callback is not invoked. Score calls run a ScoreTask with the given type and
 * optional item code, and the map call runs a UserImageUpdater.
 */
package com.huawei.hwebgappstorepad.model.core.userops;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstorepad.SCTApplication;

import java.util.HashMap;
import java.util.Map;

public class ScoreDispatcher {

    public static void dispatch(Context context, ObjectCallback callback, int type) {
        PresenterLauncher launcher = new PresenterLauncher(context);
        CommonData userInfo = SCTApplication.getCommonData();
        if (userInfo != null && userInfo.getValueNum1() == 1) {
            launcher.launch(new ScoreTask(type), callback, new HashMap(15));
        }
    }

    public static void dispatch(Context context, ObjectCallback callback, int type, String itemCode) {
        PresenterLauncher launcher = new PresenterLauncher(context);
        CommonData userInfo = SCTApplication.getCommonData();
        if (userInfo != null && userInfo.getValueNum1() == 1) {
            launcher.launch(new ScoreTask(type, itemCode), callback, new HashMap(15));
        }
    }

    /**
     * The same params map is given both to UserImageUpdater, which posts it, and to launch.
     */
    public static void dispatch(Context context, ObjectCallback callback, Map params) {
        PresenterLauncher launcher = new PresenterLauncher(context);
        CommonData userInfo = SCTApplication.getCommonData();
        if (userInfo != null && userInfo.getValueNum1() == 1) {
            launcher.launch(new UserImageUpdater(params), callback, params);
        }
    }
}
