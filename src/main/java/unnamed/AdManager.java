package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;

import io.bidmachine.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The analytics facade: makes events, keeps the trackers and the settings, and hands events to the
 * uploaders (EventTracker → EventUploader for events, EventDispatcher → AnalyticsRequest for timed ones).
 */
public final class AdManager {
    public static final String TAG = "AdManager";
    /** Settings key of the analytics (EventDispatcher) endpoint. */
    public static final String KEY_ANALYTICS_URL = "analytics_url";
    private static final String PREFS_NAME = "ad_manager_settings";
    private static final String HOST_PREFS_NAME = "ad_manager_host";
    private static final String UPDATE_PREFS_NAME = "ad_manager_update";

    private static volatile AdManager instance;

    private final Context context;
    private final Settings settings;
    private final Config config;
    private final Core core;
    private final Components components;
    private final Map<String, Tracker> trackers = new HashMap<>();
    private EventDispatcher dispatcher;
    private UpdateScheduler updateScheduler;
    private int eventSeq = 0;

    private AdManager(Context context) {
        this.context = context;
        this.settings = new Settings(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        this.config = new Config(settings);
        this.components = new Components(settings, new EventStore());
        this.core = new Core(context, components.getEventStore());
    }

    /** Null until {@link #init(Context)} or {@link #initialize(Context)} has run. */
    public static AdManager getInstance() {
        return instance;
    }

    public static AdManager init(Context context) {
        synchronized (AdManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new AdManager(context.getApplicationContext());
        }
        instance.start();
        return instance;
    }

    public static void initialize(Context context) {
        init(context);
    }

    /** The event tracker that makes and reports the ad events. */
    public static EventTracker getTracker() {
        return getInstance().getCore().getEventTracker();
    }

    private void start() {
        String url = settings.getValue(KEY_ANALYTICS_URL, "");
        dispatcher = new EventDispatcher(new AnalyticsConfig(context.getPackageName(), url, 60_000L, 10, 50),
                new EventStore());
        // The device profile reads the package, the ids and the memory: built off the caller's thread.
        AnalyticsUtils.runAsync(() -> core.profile = new DeviceInfoReporter(core));
        if (UpdateScheduler.shouldRun(context)) {
            updateScheduler = new UpdateScheduler(core);
        }
    }

    public Core getCore() {
        return core;
    }

    public Components getComponents() {
        return components;
    }

    public Config getConfig() {
        return config;
    }

    public EventDispatcher getDispatcher() {
        return dispatcher;
    }

    public EventBuilder event(String name) {
        return newEvent(name);
    }

    public synchronized EventBuilder newEvent(String name) {
        return new EventBuilder(++eventSeq, name);
    }

    /** A timed event started now; commit() sends it with its duration. */
    public TimedEvent withName(String name) {
        TimedEvent event = new TimedEvent(0, name);
        event.markStart();
        return event;
    }

    public void onEventFinished(TimedEvent event) {
        SdkLog.debug(TAG, "timed event finished: " + event.getEventName());
    }

    /** Upload interval of the event tracker, in seconds. */
    public void setSyncInterval(int seconds) {
        core.getEventTracker().setIntervalMs(seconds * 1000L);
    }

    /** The tracker of the token, made once and then reused. */
    public synchronized Tracker obtainTracker(String token) {
        Tracker tracker = trackers.get(token);
        if (tracker == null) {
            tracker = createTracker(token);
            trackers.put(token, tracker);
        }
        return tracker;
    }

    /** A new tracker of the token. */
    public Tracker createTracker(String token) {
        return new Tracker(this, token);
    }

    /** An event named by a token whose parameters are set from JSON; start() sends it. */
    public static final class Tracker {
        private final AdManager manager;
        private final String token;
        private org.json.JSONObject params = new org.json.JSONObject();

        Tracker(AdManager manager, String token) {
            this.manager = manager;
            this.token = token;
        }

        public Tracker setParams(org.json.JSONObject params) {
            this.params = params;
            return this;
        }

        public void start() {
            manager.event(token).putAllJson(params).send();
        }
    }

    /** The parts that hold the events, the device profile and the app data (the AppHost). */
    public static final class Core implements AppHost {
        private final Context context;
        private final EventStore eventStore;
        private final EventTracker eventTracker;
        private final DeviceProfile deviceProfile;
        private volatile AppProfile profile;

        Core(Context context, EventStore eventStore) {
            this.context = context;
            this.eventStore = eventStore;
            this.eventTracker = new EventTracker(eventStore);
            this.deviceProfile = new DeviceProfile(context);
        }

        public EventTracker getEventTracker() {
            return eventTracker;
        }

        public DeviceProfile getDeviceProfile() {
            return deviceProfile;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public SharedPreferences getPrefs() {
            return context.getSharedPreferences(HOST_PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public SharedPreferences getPreferences() {
            return context.getSharedPreferences(UPDATE_PREFS_NAME, Context.MODE_PRIVATE);
        }

        @Override
        public EventStore getEventStore() {
            return eventStore;
        }

        @Override
        public AppProfile getProfile() {
            return profile;
        }
    }

    public static final class DeviceProfile {
        private final int samplingHash;

        DeviceProfile(Context context) {
            String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
            samplingHash = Math.abs(String.valueOf(id).hashCode());
        }

        /** A stable per-device number for hash sampling. */
        public int getSamplingHash() {
            return samplingHash;
        }
    }

    public static final class Components {
        private final Settings settings;
        private final EventStore eventStore;

        Components(Settings settings, EventStore eventStore) {
            this.settings = settings;
            this.eventStore = eventStore;
        }

        public EventStore getEventStore() {
            return eventStore;
        }

        public Settings getSettings() {
            return settings;
        }

        /** Reloads the settings from their store. */
        public void reset() {
            settings.reload();
        }
    }

    public static final class Config {
        public final Settings settings;
        private final ProcessConfig processConfig = new ProcessConfig();

        Config(Settings settings) {
            this.settings = settings;
        }

        public ProcessConfig getProcessConfig() {
            return processConfig;
        }
    }

    /** The process the reporting parts run in: a suffix of the package name, empty for every process. */
    public static final class ProcessConfig {
        private String processName = "";

        public String getProcessName() {
            return processName;
        }
    }

    /** Key-value settings kept in preferences; sessionId is new at each start. */
    public static final class Settings {
        public final String sessionId = UUID.randomUUID().toString();
        private final SharedPreferences prefs;
        private Map<String, ?> values;

        Settings(SharedPreferences prefs) {
            this.prefs = prefs;
            reload();
        }

        public synchronized String getValue(String key, String def) {
            Object value = values.get(key);
            return value == null ? def : String.valueOf(value);
        }

        synchronized void reload() {
            values = new HashMap<>(prefs.getAll());
        }
    }
}
