// Stand-in for IronSource's ControllerActivity (an Activity of the SDK's own).
package com.ironsource.sdk.controller;

import android.app.Activity;

public class ControllerActivity extends Activity {
}
