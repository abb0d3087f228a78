/*
 * Pairs a machine's folder name with its config; both fields are non-null after construction.
 */
package com.dalratix.yrcsettingtool.models.machine;

import java.io.Serializable;

public class Machine implements Serializable {
    public String folderName;
    public MachineConfig machineConfig;

    //Constructor:
    public Machine() {
        folderName = "";
        machineConfig = new MachineConfig();
    }
}
