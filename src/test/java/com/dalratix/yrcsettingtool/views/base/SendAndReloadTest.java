package com.dalratix.yrcsettingtool.views.base;

import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.addMachine;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.checked;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.pressToolbarItem;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.idle;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.latestDialog;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.message;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.openSettings;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.shown;
import static com.dalratix.yrcsettingtool.views.base.MainActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalratix.yrcsettingtool.R;
import com.dalratix.yrcsettingtool.general.communication.HttpComm;
import com.dalratix.yrcsettingtool.general.fileio.FileManager;
import com.dalratix.yrcsettingtool.general.format.FileFormatConvert;
import com.dalratix.yrcsettingtool.general.other.CommonProc;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import ccu.CommunicationUnitStub;

/**
 * Send and Reload of the settings screen against the communication unit's stand-in, started on a
 * free port of 127.0.0.1 that App/AppConfig.yrcaxml names before the screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SendAndReloadTest {

    /**
     * Set only by the tests that use the stub. JUnit makes a new instance for each test, so it
     * stays null in the timeout test, which is why stopStub checks for null.
     */
    private CommunicationUnitStub stub;
    /**
     * Set by open() and read by saved(), so saved() only works once open() has run.
     */
    private Machine machine;

    @After
    public void stopStub() {
        if (stub != null) {
            stub.stop();
        }
    }

    /** Adds a machine, points the app at 127.0.0.1:port and opens the settings screen. */
    private MainActivity open(int vehicleCode, int port) throws Exception {
        machine = addMachine(vehicleCode);
        // The file is rewritten on every call with the given port, replacing any earlier one.
        String dir = new FileManager().getExternalStorageDirPath("/App/");
        Files.createDirectories(Paths.get(dir));
        Files.write(Paths.get(dir, "AppConfig.yrcaxml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<AppConfig version=\"1\">\n<IPAddress>127.0.0.1</IPAddress>\n<Port>" + port
                + "</Port>\n</AppConfig>\n").getBytes(StandardCharsets.UTF_8));
        return openSettings(machine);
    }

    /** Taps the toolbar item and waits (at most 20 s) until the progress dialog it shows closes. */
    private static Dialog communicate(MainActivity activity, int titleId) throws Exception {
        pressToolbarItem(activity, titleId);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // 400 polls of 50 ms make the 20 s ceiling. idle() lets the main looper run queued work
        // between sleeps, so results delivered there can close the dialog.
        for (int i = 0; i < 400 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse("the progress dialog closes", progress.isShowing());
        Dialog latest = latestDialog();
        // Null means no newer dialog appeared after the progress one, which the tests read as the
        // operation showing no message. Otherwise the error or result dialog is returned.
        return latest == progress ? null : latest;
    }

    private SettingFile saved() {
        SettingFileManager manager = new SettingFileManager();
        // The test fails unless loading reports SETTING_ERROR.none. Each call reads the file
        // afresh from storage, so it reflects saves made by the screen.
        assertEquals(SettingFileManager.SETTING_ERROR.none, manager.loadYrcSettingFile(machine));
        return manager.getYrcSettingFile();
    }

    private static String communicationFormat(SettingFile file) {
        // The same conversion is applied to the disk data and to the stub's texts, so string
        // equality means the same settings in the communication format.
        return new FileFormatConvert().convertSettingFileDataToFileStr(
                CommonProc.prepareOutputYrcSettingFile(file), FileFormatConvert.SETTING_TYPE.communication);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void sendThenReloadWhatWasSent() throws Exception {
        // The stub must exist before open(), because its port goes into AppConfig.
        stub = new CommunicationUnitStub(0, null);
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1M, stub.port());

        // Send: the unit gets the machine's settings in the communication format, no error shows
        assertEquals(null, communicate(activity, R.string.menu_yrc_view_send));
        String sent = stub.kept();
        assertEquals(communicationFormat(saved()), sent);
        assertTrue(sent.contains("<yrcsettings vehiclecode=\"" + DefaultConfig.VEHICLE_CODE_2018_YZF_R1M + "\">"));

        // change values on the screen, then Reload: the vehicle's file replaces them and is saved
        View root = shown(activity).getView();
        tapRow(root, R.id.listPwr, 3);
        tapRow(root, R.id.listErs, 5);
        // Tapping a row already saves it: pwr is 3 on disk before Reload runs.
        assertEquals(3, saved().systemModes.get(0).pwr);
        assertEquals(null, communicate(activity, R.string.menu_yrc_view_reload));
        assertEquals(0, checked(root, R.id.listPwr));
        // The checked ERS row and the stored value differ here: row 1 is checked while 2 is
        // stored.
        assertEquals(1, checked(root, R.id.listErs));
        assertEquals(0, saved().systemModes.get(0).pwr);
        assertEquals(2, saved().systemModes.get(0).ers);
        // After Reload the stored file matches exactly what Send delivered.
        assertEquals(sent, communicationFormat(saved()));
    }

    @Test
    public void reloadFailureAndOtherModelShowTheirMessagesAndChangeNothing() throws Exception {
        stub = new CommunicationUnitStub(0, null);
        MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2015_YZF_R1M, stub.port());
        View root = shown(activity).getView();
        tapRow(root, R.id.listPwr, 2);
        String before = communicationFormat(saved());

        // nothing was sent yet: the unit answers 404
        Dialog error = communicate(activity, R.string.menu_yrc_view_reload);
        // Before anything was posted the stub answers 404, and the message ends with that status
        // in parentheses.
        assertEquals(text(R.string.msg_receive_failed) + " (404)", message(error));
        error.dismiss();

        // the unit holds the settings of another model
        String other = communicationFormat(DefaultConfig.getDefaultYrcSettingFile(DefaultConfig.VEHICLE_CODE_2020_YZF_R1M));
        // Posts another model's defaults straight to the stub's /yrcsettings/ path through
        // HttpComm with 5000 ms timeouts, without going through the screen.
        new HttpComm().postProc("http://127.0.0.1:" + stub.port() + "/yrcsettings/", other, 5000, 5000);
        assertEquals(other, stub.kept());
        error = communicate(activity, R.string.menu_yrc_view_reload);
        assertEquals(text(R.string.msg_different_model), message(error));

        // Neither failed Reload touched the checked row or the stored file.
        assertEquals(2, checked(root, R.id.listPwr));
        assertEquals(before, communicationFormat(saved()));
    }

    @Test
    public void reloadWithoutAnswerShowsTheTimeout() throws Exception {
        // a unit that takes the connection and never answers
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MainActivity activity = open(DefaultConfig.VEHICLE_CODE_2018_YZF_R1, silent.getLocalPort());
            String before = communicationFormat(saved());
            Dialog error = communicate(activity, R.string.menu_yrc_view_reload);
            assertEquals(text(R.string.msg_receive_timeout), message(error));
            assertEquals(text(R.string.title_communication_error),
                    ((TextView) error.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals(before, communicationFormat(saved()));
            // The error dialog is the last one shown; no further dialog follows it.
            assertSame(error, latestDialog());
        }
    }
}
