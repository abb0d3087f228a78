/*
 * Robolectric tests for VehicleSelectActivity, the machine list: adding through the toolbar and a
 * model picker, the limit of ten machines, editing the name and model from a long press, keeping
 * an empty name, deleting after a confirmation, and opening a machine's settings. They also check
 * that a start through the splash lists saved machines, and that one unreadable folder does not
 * stop the others from loading. The helpers drive the toolbar's first item, the last created list
 * dialog and the long-press menu, and each one idles the main looper so dialogs and list updates
 * finish. Results are read both from the screen and from the folders under Machine in the app's
 * external files directory.
 */
package com.dalratix.yrcsettingtool.views.vehicleselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dalratix.yrcsettingtool.AppLauncher;
import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.base.MainActivity;
import com.dalratix.yrcsettingtool.views.splash.SplashActivity;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2018Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VehicleSelectActivityTest {
    private Application app;
    private File machineDir;

    @Before
    public void setUp() throws Exception {
        AppLauncher.startApp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Each machine is one folder here; the tests count folders and read files inside them.
        machineDir = new File(app.getExternalFilesDir(null), "Machine");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VehicleSelectActivity start() {
        // setup() runs the activity through create, start and resume, so each call builds a new
        // list from the files on disk.
        return Robolectric.buildActivity(VehicleSelectActivity.class).setup().get();
    }

    private static ListView list(VehicleSelectActivity activity) {
        return activity.findViewById(R.id.listVehicleSelect);
    }

    /** The name and model that the list's row at position shows. */
    private static String row(VehicleSelectActivity activity, int position) {
        // getChildAt indexes the visible children, which match adapter positions only while the
        // list is scrolled to its top.
        View row = list(activity).getChildAt(position);
        // E.g. the default name with a model gives "Machine|<model name>"; an empty name gives
        // "|<model name>".
        return ((TextView) row.findViewById(R.id.textVehicleName)).getText() + "|"
                + ((TextView) row.findViewById(R.id.textModelName)).getText();
    }

    private static void toolbarItem(VehicleSelectActivity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The first toolbar item adds a machine on the list and confirms an edit on the edit
        // screen; both uses appear below.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        idle();
    }

    /** Taps the item at position in the list dialog shown last. */
    private static void pick(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        idle();
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the model picker and taps the given position; the assertions read that position as an
     * index into DefaultConfig.VEHICLE_CODES.
     */
    private void add(VehicleSelectActivity activity, int model) throws InterruptedException {
        // A machine's folder is named by the time in ms.
        Thread.sleep(2);
        toolbarItem(activity);
        pick(model);
    }

    private void longPress(VehicleSelectActivity activity, int position, int action) {
        ListView list = list(activity);
        // Calls the long-click listener directly with a null view, then picks from the menu it
        // opens: 0 edits and 1 deletes, as the tests use it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
        pick(action);
    }

    @Test
    public void addCreatesTheMachineFolderAndRow() throws Exception {
        VehicleSelectActivity activity = start();
        add(activity, 3);
        // The picker is closed once the model has been chosen.
        assertFalse(latestAlert().isShowing());
        File[] folders = machineDir.listFiles();
        assertEquals(1, folders.length);
        // A new machine folder holds both its machine config and its setting value file.
        assertTrue(new File(folders[0], "MachineConfig.yrcmxml").isFile());
        assertTrue(new File(folders[0], "SettingValue.yrcyxml").isFile());
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Machine|" + DefaultConfig.getModelName(DefaultConfig.VEHICLE_CODES[3]), row(activity, 0));
    }

    @Test
    public void tenMachinesAreTheMost() throws Exception {
        // Ten machines are made directly with pauses, so each gets its own time-named folder.
        MachineManager manager = new MachineManager();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(2);
            manager.addNewMachine(DefaultConfig.VEHICLE_CODES[0]);
        }
        VehicleSelectActivity activity = start();
        // The eleventh add shows the maximum message and adds neither a folder nor a row.
        add(activity, 0);
        assertEquals(app.getString(R.string.msg_machine_config_max), message(latestAlert()));
        assertEquals(10, machineDir.listFiles().length);
        assertEquals(10, list(activity).getAdapter().getCount());
    }

    @Test
    public void editRenamesAndChangesTheModel() throws Exception {
        VehicleSelectActivity activity = start();
        add(activity, 0);
        longPress(activity, 0, 0);
        TextView name = activity.findViewById(R.id.editName);
        assertEquals("Machine", name.getText().toString());
        assertEquals(DefaultConfig.getModelName(DefaultConfig.VEHICLE_CODES[0]), ((TextView) activity.findViewById(R.id.editModel)).getText().toString());
        // 100 characters are typed, but the field keeps 80, so names are capped at 80 characters.
        name.setText(new String(new char[100]).replace('\0', 'x'));
        assertEquals(80, name.getText().length());
        name.setText("Track bike");
        activity.findViewById(R.id.editModel).performClick();
        idle();
        // The model field opens a picker whose position 5 maps to VEHICLE_CODES[5].
        pick(5);
        toolbarItem(activity);
        String model5 = DefaultConfig.getModelName(DefaultConfig.VEHICLE_CODES[5]);
        assertEquals("Track bike|" + model5, row(activity, 0));

        longPress(activity, 0, 0);
        ((TextView) activity.findViewById(R.id.editName)).setText("Road bike");
        // Leaving the edit with back also saves the new name, while the model chosen earlier
        // stays.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Road bike|" + model5, row(activity, 0));

        // A new manager reading from disk shows that the name and the model were both written.
        MachineManager reloaded = new MachineManager();
        reloaded.loadAllMachine();
        assertEquals("Road bike", reloaded.getMachines().get(0).machineConfig.name);
        assertEquals(DefaultConfig.VEHICLE_CODES[5], reloaded.getMachines().get(0).machineConfig.vehicleCode);
    }

    @Test
    public void anEmptyNameIsKeptThroughARestart() throws Exception {
        VehicleSelectActivity activity = start();
        add(activity, 0);
        longPress(activity, 0, 0);
        ((TextView) activity.findViewById(R.id.editName)).setText("");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        // A new start reads the saved files.
        activity = start();
        String model0 = DefaultConfig.getModelName(DefaultConfig.VEHICLE_CODES[0]);
        assertEquals("|" + model0, row(activity, 0));
        longPress(activity, 0, 0);
        assertEquals("", ((TextView) activity.findViewById(R.id.editName)).getText().toString());
        ((TextView) activity.findViewById(R.id.editName)).setText("Track");
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals("Track|" + model0, row(activity, 0));
        // A further start shows the second edit was saved as well.
        assertEquals("Track|" + model0, row(start(), 0));
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        VehicleSelectActivity activity = start();
        add(activity, 0);
        longPress(activity, 0, 1);
        // The negative button keeps both the folder and the row; the positive button below removes
        // both.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, machineDir.listFiles().length);
        assertEquals(1, list(activity).getAdapter().getCount());

        longPress(activity, 0, 1);
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, machineDir.listFiles().length);
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    @Test
    public void pickOpensTheSettingsOfItsGeneration() throws Exception {
        VehicleSelectActivity activity = start();
        add(activity, 0);
        add(activity, 2);
        ListView list = list(activity);
        // Position 1 is the second machine added, with VEHICLE_CODES[2]; clicking it sets the
        // application's current machine, starts MainActivity and finishes the list.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(DefaultConfig.VEHICLE_CODES[2], YrcApplication.get(app).currentMachine.machineConfig.vehicleCode);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Built from the started intent, MainActivity shows the fragment class named here for this
        // machine's model.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SystemMode2018Fragment);
    }

    @Test
    public void secondStartListsTheSavedMachines() throws Exception {
        // The machine is added first; the config is then saved with the agreement accepted so the
        // splash goes to the machine list.
        add(start(), 4);
        UserConfigManager config = YrcApplication.get(app).userConfigManager;
        config.getUserConfig().isAgreedEula = true;
        config.getUserConfig().lastAgreedEulaVersion = 0;
        config.getUserConfig().isPermitUserTracking = false;
        config.save();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppLauncher.startApp()).setup().get();
        // Three seconds is longer than the splash wait, so the splash has started the next screen
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        VehicleSelectActivity activity = Robolectric.buildActivity(VehicleSelectActivity.class, next).setup().get();
        assertEquals("Machine|" + DefaultConfig.getModelName(DefaultConfig.VEHICLE_CODES[4]), row(activity, 0));
    }

    @Test
    public void anUnreadableMachineLetsTheOthersLoad() throws Exception {
        add(start(), 1);
        // An empty folder with no config files cannot be read; loading shows the failure message
        // but still lists the other machine.
        assertTrue(new File(machineDir, "broken").mkdirs());
        VehicleSelectActivity activity = start();
        assertEquals(app.getString(R.string.msg_load_machine_config_failed), message(latestAlert()));
        assertEquals(1, list(activity).getAdapter().getCount());
    }
}
