/*
 * Supplies the fixed defaults and option lists for a vehicle setting editor: integer vehicle codes
 * 1 to 6, factory SettingFile contents per code, default and absolute dumper tables, and the
 * string arrays offered when editing each system-mode or dumper-table field. Everything is static,
 * and no state is kept between calls. Callers pass a vehicle code, and switch-based builders
 * return new SettingFile, SystemMode and DumperTable objects, or null for codes or indices they do
 * not handle. The edit-list getters hand back the shared constant arrays, optionally filtered of
 * empty placeholder slots. Stored integers and positions in those arrays must therefore stay
 * aligned.
 */
package com.dalratix.yrcsettingtool.models.defaultconfig;

import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * All members are static. The array constants are final references, but their contents can still
 * be written. The edit-list getters return these very instances, so a caller that modifies a
 * returned array changes it for every later caller.
 */
public class DefaultConfig {
    /**
     * Every builder below sets SettingFile.version to the literal 1, which only happens to equal
     * this value. Changing one does not change the other.
     */
    public static final int XML_ROOT_VERSION = 1;

    /**
     * Codes run from 1 to 6 with no gaps and pair each model year with two variants. Odd codes are
     * the variant whose name ends without M, and even codes are the M variant;
     * isDumperTableAvailable tests the even codes one by one.
     */
    public static final int VEHICLE_CODE_2015_YZF_R1 = 1;
    public static final int VEHICLE_CODE_2015_YZF_R1M = 2;
    public static final int VEHICLE_CODE_2018_YZF_R1 = 3;
    public static final int VEHICLE_CODE_2018_YZF_R1M = 4;
    public static final int VEHICLE_CODE_2020_YZF_R1 = 5;
    public static final int VEHICLE_CODE_2020_YZF_R1M = 6;

    /**
     * This array is the list of valid codes. isValidVehicleCode scans it, and getModelNames walks
     * it in order, so position i holds code i + 1. A new code must be added here and to every
     * switch over vehicle codes. Otherwise it is rejected as invalid, and getModelName falls back
     * to code 1.
     */
    public static final int[] VEHICLE_CODES = {
            VEHICLE_CODE_2015_YZF_R1,
            VEHICLE_CODE_2015_YZF_R1M,
            VEHICLE_CODE_2018_YZF_R1,
            VEHICLE_CODE_2018_YZF_R1M,
            VEHICLE_CODE_2020_YZF_R1,
            VEHICLE_CODE_2020_YZF_R1M
    };

    /**
     * getModelName joins these to a model-year string as year, one space, then name.
     */
    public static final String MODEL_NAME_YZF_R1 = "YZF-R1";
    public static final String MODEL_NAME_YZF_R1M = "YZF-R1M";

    /**
     * These are display text, not numbers, placed in front of the model name by getModelName. The
     * first two describe a span of years.
     */
    public static final String MODEL_YEAR_2015 = "2015-17";
    public static final String MODEL_YEAR_2018 = "2018-19";
    public static final String MODEL_YEAR_2020 = "2020";

    public static final String DEFAULT_VEHICLE_NAME = "Machine";
    /**
     * Every default builder assigns this same string as the name of each system mode it creates.
     * As a result, all four default modes share one identical name until edited.
     */
    public static final String DEFAULT_SYSTEM_MODE_NAME = "&#255&#255&#255&#255";

    /**
     * Length limits for editable text. The title allows 80. System-mode names allow 4 on 2015
     * models but 3 on 2018 and 2020 models.
     */
    public static final int TITLE_EDIT_MAX = 80;
    public static final int SYSTEM_MODE_NAME_EDIT_MAX_2015 = 4;
    public static final int SYSTEM_MODE_NAME_EDIT_MAX_2018 = 3;
    public static final int SYSTEM_MODE_NAME_EDIT_MAX_2020 = 3;

    public static final String DEFAULT_SYSTEM_MODE_NAME_SUFFIX_2018 = "&#255";

    /**
     * These are positions of "OFF" in the raw, unfiltered edit arrays: 9 in the TCS array and 4 in
     * the SCS, LCS and LIF arrays. They only hold for the unfiltered arrays. After
     * exceptEmptyParamList drops the empty slots, "OFF" moves from 4 to 3 in the SCS and LIF lists
     * and from 4 to 2 in the LCS list.
     */
    public static final int PARAM_EDIT_SYSTEM_MODE_TCS_OFF_INDEX = 9;
    public static final int PARAM_EDIT_SYSTEM_MODE_SCS_OFF_INDEX = 4;
    public static final int PARAM_EDIT_SYSTEM_MODE_LCS_OFF_INDEX = 4;
    public static final int PARAM_EDIT_SYSTEM_MODE_LIF_OFF_INDEX = 4;

    public static final String DEFAULT_IP_ADDRESS = "192.168.0.1";
    public static final String DEFAULT_PORT = "8080";

    /**
     * Inclusive bounds for stored dumper values. The manual range 0..31 holds 32 values, the same
     * count as the 32-entry manual edit list. The TR range 3..13 and the relative range 53..63
     * each hold 11 values, the same count as the eleven-entry auto edit list.
     */
    public static final int PARAM_DUMPER_TABLE_MANUAL_MIN = 0;
    public static final int PARAM_DUMPER_TABLE_MANUAL_MAX = 31;
    public static final int PARAM_DUMPER_TABLE_TR_MIN = 3;
    public static final int PARAM_DUMPER_TABLE_TR_MAX = 13;
    public static final int PARAM_DUMPER_TABLE_RELATIVE_MIN = 53;
    public static final int PARAM_DUMPER_TABLE_RELATIVE_MAX = 63;

    /**
     * These sit at the middle of their ranges: 58 - 53 = 5 and 8 - 3 = 5. Position 5 of the
     * eleven-entry auto list holds "0". Builders put TR_NONE into every bs, cs and as field and
     * into most ff and rf fields. RELATIVE_NONE fills the four damping fields of several 2015 R1M
     * tables and of all three A-group helper tables.
     */
    public static final int PARAM_DUMPER_TABLE_RELATIVE_NONE = 58;
    public static final int PARAM_DUMPER_TABLE_TR_NONE = 8;

    /**
     * Positions within a table group. The 2015 group has M1, M2, M3 and AUTO at 0..3, and the TR
     * group has T1, T2, R1 at 0..2.
     */
    public static final int PARAM_DUMPER_TABLE_INDEX_2015_M1 = 0;
    public static final int PARAM_DUMPER_TABLE_INDEX_2015_M2 = 1;
    public static final int PARAM_DUMPER_TABLE_INDEX_2015_M3 = 2;
    public static final int PARAM_DUMPER_TABLE_INDEX_2015_AUTO = 3;
    public static final int PARAM_DUMPER_TABLE_TR_INDEX_T1 = 0;
    public static final int PARAM_DUMPER_TABLE_TR_INDEX_T2 = 1;
    public static final int PARAM_DUMPER_TABLE_TR_INDEX_R1 = 2;

