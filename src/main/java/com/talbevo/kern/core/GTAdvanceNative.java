package com.talbevo.kern.core;

import com.talbevo.kern.vo.AdsVO;

/** A native ad that takes its content from the ad data. */
public class GTAdvanceNative extends GTNative {
    private String html;
    private String finalUrl;

    public void copyValueFromAdsVO(AdsVO adsVO) {
        this.html = adsVO.bak_html;
        this.finalUrl = adsVO.final_url;
    }

    public String getHtml() {
        return html;
    }

    public String getFinalUrl() {
        return finalUrl;
    }
}
