// Stand-in for IronSource's OpenUrlActivity (an Activity of the SDK's own).
package com.ironsource.sdk.controller;

import android.app.Activity;

/**
 * Empty body here, where IronSource's own activity opens web pages for the SDK.
 */
public class OpenUrlActivity extends Activity {
}
