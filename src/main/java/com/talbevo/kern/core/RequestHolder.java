/*
 * RequestHolder ties one ad request (CtRequest) to the object that receives its result (a GTNative
 * or GTVideo) and to the ad data (AdsVO) once that data arrives. The constructor links all of
 * these both ways: the result object and the request each get a reference back to this holder, and
 * the holder then registers itself with HolderManager. Most getters read straight through to the
 * request for the slot, ad type, listeners and flags. Message sending is passed to a
 * RequestHandler, which must be set first. Impression tracking is guarded by flags, and errors
 * build up in a list whose first entry is reported as the video error.
 */
package com.talbevo.kern.core;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.talbevo.kern.callback.AdEventListener;
import com.talbevo.kern.callback.VideoAdLoadListener;
import com.talbevo.kern.enums.AdType;
import com.talbevo.kern.enums.MsgEnum;
import com.talbevo.kern.enums.TrackType;
import com.talbevo.kern.enums.VideoLoadType;
import com.talbevo.kern.manager.ImpConfManager;
import com.talbevo.kern.manager.TrackManager;
import com.talbevo.kern.utils.SLog;
import com.talbevo.kern.utils.Utils;
import com.talbevo.kern.vo.AdsNativeVO;
import com.talbevo.kern.vo.AdsVO;
import com.talbevo.kern.vo.BaseVO;

import java.util.ArrayList;
import java.util.List;

@Keep
public class RequestHolder {
    private GTNative returnedView;
    private GTVideo ctVideo;

    private View adView;

    private AdsVO adsVO;
    private int requestId;

    private CtRequest ctRequest;

    private TemplateConfig adTemplateConfig;

    private boolean isNviews;

    private boolean isRealClick = false;

    private String parseClickUrl;

    /**
     * Starts true, so isPreParseFinished reports finished until a caller sets it false.
     */
    private boolean preParseFinished = true;

    private RequestHandler requestHandler;

    private String customId;

    private TemplateConfig.AdSourceType adSourceType;

    private boolean isAdOpened = false;

    /**
     * Errors are kept in the order they were added, and getVideoError reports only the first one.
     */
    private List<GTError> ZCErrorList = new ArrayList<>();

    private String h5String;

    private List<RequestHolder> children;

    private boolean isImpTrackSent = false;

    private boolean isPreImpTrackSend = false;

    /**
     * A ctVO that is neither GTNative nor GTVideo leaves both result fields null, so getBaseVO
     * then returns null. ctRequest must be non-null because its holder field is written here.
     * Registration comes last, after the request and id are already set.
     */
    public RequestHolder(int requestId, CtRequest ctRequest, BaseVO ctVO) {
        if (ctVO instanceof GTNative) {
            this.returnedView = (GTNative) ctVO;
            this.returnedView.setHolder(this);
        } else if (ctVO instanceof GTVideo) {
            ctVideo = (GTVideo) ctVO;
            ctVideo.setHolder(this);
        }
        this.requestId = requestId;
        this.ctRequest = ctRequest;
        ctRequest.holder = this;
        HolderManager.register(this);
    }

    public boolean getIsShowCloseButton() {
        return ctRequest.isShowCloseButton;
    }

    public void setChildren(List<RequestHolder> children) {
        this.children = children;
    }

    public List<RequestHolder> getChildren() {
        return children;
    }

    public String getH5String() {
        // For the ct source the HTML comes from adsVO.bak_html and h5String is ignored, so adsVO
        // must already be set.
        if (this.adSourceType == TemplateConfig.AdSourceType.ct) {
            return getAdsVO().bak_html;
        }
        return h5String;
    }

    public GTError getVideoError() {
        // Falls back to ERR_OTHEHR when no error has been recorded.
        return ZCErrorList.size() > 0 ? ZCErrorList.get(0) : GTError.ERR_OTHEHR;
    }

    public List<GTError> getZCErrorList() {
        return ZCErrorList;
    }

    public void setH5String(String h5String) {
        this.h5String = h5String;
    }

    public AdEventListener getOriginalClientEventListener() {
        return ctRequest.originalClientEventListener;
    }

    public TemplateConfig.AdSourceType getAdSourceType() {
        return adSourceType;
    }

    public boolean getAdOpened() {
        return this.isAdOpened;
    }

    public void setAdOpened(boolean adOpened) {
        this.isAdOpened = adOpened;
    }

