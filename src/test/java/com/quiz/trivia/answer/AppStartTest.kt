package com.quiz.trivia.answer

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AndroidLogSink
import unnamed.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startRegistersServices() {
        assertTrue(RuntimeEnvironment.getApplication() is App)
        assertTrue(ServiceLocator.typeAModule is AndroidLogSink)
    }
}
