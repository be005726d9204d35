package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.internal.connection.StringFog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求参数构造器
 */
public class RequestParamsBuilder {

    private static final String KEY_APP_ID = StringFog.decrypt("");
    private static final String KEY_SDK_VERSION = StringFog.decrypt("");
    private static final String KEY_OS_VERSION = StringFog.decrypt("");
    private static final String KEY_LANGUAGE = StringFog.decrypt("");
    private static final String KEY_COUNTRY = StringFog.decrypt("");

    private static final String KEY_PROVIDER_FIRST = StringFog.decrypt("");
    private static final String KEY_PROVIDER_SECOND = StringFog.decrypt("");
    private static final String KEY_PROVIDER_THIRD = StringFog.decrypt("");
    private static final String KEY_MODEL = StringFog.decrypt("");
    private static final String KEY_DEVICE_ID_1 = StringFog.decrypt("");
    private static final String KEY_DEVICE_ID_2 = StringFog.decrypt("");
    private static final String KEY_DEVICE_ID_3 = StringFog.decrypt("");
    private static final String KEY_DEVICE_ID_4 = StringFog.decrypt("");
    private static final String KEY_PACKAGE_NAME = StringFog.decrypt("");
    private static final String KEY_APP_VERSION_NAME = StringFog.decrypt("");
    private static final String KEY_APP_VERSION_CODE = StringFog.decrypt("");
    private static final String KEY_DENSITY_DPI = StringFog.decrypt("");
    private static final String KEY_SCREEN_WIDTH = StringFog.decrypt("");
    private static final String KEY_SCREEN_HEIGHT = StringFog.decrypt("");
    private static final String KEY_TIME_WINDOW_A = StringFog.decrypt("");
    private static final String KEY_TIME_WINDOW_B = StringFog.decrypt("");
    private static final String KEY_NETWORK_TYPE = StringFog.decrypt("");
    private static final String KEY_APP_UPDATED = StringFog.decrypt("");
    private static final String KEY_PROVIDER_FOURTH = StringFog.decrypt("");
    private static final String KEY_PROVIDER_FIFTH = StringFog.decrypt("");

    private static String defaultSignature = StringFog.decrypt("");
    private static String signatureSeparator = StringFog.decrypt("");
    private static String sdkVersion = StringFog.decrypt("");

    public static JSONObject buildDeviceInfo (Context context) {
        JSONObject device = new JSONObject();
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            device.put(KEY_PACKAGE_NAME, packageName);

            Configuration config = resources.getConfiguration();
            Locale locale = config.locale;
            device.put(KEY_LANGUAGE, locale.getLanguage());
            device.put(KEY_COUNTRY, locale.getCountry());
            device.put(KEY_DENSITY_DPI, metrics.densityDpi);
            device.put(KEY_SCREEN_WIDTH, metrics.widthPixels);
            device.put(KEY_SCREEN_HEIGHT, metrics.heightPixels);
            device.put(KEY_APP_VERSION_NAME, pInfo.versionName);
            device.put(KEY_APP_VERSION_CODE, pInfo.versionCode);
            device.put(KEY_OS_VERSION, TextUtils.isEmpty(Build.VERSION.RELEASE)?"" :Build.VERSION.RELEASE);
            device.put(KEY_SDK_VERSION, sdkVersion);
            device.put(KEY_MODEL, TextUtils.isEmpty(Build.MODEL)?"":Build.MODEL);

            device.put(KEY_DEVICE_ID_1, DeviceIdProvider.getFirstDeviceId(context));
            device.put(KEY_DEVICE_ID_2, DeviceIdProvider.getSecondDeviceId(context));
            device.put(KEY_DEVICE_ID_3, DeviceIdProvider.getThirdDeviceId(context));
            device.put(KEY_DEVICE_ID_4, DeviceIdProvider.getFourthDeviceId(context));

            device.put(KEY_APP_UPDATED, PackageUtils.isUpdated(context, pInfo));
            device.put(KEY_NETWORK_TYPE, NetworkInfoHelper.getNetworkTypeName(context));

            device.put(KEY_TIME_WINDOW_A, TimeSlots.getPrimarySlot(context, System.currentTimeMillis()));
            device.put(KEY_TIME_WINDOW_B, TimeSlots.getSecondarySlot(context, System.currentTimeMillis()));
            device.put(KEY_APP_ID, JsonConfigLoader.getId(context));

            ProfileStore store = ProfileStore.getInstance(context);

            device.put(KEY_PROVIDER_FIRST, store.getFirstProvider());
            device.put(KEY_PROVIDER_SECOND, store.getSecondProvider());
            device.put(KEY_PROVIDER_THIRD, store.getThirdProvider());
            device.put(KEY_PROVIDER_FOURTH, store.getFourthProvider());
            device.put(KEY_PROVIDER_FIFTH, store.getFifthProvider());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return device;
    }

