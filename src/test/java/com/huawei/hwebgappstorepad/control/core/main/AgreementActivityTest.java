/*
 * Launches AgreementActivity as the launcher does, with no driver or server, and checks the
 * integrity check's failure path. The tip shows as a toast, the screen stays open for a moment,
 * then it finishes without starting any other activity.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.huawei.hwebgappstorepad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void aBuildThatFailsTheIntegrityCheckShowsTheTipAndCloses() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, launcher).setup().get();

        assertEquals(activity.getString(R.string.apk_integrity_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Half a second of looper time lets the delayed finish run; just before it, the activity
        // is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
