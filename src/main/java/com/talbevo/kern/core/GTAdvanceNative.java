package com.talbevo.kern.core;

import com.talbevo.kern.vo.AdsVO;

/** A native ad that takes its content from the ad data. */
public class GTAdvanceNative extends GTNative {
    public void copyValueFromAdsVO(AdsVO adsVO) {
    }
}
