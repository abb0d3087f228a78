/*
 * Holds one setting file: its vehicle code, version, title and file name, plus lists of system
 * modes and dumper tables. set copies another file's contents into this object while reusing the
 * element objects already in its lists. clone builds new lists filled with the clone of each
 * SystemMode and DumperTable.
 */
package com.dalratix.yrcsettingtool.models.settingfile;

import java.io.Serializable;
import java.util.ArrayList;

public class SettingFile implements Serializable, Cloneable {
    public int vehicleCode;
    public int version;
    public ArrayList<SystemMode> systemModes;
    public ArrayList<DumperTable> dumperTables;
    public String title;
    public String fileName;

    public SettingFile() {
        super();
        vehicleCode = 0;
        version = 0;
        systemModes = new ArrayList<SystemMode>();
        dumperTables = new ArrayList<DumperTable>();
        title = "";
        fileName = "";
    }

    //SettingFile Set
    public void set(SettingFile file) {
        //機種コード、バージョン
        vehicleCode = file.vehicleCode;
        version = file.version;

        //SystemMode全データ
        //余ったDataを削除
        while (systemModes.size() > file.systemModes.size()) {
            systemModes.remove(systemModes.size() - 1);
        }
        //不足分のDataを追加
        while (systemModes.size() < file.systemModes.size()) {
            systemModes.add(new SystemMode());
        }
        //Data Set
        for (int i = 0; i < file.systemModes.size(); i++) {
            systemModes.get(i).set(file.systemModes.get(i));
        }

        //DumperTable全データ
        //余ったDataを削除
        while (dumperTables.size() > file.dumperTables.size()) {
            dumperTables.remove(dumperTables.size() - 1);
        }
        //不足分のDataを追加
        while (dumperTables.size() < file.dumperTables.size()) {
            dumperTables.add(new DumperTable());
        }
        //Data Set
        for (int i = 0; i < file.dumperTables.size(); i++) {
            dumperTables.get(i).set(file.dumperTables.get(i));
        }

        //Title & Filename
        title = new String(file.title);
        fileName = new String(file.fileName);
    }

    //Copy Data
    protected Object clone() throws CloneNotSupportedException {
        // super.clone alone would leave both objects sharing the same two lists, so each list is
        // rebuilt below from cloned elements.
        SettingFile cloneData = (SettingFile) super.clone();
        //リストのクローン
        ArrayList<SystemMode> newSystemModes = new ArrayList<>();
        for (SystemMode mode : systemModes) {
            newSystemModes.add((SystemMode) mode.clone());
        }
        cloneData.systemModes = newSystemModes;
        //リストのクローン
        ArrayList<DumperTable> newDumperTables = new ArrayList<>();
        for (DumperTable table : dumperTables) {
            newDumperTables.add((DumperTable) table.clone());
        }
        cloneData.dumperTables = newDumperTables;
        return cloneData;
    }

}
