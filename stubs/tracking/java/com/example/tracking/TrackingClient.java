package com.example.tracking;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the usage-tracking service's client library, which no package registry serves.
 * It has only the members that TreasureEvent calls: it keeps a session per database and table and
 * the events added under them, and an upload hands the kept events on to the log and clears them.
 */
public class TrackingClient {
    private static final String TAG = "TrackingClient";

    // "database.table" -> id of the running session
    private final Map<String, String> sessions = new HashMap<>();
    // "database.table" -> kept events, oldest first
    private final Map<String, List<Map<String, Object>>> events = new LinkedHashMap<>();

    public synchronized void startSession(String database, String table) {
        sessions.putIfAbsent(database + "." + table, UUID.randomUUID().toString());
    }

    public synchronized void endSession(String database, String table) {
        sessions.remove(database + "." + table);
    }

    public synchronized void addEvent(String database, String table, Map<String, Object> record) {
        String key = database + "." + table;
        Map<String, Object> event = new LinkedHashMap<>(record);
        if (sessions.containsKey(key)) {
            event.put("session_id", sessions.get(key));
        }
        events.computeIfAbsent(key, k -> new ArrayList<>()).add(event);
    }

    public synchronized void uploadEvents() {
        for (Map.Entry<String, List<Map<String, Object>>> entry : events.entrySet()) {
            for (Map<String, Object> event : entry.getValue()) {
                Log.i(TAG, "upload " + entry.getKey() + " " + event);
            }
        }
        events.clear();
    }
}
