/*
 * Opens a URL connection bound to a Wi-Fi network that reaches the control unit, instead of using
 * the default route. openConnection walks the networks AppNetworkManager reports and keeps those
 * with Wi-Fi transport and one of two expected local addresses. It probes a fixed device URL on
 * each one and opens the requested URL on the first network answering 200. When no network
 * qualifies it returns null, and HttpComm then falls back to default routing.
 */
package com.dalratix.yrcsettingtool.general.communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;

public class CCUConnection {
    private Context context;
    private int readTimeout;
    private int connectTimeout;

    public CCUConnection(Context context, int readTimeout, int connectTimeout) {
        this.context = context;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }

    public URLConnection openConnection(URL url) throws IOException {
        URLConnection connection = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        AppNetworkManager networkManager = AppNetworkManager.Companion.getInstance();
        // The probe target is fixed and does not depend on the requested url.
        URL ccuURL = new URL("http://192.168.0.1");
        for (Network network : networkManager.getNetworks()) {

            if (!connectivityManager.getNetworkCapabilities(network).hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                continue;

            if (!isExpectedIPAddress(connectivityManager.getLinkProperties(network)))
                continue;

            HttpURLConnection baseConnection = (HttpURLConnection) network.openConnection(ccuURL);

            // 接続への時間超過を設定する
            baseConnection.setReadTimeout(readTimeout);
            baseConnection.setConnectTimeout(connectTimeout);

            // getResponseCode sends the probe; an IOException here, such as a timeout, leaves the
            // method at once and no further network is tried.
            int responseCode = baseConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Network.openConnection binds this new, not yet connected request to the chosen
                // network; the caller sets its method and timeouts.
                connection = network.openConnection(url);
                break;
            }
        }
        return connection;
    }

    private boolean isExpectedIPAddress(LinkProperties linkProperties) {
        try {
            for (LinkAddress linkAddress : linkProperties.getLinkAddresses()) {
                if (linkAddress.getAddress().equals(InetAddress.getByName("192.168.0.10")) ||
                        linkAddress.getAddress().equals(InetAddress.getByName("192.168.0.11"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
