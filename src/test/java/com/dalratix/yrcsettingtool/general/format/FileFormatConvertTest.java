/*
 * Checks FileFormatConvert's conversions between setting data and XML text for the yrcview,
 * listview and communication forms of setting files, and for machine and app configs. roundTrip
 * writes a file, reads it back and writes it again, so any field the reader drops or changes shows
 * up as a difference in the text. The tests then check chosen fields by value: names, escaped
 * titles, hex damper values, the version that the communication form carries, and null for unknown
 * vehicle codes or unclosed XML.
 */
package com.dalratix.yrcsettingtool.general.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalratix.yrcsettingtool.general.format.FileFormatConvert.SETTING_TYPE;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileFormatConvertTest {
    private final FileFormatConvert convert = new FileFormatConvert();

    /** Writes the file, reads it back and checks that writing that again gives the same text. */
    private SettingFile roundTrip(SettingFile file, SETTING_TYPE type) {
        String xml = convert.convertSettingFileDataToFileStr(file, type);
        SettingFile read = convert.convertSettingFileStrToData(xml, type);
        // Comparing the rewritten text covers every field the writer emits, not only the ones the
        // tests assert on.
        assertEquals(xml, convert.convertSettingFileDataToFileStr(read, type));
        return read;
    }

    @Test
    public void settingFilesOfEachTypeAndGenerationReadBackUnchanged() {
        // Runs once for each code in DefaultConfig.VEHICLE_CODES, so every model the defaults know
        // goes through both the yrcview and the listview form.
        for (int code : DefaultConfig.VEHICLE_CODES) {
            SettingFile yrc = DefaultConfig.getDefaultYrcSettingFile(code);
            // Only the third mode is changed, so mode 0 can show that an untouched default name
            // comes back as DEFAULT_SYSTEM_MODE_NAME.
            SystemMode mode = yrc.systemModes.get(2);
            mode.name = "AB-";
            mode.pwr = 3;
            mode.lif = 1;
            SettingFile read = roundTrip(yrc, SETTING_TYPE.yrcview);
            assertEquals("AB-", read.systemModes.get(2).name);
            assertEquals(3, read.systemModes.get(2).pwr);
            assertEquals(DefaultConfig.DEFAULT_SYSTEM_MODE_NAME, read.systemModes.get(0).name);

            SettingFile list = DefaultConfig.getDefaultListSettingFile(code);
            // The title has outer spaces plus &, double and single quotes and angle brackets; the
            // equality shows that they come back unescaped and untrimmed.
            list.title = " Track & \"wet\" <day> 'two' ";
            assertEquals(list.title, roundTrip(list, SETTING_TYPE.listview).title);

            yrc.version = 7;
            // The communication form does not carry the in-memory version: 7 is not written, and
            // reading the text back gives 1.
            String sent = convert.convertSettingFileDataToFileStr(yrc, SETTING_TYPE.communication);
            assertFalse(sent.contains("version=\"7\""));
            assertEquals(1, convert.convertSettingFileStrToData(sent, SETTING_TYPE.communication).version);
        }
    }

    @Test
    public void damperValuesAreWrittenAsHexAndReadBack() {
        SettingFile yrc = DefaultConfig.getDefaultYrcSettingFile(DefaultConfig.VEHICLE_CODE_2020_YZF_R1M);
        // 10 must appear as the two-digit upper-case hex 0A; the 12 in table 1's bs is checked
        // only by reading it back.
        yrc.dumperTables.get(4).frcom = 10;
        yrc.dumperTables.get(1).bs = 12;
        String xml = convert.convertSettingFileDataToFileStr(yrc, SETTING_TYPE.yrcview);
        assertEquals(true, xml.contains("FRCOM=\"0A\""));
        SettingFile read = convert.convertSettingFileStrToData(xml, SETTING_TYPE.yrcview);
        assertEquals(10, read.dumperTables.get(4).frcom);
        assertEquals(12, read.dumperTables.get(1).bs);

        // From a later model's unit, table 3 fills slot 1 and slot 2 keeps its own tr values.
        String received = "<yrcsettings vehiclecode=\"" + DefaultConfig.VEHICLE_CODE_2018_YZF_R1M + "\">"
                + "<dumpertable index=\"3\" FRCOM=\"0A\"/><dumpertable_tr index=\"0\" BS=\"01\"/>"
                + "<dumpertable_tr index=\"1\" BS=\"02\"/></yrcsettings>";
        // Traced: dumpertable index 3 lands in slot 1 (frcom 10), dumpertable_tr index 0 lands in
        // slot 1 (bs 1) and index 1 lands in slot 2 (bs 2).
        read = convert.convertSettingFileStrToData(received, SETTING_TYPE.communication);
        assertEquals(10, read.dumperTables.get(1).frcom);
        assertEquals(1, read.dumperTables.get(1).bs);
        assertEquals(2, read.dumperTables.get(2).bs);
    }

    @Test
    public void unknownModelsAndBrokenXmlAreRejected() {
        // An unknown vehicle code gives null, and so does a root tag that is never closed; neither
        // throws.
        assertNull(convert.convertSettingFileStrToData("<yrcsettings vehiclecode=\"99\"/>", SETTING_TYPE.yrcview));
        assertNull(convert.convertSettingFileStrToData("<yrcsettings vehiclecode=\"1\"", SETTING_TYPE.yrcview));
        // Vehicle code 0 in a machine config is refused in the same way.
        assertNull(convert.convertMachineConfigFileStrToData("<MachineConfig vehiclecode=\"0\"/>", "m"));
    }

    @Test
    public void machineAndAppConfigsReadBack() {
        Machine machine = new Machine();
        machine.machineConfig.vehicleCode = DefaultConfig.VEHICLE_CODE_2018_YZF_R1;
        machine.machineConfig.version = 1;
        // Angle brackets and an ampersand in the name must survive both writing and reading.
        machine.machineConfig.name = "My <bike> & co";
        Machine read = convert.convertMachineConfigFileStrToData(
                convert.convertMachineConfigDataToFileStr(machine), "folder");
        assertEquals("My <bike> & co", read.machineConfig.name);
        assertEquals(DefaultConfig.VEHICLE_CODE_2018_YZF_R1, read.machineConfig.vehicleCode);

        // The app config is read from a literal: the port stays the string 18080, while the
        // version attribute becomes the int 2.
        String appConfig = "<?xml version=\"1.0\"?>\n<AppConfig version=\"2\">\n  <IPAddress>127.0.0.1</IPAddress>\n"
                + "  <Port>18080</Port>\n</AppConfig>\n";
        assertEquals("127.0.0.1", convert.convertAppConfigFileStrToData(appConfig).ipAddress);
        assertEquals("18080", convert.convertAppConfigFileStrToData(appConfig).port);
        assertEquals(2, convert.convertAppConfigFileStrToData(appConfig).version);
    }
}
