/*
 * Robolectric tests for two parts of MainActivity: the option menu's screen and the home button on
 * the toolbar. The option test checks the rows of the option list, the stored tracking choice, the
 * privacy page intent and the agreement fragment with its back item. The home test checks the
 * outcomes for the companion app: a store offer, a warning when no store app is found, a warning
 * when the launcher class differs, and a direct launch. Each test starts from a machine added and
 * opened through MainActivityTest's helpers. The helpers here drain the main looper, so fragment
 * changes, dialogs and started activities exist before the assertions read them.
 */
package com.dalratix.yrcsettingtool.views.option;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.addMachine;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.openSettings;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.base.MainActivity;
import com.dalratix.yrcsettingtool.views.eula.EulaFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    /** Adds a machine and picks it, as the machine list does, then opens the main screen. */
    private MainActivity startMainActivity() throws Exception {
        return openSettings(addMachine(DefaultConfig.VEHICLE_CODES[0]));
    }

    private Fragment shownFragment(MainActivity activity) {
        // Fragment transactions are posted to the main looper, so idling first makes the lookup
        // return the fragment the last click put in content_frame rather than the one it replaced.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void pressHome(MainActivity activity) {
        // Robolectric delivers the home id as a selected options item, the same path the toolbar's
        // up button takes; the idle then lets any dialog or started activity from that handler be
        // posted.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void optionRowsShowTheAgreementThePrivacyPageAndTheTrackingSwitch() throws Exception {
        MainActivity activity = startMainActivity();
        shadowOf(activity).clickMenuItem(MainActivity.MENU_ID_OPTION);
        assertTrue(shownFragment(activity) instanceof OptionFragment);
        ListView rows = activity.findViewById(R.id.listOption);
        // Three rows: the agreement at position 0, the privacy page at 1 and the tracking switch
        // at 2, as the clicks below use them.
        assertEquals(3, rows.getAdapter().getCount());

        // The tracking switch: shown on the third row, the choice is stored.
        View trackingRow = rows.getAdapter().getView(2, null, rows);
        Switch sw = trackingRow.findViewById(R.id.sw);
        assertEquals(View.VISIBLE, sw.getVisibility());
        sw.performClick();
        // A new manager that loads from storage proves the choice was written out, not just held
        // in the activity's memory.
        UserConfigManager stored = new UserConfigManager(activity);
        stored.load();
        assertEquals(Boolean.TRUE, stored.getUserConfig().isPermitUserTracking);

        // The privacy page opens in a viewer.
        rows.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, so later checks in this test do
        // not see this one again.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the scheme and one word of the address are checked, so the exact page can change
        // without breaking the test.
        assertTrue(view.getDataString().startsWith("https://") && view.getDataString().contains("privacy"));

        // The agreement opens without its footer, titled, and its back item returns.
        rows.performItemClick(null, 0, 0);
        Fragment eula = shownFragment(activity);
        assertTrue(eula instanceof EulaFragment);
        // Opened from the options, the agreement screen hides its footer view.
        assertEquals(View.GONE, eula.getView().findViewById(R.id.footer).getVisibility());
        // The title shown is the first entry of option_array, the same label the first row
        // carries.
        assertEquals(activity.getResources().getStringArray(R.array.option_array)[0],
                ((TextView) activity.findViewById(R.id.textViewCenteringTitle)).getText().toString());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The third toolbar menu item is the agreement's back entry; calling
        // performIdentifierAction with its id stands in for tapping it.
        assertEquals(activity.getString(R.string.menu_eula_back), toolbar.getMenu().getItem(2).getTitle());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(2).getItemId(), 0);
        assertTrue(shownFragment(activity) instanceof OptionFragment);
    }

    @Test
    public void homeButtonLaunchesTheCompanionAppOrOffersItsStorePage() throws Exception {
        MainActivity activity = startMainActivity();
        // The same package name feeds the store URI and both registered launcher components below.
        String packageName = activity.getString(R.string.ytrac_package_name);

        // Not installed: asked first, then the store page.
        pressHome(activity);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + packageName,
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Not installed and no store app: the warning shows.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pressHome(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.call_ytrac_warning_dialog_message), ((TextView)
                ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Installed, but its launcher is not the expected class: the launch fails and the warning shows.
        installLauncher(activity, new ComponentName(packageName, packageName + ".Other"));
        pressHome(activity);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(activity.getString(R.string.call_ytrac_warning_dialog_message),
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        // The warning is dismissed so the next home press starts from a clean screen.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Installed: the companion app's launcher activity starts.
        ComponentName companion = new ComponentName(packageName, activity.getString(R.string.ytrac_class_name));
        // With the expected class registered as a launcher, the start resolves and no dialog is
        // needed.
        installLauncher(activity, companion);
        pressHome(activity);
        assertEquals(companion, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    /**
     * Registers the component and a MAIN/LAUNCHER filter on the shadow package manager, so a
     * launcher query for the package resolves to it; addActivityIfNotPresent lets repeated calls
     * for one component do no harm.
     */
    private void installLauncher(MainActivity activity, ComponentName component) throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, launcher);
    }
}
