/*
 * Routes string-named commands, each tagged with an integer position, to per-position ad
 * controllers and to container views it places over the current Activity. getBooleanValue and
 * putBoolean match the method name against fixed keys, ignoring case, and hand off to private
 * helpers. Most helpers look up a controller through lazily built caches and try the banner, feed,
 * splash, draw and reward kinds in a fixed order. A controller is only created when
 * readStoredValue returns a non-empty config for that position and kind. onStart must run first,
 * because controller and container construction reach the Activity through getActivity; shared
 * containers such as overlayView, rootView and wrapperView are built on first need and then
 * reused.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Pair
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.util.HashMap

import org.json.JSONObject

/**
 * Implements KeyValueStore2 by treating its get and put calls as a command channel keyed by method
 * name; ActivityCallbacks supplies the Activity through onStart.
 */
class NativeViewManager : KeyValueStore2, ActivityCallbacks {

    /** 当前持有的 Activity */
    private var activity: Activity? = null
    /** 根布局容器 */
    private var overlayView: ViewGroup? = null
    /** 横幅外层容器 */
    private var wrapperView: ViewGroup? = null
    /** 横幅广告容器 */
    private var bannerContainer: ViewGroup? = null
    /** 应用上下文缓存 */
    private var appContext: Context? = null
    /** Draw 广告缓存 */
    private var cachedDrawEntry: Pair<Int, NativeAdHolder?>? = null
    /** 广告根容器根布局 */
    private var rootView: ViewGroup? = null
    /** 内容布局容器 */
    private var innerRootView: ViewGroup? = null
    /** 主回调缓存 */
    private val bannerListeners = mutableMapOf<Int, AdLoadCallback>()
    /** 备用回调缓存 */
    private val feedListeners = mutableMapOf<Int, AdLoadCallback>()
    /** Draw 监听器缓存 */
    private val drawListeners = mutableMapOf<Int, AdTrackable>()
    /** 动态内容布局容器 */
    private val frameLayouts = mutableMapOf<Int, FrameLayout>()
    /** Splash 广告控制器 */
    private val splashViews = mutableMapOf<Int, ActivityAdLoader>()
    /** Banner 广告控制器 */
    private val bannerViews = mutableMapOf<Int, AdActivityController>()
    /** 信息流广告控制器 */
    private val feedViews = mutableMapOf<Int, ActivityAdController>()
    /** Draw 广告控制器 */
    private val rewardViews = mutableMapOf<Int, NativeAdController>()
    /** Splash 状态缓存 */
    private val splashListeners = mutableMapOf<Int, RewardedVideoListener>()
    /** 二级回调缓存 */
    private val rewardListeners = mutableMapOf<Int, AdLoadCallback>()
    /** 控制器可见性 */
    private var visible = true
    /**
     * Throws a NullPointerException until onStart has stored an Activity; controller constructors,
     * container builders, getAppContext and isActivityAlive all depend on it.
     */
    private fun getActivity(): Activity = activity!!

    /** 创建或获取 Splash 监听器包装 */
    private fun getSplashListener(position: Int): RewardedVideoListener {
        // getOrPut keeps one PositionEventReporter per position, so repeated calls give the splash
        // loader the same listener instance.
        return splashListeners.getOrPut(position) {
            PositionEventReporter(position)
        }
    }

    /** 创建或获取信息流广告控制器 */
    private fun getFeedView(position: Int): ActivityAdController? {
        // A cached controller wins; a null result (no config) is not cached, so the store is read
        // again on every later call for that position.
        if (feedViews[position] != null) {
            return feedViews[position]
        }
        // readStoredValue builds the key from a fixed prefix, the position and this argument; an
        // empty string means no controller of this kind is configured here.
        val config = readStoredValue(StringFog.decrypt(""), position)
        if (TextUtils.isEmpty(config)) {
            return null
        }
        // Built with the Activity held at this moment; the cached controller keeps that Activity
        // even if onStart later supplies another.
        val controller = ActivityAdController(getActivity(), config)
        feedViews[position] = controller
        return controller
    }

