/*
 * Gives each screen one launcher object built from its activity. The three-argument forms request,
 * loadData and runTask all pass their arguments unchanged to the same launch call, so they behave
 * alike and differ only in the name callers use.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

/**
 * 界面的逻辑启动器：每个BaseFragment持有一个，用它启动Presenter并在销毁时取消。
 * request, loadData and runTask are the launch forms its callers use.
 */
public class UnitActionUtil extends PresenterLauncher {

    public UnitActionUtil(Activity activity) {
        super(activity);
    }

    public void request(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
        launch(presenter, callback, params);
    }

    /**
     * This form also hands a Handler on to launch, and takes a Map with Object values rather than
     * any value type.
     */
    public void request(Presenter presenter, Handler handler, ObjectCallback callback, Map<String, Object> params) {
        launch(presenter, handler, callback, params);
    }

    public void loadData(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
        launch(presenter, callback, params);
    }

    public void runTask(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
        launch(presenter, callback, params);
    }
}
