package com.talbevo.kern.callback;

/** The app's listener of a request's ad events. */
public interface AdEventListener {
}