    /** 创建或获取 Splash 加载器 */
    private fun getSplashView(position: Int): ActivityAdLoader? {
        if (splashViews[position] != null) {
            return splashViews[position]
        }
        val config = readStoredValue(StringFog.decrypt(""), position)
        if (TextUtils.isEmpty(config)) {
            return null
        }
        // Same create-on-miss pattern as getFeedView, with its own map, so each kind keeps a
        // separate instance per position.
        val controller = ActivityAdLoader(getActivity(), config)
        splashViews[position] = controller
        return controller
    }

    /** 创建或获取 Draw 广告持有者 */
    private fun getDrawView(position: Int): NativeAdHolder? {
        // Only one draw holder is remembered at a time: asking for position 2 after position 1
        // replaces cachedDrawEntry, so alternating between positions builds a new NativeAdHolder
        // on every switch.
        if (cachedDrawEntry != null && cachedDrawEntry!!.first == position) {
            return cachedDrawEntry!!.second
        }
        val config = readStoredValue(StringFog.decrypt(""), position)
        if (TextUtils.isEmpty(config)) {
            return null
        }
        val holder = NativeAdHolder(getActivity(), config)
        // Replacing the pair drops the previous position's holder from this class without
        // destroying it.
        cachedDrawEntry = Pair(position, holder)
        return holder
    }

    /** 创建或获取 Banner 控制器 */
    private fun getBannerView(position: Int): AdActivityController? {
        if (bannerViews[position] != null) {
            return bannerViews[position]
        }
        val config = readStoredValue(StringFog.decrypt(""), position)
        if (TextUtils.isEmpty(config)) {
            return null
        }
        val controller = AdActivityController(getActivity(), config)
        bannerViews[position] = controller
        return controller
    }

    /** 创建或获取激励视频控制器 */
    private fun getRewardView(position: Int): NativeAdController? {
        if (rewardViews[position] != null) {
            return rewardViews[position]
        }
        val config = readStoredValue(StringFog.decrypt(""), position)
        if (TextUtils.isEmpty(config)) {
            return null
        }
        // The reward kind is cached per position in rewardViews, like the banner, feed and splash
        // kinds.
        val controller = NativeAdController(getActivity(), config)
        rewardViews[position] = controller
        return controller
    }

    /** 创建或获取 Draw 监听器 */
    private fun getDrawListener(position: Int): AdTrackable {
        // One PositionReporter per position is kept for draw listeners; addListener receives the
        // same instance on each call.
        return drawListeners.getOrPut(position) {
            PositionReporter(position)
        }
    }

    /** 获取主回调实现 */
    private fun getBannerListener(position: Int): AdLoadCallback {
        // Banner, feed and reward callbacks live in separate maps although each is a
        // PositionReporter, so one position gets a distinct instance for each kind.
        return bannerListeners.getOrPut(position) {
            PositionReporter(position)
        }
    }

    /** 获取二级回调实现 */
    private fun getRewardListener(position: Int): AdLoadCallback {
        return rewardListeners.getOrPut(position) {
            PositionReporter(position)
        }
    }

    /** 获取备用回调实现 */
    private fun getFeedListener(position: Int): AdLoadCallback {
        return feedListeners.getOrPut(position) {
            PositionReporter(position)
        }
    }

    /** 确保容器存在 */
    @Synchronized
    private fun ensureRootLayout() {
        // 确保内容布局容器存在
        if (innerRootView == null) {
            // The whole build runs only while innerRootView is null; once it is set, later calls
            // return without touching the views.
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""))

