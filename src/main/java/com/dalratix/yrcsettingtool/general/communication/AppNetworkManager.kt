/*
 * Keeps a live list of the Wi-Fi networks the device can currently use, leaving out Wi-Fi P2P
 * ones. A lazily created shared instance registers a ConnectivityManager callback in start(). The
 * callback adds networks as they become available and drops them when lost. stop() unregisters the
 * callback and empties the list, and getNetworks() hands callers a copy of the list.
 */
package com.dalratix.yrcsettingtool.general.communication

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

import com.dalratix.yrcsettingtool.general.base.MyContext

class AppNetworkManager {

    companion object {
        private var instance: AppNetworkManager? = null

        /**
         * The second null check inside the lock stops a caller that waited on the lock from
         * building another instance.
         */
        fun getInstance(): AppNetworkManager {
            return instance ?: synchronized(this) {
                instance ?: AppNetworkManager().also { instance = it }
            }
        }
    }

    private val connectivityManager =
        MyContext.getInstance().applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val request = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        .removeCapability(NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
        .build()

    private var netWorks = ArrayList<Network>()
    private val callback = object : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            // The contains check keeps each Network in the list at most once if onAvailable
            // repeats.
            if (!netWorks.contains(network)) {
                netWorks.add(network)
            }
        }

        override fun onLost(network: Network) {
            if (netWorks.contains(network)) {
                netWorks.remove(network)
            }
        }
    }

    fun start() {
        try {
            // Any exception is discarded, so a failed registration leaves the list empty without
            // telling the caller.
            connectivityManager.registerNetworkCallback(request, callback)
        } catch (_: Exception) {
        }
    }

    fun stop() {
        try {
            connectivityManager.unregisterNetworkCallback(callback)
            // The list is cleared only if unregistering does not throw.
            netWorks.clear()
        } catch (_: Exception) {
        }
    }

    fun getNetworks(): List<Network> {
        // A copy is returned so later callback changes do not alter what the caller holds.
        return netWorks.toList()
    }

}