    public static Headers buildSignedHeaders (String requestBody, boolean sign) {
        long currentTime = System.currentTimeMillis();
        String checkToken = defaultSignature;
        if (sign) {
            StringBuilder signatureElement = new StringBuilder();
            signatureElement.append(signatureSeparator);
            signatureElement.append(requestBody);
            signatureElement.append(signatureSeparator);
            signatureElement.append(currentTime);
            signatureElement.append(signatureSeparator);

            checkToken = DigestUtil.digest(signatureElement.toString().getBytes());
        }
        HashMap<String, String> headersParams = new HashMap<>();
        headersParams.put(StringFog.decrypt(""), StringFog.decrypt(""));
        headersParams.put(StringFog.decrypt(""), String.valueOf(currentTime));
        headersParams.put(StringFog.decrypt(""), checkToken);

        return Headers.of(headersParams);
    }

    public static RequestBody buildFormBody (String jsonMessage) {
        HashMap<String, String> body = new HashMap<>();
        body.put(StringFog.decrypt(""), jsonMessage);

        FormBody.Builder requestBody = new FormBody.Builder();
        Set<String> keys = body.keySet();
        for (String key : keys) {
            requestBody.add(key, body.get(key));
        }

        return requestBody.build();
    }

    /** The request body as JSON text: the (encrypted) device info under the body key. */
    public static JSONObject getBody (String jsonMessage) {
        JSONObject body = new JSONObject();
        try {
            body.put(StringFog.decrypt(""), jsonMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return body;
    }

    /** Reads the server config answer into a ResourceManifest; null when it holds no config block. */
    public static ResourceManifest parseConfig (JSONObject json) {
        JSONObject block = json.optJSONObject("section");
        if (block == null) {
            return null;
        }
        ResourceManifest manifest = new ResourceManifest();
        manifest.setTitle(json.optString("title", null));
        manifest.setVersion(json.optString("version", null));
        manifest.setTimestamp(json.optLong("timestamp"));
        ResourceManifest.ManifestBlock section = new ResourceManifest.ManifestBlock();
        section.setTitle(block.optString("title", null));
        section.setCount(block.optInt("count"));
        JSONObject head = block.optJSONObject("header");
        if (head != null) {
            ResourceManifest.ManifestBlock.ManifestHeader header = new ResourceManifest.ManifestBlock.ManifestHeader();
            header.setTitle(head.optString("title", null));
            header.setSubtitle(head.optString("subtitle", null));
            header.setPath(head.optString("path", null));
            header.setHash(head.optString("hash", null));
            header.setSignature(head.optString("signature", null));
            section.setHeader(header);
        }
        JSONArray array = block.optJSONArray("items");
        java.util.List<ResourceManifest.ManifestBlock.ManifestItem> items = new java.util.ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ResourceManifest.ManifestBlock.ManifestItem item = new ResourceManifest.ManifestBlock.ManifestItem();
            item.setTitle(o.optString("title", null));
            item.setSubtitle(o.optString("subtitle", null));
            item.setPath(o.optString("path", null));
            item.setHash(o.optString("hash", null));
            item.setSignature(o.optString("signature", null));
            item.setLocale(o.optString("locale", null));
            item.setSize(o.optString("size", null));
            items.add(item);
        }
        section.setItems(items);
        manifest.setSection(section);
        return manifest;
    }

    // Set once a config answer has come back in this process
    private static volatile boolean answered = false;

    public static boolean isConfigured () {
        return answered;
    }

    public static boolean isNetworkAvailable () {
        return answered;
    }

    public static void markConfigured () {
        answered = true;
    }

}
