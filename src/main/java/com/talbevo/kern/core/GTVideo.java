package com.talbevo.kern.core;

import com.talbevo.kern.vo.BaseVO;

/** A video ad handed to the app; it knows its request's holder. */
public class GTVideo extends BaseVO {
    protected RequestHolder holder;

    public void setHolder(RequestHolder holder) {
        this.holder = holder;
    }
}
