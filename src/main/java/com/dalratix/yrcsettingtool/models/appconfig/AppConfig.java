/*
 * Holds the app's config version, IP address and port, defaulting to zero and empty strings.
 */
package com.dalratix.yrcsettingtool.models.appconfig;

public class AppConfig {
    public int version;
    public String ipAddress;
    public String port;

    public AppConfig() {
        version = 0;
        ipAddress = "";
        port = "";
    }
}
