/*
 * Stores the Application handed to init and runs a one-time reflective initialization of an
 * account module on the main thread. Posting each load through mainHandler runs them one after
 * another, so only the first enabled load passes the initialized check. init should come first, or
 * the reflective call receives a null application.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * 账户模块附加初始化逻辑
 */
object AccountBootstrap {
    /**
     * 当前Application实例
     */
    private var application: Application? = null

    /**
     * 主线程上的Handler
     */
    private val mainHandler: Handler

    /**
     * 标记当前账号模块是否已经初始化
     */
    private var initialized = false

    private fun loadAccountModule(enabled: Boolean) {
        //通过反射调用账号模块的初始化方法
        if (!initialized && enabled) {
            try {
                val cls = Class.forName("youxitab.Youxitad")
                val method = cls.getMethod("youxitsx", Context::class.java)
                method.invoke(null, application)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ProviderRegistry.getService(EventSink::class.java).post("i_account", null)
            // Posting the event and setting the flag happen even when the reflective call throws,
            // so a failed load is not tried again.
            initialized = true
        }
    }


    fun requestAccountLoad(enabled:Boolean){
        mainHandler.post { loadAccountModule(enabled) }
    }

    fun init(application: Application) {
        this.application = application
        ProviderRegistry.getService(EventSink::class.java).post("i_process", null)
    }

    init {
        mainHandler = Handler(Looper.getMainLooper())
    }
}
