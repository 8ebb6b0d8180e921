/*
 * Checks first-launch behaviour of the main activity. The first start shows a tutorial dialog and
 * stores "Not_First" under the "login" key of the default shared preferences. A second start in
 * the same test reads those preferences and shows no dialog.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;

import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.utils.customwidgets.dialogs.TutorialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchShowsTheTutorialOnceAndStoresTheLoginFlag() {
        Robolectric.buildActivity(KentMain.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof TutorialDialog);
        assertTrue(first.isShowing());
        assertEquals("Not_First", PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getString("login", ""));
        first.dismiss();

        // Clearing the recorded dialogs makes the null check below see only what the second launch
        // shows, not the tutorial dismissed above.
        ShadowDialog.reset();
        Robolectric.buildActivity(KentMain.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
