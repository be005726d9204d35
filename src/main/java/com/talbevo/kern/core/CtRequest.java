package com.talbevo.kern.core;

import com.talbevo.kern.callback.AdEventListener;
import com.talbevo.kern.callback.VideoAdLoadListener;
import com.talbevo.kern.enums.AdType;
import com.talbevo.kern.enums.VideoLoadType;

/** What the app asked for in one ad request. */
public class CtRequest {
    public RequestHolder holder;
    public boolean isShowCloseButton;
    public AdEventListener originalClientEventListener;
    public AdEventListener clientEventListener;
    public boolean isNative;
    public AdType adType;
    public String slotId;
    public VideoLoadType videoLoadType;
    public VideoAdLoadListener videoAdLoadListener;
}
