/*
 * Reports one analytics event through the AdManager singleton, attaching five string values under
 * keys from StringFog.decrypt.
 */
package unnamed;

import okhttp3.internal.connection.StringFog;

public final class RequestSender {

    /**
     * Reports an event carrying five parameters.
     */
    public static void send(String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue) {
        // The builder calls are chained, so every parameter is added before report() sends the
        // event.
        AdManager.getInstance().event(StringFog.decrypt(""))
                .addParam(StringFog.decrypt(""), firstValue)
                .addParam(StringFog.decrypt(""), secondValue)
                .addParam(StringFog.decrypt(""), thirdValue)
                .addParam(StringFog.decrypt(""), fourthValue)
                .addParam(StringFog.decrypt(""), fifthValue).report();
    }
}
