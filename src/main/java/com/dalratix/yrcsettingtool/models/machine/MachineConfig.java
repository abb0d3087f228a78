/*
 * Stores a machine's vehicle code, version and name; new instances start at zero and empty
 * strings.
 */
package com.dalratix.yrcsettingtool.models.machine;

import java.io.Serializable;

public class MachineConfig implements Serializable {
    public int vehicleCode;
    public int version;
    public String name;

    public MachineConfig() {
        vehicleCode = 0;
        version = 0;
        name = "";
    }
}
