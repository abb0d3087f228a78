/*
 * Drives the settings screen, MainActivity, under Robolectric the way the machine list opens it.
 * The tests check what each model generation shows, what each tap saves to disk, the rules between
 * values, mode-name editing, damper-table editing, toolbar navigation and the load-error dialog.
 * addMachine creates a machine and its setting file, openSettings makes it the current machine and
 * starts the activity, and saved() reads the file back from disk. The main looper runs only when
 * idle() is called, so each simulated tap is followed by idle() before anything is checked. The
 * static helpers are not private, so other test classes can reuse them.
 */
package com.dalratix.yrcsettingtool.views.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalratix.yrcsettingtool.AppLauncher;
import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;
import com.dalratix.yrcsettingtool.views.listview.ListViewBaseFragment;
import com.dalratix.yrcsettingtool.views.option.OptionFragment;
import com.dalratix.yrcsettingtool.views.yrcview.DumperTable2015Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.DumperTable2018Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.EditDumperTableFragment;
import com.dalratix.yrcsettingtool.views.yrcview.EditDumperTableTrFragment;
import com.dalratix.yrcsettingtool.views.yrcview.EditYrcNameDialog;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2015Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2018Fragment;
import com.dalratix.yrcsettingtool.views.yrcview.SystemMode2020Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The settings screen (MainActivity) as VehicleSelectActivity opens it: a machine made the way
 * the machine list makes one, set as the application's current machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by open(); saved() and settingValueFile() read it, so a test must call open or assign
     * addMachine's result before using them.
     */
    private Machine machine;

    /** Adds a machine of the model and its setting file as the machine list does. */
    public static Machine addMachine(int vehicleCode) throws Exception {
        // Called to create the manifest's content providers, as at process start; the launcher
        // intent it returns is not used.
        AppLauncher.startApp();
        MachineManager machines = new MachineManager();
        // The machine directory must exist before addNewMachine can add to it; both steps must
        // report none.
        assertEquals(MachineManager.MACHINE_ERROR.none, machines.createMachineDirectory());
        assertEquals(MachineManager.MACHINE_ERROR.none, machines.addNewMachine(vehicleCode));
        // Takes the last entry of getMachines() as the machine just added.
        Machine machine = machines.getMachines().get(machines.getMachines().size() - 1);
        // Without this setting file the screen shows the load error instead, as
        // missingOrUnreadableSettingFileShowsTheLoadError relies on.
        assertEquals(SettingFileManager.SETTING_ERROR.none, new SettingFileManager().addNewYrcSettingFile(machine));
        return machine;
    }

    /** Picks the machine and opens the settings screen as the machine list does. */
    public static MainActivity openSettings(Machine machine) {
        YrcApplication app = YrcApplication.get(RuntimeEnvironment.getApplication());
        // Must be set before setup(), which runs the activity's create, start and resume steps.
        app.currentMachine = machine;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        // Runs the work posted during setup so that the first fragment is in place before callers
        // look for it.
        idle();
        return activity;
    }

    private MainActivity open(int vehicleCode) throws Exception {
        machine = addMachine(vehicleCode);
        return openSettings(machine);
    }

    static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward; delayed
        // tasks need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity activity) {
        // The fragment in R.id.content_frame is the screen the user currently sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Taps the toolbar's item with this title; the main looper has not run after it yet. */
    static void pressToolbarItem(MainActivity activity, int titleId) {
        // Items are found by their title string on the app's Toolbar menu rather than by item id.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        String title = activity.getString(titleId);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // contentEquals compares the String with the item's CharSequence title by its
            // characters.
            if (title.contentEquals(item.getTitle())) {
                // Fails on an item that exists but is hidden, so a test cannot press something the
                // user could not see, and then sends the item's action through the menu.
                assertTrue(title + " is shown", item.isVisible());
                ((MenuBuilder) menu).performItemAction(item, 0);
                return;
            }
        }
        // Reached only when no item has this title.
        throw new AssertionError("no toolbar item " + title);
    }

    static void clickToolbarItem(MainActivity activity, int titleId) {
        pressToolbarItem(activity, titleId);
        // Lets the fragment changes that the item's action posts take effect before the caller
        // checks them.
        idle();
    }

    static boolean hasVisibleToolbarItem(MainActivity activity, int titleId) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (activity.getString(titleId).contentEquals(menu.getItem(i).getTitle())) {
                // Returns the visibility of the first item with the title; an absent item also
                // gives false, so absent and hidden look the same to callers.
                return menu.getItem(i).isVisible();
            }
        }
        return false;
    }

    /** A finger put down on the view (as before a tap), then the tap. */
    private static void touchAndClick(View view) {
        // A down followed by a cancel gives the view a touch that starts and ends before the
        // click, as with a real finger, and idle() then runs what the click posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        view.performClick();
        idle();
    }

    /** Taps a row of a setting list: the finger lands on the list first, then the row is clicked. */
    static void tapRow(View root, int listId, int position) {
        ListView list = root.findViewById(listId);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Sends the list a down and a cancel first, then clicks the row at this position through
        // the shadow ListView.
        shadowOf(list).performItemClick(position);
        idle();
    }

    static int checked(View root, int listId) {
        // The checked row index stands for the shown value; several columns map row to value with
        // an offset, as the tests show.
        return ((ListView) root.findViewById(listId)).getCheckedItemPosition();
    }

    private static String row(View root, int listId, int position) {
        // The cast assumes the list's adapter holds Strings.
        return (String) ((ListView) root.findViewById(listId)).getAdapter().getItem(position);
    }

    /** SettingValue.yrcyxml of the machine as it is on disk now. */
    private SettingFile saved() {
        // A fresh manager reads from disk, so the test sees what the app saved, not an in-memory
        // copy.
        SettingFileManager manager = new SettingFileManager();
        assertEquals(SettingFileManager.SETTING_ERROR.none, manager.loadYrcSettingFile(machine));
        return manager.getYrcSettingFile();
    }

    private File settingValueFile() {
        // The path sits under the external storage directory:
        // Machine/<folderName>/SettingValue.yrcyxml.
        return new File(new FileManager().getExternalStorageDirPath(
                "/Machine/" + machine.folderName + "/SettingValue.yrcyxml"));
    }

    static Dialog latestDialog() {
        // Idles first so that a dialog posted by the last step is showing before the latest one is
        // fetched.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        // AlertDialog shows its message in the view with android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // ---------------------------------------------------------------------------------------
    // Opening the screen, showing and changing values, per generation

    @Test
    public void screen2015ShowsTheModeAndSavesEachChange() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2015_YZF_R1);
        Fragment screen = shown(activity);
        assertTrue(screen instanceof SystemMode2015Fragment);
        View root = screen.getView();

        // App/AppConfig.yrcaxml was copied from the assets and read
        File appConfig = new File(new FileManager().getExternalStorageDirPath("/App/AppConfig.yrcaxml"));
        assertTrue(appConfig.exists());
        YrcApplication app = YrcApplication.get(activity);
        assertEquals(DefaultConfig.DEFAULT_IP_ADDRESS, app.appConfig.ipAddress);
        assertEquals(DefaultConfig.DEFAULT_PORT, app.appConfig.port);

        // The centred toolbar title reads Machine on the settings screen.
        assertEquals("Machine", ((TextView) activity.findViewById(R.id.textViewCenteringTitle)).getText().toString());
        // Mode A of the default file: PWR 0 (row 0), TCS 3 (row 2), QSS 1 (row 0)
        assertEquals("MODE-A", row(root, R.id.listName, 0));
        // Mode A is checked first when the screen opens.
        assertEquals(0, checked(root, R.id.listName));
        assertEquals(0, checked(root, R.id.listPwr));
        assertEquals(2, checked(root, R.id.listTcs));
        assertEquals(0, checked(root, R.id.listQss));
        // no damper tables on this model
        assertEquals(View.INVISIBLE, root.findViewById(R.id.listErs).getVisibility());
        assertFalse(hasVisibleToolbarItem(activity, R.string.menu_yrc_view_ers));

        // tapping mode B shows its values
        tapRow(root, R.id.listName, 1);
        // Mode B's default PWR is shown as row 1.
        assertEquals(1, checked(root, R.id.listPwr));

        // tapping a value of mode B saves it at once
        tapRow(root, R.id.listQss, 4);
        // This tap comes right after the QSS tap on mode B, and each tap is saved to disk at once.
        tapRow(root, R.id.listPwr, 3);
        SystemMode modeB = saved().systemModes.get(1);
        // QSS row 4 is stored as 0 and PWR row 3 as 3, while mode A keeps qss_uqs 1, so only the
        // tapped mode changed.
        assertEquals(0, modeB.qss_uqs);
        assertEquals(3, modeB.pwr);
        assertEquals(1, saved().systemModes.get(0).qss_uqs);

        // and is shown after the screen is opened again
        root = shown(openSettings(machine)).getView();
        // openSettings built a new activity, which read the values back from disk.
        tapRow(root, R.id.listName, 1);
        assertEquals(4, checked(root, R.id.listQss));
        assertEquals(3, checked(root, R.id.listPwr));

        // on a tvdpi screen the names and buttons keep a size above the minimum
        RuntimeEnvironment.setQualifiers("+tvdpi");
        // The tvdpi qualifier applies to activities built after it, so the screen is opened again
        // to see it.
        root = shown(openSettings(machine)).getView();
        TextView name = ((ListView) root.findViewById(R.id.listName)).getChildAt(0).findViewById(R.id.text);
        // Both sizes must be strictly above their minimum dimension resources.
        assertTrue(name.getTextSize() > root.getResources().getDimensionPixelSize(R.dimen.yrc_view_cell_font_size_min));
        TextView button = root.findViewById(R.id.btnName);
        assertTrue(button.getTextSize() > root.getResources().getDimensionPixelSize(R.dimen.yrc_btn_font_size_min));
    }

    @Test
    public void screen2018ShowsItsColumnsAndSavesEachChange() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1M);
        Fragment screen = shown(activity);
        assertTrue(screen instanceof SystemMode2018Fragment);
        View root = screen.getView();
        // Mode A: UQS 1 (row 0), DQS on (row 0), ERS 2 (T-2, row 1)
        assertEquals(0, checked(root, R.id.listUqs));
        assertEquals(0, checked(root, R.id.listDqs));
        assertEquals(1, checked(root, R.id.listErs));
        assertEquals("T-2", row(root, R.id.listErs, 1));
        assertTrue(hasVisibleToolbarItem(activity, R.string.menu_yrc_view_ers));

        // DQS row 4 is saved as 0 below, and ERS row 4 as 5.
        tapRow(root, R.id.listDqs, 4);
        tapRow(root, R.id.listErs, 4);
        assertEquals(0, saved().systemModes.get(0).dqs);
        assertEquals(5, saved().systemModes.get(0).ers);

        root = shown(openSettings(machine)).getView();
        // After a reopen the rows come back from the saved values 0 and 5.
        assertEquals(4, checked(root, R.id.listDqs));
        assertEquals(4, checked(root, R.id.listErs));
    }

    @Test
    public void screen2020ShowsItsColumnsAndSavesEachChange() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2020_YZF_R1);
        Fragment screen = shown(activity);
        assertTrue(screen instanceof SystemMode2020Fragment);
        View root = screen.getView();
        // Expected rows are derived from the default file, with row = value - 1 for EBM and BC.
        SystemMode modeA = DefaultConfig.getDefaultYrcSettingFile(DefaultConfig.VEHICLE_CODE_2020_YZF_R1).systemModes.get(0);
        assertEquals(modeA.ebm - 1, checked(root, R.id.listEbm));
        assertEquals(modeA.bc - 1, checked(root, R.id.listBc));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.listErs).getVisibility());

        // EBM row 2 saves 3 and BC row 0 saves 1, keeping that offset of one.
        tapRow(root, R.id.listEbm, 2);
        tapRow(root, R.id.listBc, 0);
        assertEquals(3, saved().systemModes.get(0).ebm);
        assertEquals(1, saved().systemModes.get(0).bc);

        root = shown(openSettings(machine)).getView();
        // Reopening shows the saved values at the same rows.
        assertEquals(2, checked(root, R.id.listEbm));
        assertEquals(0, checked(root, R.id.listBc));
    }

    // ---------------------------------------------------------------------------------------
    // Rules between values

    @Test
    public void tcsOffIsRefusedAndLifOffLocksLcs() throws Exception {
        View root = shown(open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1)).getView();
        // The row before the refused tap; TCS row r stands for value r + 1.
        int tcs = checked(root, R.id.listTcs);

        // TCS OFF (row 9) can't be chosen: the last accepted row comes back, nothing is saved
        tapRow(root, R.id.listTcs, 9);
        // The tap on row 9 is undone on screen.
        assertEquals(tcs, checked(root, R.id.listTcs));
        // The file still holds the old value, tcs row + 1, so nothing was saved for row 9.
        assertEquals(tcs + 1, saved().systemModes.get(0).tcs);

        // LIF OFF forces LCS to OFF and locks it; another LIF frees it again
        tapRow(root, R.id.listLif, 4);
        // LIF row 4 drives LCS to row 4 and disables its list; both are saved as 0.
        assertEquals(4, checked(root, R.id.listLcs));
        assertFalse(root.findViewById(R.id.listLcs).isEnabled());
        assertEquals(0, saved().systemModes.get(0).lif);
        assertEquals(0, saved().systemModes.get(0).lcs);
        tapRow(root, R.id.listLif, 1);
        assertTrue(root.findViewById(R.id.listLcs).isEnabled());
        // LIF row 1 saves lif 2, and the LCS list is enabled again.
        assertEquals(2, saved().systemModes.get(0).lif);

        // a file with TCS off shows SCS, LIF and LCS off and locked
        SettingFile file = saved();
        // TCS 0 is written through the manager directly, since the screen refuses it.
        file.systemModes.get(0).tcs = 0;
        assertEquals(SettingFileManager.SETTING_ERROR.none, new SettingFileManager().saveYrcSettingFile(machine, file));
        root = shown(openSettings(machine)).getView();
        // TCS value 0 is shown as row 9.
        assertEquals(9, checked(root, R.id.listTcs));
        // Each of SCS, LIF and LCS shows row 4 and cannot be tapped.
        for (int list : new int[]{R.id.listScs, R.id.listLif, R.id.listLcs}) {
            assertEquals(4, checked(root, list));
            assertFalse(root.findViewById(list).isEnabled());
        }
    }

    // ---------------------------------------------------------------------------------------
    // Mode names

    /** Long-presses the mode, picks the name menu's entry and returns the name dialog if one opens. */
    private static EditYrcNameDialog nameMenu(Fragment screen, int mode, int entry) {
        // The down touch comes first so that the list sees a finger before the long press.
        ListView names = screen.getView().findViewById(R.id.listName);
        long now = SystemClock.uptimeMillis();
        names.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Calls the list's long-click listener directly, with the row view at child index mode and
        // mode as both position and id.
        names.getOnItemLongClickListener().onItemLongClick(names, names.getChildAt(mode), mode, mode);
        idle();
        // The menu is a SingleSelectDialog in the screen's child fragment manager, tagged with its
        // class name.
        DialogFragment menu = (DialogFragment) screen.getChildFragmentManager()
                .findFragmentByTag(SingleSelectDialog.class.getName());
        AlertDialog menuDialog = (AlertDialog) menu.getDialog();
        // Entry indexes follow R.array.yrc_edit_name_menu_array: 0 opens the name dialog, 1 sets
        // the default name back.
        assertEquals(screen.getResources().getStringArray(R.array.yrc_edit_name_menu_array)[entry],
                menuDialog.getListView().getAdapter().getItem(entry));
        // Returns null when the picked entry opens no name dialog.
        shadowOf(menuDialog.getListView()).performItemClick(entry);
        idle();
        return (EditYrcNameDialog) screen.getChildFragmentManager()
                .findFragmentByTag(EditYrcNameDialog.class.getName());
    }

    /** Types the text key by key into the name dialog and presses OK. */
    private static String typeName(EditYrcNameDialog dialog, String keys) {
        // Each character is inserted at the cursor on its own, so the field's input rules see one
        // key at a time.
        EditText edit = dialog.getDialog().findViewById(R.id.editYrcName);
        for (char key : keys.toCharArray()) {
            edit.getText().insert(edit.getSelectionStart(), String.valueOf(key));
        }
        String shown = edit.getText().toString();
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Returns the text the field showed before OK was pressed.
        return shown;
    }

    @Test
    public void modeNamesAreEditedAndSetBack() throws Exception {
        Fragment screen = shown(open(DefaultConfig.VEHICLE_CODE_2015_YZF_R1));
        // letters, digits, space and hyphen, upper-cased, cut at 4 characters on 2015 models
        EditYrcNameDialog dialog = nameMenu(screen, 1, 0);
        // The dialog shows the mode's default name, MODE-B.
        assertEquals("MODE-B", ((TextView) dialog.getDialog().findViewById(R.id.textDefaltName)).getText().toString());
        // "a#b-1x" becomes "AB-1": # is dropped, letters are upper-cased and x is cut at four
        // characters.
        assertEquals("AB-1", typeName(dialog, "a#b-1x"));
        assertEquals("AB-1", row(screen.getView(), R.id.listName, 1));
        assertEquals("AB-1", saved().systemModes.get(1).name);
        // the default name comes back
        assertEquals(null, nameMenu(screen, 1, 1));
        // Entry 1 opens no dialog: the row shows MODE-B again, and the file stores
        // DEFAULT_SYSTEM_MODE_NAME.
        assertEquals("MODE-B", row(screen.getView(), R.id.listName, 1));
        assertEquals(DefaultConfig.DEFAULT_SYSTEM_MODE_NAME, saved().systemModes.get(1).name);

        // 3 characters on later models; the saved name is shown when the screen opens again
        screen = shown(open(DefaultConfig.VEHICLE_CODE_2020_YZF_R1M));
        // open() sets machine to a new 2020 machine; "x 9z" becomes "X 9" because the limit is
        // three characters.
        assertEquals("X 9", typeName(nameMenu(screen, 0, 0), "x 9z"));
        // A new activity reads the saved name from disk.
        assertEquals("X 9", row(shown(openSettings(machine)).getView(), R.id.listName, 0));
    }

    // ---------------------------------------------------------------------------------------
    // Damper tables

    /** The bar shows its picture for the current value. */
    private static void assertBar(View bars, int imageId) {
        // The cast requires the bar image to be a BitmapDrawable, and its bitmap must not be null.
        BitmapDrawable bar = (BitmapDrawable) ((ImageView) bars.findViewById(imageId)).getDrawable();
        assertNotNull(bar.getBitmap());
    }

    private static Fragment editor(Fragment table) {
        // The editor is the child fragment in R.id.layoutEdit of the table screen.
        return table.getChildFragmentManager().findFragmentById(R.id.layoutEdit);
    }

    @Test
    public void damperTables2015AreEditedWithinTheirRanges() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2015_YZF_R1M);
        clickToolbarItem(activity, R.string.menu_yrc_view_ers);
        Fragment table = shown(activity);
        assertTrue(table instanceof DumperTable2015Fragment);
        View root = table.getView();
        // six tables; the first (A-1, relative) is edited first
        assertEquals(6, ((ListView) root.findViewById(R.id.listErs)).getCount());
        // The editor for the first row opens without a tap.
        assertTrue(editor(table) instanceof EditDumperTableFragment);
        View bars = editor(table).getView();
        TextView frcom = bars.findViewById(R.id.textViewSubFrCom);
        // The first table's relative value is shown in brackets, with a sign once it is off zero.
        assertEquals("(0)", frcom.getText().toString());
        for (int i = 0; i < 7; i++) {
            touchAndClick(bars.findViewById(R.id.buttonUpFrCom));
            assertBar(bars, R.id.imageViewBarFrCom);
        }
        assertEquals("(+5)", frcom.getText().toString());
        // Seven presses end at (+5), stored as 63 in dumperTables slot 1; list row r edits slot r
        // + 1.
        assertEquals(63, saved().dumperTables.get(1).frcom);
        // a long press steps on until the touch ends, also when the touch is cancelled
        View down = bars.findViewById(R.id.buttonDownFrCom);
        // A down, a long click, then a cancel before the clock moves on; one second later only one
        // step has landed, from +5 to +4.
        long now = SystemClock.uptimeMillis();
        down.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        down.performLongClick();
        idle();
        down.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(+4)", frcom.getText().toString());

        // a manual table: 1..32 shown for 0..31
        tapRow(root, R.id.listErs, 3);
        // Row 3 edits slot 4 with the same editor type.
        assertTrue(editor(table) instanceof EditDumperTableFragment);
        bars = editor(table).getView();
        TextView rrreb = bars.findViewById(R.id.textViewMainRrReb);
        int start = Integer.parseInt(rrreb.getText().toString());
        // The shown number is the stored rrreb plus 1.
        assertEquals(saved().dumperTables.get(4).rrreb + 1, start);
        // Forty presses are more than the range holds, so the value must stop at the bottom, and
        // the bar image must exist at every value on the way.
        for (int i = 0; i < 40; i++) {
            touchAndClick(bars.findViewById(R.id.buttonDownRrReb));
            assertBar(bars, R.id.imageViewBarRrReb);
        }
        // The bottom is shown as 1 and stored as 0.
        assertEquals("1", rrreb.getText().toString());
        assertEquals(0, saved().dumperTables.get(4).rrreb);

        // Back returns to the settings screen
        clickToolbarItem(activity, R.string.menu_yrc_view_back);
        assertTrue(shown(activity) instanceof SystemMode2015Fragment);
    }

    @Test
    public void damperTables2018UseTheModesTableGroup() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1M);
        // mode A has ERS T-2: the T/R tables, edited with the TR bars
        clickToolbarItem(activity, R.string.menu_yrc_view_ers);
        Fragment table = shown(activity);
        assertTrue(table instanceof DumperTable2018Fragment);
        // Mode A's ERS T-2 opens the T/R group, whose first row is T-1.
        assertEquals("T-1", row(table.getView(), R.id.listErs, 0));
        assertTrue(editor(table) instanceof EditDumperTableTrFragment);
        // Row 2 edits slot 3, as saved().dumperTables.get(3) below shows.
        tapRow(table.getView(), R.id.listErs, 2);
        View bars = editor(table).getView();
        TextView ff = bars.findViewById(R.id.textViewFf);
        // FF starts at -2 on this row.
        assertEquals("-2", ff.getText().toString());
        for (int i = 0; i < 9; i++) {
            touchAndClick(bars.findViewById(R.id.buttonUpFf));
            assertBar(bars, R.id.imageViewBarFf);
        }
        assertEquals("5", ff.getText().toString());
        // Nine presses end at 5 on screen, stored as 13.
        assertEquals(13, saved().dumperTables.get(3).ff);
        // on R-1 the CS and AS bars are hidden
        assertEquals(View.INVISIBLE, bars.findViewById(R.id.btnCs).getVisibility());

        // The system Back goes through the dispatcher, and idle() lets the fragment change take
        // effect.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        Fragment screen = shown(activity);
        assertTrue(screen instanceof SystemMode2018Fragment);

        // a mode with a manual ERS opens the M tables
        tapRow(screen.getView(), R.id.listErs, 4);
        // Mode A's ERS was just set to row 4, a manual setting that is saved at once, so the table
        // screen opens the M group.
        clickToolbarItem(activity, R.string.menu_yrc_view_ers);
        table = shown(activity);
        // The M group's first row is M-1.
        assertEquals("M-1", row(table.getView(), R.id.listErs, 0));
        assertTrue(editor(table) instanceof EditDumperTableFragment);
        touchAndClick(editor(table).getView().findViewById(R.id.buttonUpFrCom));
        // One press on M-1 raises slot 4's frcom by exactly one above the default file's value.
        assertEquals(saved().dumperTables.get(4).frcom, DefaultConfig.getDefaultYrcSettingFile(
                DefaultConfig.VEHICLE_CODE_2018_YZF_R1M).dumperTables.get(4).frcom + 1);
    }

    // ---------------------------------------------------------------------------------------
    // Toolbar: list and option screens

    @Test
    public void toolbarOpensListAndOptionsAndBackReturns() throws Exception {
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1);
        // The list screen replaces the settings screen, and the option screen then replaces the
        // list.
        clickToolbarItem(activity, R.string.menu_list_view);
        assertTrue(shown(activity) instanceof ListViewBaseFragment);
        clickToolbarItem(activity, R.string.menu_option);
        assertTrue(shown(activity) instanceof OptionFragment);
        // The first Back leaves the options and returns to the list screen.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof ListViewBaseFragment);
        // The second Back returns to the settings screen of this model.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof SystemMode2018Fragment);
        // the settings screen's own items come back, and the list opens again
        clickToolbarItem(activity, R.string.menu_list_view);
        // Opening the list again shows that its toolbar item is visible after the return.
        assertTrue(shown(activity) instanceof ListViewBaseFragment);
    }

    // ---------------------------------------------------------------------------------------
    // Error paths

    @Test
    public void missingOrUnreadableSettingFileShowsTheLoadError() throws Exception {
        machine = addMachine(DefaultConfig.VEHICLE_CODE_2015_YZF_R1M);
        // Deletes the setting file that addMachine created, so loading it fails.
        assertTrue(settingValueFile().delete());
        openSettings(machine);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // The load failure shows a dialog with msg_load_yrc_setting_failed.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_load_yrc_setting_failed), message(dialog));

        // An unknown vehicle code in a root tag that is never closed; the conversion gives null
        // for both, so the same message is expected.
        Files.write(settingValueFile().toPath(), "<yrcsettings vehiclecode=\"99\">".getBytes(StandardCharsets.UTF_8));
        // Clears the first dialog so that latestDialog can only find the one this second open
        // shows.
        ShadowDialog.reset();
        openSettings(machine);
        dialog = latestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_load_yrc_setting_failed), message(dialog));
    }
}
