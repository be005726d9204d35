/*
 * Builds the endpoint addresses the SDK calls. Each one joins a scheme chosen by
 * SdkFlags.useHttps, one of three host prefixes built from the shared mutable domain, and a fixed
 * path. Nothing is cached, so a change to domain or useHttps affects every later call. logUrl
 * stays a fixed literal.
 */
package com.talbevo.kern.config;

public final class ApiUrls {
    /**
     * Public and non-final, so it can be replaced at runtime. The host helpers read it on every
     * call, so a URL built earlier keeps the old domain.
     */
    public static String domain = "sdkads.example";
    /**
     * 日志上报接口
     */
    public static String logUrl = "http://203.0.113.10:9000/sdklog/collect";

    /**
     * Example: with domain "d" this yields "api.d/api/", and getAdUrl then prepends the scheme and
     * appends "v3/ad/get".
     */
    private static String getHost() {
        return "api." + domain + "/api/";
    }

    private static String getLoggerHost() {
        return "logger." + domain + "/";
    }

    /**
     * Same api host as getHost but under the video path. Only the v4 endpoints below use it.
     */
    private static String getVideoHost() {
        return "api." + domain + "/video/";
    }

    public static String getTemplateUrl() {
        return getScheme() + getHost() + "v3/template/get";
    }

    public static String getAdUrl() {
        return getScheme() + getHost() + "v3/ad/get";
    }

    /**
     * 原生广告接口
     */
    public static String getNativeUrl() {
        return getScheme() + getHost() + "v3/native/get";
    }

    /**
     * 积分墙广告接口
     */
    public static String getAppWallUrl() {
        return getScheme() + getHost() + "v3/appwall/get";
    }

    /**
     * 开屏接口
     */
    public static String getSplashUrl() {
        return getScheme() + getHost() + "v3/splash/get";
    }

    public static String getCacheUrl() {
        return getScheme() + getHost() + "v3/cache/get";
    }

    public static String getPageAdUrl() {
        return getScheme() + getHost() + "v3/pagead/get";
    }

    /**
     * 点击跳转监测接口
     */
    public static String getClickRedirectUrl() {
        return getScheme() + getLoggerHost() + "android/v2/click_redirect";
    }

    /**
     * 协议上传接口
     */
    public static String getAgreementUploadUrl() {
        return getScheme() + getLoggerHost() + "agreement/v1/upload";
    }

    /**
     * 搜索页广告接口
     */
    public static String getSearchUrl() {
        return getScheme() + getHost() + "v3/search/get";
    }

    public static String getCreativeUrl() {
        return getScheme() + getVideoHost() + "v4/creative/get";
    }

    public static String getVideoAdUrl() {
        return getScheme() + getVideoHost() + "v4/ad/get";
    }

    public static String getVideoNativeUrl() {
        return getScheme() + getVideoHost() + "v4/native/get";
    }

    public static String getIconfUrl() {
        return getScheme() + getHost() + "v3/iconf/get";
    }

    /**
     * The single place the scheme is chosen: a false useHttps makes every getter return plain
     * http.
     */
    private static String getScheme() {
        return SdkFlags.useHttps ? "https://" : "http://";
    }
}
