package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import okhttp3.internal.connection.StringFog;

/**
 * 网络信息工具类
 */
public class NetworkInfoHelper {

    public static final String NETWORK_UNKNOWN = StringFog.decrypt("");

    public static final String NETWORK_WIFI = StringFog.decrypt("");

    public static final String NETWORK_2G = StringFog.decrypt("");

    public static final String NETWORK_3G = StringFog.decrypt("");

    public static final String NETWORK_4G = StringFog.decrypt("");

    public static final String NETWORK_OTHER = StringFog.decrypt("");

    /**
     * 检查指定名称的网络接口是否已启用并分配了地址
     */
    public static boolean isVpnInterfaceUp () {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                if (enumeration != null) {
                    Iterator<NetworkInterface> networkInterfaceIterator = Collections.list(enumeration).iterator();
                    while (networkInterfaceIterator.hasNext()) {
                        NetworkInterface networkInterface = networkInterfaceIterator.next();
                        if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0 &&
                                (StringFog.decrypt("").equals(networkInterface.getName()) ||
                                        StringFog.decrypt("").equals(networkInterface.getName()))) {
                            return true;
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 检测网络是否可用
     * @return 当前是否有网络
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null && PermissionChecker.hasPermission(context, StringFog.decrypt(""))) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(StringFog.decrypt(""));
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 获取联网类型
     *
     * @param context
     * @return 0为无网络或未知
     *         1为Wifi
     *         2为2G
     *         3为3G
     *         4为4G(LTE)
     *         5为其他
     */
    public static int getNetworkType(Context context) {
        if (context == null || !PermissionChecker.hasPermission(context, StringFog.decrypt(""))) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(StringFog.decrypt(""));
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return 1;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (info.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        default:
                            return 0;
                    }
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_DUMMY:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_ETHERNET:
                case ConnectivityManager.TYPE_BLUETOOTH:
                    return 5;
            }
        }
        return 0;
    }

    public static String getNetworkTypeName(Context context) {
        String netType = NetworkInfoHelper.NETWORK_UNKNOWN;

        int type = getNetworkType(context);
        switch (type) {
            case 1:
                netType = NetworkInfoHelper.NETWORK_WIFI;
                break;
            case 2:
                netType = NetworkInfoHelper.NETWORK_2G;
                break;
            case 3:
                netType = NetworkInfoHelper.NETWORK_3G;
                break;
            case 4:
                netType = NetworkInfoHelper.NETWORK_4G;
                break;
            case 5:
                netType = NetworkInfoHelper.NETWORK_OTHER;
                break;
        }

        return netType;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null || !PermissionChecker.hasPermission(context,
                StringFog.decrypt(""))) {
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(StringFog.decrypt(""));

            if (cm != null) {
                final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (NoSuchFieldError e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isProxySet(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        boolean isIcs = sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String host = isIcs ? System.getProperty(StringFog.decrypt("")) : Proxy.getHost(context);
        String portProperty = isIcs ? System.getProperty(StringFog.decrypt("")) : null;
        int port = isIcs ? Integer.parseInt(portProperty != null ? portProperty : StringFog.decrypt("")) :
                Proxy.getPort(context);
        return !TextUtils.isEmpty(host) && port != -1;
    }

    /**
     * 判断当前是否使用wifi网络
     * @return 当前是否是wifi
     */
    public static boolean isWifiConnected(Context context) {
        if (context != null && PermissionChecker.hasPermission(context, StringFog.decrypt(""))) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(StringFog.decrypt(""));
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager != null ? mConnectivityManager.getActiveNetworkInfo() : null;
            if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
                if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
}