            try {
                // 创建根布局容器
                val shouldAdd = rootView == null

                // rootView is reused if an earlier pass created it, so a retry only adds a fresh
                // inner frame to the existing root.
                if (shouldAdd){
                    rootView = FrameLayout(getActivity())
                }
                innerRootView = FrameLayout(getActivity())
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                // The inner frame fills the root; it is attached before the root itself goes into
                // the Activity.
                rootView!!.addView(innerRootView, params)
                if (shouldAdd) {
                    val decorParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    // addContentView is called only for a root created in this pass, so the root
                    // is attached to the Activity at most once per instance.
                    getActivity().addContentView(rootView, decorParams)
                }
            } catch (e: Exception) {
                // Failures are printed and swallowed; the caller carries on with whatever views
                // were built.
                e.printStackTrace()
            } finally {
                // Runs after success or failure and reports which container is missing, checking
                // the root before the inner frame.
                if (rootView == null){
                    SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
                } else if (innerRootView == null) {
                    SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
                }
            }
        }
    }

    /** 如有必要创建横幅布局容器 */
    @Synchronized
    private fun setupBannerLayout(isTopBar: Boolean, leftMargin: Int, rightMargin: Int, topMargin: Int, bottomMargin: Int) {
        // wrapperView serves as the built-once marker: after the first successful pass, later
        // calls with other margins or another top/bottom choice change nothing.
        if (wrapperView != null) {
            return
        }
        SdkLog.debug(
            StringFog.decrypt(""),
            StringFog.decrypt("") + isTopBar + StringFog.decrypt("") +
                leftMargin + StringFog.decrypt("") + rightMargin +
                StringFog.decrypt("") + topMargin + StringFog.decrypt("") +
                bottomMargin + ")"
        )

        try {
            // 创建内容布局容器
            bannerContainer = FrameLayout(getActivity())
            // The inner container is full width and 50 dp tall, with the given margins applied
            // inside the wrapper; for example a 10 px left margin insets the ad 10 px from the
            // wrapper's left edge.
            val contentParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(getAppContext(), 50)
            ).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                this.topMargin = topMargin
                this.bottomMargin = bottomMargin
            }
            // bannerContainer is the view draw ads render into; wrapperView only positions it.
            wrapperView = FrameLayout(getActivity())
            wrapperView?.addView(bannerContainer, contentParams)

            val wrapperParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                dpToPx(getAppContext(), 50)
            ).apply {
                // isTopBar false puts the wrapper at the bottom edge of the overlay; both choices
                // centre it horizontally.
                gravity = if (isTopBar) Gravity.TOP or Gravity.CENTER_HORIZONTAL else Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            }
            // overlayView is shared with getOrCreateLayout, so the banner and the per-position
            // frames sit in one overlay.
            if (overlayView == null) overlayView = FrameLayout(getActivity())
            overlayView!!.addView(wrapperView, wrapperParams)
            // 将根布局添加到Activity的根布局容器中
            val decorParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val decor = (getActivity().window.decorView as ViewGroup)
            // Removing first keeps addView from failing when overlayView already has the decor as
            // parent, for instance after getOrCreateLayout attached it; removeView on a view that
            // is not a child does nothing.
            try {
                decor.removeView(overlayView)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Added with full-screen params, so the overlay covers the window and children place
            // themselves by gravity or x/y.
            decor.addView(overlayView, decorParams)
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""))
        } catch (e: Exception) {
            e.printStackTrace()
            // Errors are logged with the exception message and not rethrown; the finally block
            // then reports any container still null.
            SdkLog.error(StringFog.decrypt(""), e.message)
        } finally {
            if (overlayView == null) SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
            else {
                if (wrapperView == null) SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
                if (bannerContainer == null) SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
            }
        }
    }


    /** 获取或创建动态布局容器 */
    @Synchronized
    private fun getOrCreateLayout(position: Int): FrameLayout? {
        // 尝试获取现有布局容器
        var frameLayout = frameLayouts[position]

        // An existing frame for the position is returned unchanged; only a miss creates and
        // attaches a new one.
        if (frameLayout != null) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + frameLayout)
        } else {
            try {
                // 创建内容布局容器
                frameLayout = FrameLayout(getActivity())
                SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + frameLayout)
                // WRAP_CONTENT until updateLayoutAsync gives an explicit width and height.
                val contentParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                if (overlayView == null) {
                    overlayView = FrameLayout(getActivity())
                }
                // 将布局添加到根布局容器中
                overlayView!!.addView(frameLayout, contentParams)
                // Re-attaching after each new frame moves the overlay to the end of the decor's
                // children, so it draws above the views added before it.
                attachOverlayToWindow()
                // The frame is cached only once the add and attach steps have both passed without
                // an exception.
                frameLayouts[position] = frameLayout
            } catch (e: Exception) {
                e.printStackTrace()
                SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + e.localizedMessage)
                // On failure null is returned and nothing is cached, so the next call tries to
                // build the frame again.
                return null
            } finally {
                if (overlayView == null) SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
                else if (frameLayout == null) SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""))
            }
        }
        return frameLayout
    }

    /** 将根布局重新挂载到 DecorView */
    private fun attachOverlayToWindow() {
        // 将根布局添加到Activity的根布局容器中
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // removeView then addView moves overlayView to the top of the decor's child order; any
        // exception is logged and swallowed.
        try {
            val decor = (getActivity().window.decorView as ViewGroup)
            decor.removeView(overlayView)
            decor.addView(overlayView, params)
        } catch (e: Exception) {
            SdkLog.error(StringFog.decrypt(""), e.message)
            e.printStackTrace()
        }
    }

    /** 获取应用上下文 */
    private fun getAppContext(): Context{
        // Caches the application context on first use; because it comes from the Activity, onStart
        // must have run before the first config read.
        return appContext ?: getActivity().applicationContext.also { appContext = it }
    }

    /** 更新布局位置与尺寸 */
    @Synchronized
    private fun updateLayoutAsync(position: Int, paramsJson: String) {
        // The @Synchronized lock covers only this method's own body, which hands the layout work
        // to MainThreadPoster.post.
        MainThreadPoster.post {
            val params = JSONObject(paramsJson)
            // A missing key yields -1, which the checks below treat as leaving that value
            // unchanged; a malformed string makes the JSONObject constructor throw.
            val left    = params.optInt(StringFog.decrypt(""), -1)
            val top     = params.optInt(StringFog.decrypt(""), -1)
            val width   = params.optInt(StringFog.decrypt(""), -1)
            val height  = params.optInt(StringFog.decrypt(""), -1)

            val frameLayout = getOrCreateLayout(position) ?: return@post
            val layoutParams = frameLayout.layoutParams

            // 0 is accepted as a coordinate; setX and setY move the frame through translation
            // without touching its layout params.
            if (left >= 0) {
                frameLayout.x = left.toFloat()
            }
            if (top >= 0) {
                frameLayout.y = top.toFloat()
            }
            // Width and height must be above 0, so 0 keeps the current value: with a parsed width
            // of 0 and height of 300 on fresh params, width stays WRAP_CONTENT and height becomes
            // 300 px.
            val newWidth = if (width > 0) width else layoutParams.width
            val newHeight = if (height > 0) height else layoutParams.height
            layoutParams.width = newWidth
            layoutParams.height = newHeight
            // Assigning the params back is what makes the new size take effect.
            frameLayout.layoutParams = layoutParams
        }
    }

    /** 异步发送事件到 Splash 视图 */
    private fun sendToSplash(position: Int, payloadJson: String?): Boolean {
        // Reports the splash loader's readiness; a missing loader or a thrown exception gives
        // false.
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        try {
            val loader = getSplashView(position)
            // The listener is set before checkReady, and the result counts only when it is exactly
            // true.
            return loader?.apply {
                setListener(getSplashListener(position));
            }?.checkReady(parseParams(payloadJson)) == true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** 确保根容器后分发到信息流视图 */
    private fun dispatchToFeed(position: Int, payloadJson: String?): Boolean {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        try {
            // The root layout is built before the feed controller is looked up or created.
            ensureRootLayout()
            val view = getFeedView(position)
            if (view != null) {
                view.setListener(getFeedListener(position))
                // Feeds the payload parsed into a string map; malformed JSON gives an empty map.
                return view.isReady(parseParams(payloadJson))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** 主动分发进入场景行为 */
    private fun dispatchToView(position: Int, payloadJson: String?): Boolean {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)

        try {
            // Tries kinds in a fixed order and stops at the first with a config: banner, feed,
            // splash, draw, then reward; a position configured for several kinds only ever reaches
            // the first.
            var view = getBannerView(position)
            if (view != null) {
                view.setListener(getBannerListener(position))
                return view.isReady(parseParams(payloadJson))
            } else {
                var view = getFeedView(position)
                if (view != null) {
                    view.setListener(getFeedListener(position))
                    return view.isReady(parseParams(payloadJson))
                } else {
                    var view = getSplashView(position)
                    if (view != null) {
                        view.setListener(getSplashListener(position))
                        return view.checkReady(parseParams(payloadJson))
                    } else {
                        var view = getDrawView(position)
                        if (view != null) {
                            // The draw path first marks the banner visible, then renders into
                            // bannerContainer; bannerContainer!! throws when postDelayedLoad has
                            // not built it, and the catch below turns that into false.
                            setVisible(true)
                            view.addListener(getDrawListener(position))
                            return view.tryRender(bannerContainer!!, parseParams(payloadJson))
                        } else {
                            var view = getRewardView(position)
                            // Reward needs a frame already present for this position; frameLayouts
                            // is only read here, so no frame is created.
                            var frameLayout = frameLayouts[position]
                            if (view != null && frameLayout != null) {
                                setViewVisibility(position, true)
                                view.registerListener(getRewardListener(position))
                                return view.checkCanShow(parseParams(payloadJson))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /** 尝试展示视图，不存在则加载 */
    private fun tryShowOrLoad(position: Int, payloadJson: String?): Boolean {
        // A load is scheduled only when no controller reported ready, and the readiness result is
        // passed back either way.
        val shown = dispatchToView(position, payloadJson)
        if (!shown) {
            loadViewAsync(position)
        }
        return shown
    }

    /** 发送场景事件 */
    private fun sendPrimaryEvent(position: Int, payloadJson: String?) {
        SdkLog.info(StringFog.decrypt(""), StringFog.decrypt("") + position)
        // Each ?: step runs only when the previous expression is null, that is, when no controller
        // of that kind is configured or its call returned null.
        getBannerView(position)?.sendEventDirect(parseParams(payloadJson))
            ?: getFeedView(position)?.sendEventDirect(parseParams(payloadJson))
            ?: getSplashView(position)?.sendEventDirect(parseParams(payloadJson))
            ?: getDrawView(position)?.sendEventDirect(parseParams(payloadJson))
            ?: getRewardView(position)?.sendEventDirect(parseParams(payloadJson))
    }

    /** 发送控制事件 */
    private fun sendSecondaryEvent(position: Int, payloadJson: String?) {
        SdkLog.info(StringFog.decrypt(""), StringFog.decrypt("") + position)
        // The fallback order here puts splash before feed, unlike sendPrimaryEvent and
        // dispatchToView.
        getBannerView(position)?.sendEvent(parseParams(payloadJson))
            ?: getSplashView(position)?.sendEvent(parseParams(payloadJson))
            ?: getFeedView(position)?.sendEvent(parseParams(payloadJson))
            ?: getDrawView(position)?.sendEvent(parseParams(payloadJson))
            ?: getRewardView(position)?.sendEvent(parseParams(payloadJson))
    }

    /** 控制布局显示 */
    private fun setViewVisibility(position: Int, visible: Boolean) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position + StringFog.decrypt("") + visible)
        try {
            // The try covers only the posting; an exception inside the posted block is not caught
            // here.
            MainThreadPoster.post {
                getOrCreateLayout(position)?.let {
                    // GONE also removes the frame from layout, so a hidden frame takes no space in
                    // the overlay.
                    it.visibility = if (visible) View.VISIBLE else View.GONE
                    SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + (it.visibility == View.VISIBLE))
                }
            }
        } catch (e: Exception) {
            SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + e.localizedMessage)
            e.printStackTrace()
        }
    }

    /** 判断视图是否已准备好 */
    private fun isViewReady(position: Int): Boolean {
        // The first configured kind decides through isEnabled; false is returned only when every
        // step in the chain yields null.
        return getBannerView(position)?.isEnabled()
            ?: getSplashView(position)?.isEnabled()
            ?: getFeedView(position)?.isEnabled()
            ?: getDrawView(position)?.isEnabled()
            ?: getRewardView(position)?.isEnabled()
            ?: false
    }

    /** 展示指定位置的广告视图 */
    private fun showViewAsync(position: Int, payloadJson: String?) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        // Does nothing while the Activity is finishing.
        if (!isActivityAlive()) return

        MainThreadPoster.post {
            try {
                // Only the reward kind is shown here; other kinds are left alone.
                val view = getRewardView(position) ?: return@post
                val containerLayout = getOrCreateLayout(position)
                SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + (containerLayout?.hashCode() ?: 0))
                val frameLayoutId = ActivityBridge.getInt(StringFog.decrypt(""), position, "")
                SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + frameLayoutId)
                // Both a container and a positive frameLayoutId are needed; an id of 0 or less
                // stops the show.
                if (containerLayout == null || frameLayoutId <= 0) return@post
                view.registerListener(getRewardListener(position))
                // A controller that is already enabled only gets checkCanShow; otherwise show
                // places it into the container with frameLayoutId.
                if (view.isEnabled()) {
                    view.checkCanShow(parseParams(payloadJson))
                } else {
                    view.show(containerLayout, frameLayoutId)
                }
                // Schedules making the frame visible through setViewVisibility, which creates it
                // if it is missing.
                setViewVisibility(position, true)
            } catch (e: Exception) {
                SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + e.message)
                e.printStackTrace()
            }
        }
    }

    /** 异步加载指定位置的视图 */
    private fun loadViewAsync(position: Int) {
        MainThreadPoster.post {
            try {
                // The first configured kind wins; for banner, feed, splash and draw, loadAd is
                // called before the listener is set.
                getBannerView(position)?.let { view ->
                    view.loadAd()
                    view.setListener(getBannerListener(position))
                    return@post
                }
                getFeedView(position)?.let { view ->
                    view.loadAd()
                    view.setListener(getFeedListener(position))
                    return@post
                }
                getSplashView(position)?.let { view ->
                    view.loadAd()
                    view.setListener(getSplashListener(position))
                    return@post
                }
                getDrawView(position)?.let { view ->
                    view.loadAd()
                    view.addListener(getDrawListener(position))
                    return@post
                }
                // The reward kind is placed into its frame, and that frame is then hidden until
                // showViewAsync or a visibility command shows it.
                getRewardView(position)?.let { view ->
                    val containerLayout = getOrCreateLayout(position)
                    val frameLayoutId = ActivityBridge.getInt(StringFog.decrypt(""), position, "")
                    SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + frameLayoutId)
                    if (containerLayout == null || frameLayoutId <= 0) return@post
                    view.registerListener(getRewardListener(position))
                    view.showInContainer(containerLayout, frameLayoutId)
                    setViewVisibility(position, false)
                    return@post
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 延迟加载底部横幅视图 */
    private fun postDelayedLoad(position: Int, paramsJson: String?) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        if (!isActivityAlive()) return

        // The banner build and render run after a 2000 ms delay, and only if the Activity was not
        // finishing when this was called.
        MainThreadPoster.postDelayed({
            try {
                // A null payload leaves every option at its default: bottom bar, zero margins and
                // an empty ad config.
                val params = paramsJson?.let { JSONObject(it) }
                val adConfig = params?.optJSONObject(StringFog.decrypt(""))?.toString().orEmpty()
                val isTopBar = params?.optBoolean(StringFog.decrypt("")) ?: false
                val leftMargin = params?.optInt(StringFog.decrypt("")) ?: 0
                val rightMargin = params?.optInt(StringFog.decrypt("")) ?: 0
                val topMargin = params?.optInt(StringFog.decrypt("")) ?: 0
                val bottomMargin = params?.optInt(StringFog.decrypt("")) ?: 0
                // Negative margins are clamped, so -8 becomes 0 while 12 stays 12.
                setupBannerLayout(isTopBar,
                    maxOf(leftMargin, 0),
                    maxOf(rightMargin, 0),
                    maxOf(topMargin, 0),
                    maxOf(bottomMargin, 0)
                )
                // Both containers must exist after setup; otherwise nothing is rendered and only a
                // debug line is logged.
                if (wrapperView != null && bannerContainer != null) {
                    getDrawView(position)?.let { view ->
                        // 设置可见性
                        bannerContainer?.visibility = if (visible) View.VISIBLE else View.GONE
                        SdkLog.debug(
                            StringFog.decrypt(""),
                            StringFog.decrypt("") + (bannerContainer?.hashCode() ?: 0) +
                                StringFog.decrypt("") + bannerContainer?.visibility
                        )
                        // The nested config object is passed on as its JSON text and then
                        // flattened by parseParams into string values.
                        view.render(bannerContainer!!, parseParams(adConfig))
                        view.addListener(getDrawListener(position))
                    }
                } else {
                    SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""))
                }
            } catch (e: Exception) {
                SdkLog.debug(StringFog.decrypt(""), e.message)
                e.printStackTrace()
            }
        }, 2000L)
    }



    /** 加载 Splash 视图 */
    private fun loadSplashAsync(position: Int) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        MainThreadPoster.post {
            try {
                // Only starts loading; no listener is set on this path.
                getSplashView(position)?.loadAd()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 异步更新 Splash 展示 */
    private fun updateSplashAsync(position: Int, payloadJson: String?) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + position)
        MainThreadPoster.post {
            try {
                // The listener is set before notifyEvent, and nothing happens when no splash
                // loader is configured.
                getSplashView(position)?.apply {
                    setListener(getSplashListener(position))
                }?.notifyEvent(parseParams(payloadJson))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** 异步切换底部横幅显隐 */
    private fun setVisible(isVisible: Boolean) {
        SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + isVisible)
        // Stored at once so postDelayedLoad can read it, while the view update itself runs in a
        // block posted from inside another posted block.
        visible = isVisible

        try {
            MainThreadPoster.post {
                MainThreadPoster.post {
                    bannerContainer?.visibility = if (isVisible) View.VISIBLE else View.GONE
                    SdkLog.debug(
                        StringFog.decrypt(""),
                        StringFog.decrypt("") + (bannerContainer?.hashCode() ?: 0) + ' ' + bannerContainer?.visibility
                    )
                }
            }
        } catch (e: Exception) {
            SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + e.message)
            e.printStackTrace()
        }
    }

    /** 判断动态布局是否包含子视图 */
    private fun hasLayoutContent(position: Int): Boolean {
        // Gives false when no frame exists for the position, and never creates one.
        val container = frameLayouts[position] ?: return false
        return container.childCount > 0
    }

    /** 生命周期：Activity 启动 */
    override fun onStart(activity: Activity) {
        // Replaces the held Activity only; controllers and containers already built keep the
        // Activity they were created with.
        this.activity = activity
    }

    /** 按方法名分发并返回布尔结果 */
    override fun getBooleanValue(method: String, position: Int, payloadJson: String?): Boolean? {
        // Names are compared ignoring case, and the first match wins; an unknown name returns null
        // rather than false.
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return isViewReady(position)
        }
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return dispatchToView(position, payloadJson)
        }
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return dispatchToFeed(position, payloadJson)
        }
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return sendToSplash(position, payloadJson)
        }
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return tryShowOrLoad(position, payloadJson)
        }
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            return hasLayoutContent(position)
        }
        return null
    }

    /** 按方法名分发无返回值调用 */
    override fun putBoolean(method: String, position: Int, flag: Boolean, payloadJson: String?) {
        // Unknown names are ignored; flag is used only by the two visibility commands.
        if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            loadViewAsync(position)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            postDelayedLoad(position, payloadJson)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            loadSplashAsync(position)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            updateSplashAsync(position, payloadJson)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            showViewAsync(position, payloadJson)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            sendPrimaryEvent(position, payloadJson)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            sendSecondaryEvent(position, payloadJson)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            setVisible(flag)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            // A null payload is skipped, because updateLayoutAsync needs JSON text to parse.
            if (payloadJson != null) {
                updateLayoutAsync(position, payloadJson)
            }
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            destroyViewAsync(position)
        } else if (method.equals(StringFog.decrypt(""), ignoreCase = true)) {
            setViewVisibility(position, flag)
        }
    }

    /**
     * Ignores the given object; controller configs come from readStoredValue.
     */
    override fun putAll(config: JSONObject) {
    }

    /**
     * Always null, whatever the method name.
     */
    override fun getInteger(method: String, position: Int, payloadJson: String?): Int? {
        return null
    }

    /** 判断当前 Activity 是否存活 */
    private fun isActivityAlive(): Boolean {
        // Goes through getActivity, so it throws instead of returning false when no Activity is
        // held.
        return !getActivity().isFinishing
    }

    /** 从存储读取配置字符串 */
    private fun readStoredValue(prefix: String, position: Int): String {
        // 获取配置
        synchronized(KeyValueStore::class.java) {
            // Locks on the KeyValueStore class object, so config reads are serialized with any
            // other code that locks the same class.
            val adConfig = JsonConfigLoader.getDefaultConfig(getAppContext())
            // Key layout is a fixed prefix, then the position, an underscore and the argument; for
            // position 3 and argument "x" the key ends in "3_x".
            val configKey = StringFog.decrypt("") + position + "_" + prefix
            // optString gives an empty string for a missing key, and a null config also gives an
            // empty string, which callers treat as not configured.
            val configValue = if (adConfig == null) "" else adConfig.optString(configKey) ?: ""
            if (configValue.isEmpty()) {
                return ""
            } else {
                SdkLog.info(StringFog.decrypt(""), StringFog.decrypt("") + position + "_" + prefix)
            }
            return configValue
        }
    }

    /** 异步销毁指定位置的广告资源 */
    private fun destroyViewAsync(position: Int) {
        // Only the reward and draw kinds are released; both lookups create a controller if none is
        // cached yet, and the released objects stay in their caches.
        MainThreadPoster.post { // 异步执行
            getRewardView(position)?.release()
            getDrawView(position)?.destroy()
        }
    }

    /** 将字符串化参数转换为 Map */
    private fun parseParams(json: String?): MutableMap<String, String> {
        // Every value becomes its toString: a nested object turns into its JSON text, the number 5
        // into "5" and JSON null into "null".
        val result = HashMap<String, String>()
        // 如果 json 为空，则直接返回空的 result
        if (TextUtils.isEmpty(json)) {
            // Null or empty input gives an empty map; malformed JSON also gives an empty map, and
            // a key whose read fails is skipped.
            return result
        }
        try {
            // 将 JSON 字符串转换为 JSONObject
            val jsonObject = JSONObject(json!!)
            // 遍历 JSON 对象中的所有 key
            for (key in jsonObject.keys()) {
                try {
                    // 获取 key 对应的 value，并将其转换为字符串
                    val value = jsonObject[key]
                    val stringValue = value.toString()
                    // 将 key 和 value 存入 result map
                    result[key] = stringValue
                } catch (e: Exception) {}
            }
        } catch (e: Exception) {}
        // 返回转换后的 map
        return result
    }

    companion object {

        /** dp 转 px */
        private fun dpToPx(context: Context, dp: Int): Int {
            // Rounds to the nearest pixel: 50 dp at density 2.625 gives 131.25 + 0.5 = 131.75,
            // which truncates to 131.
            val density = context.resources.displayMetrics.density
            return (dp * density + 0.5f).toInt()
        }
    }
}
