/*
 * Holds SDK-wide constants plus values fixed once when the class is loaded: a main-thread Handler,
 * timeouts, hex-encoded strings, a cache directory path, the device country, inline images, and a
 * flag telling whether an optional video class is on the classpath. Static initializers run in
 * textual order on first use of the class. The ones that read the app context or locale therefore
 * capture them at that moment and never refresh.
 */
package com.talbevo.kern.config;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import com.talbevo.kern.utils.ContextHolder;
import com.talbevo.kern.utils.crypto.AesStringCipher;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

@Keep
public class Const {

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 15 seconds in milliseconds (15000). The variant below is 8000, and NOSENSE_REQUEST_TIME is
     * two days, 172800000.
     */
    public static final long DEEP_LINK_PARSE_TIMEOUT = TimeUnit.SECONDS.toMillis(15);
    public static final long DEEP_LINK_PARSE_TIMEOUT_EXC = TimeUnit.SECONDS.toMillis(8);
    public static final long NOSENSE_REQUEST_TIME = TimeUnit.DAYS.toMillis(2);

    /**
     * Converts the hex constant pwd to bytes and then to a String with the platform default
     * charset. pwd is a compile-time constant String, so its value is inlined here even though it
     * is declared further down.
     */
    public static String commonPwd = new String(AesStringCipher.hexToBytes(Const.pwd));
    /**
     * Kept as hex text and non-final, like the two fields after it, so other code may reassign
     * them; nothing in this class decodes them.
     */
    public static String DOWNLOAD = "2CC40515FEA361A75F40E06EAACAD7C855486B7EE05447137153F04C4E4CC60F6FC50E85" +
            "854066D783397C61E9291138";
    public static String PUBLIC_DOWNLOAD = "2CC40515FEA361A75F40E06EAACAD7C8B5040F53CE38A9F180E5BD2B3C578757E12" +
            "06CB4AF80A97C103FE600F91A3A0A57645A6B950AEDAE19783CBEE9B22427";
    public static String ADDACTION = "FD9C20292540BDEAFBD8706114DA23485F5E3C2AE4250B6A8683F52DF98A0AA0B3CE77FF4" +
            "74AC71A1F55EFF3511900DABF8F78A4392A2B27381047E476F689AF";

    @Keep
    public static String getVersionNumber() {
        return "4.4.8_gt";
    }

    /**
     * Evaluated once during class initialisation, so the global app context must be available the
     * first time Const is touched. The trailing slash lets file names be appended directly.
     */
    @Keep
    public static final String CreativePath =ContextHolder.getGlobalAppContext().getCacheDir().getAbsolutePath()
            + "/creative/";

    /**
     * Taken from the default locale at load time, so a later locale change is not seen.
     * toUpperCase() also uses the default locale.
     */
    public static String COUNTRY = Locale.getDefault().getCountry().toUpperCase();

    public static final String DEFAULT_SLOTID = "66742693";

    private static final String pwd = "6F46756B794C5535777A3534494150326F72503155325177644E447267494849";

    public static final long GET_GAID_TIMEOUT = 500;

    /**
     * A javascript: URL. Loaded into a WebView, it replaces the window.Worker constructor with a
     * function that calls a method on a page object instead of starting a worker.
     */
    public static final String JS_OFF_WORKER = "javascript:window.Worker = function(){window.brainygo.call()}";

