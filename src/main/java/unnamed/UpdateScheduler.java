/*
 * Schedules a recurring update report for the host app. The constructor posts checkTask after 200
 * ms and submits a startup record. checkAndSchedule sends an update once a full interval has
 * passed since the time stored in preferences. It then sets an alarm for the next due time and
 * reposts checkTask an hour later. The alarm broadcast posts checkTask again through the receiver.
 * Each record carries the installer name and app version, and the decorators can add more.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.connection.StringFog;

public class UpdateScheduler {

    AppHost host;
    private boolean initialized = false;
    /**
     * One third of a day: 86,400,000 / 3 = 28,800,000 ms, or eight hours. This is also the value
     * checkAndSchedule uses when the interval is zero or negative.
     */
    int intervalMillis = 24 * 3600 * 1000 / 3;
    Handler handler;
    ScheduleReceiver receiver;
    Runnable checkTask = new UpdateCheckTask(this);
    private List<EventDecorator> listeners;
    private static final String suffix;

    static {
        suffix = "";
    }

    public UpdateScheduler(AppHost host) {
        this.host = host;
        listeners = new ArrayList<>();
        listeners.add(new DefaultEventDecorator(this.host.getContext()));
        // A Handler built with no argument uses the constructing thread's Looper, so the scheduler
        // must be created on a thread that has one. Posted checks run on that thread.
        handler = new Handler();
        handler.postDelayed(checkTask, 200);

        if (!initialized) {
            buildRecord(StringFog.decrypt("")).submit();
            initialized = true;
        }
    }

    private static String getInstallerName(Context ctx) {
        String pkgName = "";
        try {
            // If the lookup throws, the result stays empty. A null installer becomes the text null
            // through string concatenation.
            pkgName = "" + ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName());
        } catch (Exception e) {

        }
        return pkgName;
    }

    /**
     * Sends an update when the interval has passed, then sets the alarm and the handler
     * for the next check.
     */
    static void checkAndSchedule(UpdateScheduler scheduler) {
        int interval = scheduler.intervalMillis;
        long period;
        if (interval > 0) {
            period = interval;
        } else {
            period = 28800000L;
        }
        // The stored time defaults to 0, so the first check finds the period elapsed and sends at
        // once. Math.abs also treats a stored time at least one period in the future as due.
        long lastTime = scheduler.host.getPreferences().getLong(StringFog.decrypt(""), 0L);
        long now = System.currentTimeMillis();
        long elapsed = now - lastTime;
        if (Math.abs(elapsed) >= period) {
            // commit() writes synchronously, so the new time is stored before the update is
            // dispatched.
            scheduler.host.getPreferences().edit().putLong(StringFog.decrypt(""), now).commit();
            scheduler.dispatchUpdate();
        }
        try {
            // The receiver is created and registered once per scheduler. On API 33 and above it is
            // registered as not exported, so other apps cannot trigger it.
            if (scheduler.receiver == null) {
                scheduler.receiver = scheduler.new ScheduleReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(scheduler.getActionName());
                if (Build.VERSION.SDK_INT >= 33) {
                    scheduler.host.getContext().registerReceiver(scheduler.receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    scheduler.host.getContext().registerReceiver(scheduler.receiver, filter);
                }
            }
            // The package makes the broadcast explicit to this app. The request code is the action
            // name's hash, so each call yields the same PendingIntent and the new alarm replaces
            // the earlier one instead of adding another.
            Intent intent = new Intent(scheduler.getActionName());
            intent.setPackage(scheduler.host.getContext().getPackageName());
            int sdk = Build.VERSION.SDK_INT;
            PendingIntent pendingIntent;
            if (sdk >= 23) {
                pendingIntent = PendingIntent.getBroadcast(scheduler.host.getContext(),
                        scheduler.getActionName().hashCode(), intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(scheduler.host.getContext(),
                        scheduler.getActionName().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) scheduler.host.getContext()
                    .getSystemService(StringFog.decrypt(""));
            if (alarmManager == null) {
                return;
            }
            long triggerAt;
            // After a send, the next alarm is one period from now. Otherwise it is one period
            // after the earlier of the stored time and now. For example, stored 1,000,000 and now
            // 5,000,000 with period 28,800,000 gives 29,800,000.
            if (Math.abs(elapsed) >= period) {
                triggerAt = now + period;
            } else {
                triggerAt = Math.min(lastTime, now) + period;
            }
            if (sdk >= 19) {
                // Type 0 is RTC_WAKEUP, a wall-clock time that wakes the device. setExact on API
                // 19 and above keeps the alarm from being deferred or batched.
                alarmManager.setExact(0, triggerAt, pendingIntent);
            } else {
                alarmManager.set(0, triggerAt, pendingIntent);
            }
            // When the alarm manager is null, the method returns before this line, so checkTask is
            // not reposted in that case.
            scheduler.handler.postDelayed(scheduler.checkTask, 3600000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private EventBuilder buildRecord(String action) {
        EventBuilder record = createRecord(action);

        record.put(StringFog.decrypt(""), getInstallerName(host.getContext()));
        record.put(StringFog.decrypt(""), AppInfo.getInstance(host.getContext()).getVersion());
        return record;
    }

    public static boolean shouldRun(Context context) {
        String name = AdManager.getInstance().getConfig().getProcessConfig().getProcessName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        // An empty configured name allows every process. Otherwise the name must begin with a
        // constant string, and the current process must be the package name joined to that name by
        // another constant.
        if (!name.startsWith(StringFog.decrypt(""))) {
            return false;
        }
        return ProcessUtils.isProcessNamed(context,
                context.getPackageName() + StringFog.decrypt("") + name);
    }

    private EventBuilder createRecord(String action) {
        AdManager adManager = AdManager.getInstance();
        adManager = adManager == null ? AdManager.init(host.getContext()) : adManager;
        return adManager.newEvent(action);
    }

    public final void dispatchReport() {
        EventBuilder record = buildRecord(StringFog.decrypt(""));
        List<EventDecorator> list = listeners;
        if (list != null) {
            for (EventDecorator util : list) {
                if (util != null) {
                    util.decorate(record);
                }
            }
        }
        record.submit();
    }

    public final void dispatchUpdate() {
        EventBuilder record = buildRecord(StringFog.decrypt(""));
        List<EventDecorator> list = listeners;
        if (list != null) {
            for (EventDecorator util : list) {
                if (util != null) {
                    util.decorate(record);
                }
            }
        }
        record.submit();
    }

    final String getActionName() {
        return host.getContext().getPackageName() + StringFog.decrypt("") + suffix;
    }

    final void dispatchFailure() {
        EventBuilder record = buildRecord(StringFog.decrypt(""));
        List<EventDecorator> list = listeners;
        if (list != null) {
            for (EventDecorator util : list) {
                if (util != null) {
                    // Unlike the other dispatch methods, this applies each decorator's
                    // decorateFailure. Null decorators are skipped.
                    util.decorateFailure(record);
                }
            }
        }
        record.submit();
    }

    private class ScheduleReceiver extends BroadcastReceiver {

        private UpdateScheduler outer;

        private ScheduleReceiver() {
            outer = UpdateScheduler.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only intents carrying this scheduler's own action start a check. The check is posted
            // to the handler, so it runs on the handler's thread.
            if (!TextUtils.isEmpty(action) && outer.getActionName().equals(action)) {
                outer.handler.post(outer.checkTask);
            }
        }
    }

}
