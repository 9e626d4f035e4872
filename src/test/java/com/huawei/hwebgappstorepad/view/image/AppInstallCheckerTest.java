package com.huawei.hwebgappstorepad.view.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInstallCheckerTest {

    @Test
    public void openFileHandsTheDownloadOnAsAContentUri() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "guide.pdf");
        new FileOutputStream(file).close();

        AppInstallChecker.openFile(activity, file);

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.huawei.hwebgappstorepad.FileProvider/external_files/"
                + Environment.DIRECTORY_DOWNLOADS + "/guide.pdf", view.getData().toString());
    }
}