    /**
     * Inline PNG as a data URI, so it can serve as an image source without a network fetch.
     */
    public static final String STAR_EMPTY = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACkAAAAnCAYAAACSamGGAAAAAXNSR0IArs4c6QAABRlJREFUWAm1WGtsFFUUPq3Usi3QLhSUWqCAQCtFI8hDrDEBBapYjCSgCYlGIkREovJD1B/y+EWCqFGDQUNIjIn4ShCNiQSpIRLEpgYCETBKK+/niaClVlq/b2buvTOT2Z3Zme1Jvj3n3Oc35763oGf7eMmjlKKtz4D1QBMQLo2HQsv0CS2RW4EtKD4HmAhUAteBxFKYuAXTQC3MBY47BPpJx06s8knydR+b53x+bDdfJFNg0OBjcQf8+3xpsdx8keRCsWXw3cqiftvtxLXzQXIkOjdDW/2YSFE/xWcCjMXKiavzQfIN3XnVwyJDZ4rUrdJJMDyOOyOqnZTkzehonu5sJKJIGfaISHGFbYvcCmOKcuLopCSf0Z1WzhJJc604UvWQsqgTzc0kJBnFVzST6oXatAz6hUUqjZGcq5xcdRKSnIv2icUIVkz19l06XKRmuTvtfbeTi53LsZhGw7XAYKAacCYgrNoV+AkQRrP1E5F/TjGTkV8NHAbOAceAs0CoFARcMIaiVg3ArYWaxEYDI4ASwCtjl6BUBpIsefJrkZaXvHVsrwvqBPAbcBQ4ApD4r8ApaTzEfEtIchGsScBtwBigCtCTCXZmqZgmMv2DzPkqp/lFkdPfKi+KZoQV6RaS7IlSyypThu9IYdRKKkUG4qLDFR1VLu4TudQicgWB6zgj0n4wak0hyWUo/a6nRvp2kf4Y4X6joIGSYTaxG/p6iiVyuv8TuYaA/Y0Rv3rcQSv8P9QcVs1vVHPyXqR8DxRYOcUDRSa/aUdLFe1t3dMtsvcpRLvZ3dNSzM3NhU7KHmhzcnReRoWn8XWt7gq9Z5Ng03w/wZUkyE4VSdo7gJnAn3Sku9P+Ms6l3pTOSyL7lmKuclFreRYENypPDbfyqe8CfnInSP2HGPo7PUl5cUiw6VERaiOPg+DHxvVGUqVzUswBuOHasn+FyIW9ysuP7jgt0rzST/AFP0F2FhRJRYKbd6tyLD1tk8gQrrGEwsWxH0dm11V3Q/eD4C53grLdc1KlKd0GYwZgxuLAOpWXTB9c6ye4PBNBdpSNJPN3AzXACTrCIWr71DJj/7QfwCL5XVVnAOpB0LtPq1xHh5FksYvAq055+9TQTgyDp46RLSD4g3GDrSgkWZPnuS08FpNIH/7JoWWAtrIYUUnW6zaSbkUlvGRpwaUzXKKSvEU3lbpJm7GM/nzyaBmvrSxGVJI4zB0pKlNWPJ1CJM2UGS5f1uH2kl2i3MwHoQkTvmK6AdL1F3bVbfbCGjQR9/d7RMp5RQ2QAeOwU5xVGXh7OLuHSvHpKCTrUOdGq156gvtxZTd1vcMmd3iDafr8HpFf3sJdfj6u0UtwzTOzxSpUhsv+OV66LOF5+5VjB6qoJO3K5eTryL/tNjm+Ya6dV6le3fY59tUv8Ph4Aq+ihSKlzsjmOC+jzMlJumfezCknd4jsnIUL/jt+gnwjPAggjEp68IrZKrKrAS+Y90T4ceWIpBHMjewShaRpsRCjvnseHlYv4+9RDLOR4zDxt4XMBr4BngefQ1jHNXAZqJfEN29TSWwHD71izGHBh9pMxmTPN6TEh6yhN+OZfTc84B3DaNkU2H1T07gOnp/hVRbNFBwkGLHYb/v0lf7+TDgi7ZOxXsqJFb+DkwQXvjD5mCdnzh7tDtaCVyn6z5rmoWO38RS2zbRUGI1kuyXDXTeuU2rL+Wa9kLvTp+xPRjIcabwx7ouAs0JS4NxkI//gbXNjlIuIDXrqLz0uddOiP+nF+6ghzkzGoF0dgDhRjxOpGSlFvVDQzhq3ZT+U71cQTLj9wTYfOvMFI2bfZOTdxNjvQiyv4NkiFbQQ0z9NLIjkV6qQKcuPmh4SSfUGSIyn6Wy4Y7vflwKQpDY3WwDTi15y7T+D+U9rtgcy+wHw8gzcdU2dv3pKZoPy5KzM/X5GK7Y9vLdl+fhIVkGKbjmmS0kbeUJ5JpaVDxhjfHTNPUd3x5QYVxZd+BaSWHbSsjkNSo3uUT5Ba2xKt1pU7cXl0OxT4lEzRXZjKTwdnrZo39xnHV8nCXc94swd7Ytgf6nKCXMy/HLuprnsWnOhFwI7qB6P0yqKwSi5fnzovbNyeB9Tpz3hUpvqLDrqdE7ht8ahsAsEzDOBr1YlRkCmI+KoFyrKXOW3OsNx7P+pbCHfmzhCjRS3jGMwDMYbM7TFc40+8Nyx0oRbpXJ4qPBv59WbkIn4SpFjqTE9OeqRaBOcSf6nPhEmdbDEfH/SjjfPr4LHgxrRn/MIq9Jd+yw6DH9umcgk5SXyrdz1UPjftuA0SEmhd3Pxh5EeovlJAqGkOg0+AGw5ZzLyWtJ/DgcBxEiw0ofDkM9KyfJmo4zeuIjVfN7NnQOt9E6S7PVu2hb5NljcNyNlfNIr3nsYu+CEg3tJIiXUGc0n3+dTEL/Sx7x3h4PnU0nvtrxHYG5zUTHyDJeT16X4Ou1L1ZugSKFG66XVGXZU6eXUOGvqyuz1UlYvgVm4q89G1FPyUXN+l5LpHvXDCn9EhZi2QgsOytjDcM0cB3TeanXlugCXUAtfOCtj2dVQqNZXt4GDebFyY8vO0iC+7/tmPLmmyaxa3uPPV7Ucfp9Kk3stR5pCbkg9JuxA0TqtjB7c3Fqq8ZxQIhgvb/1H/0xEmsDgl+KtWHNz+b7AO1jH3ceWaz7Ml3Rw8DxVchgnQdkVdh4txOkNM9zoawbMWKBuzqbyLSRFflLx1cS9BPP0TSsjU/h+Y3XmylZrzlMw6rZLyfGD9rP5t7/XP8AAAAASUVORK5CYII=";

