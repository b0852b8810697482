/*
 * Robolectric tests of the rate-the-app dialog, driven through its own SharedPreferences.
 * dueDialog presets a launch count and backdates the install time so that its launch shows the
 * dialog, and press clicks one of the dialog's buttons. The tests check when the dialog first
 * appears and what each button, and cancelling, do to the stored opt-out flag, launch count and
 * install date.
 */
package com.pribera.alberteinsteinquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.rating.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest extends AppTestBase {

    /**
     * 24L makes the product long, so days * DAY in daysSinceInstall is computed in long arithmetic
     * and does not overflow int past about 24 days.
     */
    public static final long DAY = 24L * 60 * 60 * 1000;

    public SharedPreferences ratingPreferences() {
        return RatingDialog.preferences(RuntimeEnvironment.getApplication());
    }

    public void daysSinceInstall(int days) {
        ratingPreferences().edit().putLong(RatingDialog.KEY_INSTALL_DATE, System.currentTimeMillis() - days * DAY).commit();
    }

    public AlertDialog dueDialog() {
        // With a count of 4 stored and the install backdated six days, the launch below meets both
        // the launch and day thresholds.
        ratingPreferences().edit().putInt(RatingDialog.KEY_LAUNCH_TIMES, 4).commit();
        daysSinceInstall(6);
        launch();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void theDialogWaitsForFiveLaunchesAndFiveDays() {
        // Five launches with a recent install show nothing. Backdating the install four days still
        // shows nothing, and five days shows the dialog.
        for (int i = 0; i < 5; i++) {
            launch();
        }
        assertNull(ShadowDialog.getLatestDialog());
        daysSinceInstall(4);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        daysSinceInstall(5);
        launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("If you enjoy the quotes, please take a moment to rate the app.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Rate now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("No, thanks", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void rateOpensTheStoreNoOptsOutAndLaterAsksAgainAfterTheThresholds() {
        AlertDialog dialog = dueDialog();
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.pribera.alberteinsteinquotes",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(ratingPreferences().getBoolean(RatingDialog.KEY_OPT_OUT, false));
        // Clearing the recorded dialogs lets the null check below prove that a further due launch
        // shows nothing once the user has opted out.
        ShadowDialog.reset();
        dueDialog();
        assertNull(ShadowDialog.getLatestDialog());

        // Each case first clears the rating preferences, so the previous button's opt-out or reset
        // does not carry over.
        ratingPreferences().edit().clear().commit();
        press(dueDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(ratingPreferences().getBoolean(RatingDialog.KEY_OPT_OUT, false));

        ratingPreferences().edit().clear().commit();
        press(dueDialog(), DialogInterface.BUTTON_NEUTRAL);
        // Later keeps the user opted in but restarts both thresholds: the launch count goes back
        // to 0, the install date moves to within the last day, and shownDialogs is left empty.
        assertFalse(ratingPreferences().getBoolean(RatingDialog.KEY_OPT_OUT, false));
        assertEquals(0, ratingPreferences().getInt(RatingDialog.KEY_LAUNCH_TIMES, 0));
        assertTrue(System.currentTimeMillis() - ratingPreferences().getLong(RatingDialog.KEY_INSTALL_DATE, 0) < DAY);
        assertTrue(RatingDialog.shownDialogs.isEmpty());

        ratingPreferences().edit().clear().commit();
        // Cancelling also resets the launch count without opting out.
        dueDialog().cancel();
        settle();
        assertEquals(0, ratingPreferences().getInt(RatingDialog.KEY_LAUNCH_TIMES, 0));
        assertFalse(ratingPreferences().getBoolean(RatingDialog.KEY_OPT_OUT, false));
    }
}
