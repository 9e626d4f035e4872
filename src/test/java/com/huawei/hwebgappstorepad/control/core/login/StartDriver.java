package com.huawei.hwebgappstorepad.control.core.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.service.InitService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * Starts the app as Android does once the user has agreed to the terms: the stand-in server
 * answers the app's API (sct.server.base points at it), SplashActivity gets the intent
 * AgreementActivity sends, the services it starts are started, and MainActivity gets the intent
 * SplashActivity sends.
 */
public final class StartDriver {

    private static final long TIMEOUT_MS = 20000;

    private StandInServer server;

    public void startServer() throws IOException {
        server = StandInServer.start(0);
        System.setProperty(AppConstants.SERVER_BASE_PROPERTY, server.baseUrl());
    }

    public void stopServer() {
        System.clearProperty(AppConstants.SERVER_BASE_PROPERTY);
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The storage permissions the splash screen asks for are granted, as by the user.
     */
    public MainActivity launchToMain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(AppConstants.requiredPermissions[1], AppConstants.requiredPermissions[2]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class)).setup().get();
        Intent mainIntent = waitForStartedActivity(splash, MainActivity.class);
        startInitService(app);
        return Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
    }

    private static void startInitService(Application app) {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (InitService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
            }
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
