/*
 * Keeps one in-memory copy of the user profile, consent flags and device identifiers, mirrored to
 * a PrefsStore. The constructor loads every field from prefs and moves email and phone off older
 * keys. Each string setter turns null or empty input into "", returns early when the value is
 * unchanged, and otherwise updates the field and writes it to prefs. Setters for user-facing
 * fields also set dirty, and notifyListeners delivers a pending change once to the weakly held
 * listeners, then clears the flag. The email and phone getters prefer a value from ObbStore over
 * the stored one.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.internal.connection.StringFog;

public class ProfileStore {
    private static final String KEY_RESERVED_1 = StringFog.decrypt("");
    private static final String KEY_DEVICE_ID = StringFog.decrypt("");
    private static final String KEY_ADVERTISING_ID = StringFog.decrypt("");
    private static final String KEY_EMAIL = StringFog.decrypt("");
    private static final String KEY_PHONE = StringFog.decrypt("");
    private static final String KEY_USER_ID = StringFog.decrypt("");
    private static final String KEY_LAST_NAME = StringFog.decrypt("");
    private static final String KEY_FIRST_NAME = StringFog.decrypt("");
    private static final String KEY_SECONDARY_ID = StringFog.decrypt("");
    private static final String KEY_CACHED_TOKEN = StringFog.decrypt("");
    private static final String KEY_REGION = StringFog.decrypt("");
    public static final String EMAIL_PROVIDER = StringFog.decrypt("");
    private static final String KEY_OPTED_OUT = StringFog.decrypt("");
    private static final String KEY_MARKETING_OPT_IN = StringFog.decrypt("");
    private static final String KEY_ANALYTICS_OPT_IN = StringFog.decrypt("");
    private static final String KEY_RESERVED_2 = StringFog.decrypt("");

    /**
     * Created by the first getInstance call using that call's Context; later calls return it and
     * ignore their Context argument.
     */
    private static ProfileStore sInstance;
    private String appKey;
    private String userId;
    private String emailAddress;
    private String phone;
    private String lastName;
    private String firstName;
    private String secondaryId;
    private String cachedToken;
    private String region;
    private String deviceId;
    private String advertisingId;
    private boolean optedOut;
    private boolean marketingOptIn;
    private boolean analyticsOptIn;
    private boolean personalizedAds;
    private boolean termsAccepted;
    /**
     * Set only by the setters for userId, firstName, secondaryId, lastName, email, phone and
     * optedOut; changes to the device id, advertising id, cached token, region and the two opt-in
     * flags never raise it, so on their own they trigger no notification.
     */
    private boolean dirty;
    private PrefsStore prefs;
    /**
     * Weak references let a listener be garbage collected without calling removeListener; a
     * collected entry yields null and is skipped.
     */
    private List<WeakReference<ProfileChangeListener>> listeners = new ArrayList<>();

    private ProfileStore(Context context) {
        // The application context is taken so the store, held in a static field, does not keep an
        // Activity alive.
        this.prefs = PrefsStoreProvider.getOrCreate(context.getApplicationContext(), StringFog.decrypt(""));
        appKey = prefs.getString(StringFog.decrypt(""), "");
        userId = prefs.getString(StringFog.decrypt(""), "");
        // Values under the older keys are read into locals first so they can be compared with the
        // current keys below.
        String email = prefs.getString(StringFog.decrypt(""), "");
        String phone = prefs.getString(StringFog.decrypt(""), "");
        emailAddress = prefs.getString(KEY_EMAIL, "");
        this.phone = prefs.getString(KEY_PHONE, "");
        // Move values kept under the legacy keys to the current ones
        if (TextUtils.isEmpty(emailAddress) && !TextUtils.isEmpty(email)) {
            // Migration only fills an empty current value; a non-empty current email is kept as it
            // is.
            setEmail(email);
        }
        if (TextUtils.isEmpty(this.phone) && !TextUtils.isEmpty(phone)) {
            setPhone(phone);
        }
        // The legacy entry is removed and committed whenever it held something, even when the
        // current key already had a value and the legacy one was discarded; e.g. current "a" and
        // legacy "b" leaves "a" and deletes "b".
        if (!TextUtils.isEmpty(email)) {
            prefs.remove(StringFog.decrypt(""));
            prefs.commit();
        }
        if (!TextUtils.isEmpty(phone)) {
            prefs.remove(StringFog.decrypt(""));
            prefs.commit();
        }
        lastName = prefs.getString(KEY_LAST_NAME, "");
        firstName = prefs.getString(KEY_FIRST_NAME, "");
        secondaryId = prefs.getString(KEY_SECONDARY_ID, "");
        cachedToken = prefs.getString(KEY_CACHED_TOKEN, "");
        region = prefs.getString(KEY_REGION, "");
        optedOut = prefs.getBoolean(KEY_OPTED_OUT, false);
        marketingOptIn = prefs.getBoolean(KEY_MARKETING_OPT_IN, false);
        analyticsOptIn = prefs.getBoolean(KEY_ANALYTICS_OPT_IN, false);
        personalizedAds = prefs.getBoolean(StringFog.decrypt(""), false);
        termsAccepted = prefs.getBoolean(StringFog.decrypt(""), false);
        deviceId = prefs.getString(KEY_DEVICE_ID, "");
        advertisingId = prefs.getString(KEY_ADVERTISING_ID, "");
        // Cleared last so that the setEmail or setPhone calls made during migration do not leave a
        // pending change for listeners.
        dirty = false;
    }

    public static ProfileStore getInstance(Context context) {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new ProfileStore(context);
        return sInstance;
    }

    /**
     * Prefers the advertising id, falls back to the device id, and returns "" when both are empty;
     * e.g. advertisingId "" and deviceId "x" gives "x".
     */
    public String getAdvertisingOrDeviceId() {
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        }
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return "";
    }

    /**
     * Null and empty both become "", so the equals check below never sees null input and clearing
     * an already empty id writes nothing. Unlike the profile setters it does not mark dirty.
     */
    public void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        if (this.deviceId.equals(deviceId)) {
            return;
        }

        this.deviceId = deviceId;
        prefs.putString(KEY_DEVICE_ID, deviceId);
        this.deviceId = deviceId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        if (this.userId.equals(userId)) {
            return;
        }

        this.userId = userId;
        prefs.putString(KEY_USER_ID, userId);
        dirty = true;
    }

    /**
     * Joins firstName and secondaryId with a separator and returns "" only when both are empty, so
     * with one part empty the result still carries the separator at one end.
     */
    public String getFullName() {
        if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(secondaryId)) {
            return "";
        }
        return firstName + StringFog.decrypt("") + secondaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    /**
     * Sets the second part that getFullName joins after firstName.
     */
    public void setSecondaryId(String userName) {
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        if (this.secondaryId.equals(userName)) {
            return;
        }

        this.secondaryId = userName;
        if (prefs != null) {
            prefs.putString(KEY_SECONDARY_ID, userName);
        }
        dirty = true;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            userName = "";
        }
        if (this.firstName.equals(userName)) {
            return;
        }

        this.firstName = userName;
        prefs.putString(KEY_FIRST_NAME, userName);
        dirty = true;
    }

    /**
     * Returns the cached token in place of the joined id when the stored email equals
     * EMAIL_PROVIDER ignoring case and a token is present. Otherwise it joins userId and lastName
     * like getFullName, or returns "" when both are empty. The email check reads the raw stored
     * address, not getEmail, so an ObbStore value does not affect it.
     */
    public String getFullId() {
        if (EMAIL_PROVIDER.equalsIgnoreCase(sInstance.emailAddress) && !TextUtils.isEmpty(cachedToken)) {
            return cachedToken;
        }
        if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(lastName)) {
            return "";
        }
        return userId + StringFog.decrypt("") + lastName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAdvertisingId(String advertisingId) {
        if (TextUtils.isEmpty(advertisingId)) {
            advertisingId = "";
        }
        if (this.advertisingId.equals(advertisingId)) {
            return;
        }

        this.advertisingId = advertisingId;
        prefs.putString(KEY_ADVERTISING_ID, advertisingId);
    }

    /**
     * A non-empty ObbStore value wins over the stored address, so getEmail can return something
     * other than what setEmail last stored; the stored address is only the fallback.
     */
    public String getEmail() {
        String os = ObbStore.getValue(StringFog.decrypt(""));
        if (!TextUtils.isEmpty(os)) return os;
        return emailAddress;
    }

    public void setEmail(String emailAddress) {
        if (TextUtils.isEmpty(emailAddress)) {
            emailAddress = "";
        }
        if (this.emailAddress.equals(emailAddress)) {
            return;
        }

        this.emailAddress = emailAddress;
        prefs.putString(KEY_EMAIL, emailAddress);
        dirty = true;
    }

    /**
     * Same precedence as getEmail: the ObbStore value first, then the stored phone.
     */
    public String getPhone() {
        String os = ObbStore.getValue(StringFog.decrypt(""));
        if (!TextUtils.isEmpty(os)) return os;
        return phone;
    }

    public void setPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        if (this.phone.equals(phone)) {
            return;
        }

        this.phone = phone;
        prefs.putString(KEY_PHONE, phone);
        dirty = true;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        if (TextUtils.isEmpty(lastName)) {
            lastName = "";
        }
        if (this.lastName.equals(lastName)) {
            return;
        }

        this.lastName = lastName;
        prefs.putString(KEY_LAST_NAME, lastName);
        dirty = true;
    }

    public String getCachedToken() {
        return this.cachedToken;
    }

    public void setCachedToken(String token) {
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        if (this.cachedToken.equals(token)) {
            return;
        }

        this.cachedToken = token;
        prefs.putString(KEY_CACHED_TOKEN, token);
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        if (TextUtils.isEmpty(region)) {
            region = "";
        }
        if (this.region.equals(region)) {
            return;
        }

        this.region = region;
        prefs.putString(KEY_REGION, region);
    }

    // The sign-in providers of the profile, sent with the device info (RequestParamsBuilder)
    public String getFirstProvider() { return prefs.getString("provider_1", ""); }
    /**
     * These read prefs on every call instead of a cached field, have no setters in this class and
     * yield "" for a missing key.
     */
    public String getSecondProvider() { return prefs.getString("provider_2", ""); }
    public String getThirdProvider() { return prefs.getString("provider_3", ""); }
    public String getFourthProvider() { return prefs.getString("provider_4", ""); }
    public String getFifthProvider() { return prefs.getString("provider_5", ""); }

    public boolean isOptedOut() {
        return optedOut;
    }

    /**
     * An unchanged value skips the prefs write and leaves dirty as it was.
     */
    public void setOptedOut(boolean optedOut) {
        if (this.optedOut == optedOut) {
            return;
        }
        this.optedOut = optedOut;
        prefs.putBoolean(KEY_OPTED_OUT, this.optedOut);
        dirty = true;
    }

    public boolean isMarketingOptIn() {
        return marketingOptIn;
    }

    /**
     * One-way: there is no path here back to false and no equality check, so each call writes
     * prefs again, and it does not mark dirty.
     */
    public void setMarketingOptIn() {
        this.marketingOptIn = true;
        prefs.putBoolean(KEY_MARKETING_OPT_IN, this.marketingOptIn);
    }

    public boolean isAnalyticsOptIn() {
        return analyticsOptIn;
    }

    /**
     * Same one-way behaviour as setMarketingOptIn: it only ever sets true and never marks dirty.
     */
    public void setAnalyticsOptIn() {
        this.analyticsOptIn = true;
        prefs.putBoolean(KEY_ANALYTICS_OPT_IN, this.analyticsOptIn);
    }

    /**
     * A null listener or one already registered (by equals) is ignored, and in that case notifyNow
     * is not honoured either. When notifyNow is true the new listener is called at once, whether
     * or not a change is pending, and dirty is left unchanged.
     */
    public void addListener(ProfileChangeListener profileChangeListener, boolean notifyNow) {
        if (profileChangeListener == null) {
            return;
        }
        for (WeakReference<ProfileChangeListener> weakRef : listeners) {
            ProfileChangeListener ref = weakRef.get();
            if (ref != null && ref.equals(profileChangeListener)) {
                return;
            }
        }
        listeners.add(new WeakReference<ProfileChangeListener>(profileChangeListener));
        if (notifyNow)
            profileChangeListener.onProfileChanged(this);
    }

    /**
     * Removes every entry equal to the listener, going through the iterator so removal during the
     * walk is allowed.
     */
    public void removeListener(ProfileChangeListener profileChangeListener) {
        if (profileChangeListener == null) {
            return;
        }
        Iterator<WeakReference<ProfileChangeListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ProfileChangeListener ref = iterator.next().get();
            if (ref != null && ref.equals(profileChangeListener)) {
                iterator.remove();
            }
        }
    }

    /**
     * With no listeners the method returns before clearing dirty, so a change stays pending and is
     * delivered once a listener is registered and this is called again. A listener must not add or
     * remove listeners from onProfileChanged, because the for-each over the ArrayList would throw
     * ConcurrentModificationException.
     */
    public void notifyListeners() {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        if (!dirty) return;
        for (WeakReference<ProfileChangeListener> weakRef : listeners) {
            ProfileChangeListener ref = weakRef.get();
            if (ref != null) {
                ref.onProfileChanged(this);
            }
        }
        dirty = false;
    }

    public void reset() {
    }
}
