package com.huawei.hwebgappstorepad.control.core.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hae.mcloud.bundle.base.Lark;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.service.SCTService;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager2;
import com.huawei.hwebgappstorepad.model.core.download.DownloadManager3;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the app as Android does once the user has agreed to the terms: the stand-in server
 * answers the app's API (sct.server.base points at it), SplashActivity gets the intent
 * AgreementActivity sends, the services it starts are started, and MainActivity gets the intent
 * SplashActivity sends. As Android does, the application's bound SCTService is the real service.
 */
public final class StartDriver {

    private static final long TIMEOUT_MS = 60000;

    private StandInServer server;

    private ActivityController<MainActivity> mainController;

    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private int startId;

    public void startServer() throws IOException {
        ReflectionHelpers.setStaticField(OperationLogManager.class, "instance", null);
        server = StandInServer.start(0);
        System.setProperty(AppConstants.SERVER_BASE_PROPERTY, server.baseUrl());
    }

    /**
     * The line to the server drops for a moment: the transfers under way break off, and later requests reach the
     * stand-in server again at the same address, started anew (it knows no token or session it gave before).
     */
    public void dropLine() throws IOException {
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        server = StandInServer.start(port);
    }

    /**
     * Ends the run as the app's process ends: its screens and services close, and the signed-in user, the database,
     * the operation log, the local broadcast manager, the event bus and the file provider's roots kept in static fields go
     * with it.
     */
    public void stopServer() {
        for (ActivityController<? extends Activity> activity : activities) {
            try {
                activity.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that cannot close still lets the others close
            }
        }
        for (ServiceController<? extends Service> service : services.values()) {
            try {
                service.destroy();
            } catch (RuntimeException e) {
                // as above
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Lark.logout();
        SCTApplication.setCommonData(null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        ReflectionHelpers.setStaticField(OperationLogManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager3.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(
                com.huawei.hwebgappstorepad.control.core.ecatalog.DownLoad.DownloadManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        System.clearProperty(AppConstants.SERVER_BASE_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The storage permissions the splash screen asks for are granted, as by the user, and Android grants the install-time
     * INTERNET permission the manifest asks for; the device's storage is mounted and has room.
     */
    public MainActivity launchToMain() {
        return launchToMain(null);
    }

    /**
     * As launchToMain(), with the link Android hands to SplashActivity (ACTION_VIEW) when it is not null.
     */
    public MainActivity launchToMain(Uri data) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.requiredPermissions[1], AppConstants.requiredPermissions[2]);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        bindServices(app);
        Intent splashIntent = data == null ? new Intent(app, SplashActivity.class)
                : new Intent(Intent.ACTION_VIEW, data, app, SplashActivity.class);
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class, splashIntent);
        activities.add(splashController);
        SplashActivity splash = splashController.setup().get();
        Intent mainIntent = waitForStartedActivity(splash, MainActivity.class);
        runStartedServices();
        mainController = Robolectric.buildActivity(MainActivity.class, mainIntent);
        activities.add(mainController);
        mainController.setup();
        runStartedServices();
        return mainController.get();
    }

    /**
     * The main window gets the input focus, as on a device while no other window (a dialog) covers it.
     */
    public void focusMain() {
        mainController.windowFocusChanged(true);
    }

    /**
     * Hands each activity start aimed at the running MainActivity (singleTask) to it through onNewIntent.
     */
    public void deliverStartedActivities(MainActivity main) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName())
                    && mainController != null && mainController.get() == main) {
                mainController.newIntent(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs each service the app has started, as Android would: created once, then onStartCommand per start.
     */
    @SuppressWarnings("unchecked")
    public void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue; // another app's service: not installed here
            }
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, controller);
            }
            controller.startCommand(0, ++startId);
        }
    }

    /**
     * The application binds SCTService in onCreate; Android answers with the real service's binder.
     */
    private void bindServices(Application app) {
        ComponentName component = new ComponentName(app, SCTService.class);
        Intent intent = new Intent().setComponent(component);
        ServiceController<SCTService> controller = Robolectric.buildService(SCTService.class, intent).create();
        services.put(SCTService.class.getName(), controller);
        IBinder binder = controller.get().onBind(intent);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(component, binder);
        }
    }

    private static Intent waitForStartedActivity(Activity from, Class<? extends Activity> target) {
        final Intent[] started = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && target.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Runs the main looper (and lets the network and image threads work) until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
