/*
 * Converts between XML text and the app's model objects: the machine config, the app config and
 * the setting file of system modes and dumper tables. Each document goes through XmlProc as a flat
 * list of maps, where the key NODE_NAME holds the element name, NODE_TEXT holds the element text
 * and the other keys hold attributes. Writers build one root map plus a list of child maps and
 * hand both to createXMLString. Readers catch every exception, print it and return null. Setting
 * files are read by taking default files from DefaultConfig for the vehicle code and overwriting
 * only the values the XML supplies, with SETTING_TYPE choosing how nodes map to list slots.
 */
package com.dalratix.yrcsettingtool.general.format;

import com.dalratix.yrcsettingtool.models.appconfig.AppConfig;
import com.dalratix.yrcsettingtool.models.defaultconfig.DefaultConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.DumperTable;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFile;
import com.dalratix.yrcsettingtool.models.settingfile.SystemMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds no per-instance state; every call creates its own XmlProc.
 */
public class FileFormatConvert {

    /**
     * Names for the app config file; version is read as an attribute of the AppConfig root, while
     * address and port are element text.
     */
    private static final String XML_APP_CONFIG_TAG_ROOT = "AppConfig";
    private static final String XML_APP_CONFIG_TAG_ADDRESS = "IPAddress";
    private static final String XML_APP_CONFIG_TAG_PORT = "Port";
    private static final String XML_APP_CONFIG_TAG_VERSION = "version";

    /**
     * Names for the machine config file: a MachineConfig root carrying vehiclecode and version
     * attributes, with the vehicle name as the text of a Name child.
     */
    private static final String XML_MACHINE_CONFIG_TAG_ROOT = "MachineConfig";
    private static final String XML_MACHINE_CONFIG_TAG_NAME = "Name";
    private static final String XML_MACHINE_CONFIG_ATTR_VEHICLE_CODE = "vehiclecode";
    private static final String XML_MACHINE_CONFIG_ATTR_VERSION = "version";

    /**
     * Element names of the setting file: the three systemmode tags differ in which attributes they
     * carry, dumpertable carries FRCOM to RRREB and dumpertable_tr carries BS to RF.
     */
    private static final String XML_SETTING_TAG_ROOT = "yrcsettings";
    private static final String XML_SETTING_TAG_DUMPER_TABLE = "dumpertable";
    private static final String XML_SETTING_TAG_DUMPER_TABLE_TR = "dumpertable_tr";
    private static final String XML_SETTING_TAG_SYSTEM_MODE = "systemmode";
    private static final String XML_SETTING_TAG_SYSTEM_MODE_QS = "systemmode_qs";
    private static final String XML_SETTING_TAG_SYSTEM_MODE_QS_B = "systemmode_qs_b";
    private static final String XML_SETTING_TAG_TITLE = "title";
    private static final String XML_SETTING_ATTR_VEHICLE_CODE = "vehiclecode";
    private static final String XML_SETTING_ATTR_VERSION = "version";
    private static final String XML_SETTING_ATTR_NAME = "name";
    private static final String XML_SETTING_ATTR_INDEX = "index";

    /**
     * System mode attribute names, written and read as decimal numbers.
     */
    private static final String XML_SETTING_ATTR_PWR = "PWR";
    private static final String XML_SETTING_ATTR_TCS = "TCS";
    private static final String XML_SETTING_ATTR_SCS = "SCS";
    private static final String XML_SETTING_ATTR_LCS = "LCS";
    private static final String XML_SETTING_ATTR_QSS = "QSS";
    private static final String XML_SETTING_ATTR_UQS = "UQS";
    private static final String XML_SETTING_ATTR_DQS = "DQS";
    private static final String XML_SETTING_ATTR_KDS = "KDS";
    private static final String XML_SETTING_ATTR_LIF = "LIF";
    private static final String XML_SETTING_ATTR_ERS = "ERS";
    private static final String XML_SETTING_ATTR_EBM = "EBM";
    private static final String XML_SETTING_ATTR_BC = "BC";
    /**
     * Dumper table attribute names, written and read as hexadecimal.
     */
    private static final String XML_SETTING_ATTR_FRCOM = "FRCOM";
    private static final String XML_SETTING_ATTR_FRREB = "FRREB";
    private static final String XML_SETTING_ATTR_RRCOM = "RRCOM";
    private static final String XML_SETTING_ATTR_RRREB = "RRREB";
    private static final String XML_SETTING_ATTR_BS = "BS";
    private static final String XML_SETTING_ATTR_CS = "CS";
    private static final String XML_SETTING_ATTR_AS = "AS";
    private static final String XML_SETTING_ATTR_FF = "FF";
    private static final String XML_SETTING_ATTR_RF = "RF";

