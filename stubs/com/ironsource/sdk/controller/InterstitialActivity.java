// Stand-in for IronSource's InterstitialActivity (an Activity of the SDK's own).
package com.ironsource.sdk.controller;

import android.app.Activity;

/**
 * Empty body here, where IronSource's own activity displays the SDK's ads.
 */
public class InterstitialActivity extends Activity {
}
