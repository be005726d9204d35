/*
 * Reacts to connection results from the Play install-referrer client on behalf of an
 * InstallReferrerFetcher. A successful setup hands off to the fetcher to read the referrer.
 * Disconnects and recoverable errors ask the fetcher to schedule another attempt.
 */
package unnamed;

import com.android.installreferrer.api.InstallReferrerStateListener;

import okhttp3.internal.connection.StringFog;

final class InstallReferrerListener implements InstallReferrerStateListener {
  private InstallReferrerFetcher owner;

  InstallReferrerListener(InstallReferrerFetcher owner) {
    this.owner = owner;
  }

  @Override
  public final void onInstallReferrerServiceDisconnected() {
    SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""));
    // A dropped service connection always schedules a retry.
    InstallReferrerFetcher.scheduleRetry(this.owner);
  }

  @Override
  public final void onInstallReferrerSetupFinished(int services) {
    String exceptionTrace = "";
    boolean shouldRetry = true;
    String message;
    // Codes follow the library's response constants: -1 disconnected, 0 OK, 1 unavailable, 2 not
    // supported, 3 developer error. Only -1, 1 and 3 retry.
    switch (services) {
      case -1:
        message = StringFog.decrypt("");
        break;
      case 0:
        message = StringFog.decrypt("");
        InstallReferrerFetcher.handleReferrer(this.owner);
        shouldRetry = false;
        break;
      case 1:
        message = StringFog.decrypt("");
        break;
      case 2:
        message = StringFog.decrypt("");
        shouldRetry = false;
        break;
      case 3:
        message = StringFog.decrypt("");
        break;
      default:
        shouldRetry = false;
        message = exceptionTrace;
        break;
    }

    SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + message);
    // The connection is ended for every code, including success, before any retry starts.
    this.owner.referrerClient.endConnection();
    if (shouldRetry)
      InstallReferrerFetcher.scheduleRetry(this.owner);
  }
}
