// Stand-in for Firebase Remote Config (not served): the members the app calls. Defaults are held as the
// app sets them; fetch reads the values from a local JSON object file ({"maintenance_mode": true, ...}),
// the path in the system property "remoteconfig.file" or else remote_config.json in the app's files dir.
// Without that file a fetch succeeds with no values; a file that does not parse fails the fetch. activate
// makes the last fetched values the ones the getters return; getters fall back to the defaults, then to
// "", false and 0, parsing as the library does.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class FirebaseRemoteConfig {

    static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    static final Pattern FALSE_REGEX = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private FirebaseRemoteConfigSettings settings;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The instance of the default app; throws when FirebaseApp is not initialized. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            this.defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Reads the local config file; the interval is not applied, as the file is always at hand. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        try {
            fetched = readConfigFile();
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** True when fetched values were made active, false when there was nothing new to activate. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active = fetched;
        fetched = null;
        return Tasks.forResult(true);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        Task<Void> fetch = fetch(0L);
        if (!fetch.isSuccessful()) return Tasks.forException(fetch.getException());
        return activate();
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value != null) return value;
        value = defaults.get(key);
        return value != null ? value : "";
    }

    public synchronized boolean getBoolean(String key) {
        for (Map<String, String> source : new Map[] {active, defaults}) {
            String value = source.get(key);
            if (value == null) continue;
            if (TRUE_REGEX.matcher(value).matches()) return true;
            if (FALSE_REGEX.matcher(value).matches()) return false;
        }
        return false;
    }

    public synchronized long getLong(String key) {
        for (Map<String, String> source : new Map[] {active, defaults}) {
            String value = source.get(key);
            if (value == null) continue;
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // falls through to the defaults, then 0
            }
        }
        return 0L;
    }

    private Map<String, String> readConfigFile() throws Exception {
        String path = System.getProperty("remoteconfig.file");
        File file = path != null && !path.isEmpty()
                ? new File(path)
                : new File(app.getApplicationContext().getFilesDir(), "remote_config.json");
        Map<String, String> values = new HashMap<>();
        if (!file.isFile()) return values;
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!json.isNull(key)) values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }
}
