package com.huawei.hwebgappstorepad.view.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckerTest {

    @Test
    public void openFileHandsTheDownloadOnAsAContentUri() throws Exception {
        // the provider's roots are per process; an earlier test's sandbox had other directories
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty file is enough, since only its path goes into the uri.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "guide.pdf");
        new FileOutputStream(file).close();

        AppInstallChecker.openFile(activity, file);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The authority and the external_files root come from the app's provider configuration;
        // the path under it is relative to the external files directory.
        assertEquals("content://com.huawei.hwebgappstorepad.FileProvider/external_files/"
                + Environment.DIRECTORY_DOWNLOADS + "/guide.pdf", view.getData().toString());

        // No app reads PDFs: it is offered to any viewer, still as a content uri.
        shadowOf(activity.getApplication()).checkActivities(true);
        // The only viewer registered accepts text/plain, so nothing handles a PDF; the checks
        // below show openFile then uses the wildcard type.
        ComponentName viewer = new ComponentName("org.example.notes", "org.example.notes.Viewer");
        IntentFilter textFiles = new IntentFilter(Intent.ACTION_VIEW);
        textFiles.addCategory(Intent.CATEGORY_DEFAULT);
        textFiles.addDataType("text/plain");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(viewer, textFiles);
        AppInstallChecker.openFile(activity, file);
        view = shadowOf(activity).getNextStartedActivity();
        assertEquals("*/*", view.getType());
        assertEquals("content", view.getScheme());
    }
}
