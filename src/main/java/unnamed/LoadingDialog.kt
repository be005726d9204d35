/*
 * A transparent dialog that plays a looping Lottie animation while an ad loads, which the user
 * cannot close for the first three seconds after showLoading. Callers close it with
 * dismissAccepted (reason 1) or dismissWithResult (reason 2, with ad info); a plain dismiss,
 * including one caused by back or an outside touch after the timeout, reports the current reason,
 * which showLoading resets to 0. The DismissListener set through setListener is notified on every
 * one of these paths.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.bytedance.sdk.openadsdk.core.cache.StringFog

class LoadingDialog(context: Context) : Dialog(context) {

    interface DismissListener {
        fun onDismiss(dismissReason: Int, adInfo: AdInfoProvider? = null)
    }

    /**
     * Reason passed to the listener: 0 after showLoading, 1 from dismissAccepted, 2 from
     * dismissWithResult.
     */
    private var dismissReason: Int = 0
    private var listener: DismissListener? = null

    private var countdownTimer: CountDownTimer? = null
    private var dismissable = true

    companion object Factory {
        fun create(activity: Activity): LoadingDialog {
            return LoadingDialog(activity)
        }
    }

    /**
     * 关闭弹窗，关闭原因为 1
     */
    fun dismissAccepted() {
        // Once the dialog is gone, repeat calls do nothing, so this path notifies the listener at
        // most once per showing.
        if (!isShowing) return

        cancelCountdown()
        dismissReason = 1
        listener?.onDismiss(1)
        // super.dismiss rather than dismiss, so the override below does not notify the listener a
        // second time.
        super.dismiss()
    }

    /**
     * 关闭弹窗，并把结果交给监听器
     * @param result 广告信息
     */
    fun dismissWithResult(result: AdInfoProvider) {
        if (!isShowing) return

        cancelCountdown()
        dismissReason = 2
        listener?.onDismiss(dismissReason, result)
        super.dismiss()
    }

    fun showLoading() {
        try {
            // Blocks back and outside touches until the countdown finishes.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            dismissReason = 0
            // The countdown starts before show(); an exception from show is caught and printed, so
            // callers never see it.
            startCountdown()
            show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startCountdown() {
        // Cancels any earlier timer, so two countdowns never run for one dialog.
        cancelCountdown()

        // 启动3秒倒计时，3秒后点击背景或返回键可以关闭弹窗
        countdownTimer = object : CountDownTimer(3000, 3000) {
            // Only the finish matters; the interval equals the total time.
            override fun onTick(millisUntilFinished: Long) {

            }

            // After 3000 ms the back key and outside touches can close the dialog, which goes
            // through the dismiss override with reason 0.
            override fun onFinish() {
                dismissable = false
                setCancelable(true)
                setCanceledOnTouchOutside(true)
                LogHelper.logMessage(StringFog.decrypt(""))
            }
        }

        countdownTimer?.start()
    }

    /**
     * Reached directly or through cancel after the timeout; it does not stop the countdown.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.onDismiss(dismissReason)
    }

    fun cancelCountdown() {
        countdownTimer?.cancel()
        countdownTimer = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Must come before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val rootLayout = RelativeLayout(context)
        rootLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        rootLayout.gravity = Gravity.CENTER

        val animationView = LottieAnimationView(context)
        // Square of 135 dp, centred by the root's gravity.
        animationView.layoutParams = FrameLayout.LayoutParams(
            DensityUtils.dpToPx(context, 135f),
            DensityUtils.dpToPx(context, 135f)
        )
        animationView.setAnimation(StringFog.decrypt(""))
        animationView.loop(true)
        animationView.playAnimation()
        rootLayout.addView(animationView)

        setContentView(rootLayout)
    }

    /**
     * Reapplies the lock whenever the dialog starts, even for a show() that bypasses showLoading;
     * only the timer's onFinish lifts it.
     */
    override fun onStart() {
        super.onStart()
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setListener(listener: DismissListener) {
        this.listener = listener
    }
}