    /**
     * Holds four display names, one for each of the four system modes that the Yrc builders create
     * with index 0 to 3.
     */
    public static final String[] PARAM_DEFAULT_SYSTEM_MODE_NAME =
            { "MODE-A", "MODE-B", "MODE-C", "MODE-D" };

    public static final String PARAM_EDIT_SYSTEM_MODE_ON = "ON";
    public static final String PARAM_EDIT_SYSTEM_MODE_OFF = "OFF";
    /**
     * Edit lists for system-mode fields. An empty string marks a slot with no choice, which keeps
     * later entries such as "OFF" at a fixed position. getSystemModeEditParamList strips these
     * slots when asked.
     */
    public static final String[] PARAM_EDIT_SYSTEM_MODE_PWR = { "1", "2", "3", "4" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_TCS =
            { "1", "2", "3", "4", "5", "6", "7", "8", "9", "OFF" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_SCS =
            { "1", "2", "3", "", "OFF" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_LCS =
            { "1", "2", "", "", "OFF" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_QSS_UQS=
            { "1", "2", "", "", "OFF" };
    /**
     * This list has only two real choices. Its three empty slots keep "OFF" at position 4, like
     * the SCS, LCS and LIF lists.
     */
    public static final String[] PARAM_EDIT_SYSTEM_MODE_DQS =
            { "ON", "", "", "", "OFF" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_LIF = { "1", "2", "3", "", "OFF" };
    /**
     * These lists have no empty slots and no OFF choice, so filtering yields the same contents in
     * a new array.
     */
    public static final String[] PARAM_EDIT_SYSTEM_MODE_EBM = { "1", "2", "3" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_BC = { "1", "2" };
    /**
     * Each list has six labels, and position ers - 1 holds the label for the matching
     * PARAM_SYSTEM_MODE_ERS_* value. For example, ERS_M1 is 4, and position 3 holds "M-1" in both
     * lists. The two lists differ only in their first three labels.
     */
    public static final String[] PARAM_EDIT_SYSTEM_MODE_ERS_2015 =
            { "A-1", "A-2", "A-3", "M-1", "M-2", "M-3" };
    public static final String[] PARAM_EDIT_SYSTEM_MODE_ERS_2018 =
            { "T-1", "T-2", "R-1", "M-1", "M-2", "M-3" };

    /**
     * These split the six 2018 ERS labels into halves. getDumperTableSettingEditParamList returns
     * the first half for table indices 1..3 and the second half for 4..6.
     */
    public static final String[] PARAM_EDIT_DUMPER_TABLE_SETTING_2018_AUTO = { "T-1", "T-2", "R-1" };
    public static final String[] PARAM_EDIT_DUMPER_TABLE_SETTING_2018_MANUAL = { "M-1", "M-2", "M-3" };

    /**
     * Eleven signed offsets from -5 to 5, with "0" at position 5. It is offered for every bs, cs,
     * as, ff and rf field, and for the damping fields of 2015 tables with index 1..3.
     */
    public static final String[] PARAM_EDIT_DUMPER_TABLE_AUTO =
            { "-5", "-4", "-3", "-2", "-1", "0", "1", "2", "3", "4", "5" };

    /**
     * Thirty-two labels, "1" to "32", whose count matches the 0..31 manual range.
     */
    public static final String[] PARAM_EDIT_DUMPER_TABLE_MANUAL =
            { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
              "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
              "31", "32" };

    /**
     * Every default builder stores 1 in dqs, the DQS_ON value, and 0 in lcs and kds, the OFF
     * value.
     */
    public static final int PARAM_SYSTEM_MODE_OFF = 0;
    public static final int PARAM_SYSTEM_MODE_DQS_ON = 1;
    /**
     * Stored ers values: 0 means no table, 1..3 form the A1_T1 to A3_R1 group, and 4..6 form the
     * M1 to M3 group. The range checks in getAutoAbsoluteDumperTable, getDumperTableEditParamList
     * and getDumperTableSettingEditParamList rely on both groups staying contiguous. Renumbering
     * either group breaks them.
     */
    public static final int PARAM_SYSTEM_MODE_ERS_NONE = 0;
    public static final int PARAM_SYSTEM_MODE_ERS_A1_T1 = 1;
    public static final int PARAM_SYSTEM_MODE_ERS_A2_T2 = 2;
    public static final int PARAM_SYSTEM_MODE_ERS_A3_R1 = 3;
    public static final int PARAM_SYSTEM_MODE_ERS_M1 = 4;
    public static final int PARAM_SYSTEM_MODE_ERS_M2 = 5;
    public static final int PARAM_SYSTEM_MODE_ERS_M3 = 6;

    /**
     * Lists the SystemMode fields in the order the builders assign them. param_max is a terminal
     * marker whose ordinal, 13, equals the count of fields before it. param_index, param_name,
     * param_kds and param_max have no edit list and receive an empty array from
     * getSystemModeEditParamList.
     */
    public enum SYSTEM_MODE_PARAM {
        param_index,
        param_name,
        param_pwr,
        param_tcs,
        param_scs,
        param_lcs,
        param_qss_uqs,
        param_dqs,
        param_kds,
        param_lif,
        param_ebm,
        param_bc,
        param_ers,
        param_max,
    }

    /**
     * Lists the DumperTable fields. param_max has ordinal 10, which counts the entries before it.
     * getDumperTableEditParamList has no case for param_index or param_max, so both keep the empty
     * array that method starts with.
     */
    public enum DUMPER_TABLE_PARAM {
        param_index,
        param_frcom,
        param_frreb,
        param_rrcom,
        param_rrreb,
        param_bs,
        param_cs,
        param_as,
        param_ff,
        param_rf,
        param_max
    }

    /**
     * Dispatches on the vehicle code to a builder that produces four system modes and seven dumper
     * tables. A code outside 1..6 matches no case and returns null, so callers should check
     * isValidVehicleCode or test the result for null. Each call builds new objects, so the result
     * can be edited without changing later defaults.
     */
    public static SettingFile getDefaultYrcSettingFile(int vehicleCode) {
        SettingFile ret = null;

        switch (vehicleCode) {
            case VEHICLE_CODE_2015_YZF_R1: {
                ret = getDefaltYrcOf2015YZFR1();
                break;
            }

            case VEHICLE_CODE_2015_YZF_R1M: {
                ret = getDefaltYrcOf2015YZFR1M();
                break;
            }

            case VEHICLE_CODE_2018_YZF_R1: {
                ret = getDefaltYrcOf2018YZFR1();
                break;
            }

            case VEHICLE_CODE_2018_YZF_R1M: {
                ret = getDefaltYrcOf2018YZFR1M();
                break;
            }

            case VEHICLE_CODE_2020_YZF_R1: {
                ret = getDefaltYrcOf2020YZFR1();
                break;
            }

            case VEHICLE_CODE_2020_YZF_R1M: {
                ret = getDefaltYrcOf2020YZFR1M();
                break;
            }
        }

        return ret;
    }

    /**
     * Dispatches the same way as getDefaultYrcSettingFile but to the list builders. These produce
     * one system mode and, only for the even M-variant codes, one dumper table. Unknown codes
     * return null.
     */
    public static SettingFile getDefaultListSettingFile(int vehicleCode) {
        SettingFile ret = null;

        switch (vehicleCode) {
            case VEHICLE_CODE_2015_YZF_R1: {
                ret = getDefaltListOf2015YZFR1();
                break;
            }

            case VEHICLE_CODE_2015_YZF_R1M: {
                ret = getDefaltListOf2015YZFR1M();
                break;
            }

            case VEHICLE_CODE_2018_YZF_R1: {
                ret = getDefaltListOf2018YZFR1();
                break;
            }

            case VEHICLE_CODE_2018_YZF_R1M: {
                ret = getDefaltListOf2018YZFR1M();
                break;
            }

            case VEHICLE_CODE_2020_YZF_R1: {
                ret = getDefaltListOf2020YZFR1();
                break;
            }

            case VEHICLE_CODE_2020_YZF_R1M: {
                ret = getDefaltListOf2020YZFR1M();
                break;
            }
        }

        return ret;
    }

    /**
     * Builds the full default for code 1. Modes A..D have index 0..3 and pwr 0..3, and every mode
     * uses ers 0, so no mode selects a dumper table. The seven tables still exist and are
     * identical apart from index. Their list order M1, M2, M3, A1..A4 follows the variable names,
     * while the index field is assigned separately and is not the list position.
     */
    private static SettingFile getDefaltYrcOf2015YZFR1() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2015_YZF_R1;
        settings.version = 1;

        // Across A, B, C, D, tcs rises 3, 3, 5, 7 and lif 1, 1, 2, 3, while ebm falls 3, 2, 1, 1.
        // The same pattern repeats in the 2015 and 2018 builders.
        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 1;
        systemModeA.ebm = 3;
        systemModeA.bc = 1;
        systemModeA.ers = 0;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 1;
        systemModeB.ebm = 2;
        systemModeB.bc = 2;
        systemModeB.ers = 0;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 2;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 0;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 0;

        // Wrapping Arrays.asList in a new ArrayList gives a growable list, so callers may add or
        // remove modes. A bare Arrays.asList list is fixed-size and would throw on add or remove.
        settings.systemModes = new ArrayList<>(Arrays.asList(
            systemModeA, systemModeB, systemModeC, systemModeD));

        // All seven tables here use 52 for frcom, frreb, rrcom and rrreb and TR_NONE for the rest.
        // Only index varies, running 0, 3, 3, 0, 0, 1, 2 in list order.
        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 0;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 3;
        dumperTableM2.frcom = 52;
        dumperTableM2.frreb = 52;
        dumperTableM2.rrcom = 52;
        dumperTableM2.rrreb = 52;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 3;
        dumperTableM3.frcom = 52;
        dumperTableM3.frreb = 52;
        dumperTableM3.rrcom = 52;
        dumperTableM3.rrreb = 52;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA1 = new DumperTable();
        dumperTableA1.index = 0;
        dumperTableA1.frcom = 52;
        dumperTableA1.frreb = 52;
        dumperTableA1.rrcom = 52;
        dumperTableA1.rrreb = 52;
        dumperTableA1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA2 = new DumperTable();
        dumperTableA2.index = 0;
        dumperTableA2.frcom = 52;
        dumperTableA2.frreb = 52;
        dumperTableA2.rrcom = 52;
        dumperTableA2.rrreb = 52;
        dumperTableA2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA3 = new DumperTable();
        dumperTableA3.index = 1;
        dumperTableA3.frcom = 52;
        dumperTableA3.frreb = 52;
        dumperTableA3.rrcom = 52;
        dumperTableA3.rrreb = 52;
        dumperTableA3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA4 = new DumperTable();
        dumperTableA4.index = 2;
        dumperTableA4.frcom = 52;
        dumperTableA4.frreb = 52;
        dumperTableA4.rrcom = 52;
        dumperTableA4.rrreb = 52;
        dumperTableA4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableM1, dumperTableM2, dumperTableM3,
                dumperTableA1, dumperTableA2, dumperTableA3, dumperTableA4));

        settings.title = "";

        return settings;
    }

    /**
     * The modes match the 2015 code 1 builder field for field except ers. A and B use 2 (A2_T2),
     * and C and D use 3 (A3_R1), so each mode points into the dumper-table groups.
     */
    private static SettingFile getDefaltYrcOf2015YZFR1M() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2015_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 1;
        systemModeA.ebm = 3;
        systemModeA.bc = 1;
        systemModeA.ers = 2;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 1;
        systemModeB.ebm = 2;
        systemModeB.bc = 2;
        systemModeB.ers = 2;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 2;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 3;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 3;

        settings.systemModes = new ArrayList<>(Arrays.asList(
            systemModeA, systemModeB, systemModeC, systemModeD));

        // Only M1 keeps 52 for damping. M2, M3 and A1 take RELATIVE_NONE (58). A2, A3 and A4 carry
        // the same four numbers as getDefaultDumperTableM1, M2 and M3 respectively. The builder
        // keeps its own copies, so editing a helper does not change these tables.
        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 0;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 3;
        dumperTableM2.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM2.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM2.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM2.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 3;
        dumperTableM3.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM3.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM3.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM3.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA1 = new DumperTable();
        dumperTableA1.index = 0;
        dumperTableA1.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableA1.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableA1.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableA1.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableA1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA2 = new DumperTable();
        dumperTableA2.index = 0;
        dumperTableA2.frcom = 15;
        dumperTableA2.frreb = 15;
        dumperTableA2.rrcom = 12;
        dumperTableA2.rrreb = 16;
        dumperTableA2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA3 = new DumperTable();
        dumperTableA3.index = 1;
        dumperTableA3.frcom = 20;
        dumperTableA3.frreb = 20;
        dumperTableA3.rrcom = 16;
        dumperTableA3.rrreb = 22;
        dumperTableA3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableA4 = new DumperTable();
        dumperTableA4.index = 2;
        dumperTableA4.frcom = 31;
        dumperTableA4.frreb = 20;
        dumperTableA4.rrcom = 26;
        dumperTableA4.rrreb = 22;
        dumperTableA4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableA4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableM1, dumperTableM2, dumperTableM3,
                dumperTableA1, dumperTableA2, dumperTableA3, dumperTableA4));

        settings.title = "";

        return settings;
    }

