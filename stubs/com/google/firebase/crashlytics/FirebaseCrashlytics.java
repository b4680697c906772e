// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), which the registry
// does not serve. It records what it is told locally; getUserId, getCustomKeys and
// isCrashlyticsCollectionEnabled (not in the SDK) read it back.
package com.google.firebase.crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private boolean collectionEnabled;
    private String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new LinkedHashMap<>(customKeys);
    }

    public synchronized String getUserId() {
        return userId;
    }
}
