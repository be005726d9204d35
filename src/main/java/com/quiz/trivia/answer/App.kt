package com.quiz.trivia.answer

import android.app.Application
import unnamed.AndroidLogSink
import unnamed.ProviderRegistry
import unnamed.StringCallback

/** The app's start: registers the services ServiceLocator hands out, then starts the SDK. */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        ProviderRegistry.register(StringCallback::class.java, AndroidLogSink())
    }
}
