// Stand-in for IronSource's InitializationListener (init finished).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