    /**
     * XML文字列から車両データを取得
     *
     * @param xmlStr
     * @param name
     * @return
     */
    public Machine convertMachineConfigFileStrToData(String xmlStr, String name) {

        // Any exception while parsing is printed and turned into null, the same result as for a
        // rejected vehicle code.
        try {
            XmlProc xmlProc = new XmlProc();
            ArrayList<LinkedHashMap<String, String>> xmlDataList = xmlProc.parseXMLString(xmlStr);

            // Defaults kept when the root or its attributes are missing or not decimal;
            // vehicleCode 0 is then judged by isValidVehicleCode like any other code.
            int vehicleCode = 0;
            int version = 1;
            String vehicleName = null;

            // Nodes are checked in list order, so when a tag appears twice the later one wins.
            for (LinkedHashMap<String, String> xmlData : xmlDataList) {
                String nodeName = xmlData.get("NODE_NAME");

                if (nodeName.equals(XML_MACHINE_CONFIG_TAG_ROOT)) {
                    // The current value is the fallback, so a missing attribute (null makes
                    // Integer.parseInt throw NumberFormatException) or vehiclecode="abc" leaves 0
                    // in place.
                    vehicleCode = parseInt(xmlData.get(XML_MACHINE_CONFIG_ATTR_VEHICLE_CODE), vehicleCode);
                    version = parseInt(xmlData.get(XML_MACHINE_CONFIG_ATTR_VERSION), version);
                } else if (nodeName.equals(XML_MACHINE_CONFIG_TAG_NAME)) {
                    vehicleName = xmlData.get("NODE_TEXT");
                }
            }

            // Only a code DefaultConfig accepts yields a Machine; the name is not checked and
            // stays null when no Name node exists.
            if (!DefaultConfig.isValidVehicleCode(vehicleCode)) {
                return null;
            }

            Machine machine = new Machine();
            // The folder name comes from the caller, not from the XML.
            machine.folderName = name;
            machine.machineConfig.version = version;
            machine.machineConfig.vehicleCode = vehicleCode;
            machine.machineConfig.name = vehicleName;

            return machine;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 車両設定データをXMLに変換
     *
     * @param machine
     * @return
     */
    public String convertMachineConfigDataToFileStr(Machine machine) {

        // The root map carries the attributes; LinkedHashMap keeps them in insertion order,
        // vehiclecode before version.
        LinkedHashMap<String, String> configNodeData = new LinkedHashMap<>();
        configNodeData.put("NODE_NAME", XML_MACHINE_CONFIG_TAG_ROOT);
        configNodeData.put(XML_MACHINE_CONFIG_ATTR_VEHICLE_CODE, Integer.toString(machine.machineConfig.vehicleCode));
        configNodeData.put(XML_MACHINE_CONFIG_ATTR_VERSION, Integer.toString(machine.machineConfig.version));

        // Child nodes of the root; here only the Name node.
        ArrayList<LinkedHashMap<String, String>> treeData = new ArrayList<>();

        LinkedHashMap<String, String> vehicleNameNodeData = new LinkedHashMap<>();
        vehicleNameNodeData.put("NODE_NAME", XML_MACHINE_CONFIG_TAG_NAME);
        // The vehicle name becomes the element text, which is what the reader takes back from
        // NODE_TEXT.
        vehicleNameNodeData.put("NODE_TEXT", machine.machineConfig.name);
        treeData.add(vehicleNameNodeData);

        return new XmlProc().createXMLString(treeData, configNodeData);
    }

    /**
     * XMLからアプリ設定データを取得
     *
     * @param xmlStr
     * @return
     */
    public AppConfig convertAppConfigFileStrToData(String xmlStr) {

        try {
            XmlProc xmlProc = new XmlProc();
            ArrayList<LinkedHashMap<String, String>> xmlDataList = xmlProc.parseXMLString(xmlStr);

            String ipAddress = null;
            String port = null;
            // Version stays 1 when the root lacks a decimal version attribute.
            int version = 1;

            for (LinkedHashMap<String, String> xmlData : xmlDataList) {
                String nodeName = xmlData.get("NODE_NAME");
                // Only the root carries version; IPAddress and Port are element text, the last
                // occurrence winning.
                if(nodeName.equals(XML_APP_CONFIG_TAG_ROOT)){
                    version = parseInt(xmlData.get(XML_APP_CONFIG_TAG_VERSION), version);
                } else if (nodeName.equals(XML_APP_CONFIG_TAG_ADDRESS)) {
                    ipAddress = xmlData.get("NODE_TEXT");
                } else if (nodeName.equals(XML_APP_CONFIG_TAG_PORT)) {
                    port = xmlData.get("NODE_TEXT");
                }
            }

            // A missing or empty address or port falls back to a fixed default, so the result
            // never holds an empty ipAddress or port; the text itself is not validated, e.g. "abc"
            // is kept as the address.
            if (ipAddress == null || ipAddress.equals("")) {
                ipAddress = "192.168.0.1";
            }

            if (port == null || port.equals("")) {
                port = "8080";
            }

            AppConfig appConfig = new AppConfig();
            appConfig.ipAddress = ipAddress;
            appConfig.port = port;
            appConfig.version = version;

            return appConfig;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 設定データをXMLに変換
     *
     * @param settingFile
     * @return
     */
    public String convertSettingFileDataToFileStr(SettingFile settingFile, SETTING_TYPE settingType) {

        // Root yrcsettings element with the vehicle code as a decimal attribute.
        LinkedHashMap<String, String> settingNodeData = new LinkedHashMap<>();
        settingNodeData.put("NODE_NAME", XML_SETTING_TAG_ROOT);
        settingNodeData.put(XML_SETTING_ATTR_VEHICLE_CODE, Integer.toString(settingFile.vehicleCode));

        // Communication output omits the version attribute; yrcview and listview write it.
        if (settingType != SETTING_TYPE.communication) {
            settingNodeData.put(XML_SETTING_ATTR_VERSION, Integer.toString(settingFile.version));
        }

        // Children go out in a fixed order: all system modes, then all dumper tables, then the
        // listview title.
        ArrayList<LinkedHashMap<String, String>> treeData = new ArrayList<>();

        for (SystemMode systemMode : settingFile.systemModes) {
            // The vehicle code decides which systemmode tag and attribute set each mode gets.
            LinkedHashMap<String, String> systemModeNodeData = convertSystemModeDataToMap(systemMode, settingFile.vehicleCode);
            treeData.add(systemModeNodeData);
        }

        // Counts the position in dumperTables so non-listview output can derive an index from
        // order.
        int dumperTableIdx = 0;
        for (DumperTable dumperTable : settingFile.dumperTables) {
            // For yrcview and communication the index is position plus one, e.g. the fourth table
            // gets 4; listview uses the table's own index. This value only picks the element kind
            // in convertDumperTableDataToMap, while the index attribute written is
            // dumperTable.index.
            int index = dumperTableIdx + 1;
            if(settingType == SETTING_TYPE.listview){
                index = dumperTable.index;
            }
            LinkedHashMap<String, String> dumperTableNodeData = convertDumperTableDataToMap(dumperTable, settingFile.vehicleCode, index);
            treeData.add(dumperTableNodeData);
            dumperTableIdx++;
        }

        // Only listview files carry a title element.
        if (settingType == SETTING_TYPE.listview) {
            LinkedHashMap<String, String> titleNodeData = new LinkedHashMap<>();
            titleNodeData.put("NODE_NAME", XML_SETTING_TAG_TITLE);
            titleNodeData.put("NODE_TEXT", settingFile.title);
            treeData.add(titleNodeData);
        }

        return new XmlProc().createXMLString(treeData, settingNodeData);
    }

    /**
     * XMLファイルから設定ファイルデータを取得
     *
     * @param xmlStr
     * @return
     */
    public SettingFile convertSettingFileStrToData(String xmlStr, SETTING_TYPE settingType) {

        // Any exception in parsing or lookup is printed and turned into null.
        try {

            XmlProc xmlProc = new XmlProc();
            ArrayList<LinkedHashMap<String, String>> xmlDataList = xmlProc.parseXMLString(xmlStr);

            // Defaults used if no root is found or its attributes are not decimal.
            int vehicleCode = 0;
            int settingVersion = 1;

            // The first pass reads only the root attributes and stops at the first yrcsettings
            // node, because the vehicle code must be known to pick the defaults before any child
            // is applied.
            for (LinkedHashMap<String, String> xmlData : xmlDataList) {

                String nodeName = xmlData.get("NODE_NAME");

                if (nodeName.equals(XML_SETTING_TAG_ROOT)) {
                    vehicleCode = parseInt(xmlData.get(XML_SETTING_ATTR_VEHICLE_CODE), 0);
                    settingVersion = parseInt(xmlData.get(XML_SETTING_ATTR_VERSION), 1);
                    break;
                }
            }

            // defaultSettingFile supplies the full set of modes and tables for listview lookups;
            // defaultListSettingFile is the object filled in and returned, and outside listview it
            // also comes from getDefaultYrcSettingFile.
            SettingFile defaultSettingFile = DefaultConfig.getDefaultYrcSettingFile(vehicleCode);
            SettingFile defaultListSettingFile;
            if (settingType == SETTING_TYPE.listview) {
                defaultListSettingFile = DefaultConfig.getDefaultListSettingFile(vehicleCode);
            } else {
                defaultListSettingFile = DefaultConfig.getDefaultYrcSettingFile(vehicleCode);
            }

            // If DefaultConfig has no defaults for the vehicle code, the whole read returns null.
            if(defaultListSettingFile == null || defaultSettingFile == null){
                return null;
            }

            // Only the returned file receives the parsed version.
            defaultListSettingFile.version = settingVersion;

            // The second pass applies each child node over the defaults in document order; unknown
            // node names are ignored.
            for (LinkedHashMap<String, String> xmlData : xmlDataList) {
                String nodeName = xmlData.get("NODE_NAME");

                if(nodeName.equals(XML_SETTING_TAG_SYSTEM_MODE) ||
                        nodeName.equals(XML_SETTING_TAG_SYSTEM_MODE_QS) ||
                        nodeName.equals(XML_SETTING_TAG_SYSTEM_MODE_QS_B)) {

                    // システムモード取得
                    int index = parseInt(xmlData.get(XML_SETTING_ATTR_INDEX), -1);
                    // A missing or non-decimal index gives -1; any index outside 0 to
                    // PARAM_DEFAULT_SYSTEM_MODE_NAME.length - 1 is skipped rather than failing,
                    // e.g. with three names index 3 is dropped.
                    if (index < 0 || DefaultConfig.PARAM_DEFAULT_SYSTEM_MODE_NAME.length <= index) {
                        continue;
                    }

                    SystemMode systemMode;
                    // Listview takes the mode at that index from the full defaults and puts it
                    // into slot 0 of the returned file, so each further mode node replaces slot 0
                    // and the last one wins; other types edit the mode at that index in place.
                    if (settingType == SETTING_TYPE.listview) {
                        systemMode = defaultSettingFile.systemModes.get(index);
                        defaultListSettingFile.systemModes.set(0, systemMode);
                    } else {
                        systemMode = defaultListSettingFile.systemModes.get(index);
                    }

                    // The name changes only when the attribute exists, so absence keeps the
                    // default name.
                    if(xmlData.get(XML_SETTING_ATTR_NAME) != null) {
                        systemMode.name = xmlData.get(XML_SETTING_ATTR_NAME);
                    }
                    // Each value falls back to the current default when absent or not decimal.
                    systemMode.pwr = parseInt(xmlData.get(XML_SETTING_ATTR_PWR), systemMode.pwr);
                    systemMode.tcs = parseInt(xmlData.get(XML_SETTING_ATTR_TCS), systemMode.tcs);
                    systemMode.scs = parseInt(xmlData.get(XML_SETTING_ATTR_SCS), systemMode.scs);
                    systemMode.lcs = parseInt(xmlData.get(XML_SETTING_ATTR_LCS), systemMode.lcs);
                    // Plain systemmode stores its QSS value in qss_uqs; the qs and qs_b tags use
                    // UQS there and also carry DQS and KDS, the same split
                    // convertSystemModeDataToMap writes.
                    if(nodeName.equals(XML_SETTING_TAG_SYSTEM_MODE)){
                        systemMode.qss_uqs = parseInt(xmlData.get(XML_SETTING_ATTR_QSS), systemMode.qss_uqs);
                    }else{
                        systemMode.qss_uqs = parseInt(xmlData.get(XML_SETTING_ATTR_UQS), systemMode.qss_uqs);
                        systemMode.dqs = parseInt(xmlData.get(XML_SETTING_ATTR_DQS), systemMode.dqs);
                        systemMode.kds = parseInt(xmlData.get(XML_SETTING_ATTR_KDS), systemMode.kds);
                    }
                    systemMode.lif = parseInt(xmlData.get(XML_SETTING_ATTR_LIF), systemMode.lif);
                    // EBM and BC are read only from systemmode_qs_b, the tag the writer uses for
                    // codes that are neither 2015 nor 2018.
                    if(nodeName.equals(XML_SETTING_TAG_SYSTEM_MODE_QS_B)) {
                        systemMode.ebm = parseInt(xmlData.get(XML_SETTING_ATTR_EBM), systemMode.ebm);
                        systemMode.bc = parseInt(xmlData.get(XML_SETTING_ATTR_BC), systemMode.bc);
                    }
                    systemMode.ers = parseInt(xmlData.get(XML_SETTING_ATTR_ERS), systemMode.ers);
                }  else if (nodeName.equals(XML_SETTING_TAG_DUMPER_TABLE)) {

                    // -1 for a missing or non-decimal index, which every branch below skips.
                    int index = parseInt(xmlData.get(XML_SETTING_ATTR_INDEX), -1);

                    DumperTable dumperTable;
                    if (settingType == SETTING_TYPE.listview) {
                        // Listview on a 2015 model accepts 1 to 6 here; other models accept only 4
                        // to 6, since their 1 to 3 arrive as dumpertable_tr.
                        if(DefaultConfig.is2015Model(vehicleCode)){
                            if (index < 1 || 6 < index) {
                                continue;
                            }
                        }else{
                            if (index < 4 || 6 < index) {
                                continue;
                            }
                        }

                        // The table is taken from the full defaults, stamped with the file index
                        // and placed in slot 0, so the last dumper node of either kind in a
                        // listview file decides slot 0.
                        dumperTable = defaultSettingFile.dumperTables.get(index);
                        dumperTable.index = index;
                        defaultListSettingFile.dumperTables.set(0, dumperTable);
                    }else{
                        // Other types map file indexes 0, 1, 2, 3 to slots 4, 5, 6, 1 and skip any
                        // other index; e.g. index="2" fills slot 6.
                        if (index == 0) index = 4;
                        else if (index == 1) index = 5;
                        else if (index == 2) index = 6;
                        else if (index == 3) index = 1;
                        else {
                            continue;
                        }
                        dumperTable = defaultListSettingFile.dumperTables.get(index);
                    }

                    // Values are hex; a missing or non-hex value keeps the default, e.g.
                    // FRCOM="1A" gives 26.
                    dumperTable.frcom = parseHex(xmlData.get(XML_SETTING_ATTR_FRCOM), dumperTable.frcom);
                    dumperTable.frreb = parseHex(xmlData.get(XML_SETTING_ATTR_FRREB), dumperTable.frreb);
                    dumperTable.rrcom = parseHex(xmlData.get(XML_SETTING_ATTR_RRCOM), dumperTable.rrcom);
                    dumperTable.rrreb = parseHex(xmlData.get(XML_SETTING_ATTR_RRREB), dumperTable.rrreb);

                    // On a 2015 model slots 1 and 2 both stand for the vehicle's table 3, so slot 2
                    // then holds the same object as slot 1. Other models keep their own tr tables
                    // in slots 1 and 2.
                    if(settingType != SETTING_TYPE.listview && index == 1 && DefaultConfig.is2015Model(vehicleCode)){
                        defaultListSettingFile.dumperTables.set(2, dumperTable);
                    }

                } else if (nodeName.equals(XML_SETTING_TAG_DUMPER_TABLE_TR)) {

                    // Same -1 fallback as for dumpertable.
                    int index = parseInt(xmlData.get(XML_SETTING_ATTR_INDEX), -1);

                    DumperTable dumperTable;

                    if (settingType == SETTING_TYPE.listview) {
                        // Listview accepts tr indexes 1 to 3 only and then reuses slot 0 exactly
                        // as dumpertable does.
                        if (index < 1 || 3 < index) {
                            continue;
                        }

                        dumperTable = defaultSettingFile.dumperTables.get(index);
                        dumperTable.index = index;
                        defaultListSettingFile.dumperTables.set(0, dumperTable);
                    }else{
                        // Other types shift tr indexes 0, 1, 2 to slots 1, 2, 3 and skip the rest.
                        if(index == 0){index = 1;}
                        else if(index == 1){index = 2;}
                        else if(index == 2){index = 3;}
                        else{continue;}

                        dumperTable = defaultListSettingFile.dumperTables.get(index);
                    }

                    // Hex values with the current value as the fallback.
                    dumperTable.bs = parseHex(xmlData.get(XML_SETTING_ATTR_BS), dumperTable.bs);
                    dumperTable.cs = parseHex(xmlData.get(XML_SETTING_ATTR_CS), dumperTable.cs);
                    dumperTable.as = parseHex(xmlData.get(XML_SETTING_ATTR_AS), dumperTable.as);
                    dumperTable.ff = parseHex(xmlData.get(XML_SETTING_ATTR_FF), dumperTable.ff);
                    dumperTable.rf = parseHex(xmlData.get(XML_SETTING_ATTR_RF), dumperTable.rf);

                }  else if (nodeName.equals(XML_SETTING_TAG_TITLE)) {

                    // A title node without text leaves the default title.
                    String title = xmlData.get("NODE_TEXT");
                    if(title != null) {
                        defaultListSettingFile.title = title;
                    }
                }
            }

            // The result is the default object with every parsed value applied on top.
            return defaultListSettingFile;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * int型変換
     * @param value
     * @param defValue
     * @return
     */
    private int parseInt(String value, int defValue){
        // Decimal parse; null or text that is not a decimal int returns defValue, e.g. "12" gives
        // 12 while "0x0C" or null gives defValue; a leading sign is accepted.
        try {
            return Integer.parseInt(value);
        }catch(NumberFormatException e){
            return defValue;
        }
    }

    /**
     * 16進数変換
     * @param value
     * @param defValue
     * @return
     */
    private int parseHex(String value, int defValue){

        // Base-16 parse with the same fallback: "ff" and "FF" both give 255, while a "0x" prefix
        // or a value above 7FFFFFFF gives defValue.
        try {
            return Integer.parseInt(value, 16);
        }catch(NumberFormatException e){
            return defValue;
        }
    }

    /**
     * システムモードデータをXMLマップに変換
     * @param systemMode
     * @param vehicleCode
     * @return
     */
    private LinkedHashMap<String, String> convertSystemModeDataToMap(SystemMode systemMode, int vehicleCode) {

        LinkedHashMap<String, String> systemModeNodeData = new LinkedHashMap<>();
        // The tag depends on the model: 2015 gives systemmode, 2018 gives systemmode_qs and any
        // other code systemmode_qs_b, with the 2015 check first.
        final boolean is2015Model = DefaultConfig.is2015Model(vehicleCode);
        final boolean is2018Model = DefaultConfig.is2018Model(vehicleCode);
        if(is2015Model){
            systemModeNodeData.put("NODE_NAME", XML_SETTING_TAG_SYSTEM_MODE);
        } else if(is2018Model) {
            systemModeNodeData.put("NODE_NAME", XML_SETTING_TAG_SYSTEM_MODE_QS);
        }else{
            systemModeNodeData.put("NODE_NAME", XML_SETTING_TAG_SYSTEM_MODE_QS_B);
        }
        // The index and every value are written as decimal, matching parseInt on the read side.
        systemModeNodeData.put(XML_SETTING_ATTR_INDEX, Integer.toString(systemMode.index));
        systemModeNodeData.put(XML_SETTING_ATTR_NAME, systemMode.name);
        systemModeNodeData.put(XML_SETTING_ATTR_PWR, Integer.toString(systemMode.pwr));
        systemModeNodeData.put(XML_SETTING_ATTR_TCS, Integer.toString(systemMode.tcs));
        systemModeNodeData.put(XML_SETTING_ATTR_SCS, Integer.toString(systemMode.scs));
        systemModeNodeData.put(XML_SETTING_ATTR_LCS, Integer.toString(systemMode.lcs));
        // qss_uqs is written as QSS for 2015 and as UQS otherwise, mirroring the reader's
        // tag-based choice.
        if(is2015Model){
            systemModeNodeData.put(XML_SETTING_ATTR_QSS, Integer.toString(systemMode.qss_uqs));
        }else{
            systemModeNodeData.put(XML_SETTING_ATTR_UQS, Integer.toString(systemMode.qss_uqs));
        }
        // DQS and KDS exist only for codes that are not 2015.
        if(!is2015Model) {
            systemModeNodeData.put(XML_SETTING_ATTR_DQS, Integer.toString(systemMode.dqs));
        }
        if(!is2015Model) {
            systemModeNodeData.put(XML_SETTING_ATTR_KDS, Integer.toString(systemMode.kds));
        }
        systemModeNodeData.put(XML_SETTING_ATTR_LIF, Integer.toString(systemMode.lif));
        // EBM and BC only for systemmode_qs_b codes; e.g. a 2018 code writes UQS, DQS and KDS but
        // no EBM or BC.
        if(!is2015Model && !is2018Model) {
            systemModeNodeData.put(XML_SETTING_ATTR_EBM, Integer.toString(systemMode.ebm));
            systemModeNodeData.put(XML_SETTING_ATTR_BC, Integer.toString(systemMode.bc));
        }
        systemModeNodeData.put(XML_SETTING_ATTR_ERS, Integer.toString(systemMode.ers));

        return systemModeNodeData;
    }

    /**
     * ダンパーテーブルデータをXMLマップに変換
     * @param dumperTable
     * @param vehicleCode
     * @param index
     * @return
     */
    private LinkedHashMap<String, String> convertDumperTableDataToMap(DumperTable dumperTable, int vehicleCode, int index) {

        LinkedHashMap<String, String> dumperTableNodeData = new LinkedHashMap<>();

        // The index argument only chooses the element: 2015 codes always write dumpertable, others
        // write dumpertable from 4 up and dumpertable_tr below, e.g. index 2 on a non-2015 code
        // gives a tr node.
        if(DefaultConfig.is2015Model(vehicleCode) || 4 <= index){
            dumperTableNodeData.put("NODE_NAME", XML_SETTING_TAG_DUMPER_TABLE);
            // %X writes the table's own index in uppercase hex without padding; %02X pads values
            // to at least two digits, e.g. 10 gives "0A" and 255 gives "FF".
            dumperTableNodeData.put(XML_SETTING_ATTR_INDEX, String.format("%X", dumperTable.index));
            dumperTableNodeData.put(XML_SETTING_ATTR_FRCOM, String.format("%02X", dumperTable.frcom));
            dumperTableNodeData.put(XML_SETTING_ATTR_FRREB, String.format("%02X", dumperTable.frreb));
            dumperTableNodeData.put(XML_SETTING_ATTR_RRCOM, String.format("%02X", dumperTable.rrcom));
            dumperTableNodeData.put(XML_SETTING_ATTR_RRREB, String.format("%02X", dumperTable.rrreb));
        }else{
            // tr nodes carry BS, CS, AS, FF and RF instead of FRCOM to RRREB, formatted the same
            // way.
            dumperTableNodeData.put("NODE_NAME", XML_SETTING_TAG_DUMPER_TABLE_TR);
            dumperTableNodeData.put(XML_SETTING_ATTR_INDEX, String.format("%X", dumperTable.index));
            dumperTableNodeData.put(XML_SETTING_ATTR_BS, String.format("%02X", dumperTable.bs));
            dumperTableNodeData.put(XML_SETTING_ATTR_CS, String.format("%02X", dumperTable.cs));
            dumperTableNodeData.put(XML_SETTING_ATTR_AS, String.format("%02X", dumperTable.as));
            dumperTableNodeData.put(XML_SETTING_ATTR_FF, String.format("%02X", dumperTable.ff));
            dumperTableNodeData.put(XML_SETTING_ATTR_RF, String.format("%02X", dumperTable.rf));
        }

        return dumperTableNodeData;
    }

    /**
     * 設定ファイルの種別
     */
    public enum SETTING_TYPE {
        /**
         * Default layout: system modes are edited in place, dumper table file indexes are remapped
         * to slots and the version is written.
         */
        yrcview,
        /**
         * Parsed entries go into slot 0 of the list defaults, dumper tables keep their own index
         * when written, and a title element is read and written.
         */
        listview,
        /**
         * Read like yrcview, but written without the version attribute.
         */
        communication
    }
}
