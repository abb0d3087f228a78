/*
 * Sets up shared state when the process starts and follows the whole process between foreground
 * and background. Application.onCreate initializes MyContext, loads the user configuration,
 * applies the stored tracking consent and then registers itself with ProcessLifecycleOwner. The
 * observer callbacks then start and stop AppNetworkManager and the tracking session as the app
 * gains and loses the foreground. Other classes read the public fields through get(context).
 */
package com.dalratix.yrcsettingtool.general.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.dalratix.yrcsettingtool.general.communication.AppNetworkManager;
import com.dalratix.yrcsettingtool.general.usertracking.TreasureEvent;
import com.dalratix.yrcsettingtool.models.appconfig.AppConfig;
import com.dalratix.yrcsettingtool.models.machine.Machine;
import com.dalratix.yrcsettingtool.models.settingfile.SettingFileManager;
import com.dalratix.yrcsettingtool.models.userconfig.UserConfigManager;

public class YrcApplication extends Application implements DefaultLifecycleObserver {
    /**
     * These fields are shared across screens, but only userConfigManager is assigned in this
     * class, so appConfig must be set elsewhere before CommunicationManager reads it.
     */
    public Machine currentMachine;
    public AppConfig appConfig;
    public UserConfigManager userConfigManager;
    public SettingFileManager settingFileManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // init SingletonContext
        MyContext.onCreateApplication(getApplicationContext());

        // load user config
        userConfigManager = new UserConfigManager(this);
        userConfigManager.load();

        // A null consent means the user has not answered yet, and tracking stays off until they
        // do.
        if (userConfigManager.getUserConfig().isPermitUserTracking != null)
            TreasureEvent.setEnable(userConfigManager.getUserConfig().isPermitUserTracking);
        else // use in initialize app
            TreasureEvent.setEnable(false);

        // init for User tracking
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public static YrcApplication get(Context context) {
        // The cast holds only while this class is the process's Application.
        return (YrcApplication) context.getApplicationContext();
    }

    /**
     * Re-applies the stored consent after it changes. On true it enables tracking, sets up data
     * and opens a session; on false or null it disables tracking and closes the session.
     */
    public void resetTreasureEventEnable() {
        Boolean isPermitUserTracking = userConfigManager.getUserConfig().isPermitUserTracking;
        if (isPermitUserTracking != null && isPermitUserTracking) {
            TreasureEvent.setEnable(true);
            TreasureEvent.setupTreasureData(this);
            TreasureEvent.startSession(this);
        } else {
            TreasureEvent.setEnable(false);
            TreasureEvent.endSession(this);
        }
    }

    // User tracking
    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        Log.d(getClass().getSimpleName(), "Process: onCreate");
        TreasureEvent.setupTreasureData(this);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        Log.d(getClass().getSimpleName(), "Process: onStart");
        AppNetworkManager.Companion.getInstance().start();
        TreasureEvent.startSession(this);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        Log.d(getClass().getSimpleName(), "Process: onStop");
        // Paired with onStart, so the network manager runs only while the app is in the
        // foreground.
        AppNetworkManager.Companion.getInstance().stop();
        TreasureEvent.endSessionWithUpload(this);
    }
}
