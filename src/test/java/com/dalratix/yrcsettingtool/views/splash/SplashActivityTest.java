/*
 * Tests which screen SplashActivity opens once its wait ends, depending on whether the stored user
 * config records the agreement. The helper starts the splash from the launch intent, checks that
 * nothing has started after 1900 ms, then runs 200 ms more and returns the class of the activity
 * that started. This places the splash wait between 1.9 and 2.1 seconds. Each test begins with no
 * saved config, so the first one reaches the agreement screen.
 */
package com.dalratix.yrcsettingtool.views.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalratix.yrcsettingtool.AppLauncher;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.eula.EulaActivity;
import com.dalratix.yrcsettingtool.views.vehicleselect.VehicleSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the launcher activity and returns the activity it opens after the splash wait. */
    private String nextScreenAfterSplash() throws Exception {
        Intent launch = AppLauncher.startApp();
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Running the looper to 1900 ms and then 200 ms more brackets the wait: no start by 1.9 s,
        // a start by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Fails with a null pointer if nothing started, which also fails the test.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheAgreement() throws Exception {
        assertEquals(EulaActivity.class.getName(), nextScreenAfterSplash());
    }

    @Test
    public void startAfterTheAgreementOpensTheMachineList() throws Exception {
        // The application's shared manager is the one the splash reads; save() writes the values
        // so the splash's load finds them.
        UserConfigManager config = YrcApplication.get(RuntimeEnvironment.getApplication()).userConfigManager;
        config.getUserConfig().isAgreedEula = true;
        config.getUserConfig().isPermitUserTracking = false;
        config.save();
        assertEquals(VehicleSelectActivity.class.getName(), nextScreenAfterSplash());
    }
}
