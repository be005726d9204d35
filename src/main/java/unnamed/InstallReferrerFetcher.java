/*
 * Connects to the Play install referrer service when init runs and splits the referrer string into
 * key-value pairs. If the pairs carry attribution keys with a non-empty network value, it reports
 * one attribution event through the base tracker. A single shared instance holds the client and a
 * retry counter. scheduleRetry and handleReferrer receive that instance as an argument instead of
 * using this.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.internal.connection.StringFog;

public final class InstallReferrerFetcher extends BaseEventTracker {
    private static final InstallReferrerFetcher instance = new InstallReferrerFetcher();

    InstallReferrerClient referrerClient;
    /**
     * Counts the retries scheduled so far and is not reset anywhere in this class.
     */
    short retryCount;

    /**
     * Delay between reconnection attempts, 5000 ms.
     */
    private final short retryDelayMillis = 5000;
    private final short maxRetries = 5;

    private InstallReferrerFetcher() {
    }

    private void connect() {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""));

        // Each attempt builds a new client and replaces the previous reference.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        referrerClient.startConnection(new InstallReferrerListener(this));
    }

    private void retryConnection() {
        connect();
    }

    static InstallReferrerFetcher getInstance() {
        return instance;
    }

    /**
     * Splits the string into entries, then splits each entry into key and value. LinkedHashMap
     * keeps the insertion order, and a repeated key keeps its last value. An empty or null
     * referrer yields an empty map.
     */
    static LinkedHashMap<String, String> parseReferrer(String referrer) {
        LinkedHashMap<String, String> parts = new LinkedHashMap<>();

        if(!TextUtils.isEmpty(referrer)) {
            // Picks the delimiter by testing the candidates in order and falling back to a
            // default. String.split treats the chosen text as a regex.
            String entryDelim = referrer.contains(StringFog.decrypt("")) ? StringFog.decrypt("") : referrer.contains(StringFog.decrypt("")) ? StringFog.decrypt("") : StringFog.decrypt("");
            String[] bits = referrer.split(entryDelim);
            int bitCount = bits.length;

            for(int index = 0; index < bitCount; ++index) {
                String bit = bits[index];
                // The key-value delimiter is chosen from the whole referrer, not from the entry,
                // so every entry uses the same one.
                String kvDelim = referrer.contains(StringFog.decrypt("")) ? StringFog.decrypt("") : referrer.contains(StringFog.decrypt("")) ? StringFog.decrypt("") : StringFog.decrypt("");
                String[] kvPair = bit.split(kvDelim);
                // An entry without the delimiter becomes a key with an empty value. An entry made
                // only of delimiters splits into zero pieces and is skipped.
                if (kvPair.length == 1) {
                    parts.put(kvPair[0], "");
                } else if (kvPair.length == 2) {
                    parts.put(kvPair[0], kvPair[1]);
                } else if (kvPair.length > 2) {
                    StringBuilder sbValue = new StringBuilder();

                    for(int i = 0; i < kvPair.length; ++i) {
                        if (i > 0) {
                            if (sbValue.length() > 0) {
                                sbValue.append(kvDelim);
                            }

                            sbValue.append(kvPair[i]);
                        }
                    }

                    parts.put(kvPair[0], sbValue.toString());
                }
            }
        }

        return parts;
    }

    // Reconnects after a delay while fewer than maxRetries attempts were made.
    static void scheduleRetry(InstallReferrerFetcher fetcher) {
        // The counter is incremented before the check, so the calls that reach counts 1 to 4
        // reschedule and the fifth call stops. That allows at most four delayed reconnections.
        if (++fetcher.retryCount < fetcher.maxRetries) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""));
            // After retryDelayMillis the retry runs on the main thread, and connect builds a fresh
            // client.
            MainThreadPoster.INSTANCE.postDelayed(() -> fetcher.retryConnection(), fetcher.retryDelayMillis);
        }
    }

    static void handleReferrer(InstallReferrerFetcher fetcher) {
        try {
            // Needs a connected client. A RemoteException is only printed, and no event is
            // reported.
            ReferrerDetails details = fetcher.referrerClient.getInstallReferrer();
            String referrer = details.getInstallReferrer();
            if (!TextUtils.isEmpty(referrer)) {
                SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + referrer);
            }
            details.getReferrerClickTimestampSeconds();
            details.getInstallBeginTimestampSeconds();
            details.getGooglePlayInstantParam();
            HashMap<String, String> params = parseReferrer(referrer);
            // Either of the two keys lets this branch run, but an event is sent only when network
            // is non-empty. A missing adgroup or creative becomes an empty string, while campaign
            // may still be null.
            if (params.containsKey(StringFog.decrypt("")) || params.containsKey(StringFog.decrypt(""))) {
                SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""));
                String network = params.get(StringFog.decrypt(""));
                String campaign = params.get(StringFog.decrypt(""));
                String adgroup = params.get(StringFog.decrypt(""));
                String creative = params.get(StringFog.decrypt(""));
                String adgroupOrEmpty = TextUtils.isEmpty(adgroup) ? "" : adgroup;
                String creativeOrEmpty = TextUtils.isEmpty(creative) ? "" : creative;
                if (!TextUtils.isEmpty(network)) {
                    fetcher.reportEvent(false, false, false, false, false, true, false, campaign, network, creativeOrEmpty, "", adgroupOrEmpty, "", "", "");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void init(Context context) {
        // The base init runs before connect, which builds the client from the inherited context
        // field.
        super.init(context);

        connect();
    }
}
