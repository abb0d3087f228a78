/*
 * Robolectric tests for the list screen. Each test registers a machine of one model and may first
 * write .yrclxml files into its Machine/<folder>/List directory. It then opens MainActivity on the
 * settings screen and switches to the list through the toolbar. Helpers drive the UI: menu items,
 * cell taps, the number and single-select dialog fragments (found by their class name as tag) and
 * OK buttons. Saved files are then read back from disk with FileFormatConvert. The activity and
 * fragment fields are shared state that clickMenu refreshes, and dialog lookups go through that
 * fragment's child fragment manager.
 */
package com.dalratix.yrcsettingtool.views.listview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.addMachine;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.openSettings;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.views.EditNumberDialog;
import com.dalratix.yrcsettingtool.general.views.SingleSelectDialog;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;
import com.dalratix.yrcsettingtool.views.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The list screen of MainActivity, reached from the settings screen's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class ListViewTest {

    /**
     * Short names for the three R1M model codes used across the tests.
     */
    private static final int R1M_2015 = DefaultConfig.VEHICLE_CODE_2015_YZF_R1M;
    private static final int R1M_2018 = DefaultConfig.VEHICLE_CODE_2018_YZF_R1M;
    private static final int R1M_2020 = DefaultConfig.VEHICLE_CODE_2020_YZF_R1M;

    /** Stored value of a relative +3 in the 2015 automatic tables. */
    private static final int RELATIVE_PLUS_3 = DefaultConfig.PARAM_DUMPER_TABLE_RELATIVE_NONE + 3;

    /**
     * Replaced when the rotation test recreates the screen.
     */
    private MainActivity activity;
    /**
     * Set by clickMenu, and again after recreation. dialogFragment searches its child fragment
     * manager, so a stale value would miss dialogs.
     */
    private ListViewBaseFragment fragment;

    /** Adds a machine of the model as the machine list does and makes it the current one. */
    private void machine(int vehicleCode) throws Exception {
        // showList and machineDir both read currentMachine, so machine() has to run before either
        // of them.
        YrcApplication.get(RuntimeEnvironment.getApplication()).currentMachine = addMachine(vehicleCode);
    }

    /** Starts MainActivity on the settings screen and opens the list screen from its toolbar. */
    private void showList() {
        activity = openSettings(YrcApplication.get(RuntimeEnvironment.getApplication()).currentMachine);
        clickMenu(MainActivity.MENU_ID_LISTVIEW);
    }

    private void openList(int vehicleCode) throws Exception {
        machine(vehicleCode);
        showList();
    }

    private static void idle() {
        // Runs every task pending on the main looper, so work posted by clicks and fragment
        // transactions is done before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MenuBuilder menu() {
        // The cast to MenuBuilder gives access to performItemAction, which fires an item as a tap
        // would.
        return (MenuBuilder) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void clickMenu(int id) {
        menu().performItemAction(menu().findItem(id), 0);
        idle();
        // After the switch, content_frame must hold the list fragment; the cast fails the test if
        // another fragment is there.
        fragment = (ListViewBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The list screen's import and add items have no id; they are found by their titles. */
    private void clickMenuTitled(int titleId) {
        // A linear scan over the current menu. contentEquals is used because titles are
        // CharSequences.
        for (int i = 0; i < menu().size(); i++) {
            if (activity.getString(titleId).contentEquals(menu().getItem(i).getTitle())) {
                menu().performItemAction(menu().getItem(i), 0);
                idle();
                return;
            }
        }
        // Reached only when no title matches, for example when the list screen is not showing.
        throw new AssertionError("no menu item " + activity.getString(titleId));
    }

    private ListView listView() {
        ListView listView = activity.findViewById(R.id.listView);
        // The list is measured and laid out at 4000 by 4000 px so that it creates child views for
        // its rows; getChildAt only returns rows that have been laid out.
        int size = View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY);
        listView.measure(size, size);
        listView.layout(0, 0, 4000, 4000);
        return listView;
    }

    private int rowCount() {
        // Counts adapter items, including rows that have no child view.
        return listView().getAdapter().getCount();
    }

    private TextView cell(int row, int id) {
        return listView().getChildAt(row).findViewById(id);
    }

    private AlertDialog dialogFragment(Class<? extends DialogFragment> type) {
        // The cast of getDialog() to AlertDialog assumes the dialog is showing. A missing tag
        // gives null here and fails the test.
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(type.getName());
        return (AlertDialog) dialog.getDialog();
    }

    /** Taps the cell, checks the number dialog's choices and current one, picks position and OKs. */
    private void edit(int row, int id, String[] choices, int current, int position) {
        cell(row, id).performClick();
        idle();
        AlertDialog dialog = dialogFragment(EditNumberDialog.class);
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        // Choices and current are picker positions, not stored values. For example, in the
        // automatic damper table position 5 is the zero offset, and picking 8 stores
        // PARAM_DUMPER_TABLE_RELATIVE_NONE + 3.
        assertArrayEquals(choices, picker.getDisplayedValues());
        assertEquals(current, picker.getValue());
        picker.setValue(position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks an item of the single-select dialog that is showing. */
    private String[] choose(int position) {
        AlertDialog dialog = dialogFragment(SingleSelectDialog.class);
        ListView items = dialog.getListView();
        // The item texts are collected so that callers can compare them with the choices they
        // expect.
        String[] texts = new String[items.getCount()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = (String) items.getItemAtPosition(i);
        }
        // Clicks by position with no view and with the position used as the id.
        items.performItemClick(null, position, position);
        idle();
        return texts;
    }

    private String message() {
        // Reads whichever dialog appeared last, confirmation or result alike.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void ok() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private File machineDir() {
        // Machine/<folderName> under the app's external files directory, the same place the screen
        // reads from and writes to.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "Machine/" + YrcApplication.get(RuntimeEnvironment.getApplication()).currentMachine.folderName);
    }

    private File[] listFiles() {
        File[] files = new File(machineDir(), "List").listFiles();
        // listFiles() gives null when List is missing or is not a directory; that is mapped to an
        // empty array.
        return files == null ? new File[0] : files;
    }

    private static SettingFile read(File file, FileFormatConvert.SETTING_TYPE type) throws Exception {
        return new FileFormatConvert().convertSettingFileStrToData(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
    }

    /** The list file of the one row on screen, read back from disk. */
    private SettingFile savedRow() throws Exception {
        // The test fails unless exactly one list file exists, so this helper suits only single-row
        // states.
        assertEquals(1, listFiles().length);
        return read(listFiles()[0], FileFormatConvert.SETTING_TYPE.listview);
    }

    private void writeListFile(String name, String text) throws Exception {
        File dir = new File(machineDir(), "List");
        // mkdirs() is harmless when the directory already exists.
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String defaultListFileText(int vehicleCode) {
        // Serializes a model's default list setting so tests can seed files as if they had been
        // saved earlier.
        return new FileFormatConvert().convertSettingFileDataToFileStr(
                DefaultConfig.getDefaultListSettingFile(vehicleCode), FileFormatConvert.SETTING_TYPE.listview);
    }

    @Test
    public void addSavesAFileWithTheModelsDefaultsAndShowsItsRowInEachGenerationsLayout() throws Exception {
        // Models with damper tables show the ERS and damper columns; the others hide them.
        int[][] columns = {
                {DefaultConfig.VEHICLE_CODE_2015_YZF_R1, R.id.textQss},
                {R1M_2015, R.id.textQss},
                {DefaultConfig.VEHICLE_CODE_2018_YZF_R1, R.id.textDqs},
                {R1M_2018, R.id.textRf},
                {DefaultConfig.VEHICLE_CODE_2020_YZF_R1, R.id.textBc},
                {R1M_2020, R.id.textRf}};
        for (int[] model : columns) {
            // Each pass registers a new machine and opens a new activity; the count of 0 shows
            // that list files are kept per machine.
            openList(model[0]);
            assertEquals(0, rowCount());
            clickMenuTitled(R.string.menu_list_view_add);

            assertEquals(1, rowCount());
            SettingFile saved = savedRow();
            assertEquals(model[0], saved.vehicleCode);
            assertEquals(DefaultConfig.getDefaultListSettingFile(model[0]).systemModes.get(0).tcs,
                    saved.systemModes.get(0).tcs);
            assertEquals("3", cell(0, R.id.textTcs).getText().toString());
            assertEquals(View.VISIBLE, cell(0, model[1]).getVisibility());
            // The ERS and FRCOM cells and the FRCOM header are shown only when
            // isDumperTableAvailable holds for the model.
            boolean damper = DefaultConfig.isDumperTableAvailable(model[0]);
            assertEquals(damper ? View.VISIBLE : View.GONE, cell(0, R.id.textErs).getVisibility());
            assertEquals(damper ? View.VISIBLE : View.GONE, cell(0, R.id.textFrcom).getVisibility());
            assertEquals(damper ? View.VISIBLE : View.GONE,
                    activity.findViewById(R.id.textViewHeaderFrCom).getVisibility());
        }
    }

    @Test
    public void importSavesTheChosenModeWithItsDamperTable() throws Exception {
        openList(R1M_2018);
        clickMenuTitled(R.string.menu_list_view_import);
        // Import offers the default mode names, and position 2 takes the third system mode of the
        // current settings.
        assertArrayEquals(DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME, choose(2));

        SettingFile yrc = YrcApplication.get(activity).settingFileManager.getYrcSettingFile();
        SystemMode mode = yrc.systemModes.get(2);
        SettingFile saved = savedRow();
        assertEquals(mode.pwr, saved.systemModes.get(0).pwr);
        assertEquals(mode.lif, saved.systemModes.get(0).lif);
        assertEquals(mode.ers, saved.systemModes.get(0).ers);
        // The saved row keeps one damper table, the one at position mode.ers of the settings, with
        // its index set to mode.ers.
        DumperTable table = yrc.dumperTables.get(mode.ers);
        assertEquals(mode.ers, saved.dumperTables.get(0).index);
        assertEquals(table.ff, saved.dumperTables.get(0).ff);
        assertEquals(table.rf, saved.dumperTables.get(0).rf);
        assertEquals(1, rowCount());
        assertEquals("R-1", cell(0, R.id.textErs).getText().toString());
        // PWR is shown one-based: a stored value of 0 appears as "1".
        assertEquals(String.valueOf(mode.pwr + 1), cell(0, R.id.textPwr).getText().toString());
    }

    @Test
    public void editIn2015ListKeepsTheRulesOfTheOtherParameters() throws Exception {
        openList(R1M_2015);
        clickMenuTitled(R.string.menu_list_view_add);
        String[] tcs = DefaultConfig.PARAM_EDIT_SYSTEM_MODE_TCS;
        String[] lif = {"1", "2", "3", "OFF"};

        // ERS A-2 edits damper values relative to the automatic table.
        edit(0, R.id.textFrcom, DefaultConfig.PARAM_EDIT_DUMPER_TABLE_AUTO, 5, 8);
        assertEquals("(+3)", cell(0, R.id.textFrcom).getText().toString());
        assertEquals(RELATIVE_PLUS_3, savedRow().dumperTables.get(0).frcom);

        // TCS cannot be switched off here; switching LIF off switches LCS off.
        edit(0, R.id.textTcs, tcs, 2, 9);
        assertEquals("3", cell(0, R.id.textTcs).getText().toString());
        // Position 0 stores 1, so levels are one-based. Picking OFF for LIF (position 3) stores 0
        // and forces LCS to 0 and disables its cell.
        edit(0, R.id.textLcs, new String[]{"1", "2", "OFF"}, 2, 0);
        assertEquals(1, savedRow().systemModes.get(0).lcs);
        edit(0, R.id.textLif, lif, 0, 3);
        SystemMode saved = savedRow().systemModes.get(0);
        assertEquals(3, saved.tcs);
        assertEquals(0, saved.lif);
        assertEquals(0, saved.lcs);
        assertEquals("OFF", cell(0, R.id.textLcs).getText().toString());
        assertFalse(cell(0, R.id.textLcs).isEnabled());

        // A new ERS brings that table's default damper values.
        edit(0, R.id.textErs, DefaultConfig.PARAM_EDIT_SYSTEM_MODE_ERS_2015, 1, 3);
        DumperTable table = savedRow().dumperTables.get(0);
        DumperTable m1 = DefaultConfig.getDefaultDumperTable(DefaultConfig.PARAM_SYSTEM_MODE_ERS_M1, R1M_2015);
        assertEquals(DefaultConfig.PARAM_SYSTEM_MODE_ERS_M1, table.index);
        assertEquals(m1.frcom, table.frcom);
        assertEquals(m1.rrreb, table.rrreb);
        assertEquals(String.valueOf(m1.frcom + 1), cell(0, R.id.textFrcom).getText().toString());
    }

    @Test
    public void editIn2018ListUsesManualDamperValuesAfterAnErsChange() throws Exception {
        openList(R1M_2018);
        clickMenuTitled(R.string.menu_list_view_add);

        // OFF at position 1 is stored as 0.
        edit(0, R.id.textDqs, new String[]{"ON", "OFF"}, 0, 1);
        assertEquals(0, savedRow().systemModes.get(0).dqs);
        assertEquals("OFF", cell(0, R.id.textDqs).getText().toString());

        // T-2 leaves the compression and rebound columns shut; M-2 opens them with its defaults.
        assertFalse(cell(0, R.id.textFrcom).isEnabled());
        // Position 4 selects M-2, which enables the compression column. Its picker then opens at
        // m2.frcom, so manual positions equal stored values: picking 9 stores 9 and shows "10".
        edit(0, R.id.textErs, DefaultConfig.PARAM_EDIT_SYSTEM_MODE_ERS_2018, 1, 4);
        DumperTable m2 = DefaultConfig.getDefaultDumperTable(DefaultConfig.PARAM_SYSTEM_MODE_ERS_M2, R1M_2018);
        assertTrue(cell(0, R.id.textFrcom).isEnabled());
        edit(0, R.id.textFrcom, DefaultConfig.PARAM_EDIT_DUMPER_TABLE_MANUAL, m2.frcom, 9);
        assertEquals("10", cell(0, R.id.textFrcom).getText().toString());
        DumperTable table = savedRow().dumperTables.get(0);
        assertEquals(DefaultConfig.PARAM_SYSTEM_MODE_ERS_M2, table.index);
        assertEquals(9, table.frcom);
        assertEquals(m2.rrreb, table.rrreb);
    }

    @Test
    public void editIn2020ListCoversItsOwnColumns() throws Exception {
        openList(R1M_2020);
        clickMenuTitled(R.string.menu_list_view_add);
        SystemMode defaults = DefaultConfig.getDefaultListSettingFile(R1M_2020).systemModes.get(0);

        // EBM and BC open at the default minus one, so picking position 0 stores 1.
        edit(0, R.id.textEbm, DefaultConfig.PARAM_EDIT_SYSTEM_MODE_EBM, defaults.ebm - 1, 0);
        edit(0, R.id.textBc, DefaultConfig.PARAM_EDIT_SYSTEM_MODE_BC, defaults.bc - 1, 0);
        // BS uses the automatic choices: 8 − 5 = +3 is stored as TR_NONE + 3 and shown as "3",
        // without parentheses.
        edit(0, R.id.textBs, DefaultConfig.PARAM_EDIT_DUMPER_TABLE_AUTO, 5, 8);
        SettingFile saved = savedRow();
        assertEquals(1, saved.systemModes.get(0).ebm);
        assertEquals(1, saved.systemModes.get(0).bc);
        assertEquals(DefaultConfig.PARAM_DUMPER_TABLE_TR_NONE + 3, saved.dumperTables.get(0).bs);
        assertEquals("1", cell(0, R.id.textEbm).getText().toString());
        assertEquals("3", cell(0, R.id.textBs).getText().toString());
    }

    @Test
    public void titleEditDropsAngleBracketsAndLineBreaksAndStopsAt80() throws Exception {
        openList(DefaultConfig.VEHICLE_CODE_2018_YZF_R1);
        clickMenuTitled(R.string.menu_list_view_add);

        cell(0, R.id.textTitle).performClick();
        idle();
        EditText text = dialogFragment(EditTitleDialog.class).findViewById(R.id.editTitle);
        // The title field drops the angle brackets and the line break as they are typed, so only
        // "Wettrack" remains.
        text.getText().insert(text.getSelectionStart(), "<Wet>\ntrack");
        assertEquals("Wettrack", text.getText().toString());
        ok();
        assertEquals("Wettrack", savedRow().title);
        assertEquals("Wettrack", cell(0, R.id.textTitle).getText().toString());

        cell(0, R.id.textTitle).performClick();
        idle();
        text = dialogFragment(EditTitleDialog.class).findViewById(R.id.editTitle);
        assertEquals("Wettrack", text.getText().toString());
        // 90 more characters are offered after the 8 already there; the field stops at
        // TITLE_EDIT_MAX.
        text.getText().insert(text.getSelectionStart(), new String(new char[90]).replace('\0', 'x'));
        assertEquals(DefaultConfig.TITLE_EDIT_MAX, text.getText().length());
        ok();
        assertEquals(DefaultConfig.TITLE_EDIT_MAX, savedRow().title.length());

        // The dialog comes back with the screen, as on rotation, and still saves.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                new Intent(activity, MainActivity.class)).setup();
        activity = screen.get();
        clickMenu(MainActivity.MENU_ID_LISTVIEW);
        cell(0, R.id.textTitle).performClick();
        idle();
        activity = screen.recreate().get();
        idle();
        fragment = (ListViewBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        text = dialogFragment(EditTitleDialog.class).findViewById(R.id.editTitle);
        // Replaces the whole text of the restored dialog before saving.
        text.getText().replace(0, text.length(), "Dry");
        ok();
        assertEquals("Dry", savedRow().title);
    }

    @Test
    public void actionMenuExportsCopiesAndDeletesARow() throws Exception {
        openList(R1M_2015);
        clickMenuTitled(R.string.menu_list_view_add);
        // Prepares a row with FRCOM at +3 and PWR stored as 3.
        edit(0, R.id.textFrcom, DefaultConfig.PARAM_EDIT_DUMPER_TABLE_AUTO, 5, 8);
        edit(0, R.id.textPwr, DefaultConfig.PARAM_EDIT_SYSTEM_MODE_PWR, 0, 3);
        String[] actions = activity.getResources().getStringArray(R.array.list_view_action_menu_array);

        // Export into MODE-A: MODE-B shares its A-2 damper table, and A-1 is linked to A-2.
        assertTrue(cell(0, R.id.textPwr).performLongClick());
        idle();
        // The first choice opens the action list, where 0 is Export. The second picks the target
        // among the default mode names, where 0 is MODE-A.
        assertArrayEquals(actions, choose(0));
        assertArrayEquals(DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME, choose(0));
        assertEquals(activity.getString(R.string.msg_confirm_export) + "\n\n" + "MODE-B", message());
        ok();
        assertEquals(activity.getString(R.string.msg_export_succeeded), message());
        ok();
        // The export lands in SettingValue.yrcyxml (yrcview format): mode 0 takes pwr 3 and ers 2,
        // the second damper table takes frcom +3, and mode 1 keeps pwr 1.
        SettingFile yrc = read(new File(machineDir(), "SettingValue.yrcyxml"), FileFormatConvert.SETTING_TYPE.yrcview);
        assertEquals(3, yrc.systemModes.get(0).pwr);
        assertEquals(2, yrc.systemModes.get(0).ers);
        assertEquals(RELATIVE_PLUS_3, yrc.dumperTables.get(1).frcom);
        assertEquals(1, yrc.systemModes.get(1).pwr);

        // Copy asks first, then adds a file and a row with the same values.
        cell(0, R.id.textTitle).performLongClick();
        idle();
        // Action 1 is Copy.
        choose(1);
        assertEquals(activity.getString(R.string.msg_confirm_copy), message());
        ok();
        assertEquals(activity.getString(R.string.msg_copy_succeeded), message());
        ok();
        assertEquals(2, rowCount());
        assertEquals(2, listFiles().length);
        // The copy carries the stored PWR 3, shown as "4".
        assertEquals("4", cell(1, R.id.textPwr).getText().toString());

        // Delete asks first, then removes the file and the row.
        cell(1, R.id.textTitle).performLongClick();
        idle();
        // Action 2 is Delete.
        choose(2);
        assertEquals(activity.getString(R.string.msg_confirm_delete), message());
        ok();
        assertEquals(activity.getString(R.string.msg_delete_succeeded), message());
        ok();
        assertEquals(1, rowCount());
        assertEquals(1, listFiles().length);
    }

    @Test
    public void addImportAndCopyStopAt100Files() throws Exception {
        machine(R1M_2020);
        String text = defaultListFileText(R1M_2020);
        // 100 copies of the model's default list, each under a zero-padded index name.
        for (int i = 0; i < 100; i++) {
            writeListFile(String.format("2020_01_01_00_00_00_%03d.yrclxml", i), text);
        }
        showList();
        assertEquals(100, rowCount());

        // Add, import and copy are each refused with the same maximum message. Copy refuses only
        // after its confirmation is accepted.
        clickMenuTitled(R.string.menu_list_view_add);
        assertEquals(activity.getString(R.string.msg_list_setting_max), message());
        ok();
        clickMenuTitled(R.string.menu_list_view_import);
        choose(0);
        assertEquals(activity.getString(R.string.msg_list_setting_max), message());
        ok();
        cell(0, R.id.textTitle).performLongClick();
        idle();
        choose(1);
        ok();
        assertEquals(activity.getString(R.string.msg_list_setting_max), message());
        assertEquals(100, rowCount());
        assertEquals(100, listFiles().length);
    }

    @Test
    public void otherModelsAndUnreadableFilesAreLeftOutAndFailedWritesAreReported() throws Exception {
        machine(R1M_2018);
        // Only a.yrclxml belongs to this model and parses: b holds another model and c is cut off.
        // The one row shows the default ERS "T-2".
        writeListFile("a.yrclxml", defaultListFileText(R1M_2018));
        writeListFile("b.yrclxml", defaultListFileText(R1M_2020));
        writeListFile("c.yrclxml", "<yrcsettings vehiclecode=\"4\"");
        showList();
        assertEquals(1, rowCount());
        assertEquals("T-2", cell(0, R.id.textErs).getText().toString());

        // A row whose file is gone from disk can be neither copied nor deleted.
        new File(new File(machineDir(), "List"), "a.yrclxml").delete();
        cell(0, R.id.textTitle).performLongClick();
        idle();
        choose(1);
        ok();
        assertEquals(activity.getString(R.string.msg_copy_list_setting_failed), message());
        ok();
        cell(0, R.id.textTitle).performLongClick();
        idle();
        choose(2);
        ok();
        assertEquals(activity.getString(R.string.msg_delete_list_setting_failed), message());
        ok();
        assertEquals(1, rowCount());

        // A settings file that cannot be written is reported on export.
        File settings = new File(machineDir(), "SettingValue.yrcyxml");
        settings.delete();
        // A directory in place of the settings file makes the export write fail.
        settings.mkdir();
        cell(0, R.id.textTitle).performLongClick();
        idle();
        // Export, then MODE-A, then the confirmation.
        choose(0);
        choose(0);
        ok();
        assertEquals(activity.getString(R.string.msg_save_yrc_setting_failed), message());
    }

    @Test
    public void unreadableListFolderShowsLoadAndAddErrors() throws Exception {
        machine(R1M_2018);
        // An empty regular file named List stands where the directory should be, so loading fails,
        // add fails, and no rows appear.
        Files.write(new File(machineDir(), "List").toPath(), new byte[0]);
        showList();
        assertEquals(activity.getString(R.string.msg_load_list_setting_failed), message());
        ok();
        clickMenuTitled(R.string.menu_list_view_add);
        assertEquals(activity.getString(R.string.msg_add_list_setting_failed), message());
        assertEquals(0, rowCount());
    }
}