    /**
     * The modes equal those of the 2015 code 1 builder, with ers 0 throughout. The tables switch
     * to the order T1, T2, R1, M1..M4, all with 52 damping and TR_NONE elsewhere. Their index
     * values run 0, 0, 1, 2, 0, 1, 2.
     */
    private static SettingFile getDefaltYrcOf2018YZFR1() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2018_YZF_R1;
        settings.version = 1;

        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 1;
        systemModeA.ebm = 3;
        systemModeA.bc = 1;
        systemModeA.ers = 0;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 1;
        systemModeB.ebm = 2;
        systemModeB.bc = 2;
        systemModeB.ers = 0;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 2;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 0;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 0;

        settings.systemModes = new ArrayList<>(Arrays.asList(
            systemModeA, systemModeB, systemModeC, systemModeD));

        DumperTable dumperTableT1 = new DumperTable();
        dumperTableT1.index = 0;
        dumperTableT1.frcom = 52;
        dumperTableT1.frreb = 52;
        dumperTableT1.rrcom = 52;
        dumperTableT1.rrreb = 52;
        dumperTableT1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableT2 = new DumperTable();
        dumperTableT2.index = 0;
        dumperTableT2.frcom = 52;
        dumperTableT2.frreb = 52;
        dumperTableT2.rrcom = 52;
        dumperTableT2.rrreb = 52;
        dumperTableT2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableR1 = new DumperTable();
        dumperTableR1.index = 1;
        dumperTableR1.frcom = 52;
        dumperTableR1.frreb = 52;
        dumperTableR1.rrcom = 52;
        dumperTableR1.rrreb = 52;
        dumperTableR1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 2;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 0;
        dumperTableM2.frcom = 52;
        dumperTableM2.frreb = 52;
        dumperTableM2.rrcom = 52;
        dumperTableM2.rrreb = 52;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 1;
        dumperTableM3.frcom = 52;
        dumperTableM3.frreb = 52;
        dumperTableM3.rrcom = 52;
        dumperTableM3.rrreb = 52;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM4 = new DumperTable();
        dumperTableM4.index = 2;
        dumperTableM4.frcom = 52;
        dumperTableM4.frreb = 52;
        dumperTableM4.rrcom = 52;
        dumperTableM4.rrreb = 52;
        dumperTableM4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableT1, dumperTableT2, dumperTableR1,
                dumperTableM1, dumperTableM2, dumperTableM3, dumperTableM4));

        settings.title = "";

        return settings;
    }

    /**
     * The modes follow the 2015 code 2 builder, including ers 2, 2, 3, 3. T1, T2 and R1 keep 52
     * damping. M1 also keeps 52 but sets ff and rf to 6. M2, M3 and M4 repeat the damping numbers
     * of getDefaultDumperTableM1, M2 and M3.
     */
    private static SettingFile getDefaltYrcOf2018YZFR1M() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2018_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 1;
        systemModeA.ebm = 3;
        systemModeA.bc = 1;
        systemModeA.ers = 2;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 1;
        systemModeB.ebm = 2;
        systemModeB.bc = 2;
        systemModeB.ers = 2;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 2;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 3;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 3;

        settings.systemModes = new ArrayList<>(Arrays.asList(
                systemModeA, systemModeB, systemModeC, systemModeD));

        DumperTable dumperTableT1 = new DumperTable();
        dumperTableT1.index = 0;
        dumperTableT1.frcom = 52;
        dumperTableT1.frreb = 52;
        dumperTableT1.rrcom = 52;
        dumperTableT1.rrreb = 52;
        dumperTableT1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableT2 = new DumperTable();
        dumperTableT2.index = 0;
        dumperTableT2.frcom = 52;
        dumperTableT2.frreb = 52;
        dumperTableT2.rrcom = 52;
        dumperTableT2.rrreb = 52;
        dumperTableT2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableR1 = new DumperTable();
        dumperTableR1.index = 1;
        dumperTableR1.frcom = 52;
        dumperTableR1.frreb = 52;
        dumperTableR1.rrcom = 52;
        dumperTableR1.rrreb = 52;
        dumperTableR1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 2;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        // 6 is 2 below TR_NONE (8). Within the 3..13 range it sits at offset 3, where the
        // eleven-entry auto list holds "-2". getDefaultDumperTableA3R1 uses the same pair.
        dumperTableM1.ff = 6;
        dumperTableM1.rf = 6;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 0;
        dumperTableM2.frcom = 15;
        dumperTableM2.frreb = 15;
        dumperTableM2.rrcom = 12;
        dumperTableM2.rrreb = 16;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 1;
        dumperTableM3.frcom = 20;
        dumperTableM3.frreb = 20;
        dumperTableM3.rrcom = 16;
        dumperTableM3.rrreb = 22;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM4 = new DumperTable();
        dumperTableM4.index = 2;
        dumperTableM4.frcom = 31;
        dumperTableM4.frreb = 20;
        dumperTableM4.rrcom = 26;
        dumperTableM4.rrreb = 22;
        dumperTableM4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableT1, dumperTableT2, dumperTableR1,
                dumperTableM1, dumperTableM2, dumperTableM3, dumperTableM4));

        settings.title = "";

        return settings;
    }

    /**
     * Differs from the 2018 code 3 builder only in the modes' lif, ebm and bc. A and B use lif 2,
     * ebm 1, bc 2, and C and D use lif 3, ebm 1, bc 2. The tables are the same seven, with 52
     * damping throughout.
     */
    private static SettingFile getDefaltYrcOf2020YZFR1() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2020_YZF_R1;
        settings.version = 1;

        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 2;
        systemModeA.ebm = 1;
        systemModeA.bc = 2;
        systemModeA.ers = 0;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 2;
        systemModeB.ebm = 1;
        systemModeB.bc = 2;
        systemModeB.ers = 0;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 3;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 0;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 0;

        settings.systemModes = new ArrayList<>(Arrays.asList(
                systemModeA, systemModeB, systemModeC, systemModeD));

        DumperTable dumperTableT1 = new DumperTable();
        dumperTableT1.index = 0;
        dumperTableT1.frcom = 52;
        dumperTableT1.frreb = 52;
        dumperTableT1.rrcom = 52;
        dumperTableT1.rrreb = 52;
        dumperTableT1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableT2 = new DumperTable();
        dumperTableT2.index = 0;
        dumperTableT2.frcom = 52;
        dumperTableT2.frreb = 52;
        dumperTableT2.rrcom = 52;
        dumperTableT2.rrreb = 52;
        dumperTableT2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableR1 = new DumperTable();
        dumperTableR1.index = 1;
        dumperTableR1.frcom = 52;
        dumperTableR1.frreb = 52;
        dumperTableR1.rrcom = 52;
        dumperTableR1.rrreb = 52;
        dumperTableR1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 2;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 0;
        dumperTableM2.frcom = 52;
        dumperTableM2.frreb = 52;
        dumperTableM2.rrcom = 52;
        dumperTableM2.rrreb = 52;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 1;
        dumperTableM3.frcom = 52;
        dumperTableM3.frreb = 52;
        dumperTableM3.rrcom = 52;
        dumperTableM3.rrreb = 52;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM4 = new DumperTable();
        dumperTableM4.index = 2;
        dumperTableM4.frcom = 52;
        dumperTableM4.frreb = 52;
        dumperTableM4.rrcom = 52;
        dumperTableM4.rrreb = 52;
        dumperTableM4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableT1, dumperTableT2, dumperTableR1,
                dumperTableM1, dumperTableM2, dumperTableM3, dumperTableM4));

        settings.title = "";

        return settings;
    }

    /**
     * Combines the 2020 code 5 mode values with ers 2, 2, 3, 3. It reuses the 2018 code 4 table
     * set: M1 with ff and rf of 6, and M2..M4 with the manual helper numbers.
     */
    private static SettingFile getDefaltYrcOf2020YZFR1M() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2020_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeA = new SystemMode();
        systemModeA.index = 0;
        systemModeA.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeA.pwr = 0;
        systemModeA.tcs = 3;
        systemModeA.scs = 2;
        systemModeA.lcs = 0;
        systemModeA.qss_uqs = 1;
        systemModeA.dqs = 1;
        systemModeA.kds = 0;
        systemModeA.lif = 2;
        systemModeA.ebm = 1;
        systemModeA.bc = 2;
        systemModeA.ers = 2;

        SystemMode systemModeB = new SystemMode();
        systemModeB.index = 1;
        systemModeB.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeB.pwr = 1;
        systemModeB.tcs = 3;
        systemModeB.scs = 2;
        systemModeB.lcs = 0;
        systemModeB.qss_uqs = 1;
        systemModeB.dqs = 1;
        systemModeB.kds = 0;
        systemModeB.lif = 2;
        systemModeB.ebm = 1;
        systemModeB.bc = 2;
        systemModeB.ers = 2;

        SystemMode systemModeC = new SystemMode();
        systemModeC.index = 2;
        systemModeC.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeC.pwr = 2;
        systemModeC.tcs = 5;
        systemModeC.scs = 3;
        systemModeC.lcs = 0;
        systemModeC.qss_uqs = 1;
        systemModeC.dqs = 1;
        systemModeC.kds = 0;
        systemModeC.lif = 3;
        systemModeC.ebm = 1;
        systemModeC.bc = 2;
        systemModeC.ers = 3;

        SystemMode systemModeD = new SystemMode();
        systemModeD.index = 3;
        systemModeD.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeD.pwr = 3;
        systemModeD.tcs = 7;
        systemModeD.scs = 3;
        systemModeD.lcs = 0;
        systemModeD.qss_uqs = 2;
        systemModeD.dqs = 1;
        systemModeD.kds = 0;
        systemModeD.lif = 3;
        systemModeD.ebm = 1;
        systemModeD.bc = 2;
        systemModeD.ers = 3;

        settings.systemModes = new ArrayList<>(Arrays.asList(
                systemModeA, systemModeB, systemModeC, systemModeD));

        DumperTable dumperTableT1 = new DumperTable();
        dumperTableT1.index = 0;
        dumperTableT1.frcom = 52;
        dumperTableT1.frreb = 52;
        dumperTableT1.rrcom = 52;
        dumperTableT1.rrreb = 52;
        dumperTableT1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableT2 = new DumperTable();
        dumperTableT2.index = 0;
        dumperTableT2.frcom = 52;
        dumperTableT2.frreb = 52;
        dumperTableT2.rrcom = 52;
        dumperTableT2.rrreb = 52;
        dumperTableT2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableT2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableR1 = new DumperTable();
        dumperTableR1.index = 1;
        dumperTableR1.frcom = 52;
        dumperTableR1.frreb = 52;
        dumperTableR1.rrcom = 52;
        dumperTableR1.rrreb = 52;
        dumperTableR1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableR1.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM1 = new DumperTable();
        dumperTableM1.index = 2;
        dumperTableM1.frcom = 52;
        dumperTableM1.frreb = 52;
        dumperTableM1.rrcom = 52;
        dumperTableM1.rrreb = 52;
        dumperTableM1.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM1.ff = 6;
        dumperTableM1.rf = 6;

        DumperTable dumperTableM2 = new DumperTable();
        dumperTableM2.index = 0;
        dumperTableM2.frcom = 15;
        dumperTableM2.frreb = 15;
        dumperTableM2.rrcom = 12;
        dumperTableM2.rrreb = 16;
        dumperTableM2.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM2.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM3 = new DumperTable();
        dumperTableM3.index = 1;
        dumperTableM3.frcom = 20;
        dumperTableM3.frreb = 20;
        dumperTableM3.rrcom = 16;
        dumperTableM3.rrreb = 22;
        dumperTableM3.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM3.rf = PARAM_DUMPER_TABLE_TR_NONE;

        DumperTable dumperTableM4 = new DumperTable();
        dumperTableM4.index = 2;
        dumperTableM4.frcom = 31;
        dumperTableM4.frreb = 20;
        dumperTableM4.rrcom = 26;
        dumperTableM4.rrreb = 22;
        dumperTableM4.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableM4.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(
                dumperTableT1, dumperTableT2, dumperTableR1,
                dumperTableM1, dumperTableM2, dumperTableM3, dumperTableM4));

        settings.title = "";

        return settings;
    }

    /**
     * List form for code 1. It holds a single mode equal to mode A of the matching full builder.
     * No dumperTables assignment is made, which matches isDumperTableAvailable returning false for
     * code 1.
     */
    private static SettingFile getDefaltListOf2015YZFR1() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2015_YZF_R1;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 1;
        systemModeList.ebm = 3;
        systemModeList.bc = 1;
        systemModeList.ers = 0;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        settings.title = "";

        return settings;
    }
    /**
     * The single mode equals mode A of the 2015 code 2 default, with ers 2. The single table has
     * index 2 and RELATIVE_NONE damping.
     */
    private static SettingFile getDefaltListOf2015YZFR1M() {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2015_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 1;
        systemModeList.ebm = 3;
        systemModeList.bc = 1;
        systemModeList.ers = 2;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        DumperTable dumperTableList = new DumperTable();
        dumperTableList.index = 2;
        dumperTableList.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableList.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableList.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableList.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        dumperTableList.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.rf = PARAM_DUMPER_TABLE_TR_NONE;

        // A growable list holding one table, built in the same way as the system-mode list above.
        settings.dumperTables = new ArrayList<>(Arrays.asList(dumperTableList));

        settings.title = "";

        return settings;
    }

    /**
     * The single mode equals that of the 2015 code 1 list, and no table is assigned.
     */
    private static SettingFile getDefaltListOf2018YZFR1()
    {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2018_YZF_R1;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 1;
        systemModeList.ebm = 3;
        systemModeList.bc = 1;
        systemModeList.ers = 0;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        settings.title = "";

        return settings;
    }

    /**
     * The single mode uses ers 2. The single table has index 2 and 52 for damping, where the 2015
     * code 2 list uses RELATIVE_NONE.
     */
    private static SettingFile getDefaltListOf2018YZFR1M()
    {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2018_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 1;
        systemModeList.ebm = 3;
        systemModeList.bc = 1;
        systemModeList.ers = 2;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        DumperTable dumperTableList = new DumperTable();
        dumperTableList.index = 2;
        dumperTableList.frcom = 52;
        dumperTableList.frreb = 52;
        dumperTableList.rrcom = 52;
        dumperTableList.rrreb = 52;
        dumperTableList.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(dumperTableList));

        settings.title = "";

        return settings;
    }

    /**
     * The single mode matches mode A of the 2020 code 5 default: lif 2, ebm 1, bc 2. No table is
     * assigned.
     */
    private static SettingFile getDefaltListOf2020YZFR1()
    {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2020_YZF_R1;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 2;
        systemModeList.ebm = 1;
        systemModeList.bc = 2;
        systemModeList.ers = 0;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        settings.title = "";

        return settings;
    }

    /**
     * Uses the same mode values as the 2020 code 5 list but with ers 2, plus one table identical
     * to the 2018 code 4 list table.
     */
    private static SettingFile getDefaltListOf2020YZFR1M()
    {
        SettingFile settings = new SettingFile();

        settings.vehicleCode = VEHICLE_CODE_2020_YZF_R1M;
        settings.version = 1;

        SystemMode systemModeList = new SystemMode();
        systemModeList.index = 0;
        systemModeList.name = DEFAULT_SYSTEM_MODE_NAME;
        systemModeList.pwr = 0;
        systemModeList.tcs = 3;
        systemModeList.scs = 2;
        systemModeList.lcs = 0;
        systemModeList.qss_uqs = 1;
        systemModeList.dqs = 1;
        systemModeList.kds = 0;
        systemModeList.lif = 2;
        systemModeList.ebm = 1;
        systemModeList.bc = 2;
        systemModeList.ers = 2;

        settings.systemModes = new ArrayList<>(Arrays.asList(systemModeList));

        DumperTable dumperTableList = new DumperTable();
        dumperTableList.index = 2;
        dumperTableList.frcom = 52;
        dumperTableList.frreb = 52;
        dumperTableList.rrcom = 52;
        dumperTableList.rrreb = 52;
        dumperTableList.bs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.cs = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.as = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.ff = PARAM_DUMPER_TABLE_TR_NONE;
        dumperTableList.rf = PARAM_DUMPER_TABLE_TR_NONE;

        settings.dumperTables = new ArrayList<>(Arrays.asList(dumperTableList));

        settings.title = "";

        return settings;
    }

    /**
     * Builds the table for the A1_T1 group with RELATIVE_NONE damping and TR_NONE elsewhere. The
     * result depends only on index, so vehicleCode makes no difference and every model gets the
     * same numbers.
     */
    private static DumperTable getDefaultDumperTableA1T1(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = PARAM_DUMPER_TABLE_TR_NONE;
        ret.rf = PARAM_DUMPER_TABLE_TR_NONE;

        return ret;
    }

    /**
     * Its field values are identical to getDefaultDumperTableA1T1; only the index supplied by the
     * caller differs.
     */
    private static DumperTable getDefaultDumperTableA2T2(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = PARAM_DUMPER_TABLE_TR_NONE;
        ret.rf = PARAM_DUMPER_TABLE_TR_NONE;

        return ret;
    }

    /**
     * Same as getDefaultDumperTableA1T1 except that ff and rf are 6 instead of TR_NONE (8). This
     * is the same pair the code 4 and code 6 builders give their M1 table.
     */
    private static DumperTable getDefaultDumperTableA3R1(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.frreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrcom = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.rrreb = PARAM_DUMPER_TABLE_RELATIVE_NONE;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = 6;
        ret.rf = 6;

        return ret;
    }

    /**
     * Sets frcom 15, frreb 15, rrcom 12, rrreb 16. The same four numbers appear in the full
     * builders' second manual or A2 table.
     */
    private static DumperTable getDefaultDumperTableM1(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = 15;
        ret.frreb = 15;
        ret.rrcom = 12;
        ret.rrreb = 16;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = PARAM_DUMPER_TABLE_TR_NONE;
        ret.rf = PARAM_DUMPER_TABLE_TR_NONE;

        return ret;
    }

    /**
     * Sets frcom 20, frreb 20, rrcom 16, rrreb 22, repeated in the full builders' third manual or
     * A3 table.
     */
    private static DumperTable getDefaultDumperTableM2(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = 20;
        ret.frreb = 20;
        ret.rrcom = 16;
        ret.rrreb = 22;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = PARAM_DUMPER_TABLE_TR_NONE;
        ret.rf = PARAM_DUMPER_TABLE_TR_NONE;

        return ret;
    }

    /**
     * frcom 31 is the top of the manual range 0..31. The set 31, 20, 26, 22 is repeated in the
     * full builders' last table for the M variants.
     */
    private static DumperTable getDefaultDumperTableM3(int index, int vehicleCode) {
        DumperTable ret = new DumperTable();

        ret.index = index;
        ret.frcom = 31;
        ret.frreb = 20;
        ret.rrcom = 26;
        ret.rrreb = 22;
        ret.bs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.cs = PARAM_DUMPER_TABLE_TR_NONE;
        ret.as = PARAM_DUMPER_TABLE_TR_NONE;
        ret.ff = PARAM_DUMPER_TABLE_TR_NONE;
        ret.rf = PARAM_DUMPER_TABLE_TR_NONE;

        return ret;
    }

    /**
     * Maps an ers value to its default table and stores ers itself as the table index. For
     * example, ers 4 (ERS_M1) yields index 4 with frcom 15, frreb 15, rrcom 12, rrreb 16. ers 0
     * and any value outside 1..6 reach the default branch and return null, so callers must handle
     * null before reading fields.
     */
    public static DumperTable getDefaultDumperTable(int ers, int vehicleCode) {
        DumperTable ret = null;

        switch (ers) {
            case PARAM_SYSTEM_MODE_ERS_A1_T1:
                ret = getDefaultDumperTableA1T1(ers, vehicleCode);
                break;

            case PARAM_SYSTEM_MODE_ERS_A2_T2:
                ret = getDefaultDumperTableA2T2(ers, vehicleCode);
                break;

            case PARAM_SYSTEM_MODE_ERS_A3_R1:
                ret = getDefaultDumperTableA3R1(ers, vehicleCode);
                break;

            case PARAM_SYSTEM_MODE_ERS_M1:
                ret = getDefaultDumperTableM1(ers, vehicleCode);
                break;

            case PARAM_SYSTEM_MODE_ERS_M2:
                ret = getDefaultDumperTableM2(ers, vehicleCode);
                break;

            case PARAM_SYSTEM_MODE_ERS_M3:
                ret = getDefaultDumperTableM3(ers, vehicleCode);
                break;

            // This branch covers PARAM_SYSTEM_MODE_ERS_NONE (0) as well as every out-of-range
            // value.
            default:
                break;
        }

        return ret;
    }

    /**
     * Returns absolute damping numbers for tables 1..3; any other index returns null. Only the
     * four damping fields are assigned, so index, bs, cs, as, ff and rf keep whatever a new
     * DumperTable holds. Only code 2 gets per-table numbers. Every other code, invalid ones
     * included, gets 52 in all four fields.
     */
    public static DumperTable getAutoAbsoluteDumperTable(int index, int vehicleCode) {
        DumperTable ret = null;

        if ((PARAM_SYSTEM_MODE_ERS_A1_T1 <= index) && (index <= PARAM_SYSTEM_MODE_ERS_A3_R1)) {
            ret = new DumperTable();

            // For example, index 2 on code 2 gives 15, 24, 12, 26. Index 3 falls to the final else
            // and gives 31, 26, 31, 24.
            if (vehicleCode == VEHICLE_CODE_2015_YZF_R1M) {
                if (index == PARAM_SYSTEM_MODE_ERS_A1_T1) {
                    ret.frcom = 12;
                    ret.frreb = 21;
                    ret.rrcom = 8;
                    ret.rrreb = 21;
                } else if (index == PARAM_SYSTEM_MODE_ERS_A2_T2) {
                    ret.frcom = 15;
                    ret.frreb = 24;
                    ret.rrcom = 12;
                    ret.rrreb = 26;
                } else {
                    ret.frcom = 31;
                    ret.frreb = 26;
                    ret.rrcom = 31;
                    ret.rrreb = 24;
                }
            } else {
                ret.frcom = 52;
                ret.frreb = 52;
                ret.rrcom = 52;
                ret.rrreb = 52;
            }
        }

        return ret;
    }

    /**
     * Picks the edit list for one system-mode field. ers is the only field whose list depends on
     * the vehicle: codes 1 and 2 get the 2015 labels, and every other code, valid or not, gets the
     * 2018 labels. Without exceptEmpty, the shared constant array comes back unchanged, empty
     * slots included, so positions line up with the *_OFF_INDEX constants. With exceptEmpty, a new
     * shorter array is built and those positions shift.
     */
    public static String[] getSystemModeEditParamList(SYSTEM_MODE_PARAM param, int vehicleCode,
                                               boolean exceptEmpty) {
        String[] ret;

        switch (param) {
            case param_pwr: {
                ret = PARAM_EDIT_SYSTEM_MODE_PWR;
                break;
            }

            case param_tcs: {
                ret = PARAM_EDIT_SYSTEM_MODE_TCS;
                break;
            }

            case param_scs: {
                ret = PARAM_EDIT_SYSTEM_MODE_SCS;
                break;
            }

            case param_lcs: {
                ret = PARAM_EDIT_SYSTEM_MODE_LCS;
                break;
            }

            case param_qss_uqs: {
                ret = PARAM_EDIT_SYSTEM_MODE_QSS_UQS;
                break;
            }

            case param_dqs: {
                ret = PARAM_EDIT_SYSTEM_MODE_DQS;
                break;
            }

            case param_lif: {
                ret = PARAM_EDIT_SYSTEM_MODE_LIF;
                break;
            }

            case param_ebm: {
                ret = PARAM_EDIT_SYSTEM_MODE_EBM;
                break;
            }

            case param_bc: {
                ret = PARAM_EDIT_SYSTEM_MODE_BC;
                break;
            }

            case param_ers: {
                if (is2015Model(vehicleCode)) {
                    ret = PARAM_EDIT_SYSTEM_MODE_ERS_2015;
                } else {
                    ret = PARAM_EDIT_SYSTEM_MODE_ERS_2018;
                }

                break;
            }

            // Covers param_index, param_name, param_kds and param_max. A new empty array is
            // returned, and filtering it gives another empty array.
            default: {
                ret = new String[]{};
                break;
            }
        }

        // For example, param_lcs with exceptEmpty yields {"1", "2", "OFF"} instead of the
        // five-slot array.
        if (exceptEmpty) {
            return exceptEmptyParamList(ret);
        }

        return ret;
    }

    /**
     * Chooses the edit list for one dumper-table field. bs, cs, as, ff and rf get the eleven-entry
     * offset list in every case. The four damping fields get the offset list only on codes 1 and 2
     * with tableIndex 1..3. Otherwise they get the 32-entry manual list, which includes 2015
     * tables 4..6 and every index on later codes.
     */
    public static String[] getDumperTableEditParamList(DUMPER_TABLE_PARAM param,
                                                       int tableIndex, int vehicleCode) {
        String[] ret = new String[]{};

        switch (param) {
            case param_bs:
            case param_cs:
            case param_as:
            case param_ff:
            case param_rf: {
                ret = PARAM_EDIT_DUMPER_TABLE_AUTO;
                break;
            }

            case param_frcom:
            case param_frreb:
            case param_rrcom:
            case param_rrreb: {
                // For example, code 2 with tableIndex 2 and param_frcom gives the offset list,
                // while code 4 with the same arguments gives the manual list.
                if (is2015Model(vehicleCode)) {
                    if ((PARAM_SYSTEM_MODE_ERS_A1_T1 <= tableIndex)
                            && (tableIndex <= PARAM_SYSTEM_MODE_ERS_A3_R1)) {
                        ret = PARAM_EDIT_DUMPER_TABLE_AUTO;
                    } else {
                        ret = PARAM_EDIT_DUMPER_TABLE_MANUAL;
                    }
                } else {
                    ret = PARAM_EDIT_DUMPER_TABLE_MANUAL;
                }

                break;
            }
        }

        return ret;
    }

    /**
     * Lists the ERS labels a table can be assigned to. Codes 1 and 2 receive all six 2015 labels
     * whatever the tableIndex. For other codes, tableIndex 1..3 gives the T-1, T-2, R-1 list and
     * 4..6 gives the M-1..M-3 list. Any other index, including 0, leaves the new empty array.
     */
    public static String[] getDumperTableSettingEditParamList(int tableIndex, int vehicleCode) {
        String[] ret = new String[]{};

        if (is2015Model(vehicleCode)) {
            ret = PARAM_EDIT_SYSTEM_MODE_ERS_2015;
        } else {
            if ((PARAM_SYSTEM_MODE_ERS_A1_T1 <= tableIndex)
                    && (tableIndex <= PARAM_SYSTEM_MODE_ERS_A3_R1)) {
                ret = PARAM_EDIT_DUMPER_TABLE_SETTING_2018_AUTO;
            } else if ((PARAM_SYSTEM_MODE_ERS_M1 <= tableIndex)
                    && (tableIndex <= PARAM_SYSTEM_MODE_ERS_M3)) {
                ret = PARAM_EDIT_DUMPER_TABLE_SETTING_2018_MANUAL;
            }
        }

        return ret;
    }

    /**
     * Performs a linear scan of VEHICLE_CODES and returns true only for 1..6. Zero, negative
     * values and 7 return false.
     */
    public static boolean isValidVehicleCode(int vehicleCode) {
        boolean ret = false;

        for (int i = 0; i < VEHICLE_CODES.length; i++) {
            if (vehicleCode == VEHICLE_CODES[i]) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * True for codes 1 and 2 only. It decides between the 2015 and 2018 label lists, so codes 5
     * and 6 land on the non-2015 side wherever this is tested.
     */
    public static boolean is2015Model(int vehicleCode) {
        return (vehicleCode == VEHICLE_CODE_2015_YZF_R1)
                || (vehicleCode == VEHICLE_CODE_2015_YZF_R1M);
    }

    /**
     * True for codes 3 and 4 only. Codes 5 and 6 return false here, even though they receive the
     * 2018 ERS labels from the list getters.
     */
    public static boolean is2018Model(int vehicleCode) {
        return ((vehicleCode == VEHICLE_CODE_2018_YZF_R1)
                || (vehicleCode == VEHICLE_CODE_2018_YZF_R1M));
    }

    /**
     * True only for the even codes 2, 4 and 6. The list builders for these same codes are the ones
     * that fill dumperTables.
     */
    public static boolean isDumperTableAvailable(int vehicleCode) {
        return (vehicleCode == VEHICLE_CODE_2015_YZF_R1M)
                || (vehicleCode == VEHICLE_CODE_2018_YZF_R1M)
                || (vehicleCode == VEHICLE_CODE_2020_YZF_R1M);
    }

    /**
     * Builds a display name by joining a year constant, a space and a model constant. An invalid
     * code is replaced by code 1 first, so it yields code 1's name instead of failing. For
     * example, code 6 yields MODEL_YEAR_2020, a space and MODEL_NAME_YZF_R1M, while code 9 yields
     * the same text as code 1.
     */
    public static String getModelName(int vehicleCode) {
        String ret = "";

        // Reassigning the parameter only affects this method. Java passes ints by value, so the
        // caller's variable is unchanged.
        if (!DefaultConfig.isValidVehicleCode(vehicleCode)) {
            vehicleCode = DefaultConfig.VEHICLE_CODE_2015_YZF_R1;
        }

        switch (vehicleCode) {
            case DefaultConfig.VEHICLE_CODE_2015_YZF_R1: {
                ret = DefaultConfig.MODEL_YEAR_2015 + " " + DefaultConfig.MODEL_NAME_YZF_R1;
                break;
            }

            case DefaultConfig.VEHICLE_CODE_2015_YZF_R1M: {
                ret = DefaultConfig.MODEL_YEAR_2015 + " " + DefaultConfig.MODEL_NAME_YZF_R1M;
                break;
            }

            case DefaultConfig.VEHICLE_CODE_2018_YZF_R1: {
                ret = DefaultConfig.MODEL_YEAR_2018 + " " + DefaultConfig.MODEL_NAME_YZF_R1;
                break;
            }

            case DefaultConfig.VEHICLE_CODE_2018_YZF_R1M: {
                ret = DefaultConfig.MODEL_YEAR_2018 + " " + DefaultConfig.MODEL_NAME_YZF_R1M;
                break;
            }

            case DefaultConfig.VEHICLE_CODE_2020_YZF_R1: {
                ret = DefaultConfig.MODEL_YEAR_2020 + " " + DefaultConfig.MODEL_NAME_YZF_R1;
                break;
            }

            case DefaultConfig.VEHICLE_CODE_2020_YZF_R1M: {
                ret = DefaultConfig.MODEL_YEAR_2020 + " " + DefaultConfig.MODEL_NAME_YZF_R1M;
                break;
            }
        }

        return ret;
    }

    /**
     * Returns a new array on each call, holding one name per VEHICLE_CODES entry in the same
     * order. Position i therefore names code i + 1.
     */
    public static String[] getModelNames() {
        String[] ret = new String[VEHICLE_CODES.length];

        for (int i = 0; i < VEHICLE_CODES.length; i++) {
            ret[i] = getModelName(VEHICLE_CODES[i]);
        }

        return ret;
    }

    /**
     * Copies the non-empty entries of a list into a new array in their original order. One pass
     * counts and a second fills, so the result is sized exactly. For example, {"1", "2", "3", "",
     * "OFF"} counts 4 and becomes {"1", "2", "3", "OFF"}. A list that is empty or holds only empty
     * strings gives a zero-length array. A null element would throw NullPointerException at
     * equals.
     */
    private static String[] exceptEmptyParamList(String[] originalList) {
        int cntExistParam = 0;

        for (int i = 0; i < originalList.length; i++) {
            if (!originalList[i].equals("")) {
                cntExistParam++;
            }
        }

        String[] ret;

        // When nothing survives, the second pass is skipped, and the result is a new zero-length
        // array.
        if (cntExistParam == 0) {
            ret = new String[]{};
        } else {
            ret = new String[cntExistParam];

            // index tracks the next free slot in ret. It ends equal to cntExistParam because both
            // loops test the same condition on the same array.
            int index = 0;

            for (int i = 0; i < originalList.length; i++) {
                if (!originalList[i].equals("")) {
                    ret[index] = originalList[i];
                    index++;
                }
            }
        }

        return ret;
    }
}
