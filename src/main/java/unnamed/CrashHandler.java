/*
 * Acts as a process-wide uncaught-exception handler built around one lazily created singleton.
 * install() saves the current default handler, registers this object in its place and keeps the
 * application context; install must therefore run before any crash, because collectDeviceInfo,
 * saveCrashInfo and the logging in uncaughtException use appContext. On a crash, uncaughtException
 * reinstates the saved handler and reports to Crashlytics when SdkLog is disabled. It then fills
 * deviceProperties with package, build, storage, display and memory details, custom data and the
 * stack traces, and when SdkLog is enabled appends those properties to a timestamped file. Finally
 * it logs, waits three seconds and kills its own process.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import okhttp3.internal.connection.StringFog;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Tag for every Log and SdkLog call in this class.
     */
    private static final String logTag = StringFog.decrypt("");
    private static CrashHandler instance = null;
    private static String crashDirName = StringFog.decrypt("");
    private static final String versionNameKey = StringFog.decrypt("");
    private static final String versionCodeKey = StringFog.decrypt("");
    private static final String packageNameKey = StringFog.decrypt("");
    private static final String filesPathKey = StringFog.decrypt("");
    private static final String modelKey = StringFog.decrypt("");
    private static final String osVersionKey = StringFog.decrypt("");
    private static final String boardKey = StringFog.decrypt("");
    private static final String brandKey = StringFog.decrypt("");
    private static final String deviceKey = StringFog.decrypt("");
    private static final String displayKey = StringFog.decrypt("");
    private static final String fingerprintKey = StringFog.decrypt("");
    private static final String hostKey = StringFog.decrypt("");
    private static final String buildIdKey = StringFog.decrypt("");
    private static final String modelKeyAlt = StringFog.decrypt("");
    private static final String productKey = StringFog.decrypt("");
    private static final String tagsKey = StringFog.decrypt("");
    private static final String buildTimeKey = StringFog.decrypt("");
    private static final String buildTypeKey = StringFog.decrypt("");
    private static final String buildUserKey = StringFog.decrypt("");
    private static final String totalStorageKey = StringFog.decrypt("");
    private static final String availableStorageKey = StringFog.decrypt("");
    private static final String customDataKey = StringFog.decrypt("");
    private static final String stackTraceKey = StringFog.decrypt("");
    private static final String screenDensityKey = StringFog.decrypt("");
    private static final String maxMemoryKey = StringFog.decrypt("");
    private static final String appVersionCodeKey = StringFog.decrypt("");
    private static final String processNameKey = StringFog.decrypt("");
    /**
     * When deviceProperties holds a value under flagKey, flagValue is put at the front of the
     * crash file name; otherwise that part of the name is empty.
     */
    private static String flagKey = StringFog.decrypt("");
    private static String flagValue = StringFog.decrypt("");
    private static String fileExtension = StringFog.decrypt("");
    /**
     * Set by install and put back as the default in uncaughtException, so later uncaught
     * exceptions go to the earlier handler instead of this one.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context appContext;
    /**
     * Shared by collectDeviceInfo, uncaughtException, saveCrashInfo and writeProperties; it is
     * never cleared, so each put replaces any earlier value under the same key.
     */
    private Properties deviceProperties = new Properties();
    /**
     * formatCustomData turns each entry into one line of its own.
     */
    private Map<String, String> customData = new HashMap();
    /**
     * Built on the first saveCrashInfo call and reused by later calls.
     */
    private String crashDirPath = null;

    /**
     * The method is synchronized, so two threads making the first call at once still end up with a
     * single instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    /**
     * Stops at the first exception and logs it; properties written before that point stay in
     * deviceProperties.
     */
    private void collectDeviceInfo(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                this.deviceProperties.put(versionNameKey, packageInfo.versionName == null ? StringFog.decrypt("") : packageInfo.versionName);
                this.deviceProperties.put(versionCodeKey, "" + packageInfo.versionCode);
            } else {
                this.deviceProperties.put(packageNameKey, StringFog.decrypt(""));
            }

            this.deviceProperties.put(packageNameKey, context.getPackageName());
            this.deviceProperties.put(modelKey, Build.MODEL);
            this.deviceProperties.put(osVersionKey, Build.VERSION.RELEASE);
            this.deviceProperties.put(boardKey, Build.BOARD);
            this.deviceProperties.put(brandKey, Build.BRAND);
            this.deviceProperties.put(deviceKey, Build.DEVICE);
            this.deviceProperties.put(displayKey, Build.DISPLAY);
            this.deviceProperties.put(fingerprintKey, Build.FINGERPRINT);
            this.deviceProperties.put(hostKey, Build.HOST);
            this.deviceProperties.put(buildIdKey, Build.ID);
            this.deviceProperties.put(modelKeyAlt, Build.MODEL);
            this.deviceProperties.put(productKey, Build.PRODUCT);
            this.deviceProperties.put(tagsKey, Build.TAGS);
            this.deviceProperties.put(buildTimeKey, Build.TIME + "");
            this.deviceProperties.put(buildTypeKey, Build.TYPE);
            this.deviceProperties.put(buildUserKey, Build.USER);
            // Total and available size of the internal data partition
            StatFs totalStat = new StatFs(Environment.getDataDirectory().getPath());
            // getBlockSize returns an int, but it is kept as a long, so the product below is
            // computed in long and does not overflow int; for example 1,000,000 blocks × 4096
            // bytes gives 4,096,000,000.
            long totalBlockSize = totalStat.getBlockSize();
            this.deviceProperties.put(totalStorageKey, totalStat.getBlockCount() * totalBlockSize + "");
            StatFs availableStat = new StatFs(Environment.getDataDirectory().getPath());
            long availableBlockSize = availableStat.getBlockSize();
            // Same calculation as above, with the count of available blocks instead of the total
            // count.
            this.deviceProperties.put(availableStorageKey, availableStat.getAvailableBlocks() * availableBlockSize + "");
            this.deviceProperties.put(appVersionCodeKey, PackageUtils.getVersionCode(context, context.getPackageName()));
            this.deviceProperties.put(processNameKey, ProcessUtils.getProcessName(context));
            this.deviceProperties.put(filesPathKey, context.getFilesDir().getAbsolutePath());
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            this.deviceProperties.put(screenDensityKey, String.valueOf(displayMetrics.density));
            // Converts bytes to whole megabytes by dividing by 1024 twice and dropping any
            // remainder; 268,435,456 bytes becomes 256.
            int maxMemoryMb = (int)(Runtime.getRuntime().maxMemory() / 1024L / 1024L);
            this.deviceProperties.put(maxMemoryKey, maxMemoryMb + StringFog.decrypt(""));
        } catch (Exception e) {
            Log.e(logTag, StringFog.decrypt(""), e);
        }

    }

    /**
     * Writes a header string, then the current date and a separator, then one key=value line for
     * each entry in the order the Properties table iterates. The writer is flushed but not closed,
     * so the caller must close the stream. A null properties argument writes nothing.
     */
    private synchronized void writeProperties(OutputStream outputStream, Properties properties) throws IOException {
        if (properties == null) {
            return;
        }
        // Reads a system property for the line separator and uses "\n" when that property is
        // unset.
        final String systemSeparator = System.getProperty(StringFog.decrypt(""));
        String lineSeparator = systemSeparator != null ? systemSeparator : "\n";
        StringBuilder line = new StringBuilder(200);
        OutputStreamWriter writer = new OutputStreamWriter(outputStream);
        writer.write(StringFog.decrypt(""));
        writer.write((new Date()).toString());
        writer.write(lineSeparator);
        Iterator iterator = properties.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            line.append(entry.getKey().toString());
            line.append('=');
            line.append(entry.getValue().toString());
            line.append(lineSeparator);
            writer.write(line.toString());
            // Clears the builder so each entry's text is written once.
            line.setLength(0);
        }

        writer.flush();
    }

    /**
     * Builds one line per map entry: the key, a fixed separator, the value and "\n". An empty map
     * gives an empty string.
     */
    private String formatCustomData() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.customData.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            String value = this.customData.get(key);
            builder.append(key);
            builder.append(StringFog.decrypt(""));
            builder.append(value);
            builder.append("\n");
        }

        return builder.toString();
    }

    /**
     * Returns the path of the written file, or null if any step throws. For example, if no stack
     * trace has been stored under stackTraceKey, replaceAll below throws and the method returns
     * null.
     */
    private String saveCrashInfo() {
        try {
            Log.d(logTag, StringFog.decrypt(""));
            long timestamp = System.currentTimeMillis();
            String flag = this.deviceProperties.getProperty(flagKey);
            if (this.crashDirPath == null) {
                // The directory is created only the first time; the result of mkdirs is not
                // checked.
                this.crashDirPath = this.appContext.getExternalCacheDir() + File.separator + crashDirName + File.separator;
                File crashDir = new File(this.crashDirPath);
                if (!crashDir.exists()) {
                    crashDir.mkdirs();
                }
            }

            // The file name is made of the optional flagValue, a fixed separator, the current time
            // in milliseconds and fileExtension. The stream opens in append mode, so a second
            // crash in the same millisecond adds to the same file.
            String filePath = this.crashDirPath + (flag != null ? flagValue : "") + StringFog.decrypt("") + timestamp + fileExtension;
            File file = new File(filePath);
            FileOutputStream outputStream = new FileOutputStream(file, true);
            Log.i(logTag, filePath);
            String stackTrace = this.deviceProperties.getProperty(stackTraceKey);
            // Replaces each match of a fixed regular expression with "\n" and stores the result
            // back before the properties are written.
            stackTrace = stackTrace.replaceAll(StringFog.decrypt(""), "\n");
            this.deviceProperties.setProperty(stackTraceKey, stackTrace);
            this.writeProperties(outputStream, this.deviceProperties);
            outputStream.flush();
            outputStream.close();
            return filePath;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Saves the existing default handler before replacing it so it can be put back later. The
     * application context is kept rather than the context that was passed in.
     */
    public final void install(Context context) {
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // Everything before the second try block is wrapped so that any failure is swallowed, and
        // the finally block further down always ends the process.
        SdkLog.debug(logTag, StringFog.decrypt(""));

        try {
            if (this.defaultHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(this.defaultHandler);
            }

            Throwable throwable = ex;
            // Substitutes a new Exception when the throwable is null so getMessage and
            // printStackTrace below can run.
            if (throwable == null) {
                throwable = new Exception(StringFog.decrypt(""));
            }

            // Crashlytics gets the exception only when SdkLog is disabled, and the file is written
            // only when it is enabled, so at most one of the two runs. An Error thrown by
            // Crashlytics is ignored.
            if (!SdkLog.isEnabled()) {
                try {
                    Crashlytics.logException(throwable);
                } catch (Error ignored) {
                    ;
                }
            }

            this.collectDeviceInfo(this.appContext);
            this.deviceProperties.put(customDataKey, this.formatCustomData());
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // The message goes first; a null message is written as the text "null".
            printWriter.append(throwable.getMessage());

            // Prints the throwable's trace, then its cause's trace, and so on until getCause
            // returns null; for A caused by B, A's trace comes first and B's follows.
            do {
                throwable.printStackTrace(printWriter);
                throwable = throwable.getCause();
            } while(throwable != null);

            this.deviceProperties.put(stackTraceKey, stringWriter.toString());
            printWriter.close();
            if (SdkLog.isEnabled()) {
                String savedPath = this.saveCrashInfo();
                Log.i(logTag, savedPath);
            }
        } catch (Exception ignored) {
            ;
        }

        try {
            // This part uses the original ex, not the substitute created above.
            ApplicationInfo applicationInfo = this.appContext.getPackageManager().getApplicationInfo(this.appContext.getPackageName(), 0);
            CharSequence appLabel = applicationInfo.loadLabel(this.appContext.getPackageManager());
            Log.e(logTag, appLabel + StringFog.decrypt("") + ex.getMessage(), ex);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, StringFog.decrypt(""), e);
        } finally {
            // Inside finally, so the wait and the kill run even if looking up or logging the label
            // throws.
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Log.e(logTag, StringFog.decrypt(""), e);
            }

            Log.i(logTag, StringFog.decrypt("") + Process.myPid());
            Process.killProcess(Process.myPid());
            // Exits with status 10 if killProcess has not already ended the process.
            System.exit(10);
        }

    }
}