    public void setAdSourceType(TemplateConfig.AdSourceType adSourceType) {
        this.adSourceType = adSourceType;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getCustomId() {
        return customId;
    }

    public void setPreParseFinished(boolean preParseFinished) {
        this.preParseFinished = preParseFinished;
    }

    public boolean isPreParseFinished() {
        return preParseFinished;
    }

    public boolean isRealClick() {
        return isRealClick;
    }

    public String getParseClickUrl() {
        return parseClickUrl;
    }

    public void setParseClickUrl(String parseClickUrl) {
        this.parseClickUrl = parseClickUrl;
    }

    public String getGPLandingUrl() {
        SLog.d("getGPLandingUrl::parseClickUrl::" + Utils.isNotEmpty(parseClickUrl));
        SLog.d("getGPLandingUrl::finalUrl::" + Utils.isNotEmpty(this.adsVO.final_url));
        // Prefers the parsed click URL, and a null or empty parseClickUrl falls back to final_url.
        // adsVO must be non-null, since the log line above already reads from it.
        return TextUtils.isEmpty(parseClickUrl) ? this.adsVO.final_url : parseClickUrl;
    }

    public void setRealClick(boolean isRealClick) {
        this.isRealClick = isRealClick;
    }

    public boolean isNviews() {
        return isNviews;
    }

    public void setRequestHandler(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    public RequestHandler getRequestHandler() {
        return requestHandler;
    }

    public void sendAdMsg(MsgEnum msg) {
        // All three sendAdMsg variants require setRequestHandler to have been called, or they
        // dereference null.
        requestHandler.sendMessage(msg);
    }

    public void sendAdMsg(MsgEnum msg, Object obj) {
        requestHandler.sendMessage(msg, obj);
    }

    public void sendAdMsgDelayed(MsgEnum msg, long delay) {
        requestHandler.sendMessage(msg, delay);
    }

    public RequestHolder setNviews(boolean nviews) {
        isNviews = nviews;
        return this;
    }

    public boolean isInterstitial() {
        // Only valid for a holder built around a GTNative, because returnedView is null for video.
        return returnedView.isInterstitial();
    }

    public AdsVO getAdsVO() {
        return adsVO;
    }

    public void setAdsVO(AdsVO adsVO) {
        this.adsVO = adsVO;
        if (adsVO != null) {
            // For native requests the result object is cast to GTAdvanceNative, so native holders
            // must wrap that subtype. The ad values are copied into it each time a non-null adsVO
            // is set.
            if (isNative()) {
                ((GTAdvanceNative) getCTNative()).copyValueFromAdsVO(adsVO);
            }
        }
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean isNative() {
        return ctRequest.isNative;
    }

    public AdsNativeVO getAdsNativeVO() {
        // The cast assumes the stored ad is an AdsNativeVO, and a null adsVO is returned as null.
        return (AdsNativeVO) adsVO;
    }

    public GTNative getCTNative() {
        return returnedView;
    }

    public GTVideo getCTVideo() {
        return ctVideo;
    }

    public void setCTVideo(GTVideo ctVideo) {
        this.ctVideo = ctVideo;
    }

    public CtRequest getCtRequest() {
        return ctRequest;
    }

    public void setAdTemplateConfig(TemplateConfig adTemplateConfig) {
        this.adTemplateConfig = adTemplateConfig;
    }

    public TemplateConfig getAdTemplateConfig() {
        return adTemplateConfig;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View view) {
        adView = view;
    }

    public AdType getAdType() {
        return ctRequest.adType;
    }

    public String getSlotId() {
        return ctRequest.slotId;
    }

    public BaseVO getBaseVO() {
        // The native result takes precedence, and the video result is returned only when there is
        // no native one.
        if (returnedView != null) {
            return returnedView;
        } else {
            return ctVideo;
        }
    }

    public void sendImpTrackLog() {
        sendImpTrackLog(null);
    }

    public void sendImpTrackLog(String cust) {
        // isImpTrackSent is set even when adsVO is null, so a call made before setAdsVO uses up
        // the one send allowed for this holder.
        if (isImpTrackSent) {
            return;
        }
        if (adsVO != null && !TextUtils.isEmpty(adsVO.impAd_conf)) {
            // The impression config is sent before the backup tracking URLs, and it is skipped
            // when empty.
            ImpConfManager.sendTrack(adsVO.impAd_conf);
        }
        AdsVO adsVO = getAdsVO();
        if (adsVO != null) {
            // append the encoded custom value to every backup impression tracking url
            if (!TextUtils.isEmpty(cust) && adsVO.bak_imp_tk_url != null) {
                // The list is changed in place, so the suffix stays in adsVO. For example, an
                // entry ending "?id=7" becomes "?id=7&cust=" followed by the encoded value. The
                // once-only flag keeps it from being appended twice.
                String encodedCust = Utils.encode(cust);
                for (int i = 0; i < adsVO.bak_imp_tk_url.size(); i++) {
                    adsVO.bak_imp_tk_url.set(i, adsVO.bak_imp_tk_url.get(i) + "&cust=" + encodedCust);
                }
            }
            TrackManager.track(getAdsVO(), TrackType.BAK_IMP_TRACK);
            SLog.d("really sendImpTrackLog");
        }
        isImpTrackSent = true;
    }

    public void sendPreImpTrackLog() {
        // This flag is separate from isImpTrackSent, so the pre-impression and impression tracks
        // each fire at most once, independently of each other.
        if (isPreImpTrackSend) {
            return;
        }
        if (getAdsVO() != null) {
            TrackManager.track(getAdsVO(), TrackType.PRECLICK_BAK_IMP_TRACK);
            SLog.d("really sendPreImpTrackLog");
        }
        isPreImpTrackSend = true;
    }

    public void addError(GTError ctError) {
        addError(ctError, null);
    }

    public VideoLoadType getVideoLoadType() {
        return ctRequest.videoLoadType;
    }

    public AdEventListener getClientEventListener() {
        return ctRequest.clientEventListener;
    }

    public void addError(GTError ctError, String msg) {
        // When a non-empty message is given, a new GTError is stored with the same code and that
        // message in place of the original, and otherwise the passed instance itself is stored.
        if (Utils.isNotEmpty(msg)) {
            ZCErrorList.add(new GTError(ctError.getCode(), msg));
        } else {
            ZCErrorList.add(ctError);
        }
    }

    public boolean hasFinalUrl() {
        // Null-safe, unlike getLandingType and getGPLandingUrl, so callers can check this before
        // reading landing details.
        return adsVO != null && Utils.isNotEmpty(adsVO.final_url);
    }

    public AdsVO.LANDING_TYPE getLandingType() {
        // Requires adsVO to be set, as there is no null check here.
        return this.adsVO.landingType;
    }

    public VideoAdLoadListener getVideoAdLoadListener() {
        return ctRequest.videoAdLoadListener;
    }
}