    public static final String STAR_FULL = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACkAAAAnCAYAAACSamGGAAAAAXNSR0IArs4c6QAAAu5JREFUWAnNmFuITVEYx2fcMpQacmdcxsi4NKGQJmqYzpDbk6h5UPMwMRTNi3jh0YORhBo1b8qDF+OBUS4lSYknxUhIQiHlURq/v2Y702qf9a19OXN89Wuvb33f+tb/rLP2Xmef6qHbO6tytMnUug5n4AHYVug3c8aZGckS+khvgzUwB35DZhuTuUKxQCPNvcPuDK4HhtuZL3mKPOuoOeL4qd28RNagYJujogl/s9OXys1LpG6UOLsQ15m0Lw+Ri5i01Fe7ilhHUlFufh4iz7lFHf+44yd2s4qcxYy7jVmXEF9n5HjDWUUe9FYvBjPtzSwitYonijq8La3kDm+GJ5hFpPZikhPrikeHN5RkkloqNcJ0WAj7IIlp5U/BC/gCg/AZTKuO+YExm1HLQI8WXSWsHhbAJMjLflHoA7yBV/ASJPw1fKwq9Cv+1ySyndZaWA4NMA/GQyVNKxyJfiaRQ5VUEzK3bpyukMQK5vRI5CXYBP/jinayN7ujR9BDRFonBykjat0I7NWMkUi1b8IW+CGnwtaFwJ5Iw0iR6rsHrVGwQtf9CNQW/GeuSAWeQhvogTvadgyB19xJS504AySuh3fugDL6WxF4N65+3EpGee9ptMC3qKOM18OlBGpOn0jF74OORh1f5TAtQDMCL/qKWyI19iuc9BXJEOtD4CNrfIhI1dB5Xg6bElI0VGRzSLEUOXUhY0JFzg0pliJnRciYUJFTQ4qlyKmrGtg13xoXInIaRWZahTLEm6yxIiJXUmSCVShDfLU1NlSkVSdL3NyXISL1ahFqd0jcDudDB5Cn/zK9FiJSL2KWvSVhDxTgFhyFjWA+qMlZzM3jvTEtkfp72bexnxOXsHq4ASPtMY6erxtAwkvZWALePWmJXEqBmpjq3+nrBH1V+op9rx5PiGsL6MPo1TXOvPvSEtniVBzEPwQN0OvELFcfRlunHdxt0OobbImsZfBP+ASnQZNcBq1kGtOKXwVtgw7Qu7XqT4SS9gfgwW9/42RPkAAAAABJRU5ErkJggg==";

    static {
        // Loads the class by name only to test whether it is present. If it is absent, the
        // exception is caught and the flag is set false instead of failing class initialisation.
        try {
            Class.forName("com.talbevo.video.core.TalbeVoVideo");
            hasVideoLib = true;
        } catch (ClassNotFoundException e) {
            hasVideoLib = false;
        }
    }

    /**
     * Declared without an initializer after the static block, so the value that block assigned is
     * kept.
     */
    public static boolean hasVideoLib;

    /**
     * Fixed addresses, not built from ApiUrls.domain or the useHttps flag.
     */
    public static final String CT_AD_CHOICE_LINK_URL = "http://www.sdkads.example/privacy-policy.html";
    public static final String CT_AD_CHOICE_ICON_URL = "https://cdn.image.sdkcdn.example/" +
            "static/image/20/20/1565072657085.png";

}
