/*
 * Tests how SplashActivity brings in a list setting file sent by another app with ACTION_SEND, and
 * how SettingFileManager moves files from the shared folder into a machine. setUp grants storage
 * permissions, builds valid list file text from the default config for CODE, and saves a user
 * config with the agreement accepted so the splash goes past the agreement screen. The import
 * cases cover a chosen machine, files that cannot be taken, and old external storage that is moved
 * into the app folder before the import. The helpers drive whichever dialog was created last, and
 * each one idles the main looper so clicks take effect. Machines and files live under Machine in
 * the app's external files directory.
 */
package com.dalratix.yrcsettingtool.views.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalratix.yrcsettingtool.AppLauncher;
import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.base.YrcApplication;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.machine.MachineManager;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;
import com.dalratix.yrcsettingtool.views.vehicleselect.VehicleSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Setting files brought in by SplashActivity: sent by another app, old storage, the shared folder. */
@RunWith(RobolectricTestRunner.class)
public class SplashImportTest {
    /**
     * The same vehicle code is used for every machine made here and for the list file's content.
     */
    private static final int CODE = DefaultConfig.VEHICLE_CODES[2];
    private Application app;
    /**
     * Holds one folder per machine plus the Share folder; each machine's list files sit in its
     * List subfolder.
     */
    private File machineDir;
    /**
     * Serialized default list setting file; it is both the import content and the exact bytes
     * expected in the saved file.
     */
    private String listFile;

