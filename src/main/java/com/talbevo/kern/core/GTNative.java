package com.talbevo.kern.core;

import com.talbevo.kern.vo.BaseVO;

/** A native ad handed to the app; it knows its request's holder. */
public class GTNative extends BaseVO {
    protected RequestHolder holder;
    protected boolean interstitial;

    public void setHolder(RequestHolder holder) {
        this.holder = holder;
    }

    public boolean isInterstitial() {
        return interstitial;
    }
}
