package com.talbevo.kern.vo;

import java.util.List;

/** One ad as the server sent it. */
public class AdsVO {
    public enum LANDING_TYPE {
    }

    public String bak_html;
    public String final_url;
    /** An impression tracking url sent by ImpConfManager. */
    public String impAd_conf;
    /** The backup impression tracking urls. */
    public List<String> bak_imp_tk_url;
    public LANDING_TYPE landingType;
}
