/*
 * Finds the name of the current process by matching this process's pid against the running app
 * processes reported by ActivityManager. It then compares that name with a given name or with the
 * package name. Both checks go through getProcessName, so a null manager, no matching pid or any
 * exception makes them return false.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import okhttp3.internal.connection.StringFog;

/**
 * 进程相关操作
 *
 */
public class ProcessUtils {
    public static String getProcessName(Context cxt) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) cxt.getSystemService(StringFog.decrypt(""));
            // Without the manager there is nothing to match against, so the name is unknown.
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            // A null list from getRunningAppProcesses throws here, is caught below, and gives
            // null.
            for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
                if (procInfo != null && procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isProcessNamed(Context cxt, String name) {
        // A null or empty name can never match a process, so it is rejected before the lookup.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        String currentProcessName = getProcessName(cxt.getApplicationContext());
        if (name.equals(currentProcessName)) {
            return true;
        }
        return false;
    }

    public static boolean isMainProcess(Context cxt) {
        String currentProcessName = getProcessName(cxt.getApplicationContext());
        // The main process carries the package name, so any other process name, or a null one,
        // gives false.
        if (cxt.getPackageName().equals(currentProcessName)) {
            return true;
        }
        return false;
    }
}
