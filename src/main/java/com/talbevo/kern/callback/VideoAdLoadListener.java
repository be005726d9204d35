package com.talbevo.kern.callback;

/** The app's listener of a video request's loading. */
public interface VideoAdLoadListener {
}
