/*
 * Runnable that shows a toast-type notice with XToast, using the window_hint layout on the current
 * activity; Index.kt posts it to the UI thread. A null position, duration or height falls back to
 * the ToastOption defaults.
 */
package uts.sdk.modules.xwqToast

import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.hjq.xtoast.XToast

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import io.dcloud.xwq.toast.R

open class UIRunnable(private var option :ToastOption):Runnable{
      override fun run(){
        console.log("传入的参数====",option)
        val defaultOption = ToastOption()
        // Unlike NativeCode, left, right and center are also mapped here; any other value gives
        // TOP.
        val gravity :Int = when (option.position ?: defaultOption.position) {
              "top"-> Gravity.TOP
              "bottom"-> Gravity.BOTTOM
              "left" -> Gravity.LEFT
              "right" -> Gravity.RIGHT
              "center" -> Gravity.CENTER
              else -> Gravity.TOP
        }
        
          val toast = XToast<XToast<*>>(UTSAndroid.getUniActivity()!!)
        .setGravity(gravity)
        .setDuration((option.duration ?: defaultOption.duration!!).toInt())
        .setHeight(option.height ?: defaultOption.height!!)
        .setBackgroundDimAmount(0f)//窗口背景色透明度
        .setAnimStyle(android.R.style.Animation_Translucent)
        .setContentView(R.layout.window_hint)
        .setText(R.id.message,option.content)
        
        val iconView = toast.findViewById<ImageView>(R.id.icon);
        // The icon is always hidden, so imgUrl and showApplicationIcon have no effect on this
        // path.
        iconView.setVisibility(View.GONE)
       toast.show(); // 让toast显示出来
    }

}
