/*
 * Holds one dumper table entry as ten int fields, all zero by default. set overwrites every field
 * from another table, and clone returns an independent copy because every field is a primitive.
 */
package com.dalratix.yrcsettingtool.models.settingfile;

import java.io.Serializable;

public class DumperTable implements Serializable, Cloneable {
    public int index;
    public int frcom;
    public int frreb;
    public int rrcom;
    public int rrreb;
    public int bs;
    public int cs;
    public int as;
    public int ff;
    public int rf;

    public DumperTable() {
        index = 0;
        frcom = 0;
        frreb = 0;
        rrcom = 0;
        rrreb = 0;
        bs = 0;
        cs = 0;
        as = 0;
        ff = 0;
        rf = 0;
    }

    //DumperTable Set
    public void set(DumperTable table) {
        index = table.index;
        frcom = table.frcom;
        frreb = table.frreb;
        rrcom = table.rrcom;
        rrreb = table.rrreb;
        bs = table.bs;
        cs = table.cs;
        as = table.as;
        ff = table.ff;
        rf = table.rf;
    }

    //Copy Data
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies all ten ints, so no field-by-field copy is needed; SettingFile.clone
        // calls this for each table.
        return super.clone();
    }
}
