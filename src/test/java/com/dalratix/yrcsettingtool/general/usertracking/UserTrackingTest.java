package com.dalratix.yrcsettingtool.general.usertracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalratix.yrcsettingtool.AppLauncher;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.splash.SplashActivity;
import com.dalratix.yrcsettingtool.views.vehicleselect.VehicleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UserTrackingTest {

    /**
     * With the agreement accepted and no tracking choice stored, the splash asks; this answers,
     * opens the machine list that follows, sends the app to the background and returns the
     * upload lines of the tracking client.
     */
    private String answerAndGoToBackground(int button) throws Exception {
        Intent launch = AppLauncher.startApp();
        YrcApplication app = YrcApplication.get(RuntimeEnvironment.getApplication());
        app.userConfigManager.getUserConfig().isAgreedEula = true;
        app.userConfigManager.save();
        // The tracking client is static: events that earlier tests in this JVM kept are sent off first.
        TreasureEvent.setEnable(true);
        TreasureEvent.endSessionWithUpload(app);
        TreasureEvent.setEnable(false);
        ShadowLog.clear();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        question.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VehicleSelectActivity.class.getName(), next.getComponent().getClassName());
        UserConfigManager stored = new UserConfigManager(app);
        stored.load();
        assertEquals(button == DialogInterface.BUTTON_POSITIVE, stored.getUserConfig().isPermitUserTracking);

        Robolectric.buildActivity(VehicleSelectActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric keeps ProcessLifecycleOwner's activity counts from earlier tests, so the
        // app's process observer is told directly that the app went to the background.
        app.onStop(ProcessLifecycleOwner.get());

        StringBuilder uploads = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TrackingClient")) {
            uploads.append(item.msg).append('\n');
        }
        return uploads.toString();
    }

    @Test
    public void permittedTrackingKeepsEventsAndUploadsThemInTheBackground() throws Exception {
        String uploads = answerAndGoToBackground(DialogInterface.BUTTON_POSITIVE);
        assertTrue(uploads, uploads.contains("Screen=MACHINE_SELECT"));
        assertTrue(uploads, uploads.contains("Event=START"));
        // The splash's own start came before the answer, so it was not kept.
        assertFalse(uploads, uploads.contains("SPLASH"));
    }

    @Test
    public void refusedTrackingKeepsAndUploadsNothing() throws Exception {
        assertEquals("", answerAndGoToBackground(DialogInterface.BUTTON_NEGATIVE));
    }
}
