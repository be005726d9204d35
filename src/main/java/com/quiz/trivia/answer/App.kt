package com.quiz.trivia.answer

import android.app.Application
import unnamed.ActivityBridge
import unnamed.AndroidLogSink
import unnamed.ProviderRegistry
import unnamed.SdkBootstrap
import unnamed.StringCallback
import unnamed.UnityActivityBridge

/** The app's start: registers the services ServiceLocator hands out, then starts the SDK. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ProviderRegistry.register(StringCallback::class.java, AndroidLogSink())
        // Notifications: their style, the resident Service, and the click manager (on the main thread).
        ProviderRegistry.register(unnamed.PushStyleProvider::class.java, unnamed.PushNotificationConfig())
        ProviderRegistry.register(unnamed.CoreService::class.java, unnamed.ResidentServiceProvider())
        unnamed.NotificationClickManager.init(this)
        // The game's bridge: handlers that answer the game and follow the launcher Activity (MainActivity).
        ActivityBridge.register(UnityActivityBridge())
        ActivityBridge.register(unnamed.NativeViewManager())
        ActivityBridge.register(unnamed.ActivityCallbackHandler())
        ActivityBridge.register(unnamed.AdjustEventTracker())
        // Account hook (core): its events go to the EventSink, so that is registered first.
        ProviderRegistry.register(unnamed.EventSink::class.java, unnamed.EventBridge())
        unnamed.AccountBootstrap.init(this)
        SdkBootstrap.initialize(this)
    }
}
