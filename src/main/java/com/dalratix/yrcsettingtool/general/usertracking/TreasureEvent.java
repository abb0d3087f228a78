/*
 * Records app usage events through a shared TrackingClient under the fixed DATABASE and TABLE
 * names, gated by the static enable flag. setupTreasureData creates the client. Starting a
 * session, adding events and uploading do nothing until both the client exists and enable is true.
 * Ending a session needs only the client.
 */
package com.dalratix.yrcsettingtool.general.usertracking;

import android.content.Context;
import android.util.Log;

import com.example.tracking.TrackingClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureEvent {

  private static final String DATABASE = "ymc_1st_web";
  private static final String TABLE = "ymc_apps_log";

  /**
   * Static and false until setEnable(true), so nothing is recorded before that call.
   */
  private static boolean enable;

  /**
   * The tracking service's client (a stand-in under stubs/tracking), created by setupTreasureData.
   */
  private static TrackingClient client;

  public static final String KEY_EVENT = "Event";
  public static final String KEY_SCREEN = "Screen";

  public enum Screen {
    SPLASH("Splash"),
    EULA("Eula"), MACHINE_SELECT("MachineSelect"), MACHINE_EDIT("MachineEdit"),
    SYSTEM_MODE("SystemMode"), DUMPER_TABLE("DumperTable"),
    LIST_VIEW("ListView"), OPTION("Option");

    private String value;
    Screen(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public enum Event {
    START("start"), AGREE("agree"), DISAGREE("disagree"),
    MENU_NEW("menu_new"), MENU_RELOAD("menu_reload"), MENU_SEND("menu_send"),
    MENU_YRC_VIEW("menu_yrcview"), MENU_SYSTEM_MODE("menu_systemmode"), MENU_DUMPER_TABLE("menu_dumpertable"),
    MENU_LIST_VIEW("menu_listview"), MENU_OPTION("menu_option"), MENU_YTRAC("menu_ytrac"),
    MENU_IMPORT("menu_import"),
    ACTION_EDIT("action_edit"), ACTION_DELETE("action_delete"), ACTION_EXPORT("action_export"),
    ACTION_COPY("action_copy"),
    SELECT_MACHINE("select_machine"), SELECT_MENU("select_menu"), EDIT("edit");

    private String value;
    Event(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }

  public enum Parameter {
    APP_INSTALL("app_install"), NAME("name");

    private String value;
    Parameter(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }
  }


  public static void setEnable(boolean isEnable) {
    enable = isEnable;
  }

  public static void setupTreasureData(Context context) {
    // Creates the client only on the first call; later calls keep the existing one.
    if (client == null) {
      client = new TrackingClient();
    }
  }

  public static void startSession(Context context) {
    if (enable && client != null) {
      client.startSession(DATABASE, TABLE);
    }
  }

  /**
   * Checks only that the client exists, not enable, so a session started before disabling can
   * still be closed.
   */
  public static void endSession(Context context) {
    if (client != null) {
      client.endSession(DATABASE, TABLE);
    }
  }

  /**
   * Ends the session first, then uploads only when enabled. With enable false, the session still
   * ends but nothing is uploaded.
   */
  public static void endSessionWithUpload(Context context) {
    endSession(context);
    if (enable && client != null) {
      client.uploadEvents();
    }
  }

  public static void addNonParamsEvent(Screen screen, Event event) {
    Map<String, Object> params = new HashMap<>();
    // The Screen and Event constants are stored themselves, not their getValue strings. mapLog
    // therefore prints them by enum name, for example MACHINE_SELECT rather than MachineSelect.
    params.put(TreasureEvent.KEY_SCREEN, screen);
    params.put(TreasureEvent.KEY_EVENT, event);
    TreasureEvent.addEvent(params);
  }

  public static void addEvent(Map<String, Object> params) {
    if (!enable || client == null) {
      return;
    }
    // Only events that pass the enable and client checks are logged.
    mapLog(params);
    client.addEvent(DATABASE, TABLE, params);
  }

  private static void mapLog(Map<String, Object> map) {

    if (map == null) {
      return;
    }

    StringBuilder sb = new StringBuilder();
    sb.append("[");

    Object value;
    // Each entry becomes {key / value}. Strings, Integers and Booleans print directly, Lists go
    // through Arrays.deepToString, other objects through toString, and null prints as an empty
    // string. Screen SPLASH with Event START logs as [{Screen / SPLASH}{Event / START}], in
    // HashMap key order.
    for (String key : map.keySet()) {
      value = map.get(key);
      String val = "";
      if (value instanceof String) {
        val = (String)value;
      } else if (value instanceof Integer) {
        val = String.valueOf((int)value);
      } else if (value instanceof Boolean) {
        val = String.valueOf((boolean)value);
      } else if (value instanceof List) {
        val = Arrays.deepToString(((List)value).toArray());
      } else if (value != null) {
        val = value.toString();
      }
      sb.append("{").append(key).append(" / ").append(val).append("}");
    }

    sb.append("]");
    Log.d("TreasureEvent", sb.toString());
  }
}
