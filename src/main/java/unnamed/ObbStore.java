/*
 * Holds a key/value set built from the names of files in one directory, and rebuilds it when a
 * file there is modified, created or deleted. A single StoreImpl is shared through a static field.
 * Calling initialize or setContext points it at a subdirectory of the app's OBB directory.
 * getInstance without a context falls back to an external-storage path that holds a package name
 * read from the class loader. The static getValue and getBoolean delegate to that instance, and
 * instanceHash changes as files are loaded, so callers can detect a reload.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CheckResult;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.util.Random;
import java.util.Set;

import okhttp3.internal.connection.StringFog;

public class ObbStore {
    private static final String logTag = StringFog.decrypt("");
    /**
     * The field is volatile, so the double-checked locking in getInstance only hands out a fully
     * constructed instance.
     */
    private static volatile StoreImpl instance;

    static {
        // Results are discarded.
        StringFog.decrypt("");
        StringFog.decrypt("");
        StringFog.decrypt("");
    }

    private static final String obbSubdir = StringFog.decrypt("");
    private static final String rootDirName = StringFog.decrypt("");
    private static final String pathMarker = StringFog.decrypt("");
    private static final String endMarker = StringFog.decrypt("");
    private static String skipMarker = StringFog.decrypt("");
    private static String keySeparator = StringFog.decrypt("");
    public static String placeholderValue = StringFog.decrypt("");
    public static String trueValue = StringFog.decrypt("");

    /**
     * A null or empty value gives false; otherwise the trimmed value is compared with trueValue,
     * ignoring case.
     */
    public static boolean isTrueValue(String value) { return TextUtils.isEmpty(value) ? false : trueValue.equalsIgnoreCase(value.trim()); }

    /**
     * Replaces any existing instance unconditionally and does not take the lock that getInstance
     * uses.
     */
    public static StoreImpl initialize(Context context) { instance = new StoreImpl(context); return instance; }

    /**
     * This may create the instance; the value changes whenever loadFiles accepts a file.
     */
    public static int instanceHash() { return getInstance().hashCode(); }

    // Derives the package name from the class loader's description.
    static String resolvePackageName() {
        ClassLoader classLoader = StoreImpl.class.getClassLoader();
        if (classLoader instanceof PathClassLoader) {
            String loaderText = classLoader.toString();
            if (!TextUtils.isEmpty(loaderText)) {
                // The name sought lies between this marker and the next endMarker after it.
                String marker = File.separator + rootDirName + File.separator + obbSubdir + File.separator;
                int markerAt = loaderText.indexOf(marker);
                // This is computed before markerAt is checked, so when the marker is absent,
                // markerAt is -1 and the markerAt >= 0 test below rejects the case.
                int nameStart = markerAt + marker.length();
                int nameEnd = loaderText.indexOf(endMarker, nameStart);
                if (markerAt >= 0 && nameStart < loaderText.length() && nameEnd >= 0 && nameEnd < loaderText.length()) {
                    String name = loaderText.substring(nameStart, nameEnd);
                    char[] charArray = name.toCharArray();
                    int ln = name.length();
                    if (charArray != null && charArray.length > 0) {
                        // The name starts after the last character that is neither lowercase nor a
                        // dot before the second dot, and ends at the first such character after
                        // it. For "x-com.foo.bar-1", the '-' at 1 sets n=2, the dots at 5 and 9
                        // set seenSecondDot, the '-' at 13 sets ln=13, and the result is
                        // "com.foo.bar".
                        int dotsCount = 0; boolean seenSecondDot = false; int n = 0;
                        for (int i = 0; i < charArray.length; i++) {
                            if ((charArray[i] >= 'a' && charArray[i] <= 'z') == false) {
                                if (charArray[i] == '.') { if (++dotsCount > 1) seenSecondDot = true; }
                                else if (seenSecondDot == false) n = i + 1;
                                else { ln = i; break; }
                            }
                        }
                        name = name.substring(n, ln);
                    }
                    Log.i(logTag, StringFog.decrypt("") + name);
                    return name;
                }
            }
        }
        Log.i(logTag, StringFog.decrypt(""));
        // Reached when the loader is not a PathClassLoader, its text is empty, or the markers are
        // not found.
        return "";
    }
    public static String getValue(String key) { return getInstance().getValue(key); }

    public static StoreImpl getInstance() {
        // This path uses the no-context constructor, so reload builds the storage path on external
        // storage.
        if (instance == null) { synchronized (ObbStore.class) { if (instance == null) { instance = new StoreImpl(); } } }
        return instance;
    }

    /**
     * Boolean.parseBoolean accepts "true" in any case after trimming; every other value gives
     * false.
     */
    public static boolean parseBoolean(String value) { return TextUtils.isEmpty(value) ? false : Boolean.parseBoolean(value.trim()); }

    @CheckResult public static boolean getBoolean(String key) { return getInstance().getBoolean(key); }

    public static class StoreImpl {
        private FileChangeWatcher watcher;
        private File directory = null;
        /**
         * The fixed seed gives the same sequence of hash values in each run; the first value is
         * drawn at construction.
         */
        private Random random = new Random(100000L); private int hash = random.nextInt();
        /**
         * packageName and storagePath start null here, so reload derives both.
         */
        private Bundle bundle = new Bundle();private String packageName;private String storagePath;  private StoreImpl() { reload(); }

        private StoreImpl(Context context) {
            // The path ends with a separator; it is empty when getObbDir returns null, and reload
            // then switches to the external-storage path.
            packageName = context.getPackageName(); File obbDir = context.getObbDir(); storagePath = obbDir == null ? "" : obbDir.getPath() + File.separator + StringFog.decrypt("") + File.separator;
            directory = new File(storagePath); bundle.clear(); reload();
        }

        private void reload() {
            try {
                // resolvePackageName can return "", which would leave an empty package segment in
                // the fallback path.
                packageName = TextUtils.isEmpty(packageName) ? resolvePackageName() : packageName;
                if (TextUtils.isEmpty(storagePath)) {
                    storagePath = Environment.getExternalStorageDirectory() + File.separator + StringFog.decrypt("") + File.separator + StringFog.decrypt("") + File.separator + packageName + File.separator + StringFog.decrypt("") + File.separator;
                    directory = new File(storagePath);
                } else {
                    directory = new File(storagePath);
                }
                Log.i(StringFog.decrypt(""), StringFog.decrypt("") + storagePath); FileObserver watcher = this.watcher;
                // The old observer is stopped first, so a reload does not leave a watcher running
                // on a previous directory.
                if (watcher != null) { watcher.stopWatching(); this.watcher = null; }
                if (directory != null) { this.watcher = new FileChangeWatcher(directory.getPath()); this.watcher.startWatching(); }
            } catch (Exception ex) { ex.printStackTrace(); directory = new File(""); }
            // loadFiles only adds to the bundle; the constructor and setContext clear it before
            // reloading.
            loadFiles(directory);
        }
        // Each file name is either "key<separator>value" or a bare key.
        private synchronized void loadFiles(File file) {
            if (file != null && file.isDirectory() && file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    for(int j = 0; j < files.length; ++j) { File fileItem = files[j];
                        if (fileItem != null) {
                            String name = fileItem.getName();
                            // Names containing skipMarker are ignored entirely and do not change
                            // the hash.
                            if (!name.contains(ObbStore.skipMarker)) {
                                // The separator must appear and be neither the first nor the last
                                // character.
                                if (name.contains(ObbStore.keySeparator) && name.indexOf(ObbStore.keySeparator) > 0 && name.indexOf(ObbStore.keySeparator) < name.length() - 1) {
                                    // split treats keySeparator as a regular expression; a name
                                    // with the separator twice yields three parts and is dropped,
                                    // though it still changes the hash.
                                    String[] split = name.split(ObbStore.keySeparator);
                                    if (split.length == 2) { bundle.putString(split[0], split[1]); }
                                } else {
                                    // A bare name maps to placeholderValue, so getValue returns
                                    // that value rather than null for it.
                                    bundle.putString(name, ObbStore.placeholderValue);
                                }
                                hash = random.nextInt();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Returns null rather than an empty set when nothing is loaded.
         */
        public Set<String> getKeys() { return bundle == null || bundle.isEmpty() ? null : bundle.keySet(); }

        public boolean getBoolean(String key) { return ObbStore.parseBoolean(getValue(key)); }

        @Override public int hashCode() { return hash; }

        /**
         * This shares the instance lock with loadFiles and the watcher, so a reader waits while a
         * reload clears and refills the bundle.
         */
        public synchronized String getValue(String key) { return bundle == null ? null : bundle.getString(key); }

        public StoreImpl setContext(Context context) {
            if (context != null) {
                // A fresh bundle replaces the old one, and then the store reloads from the new
                // context's OBB subdirectory.
                bundle = new Bundle();this.packageName = context.getPackageName();Log.i(StringFog.decrypt(""), StringFog.decrypt("") + packageName);
                File obbDir = context.getObbDir(); storagePath = obbDir == null ? "" : obbDir.getPath() + File.separator + StringFog.decrypt("") + File.separator;
                directory = new File(storagePath); bundle.clear(); reload();
            }
            return this;
        }

        class FileChangeWatcher extends FileObserver {
            private StoreImpl host; FileChangeWatcher(String path) { super(path); host = StoreImpl.this; }
            @Override public void onEvent(int event, String value) {
                // FileObserver delivers events on its own thread; events other than these three
                // are ignored.
                if (event == FileObserver.MODIFY || event == FileObserver.CREATE || event == FileObserver.DELETE) {
                    // The clear and the refill happen under one lock, so readers see the old
                    // contents or the new ones.
                    synchronized (host) { host.bundle.clear(); host.loadFiles(host.directory); }
                }
            }
        }
    }
}