    @Before
    public void setUp() throws Exception {
        AppLauncher.startApp();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        machineDir = new File(app.getExternalFilesDir(null), "Machine");
        listFile = new FileFormatConvert().convertSettingFileDataToFileStr(
                DefaultConfig.getDefaultListSettingFile(CODE), FileFormatConvert.SETTING_TYPE.listview);
        UserConfigManager config = YrcApplication.get(app).userConfigManager;
        config.getUserConfig().isAgreedEula = true;
        config.getUserConfig().lastAgreedEulaVersion = 0;
        config.getUserConfig().isPermitUserTracking = false;
        // Saved so a newly built splash reads the accepted agreement and moves on to the import or
        // the machine list.
        config.save();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another app's ACTION_SEND of data named mode.yrclxml, as Android resolves it to this app. */
    private Intent send(String data) {
        // A fixed content URI; the shadow content resolver hands back the stream registered for
        // it.
        Uri uri = Uri.parse("content://other.app/files/1");
        // Like a provider's pipe, the stream counts no bytes as available before they are read.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public synchronized int available() {
                return 0;
            }
        });
        Intent intent = new Intent(Intent.ACTION_SEND).setType("application/octet-stream")
                .putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_TITLE, "mode.yrclxml");
        // Resolving through the package manager checks that the manifest's filter really routes
        // this send to SplashActivity, instead of naming the class directly.
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        assertEquals(SplashActivity.class.getName(), target);
        // Setting the resolved class lets the activity be built with the same intent the system
        // would deliver.
        return intent.setClassName(app, target);
    }

    /** Starts the splash and runs its wait. */
    private static Activity splash(Intent intent) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // 2100 ms covers the splash wait, which SplashActivityTest places between 1.9 and 2.1
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return splash;
    }

    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing started, so a caller can tell "no navigation" apart from a
        // screen.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static AlertDialog latest() {
        // The last created dialog, which may already be dismissed; callers read its list or
        // message.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(int position) {
        // The position is passed as the id as well; idling lets the pick's work and any follow-up
        // dialog run.
        latest().getListView().performItemClick(null, position, position);
        idle();
    }

    private static String message() {
        return ((TextView) latest().findViewById(android.R.id.message)).getText().toString();
    }

    private ArrayList<Machine> machines(int count) throws InterruptedException {
        MachineManager manager = new MachineManager();
        for (int i = 0; i < count; i++) {
            // Folder names come from the time in milliseconds, so the pause keeps two machines
            // from sharing a folder.
            Thread.sleep(2);
            manager.addNewMachine(CODE);
        }
        // Reloading from disk returns the machines with the folder names that were actually
        // written.
        manager.loadAllMachine();
        return manager.getMachines();
    }

    private File list(String folder) {
        return new File(machineDir, folder + "/List");
    }

    /**
     * Writes count copies of the valid list file named from 0, e.g. 100 gives 0.yrclxml through
     * 99.yrclxml.
     */
    private void writeListFiles(File dir, int count) throws Exception {
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            Files.write(new File(dir, i + ".yrclxml").toPath(), listFile.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void aSentFileGoesIntoTheChosenMachine() throws Exception {
        ArrayList<Machine> machines = machines(2);
        Activity splash = splash(send(listFile));
        // Two machines give two rows in the chooser dialog.
        assertEquals(2, latest().getListView().getCount());
        pick(1);
        // The file is saved under the sent title in the chosen machine's List folder, while the
        // other machine's List folder is never created.
        File saved = new File(list(machines.get(1).folderName), "mode.yrclxml");
        assertEquals(listFile, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        assertFalse(list(machines.get(0).folderName).exists());
        assertEquals(app.getString(R.string.msg_share_succeeded), message());
        // Confirming the success message starts SplashActivity again; that new start goes to the
        // machine list and does not import a second time.
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent again = shadowOf(splash).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(VehicleSelectActivity.class.getName(), next(splash(again)));
    }

    @Test
    public void aSentFileThatCannotBeImported() throws Exception {
        // Not a list setting file: on to the machine list.
        Activity splash = splash(send("<note>hello</note>"));
        assertEquals(VehicleSelectActivity.class.getName(), next(splash));

        // The machine list was opened before but holds no machine.
        new MachineManager().createMachineDirectory();
        splash(send(listFile));
        assertEquals(app.getString(R.string.msg_share_no_machine), message());

        // The machine has 100 list files already.
        String folder = machines(1).get(0).folderName;
        // A machine already holding 100 list files (0 through 99) refuses the import with the
        // maximum message and writes nothing.
        writeListFiles(list(folder), 100);
        splash(send(listFile));
        pick(0);
        assertEquals(app.getString(R.string.msg_list_setting_max), message());
        assertFalse(new File(list(folder), "mode.yrclxml").exists());
    }

    @Test
    public void oldStorageMovesIntoTheAppFolderBeforeTheImport() throws Exception {
        // With legacy storage reported, the splash looks for the old root under the shared
        // external storage directory.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File oldRoot = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.root_directory));
        Machine machine = new Machine();
        machine.folderName = "old";
        machine.machineConfig.vehicleCode = CODE;
        machine.machineConfig.name = "Old bike";
        // An old machine folder with a config written by the same converter the app reads, so it
        // loads after the move.
        File oldConfig = new File(oldRoot, "Machine/old/MachineConfig.yrcmxml");
        oldConfig.getParentFile().mkdirs();
        Files.write(oldConfig.toPath(), new FileFormatConvert().convertMachineConfigDataToFileStr(machine).getBytes(StandardCharsets.UTF_8));
        File kept = new File(app.getExternalFilesDir(null), "App/AppConfig.yrcaxml");
        kept.getParentFile().mkdirs();
        // An app config already in the new place; the old copy below must not overwrite it.
        Files.write(kept.toPath(), "new".getBytes(StandardCharsets.UTF_8));
        new File(oldRoot, "App").mkdirs();
        Files.write(new File(oldRoot, "App/AppConfig.yrcaxml").toPath(), "old".getBytes(StandardCharsets.UTF_8));

        splash(send(listFile));
        // The files move on a background thread; the import follows on the main thread.
        for (int i = 0; i < 500 && (latest() == null || latest().getListView() == null); i++) {
            Thread.sleep(10);
            idle();
        }

        // The whole old root is removed once its contents have moved.
        assertFalse(oldRoot.exists());
        assertTrue(new File(machineDir, "old/MachineConfig.yrcmxml").isFile());
        // The file that already existed in the new place keeps its content.
        assertEquals("new", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> views = new ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(views, app.getString(R.string.msg_data_migration), View.FIND_VIEWS_WITH_TEXT);
            // The migration progress dialog is found by its text among all shown dialogs; it must
            // have been shown and dismissed again before the chooser.
            progressShown |= !views.isEmpty() && !dialog.isShowing();
        }
        assertTrue(progressShown);

        // The moved machine is the only one offered, and the pick below writes the file into its
        // List folder.
        assertEquals(1, latest().getListView().getCount());
        pick(0);
        assertTrue(new File(machineDir, "old/List/mode.yrclxml").isFile());
    }

    @Test
    public void sharedFilesMoveIntoAMachine() throws Exception {
        // The Share folder under Machine holds list files that wait to be moved into a machine.
        File share = list("Share");
        writeListFiles(share, 2);
        String folder = machines(1).get(0).folderName;

        SettingFileManager manager = new SettingFileManager();
        assertEquals(SettingFileManager.SETTING_ERROR.none, manager.loadShareListSettingFiles());
        assertEquals(2, manager.countListSettingFiles());
        // Both moves take index 0 because each move drops the file from the loaded list, so the
        // remaining file shifts to the front.
        assertEquals(SettingFileManager.SETTING_ERROR.none, manager.moveShareListSettingFile(0, folder));
        assertEquals(SettingFileManager.SETTING_ERROR.none, manager.moveShareListSettingFile(0, folder));
        assertEquals(0, manager.countListSettingFiles());
        assertEquals(0, share.list().length);
        assertEquals(2, list(folder).list().length);

        // A machine with 100 list files takes no more.
        writeListFiles(share, 1);
        writeListFiles(list(folder), 100);
        manager.loadShareListSettingFiles();
        assertEquals(SettingFileManager.SETTING_ERROR.file_max, manager.moveShareListSettingFile(0, folder));
        assertEquals(1, share.list().length);
        assertEquals(1, manager.countListSettingFiles());
    }
}
