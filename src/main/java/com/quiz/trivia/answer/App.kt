package com.quiz.trivia.answer

import android.app.Application
import unnamed.AccountBootstrap
import unnamed.ActivityBridge
import unnamed.ActivityCallbackHandler
import unnamed.AdjustEventTracker
import unnamed.AndroidLogSink
import unnamed.CoreService
import unnamed.EventBridge
import unnamed.EventSink
import unnamed.NativeViewManager
import unnamed.NotificationClickManager
import unnamed.ProviderRegistry
import unnamed.PushNotificationConfig
import unnamed.PushStyleProvider
import unnamed.ResidentServiceProvider
import unnamed.SdkBootstrap
import unnamed.StringCallback
import unnamed.UnityActivityBridge

/** The app's start: registers the services ServiceLocator hands out, then starts the SDK. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ProviderRegistry.register(StringCallback::class.java, AndroidLogSink())
        ProviderRegistry.register(EventSink::class.java, EventBridge())
        ProviderRegistry.register(PushStyleProvider::class.java, PushNotificationConfig())
        ProviderRegistry.register(CoreService::class.java, ResidentServiceProvider())
        // Notification clicks, on the main thread.
        NotificationClickManager.init(this)
        // The game's bridge: handlers that answer the game and follow the launcher Activity (MainActivity).
        ActivityBridge.register(UnityActivityBridge())
        ActivityBridge.register(NativeViewManager())
        ActivityBridge.register(ActivityCallbackHandler())
        ActivityBridge.register(AdjustEventTracker())
        SdkBootstrap.initialize(this)
        AccountBootstrap.init(this)
    }
}
