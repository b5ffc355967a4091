/*
 * Checks by reflection that XToast can be loaded and returns false if not, then routes the option:
 * type "toast" runs UIRunnable on the activity's UI thread, and any other type calls
 * NativeCode.showToast on the main thread.
 */
package uts.sdk.modules.xwqToast

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

   fun showToast(option: ToastOption):Boolean {
     try {
      val curclass = Class.forName("com.hjq.xtoast.XToast");
      console.log(curclass)
      
     } catch (e: Exception) {
      console.log("请打自定义基座再运行插件！")
      return false;
     }
      if (option.type == "toast") {
        UTSAndroid.getUniActivity()!!.runOnUiThread(UIRunnable(option))
      } else {
         // The thread-name check skips the dispatcher hop when the caller is already on main.
         if(Thread.currentThread().name != "main"){
        val AppDispatcher = UTSAndroid.getDispatcher("main")
        AppDispatcher.async({ _ ->
           NativeCode.showToast(UTSAndroid.getUniActivity()!!,option)
        }, null)
      }else{
       NativeCode.showToast(UTSAndroid.getUniActivity()!!,option)
      }
      }
      console.log("调用成功")
      return true
 }

  fun showToastByJs(option: ToastOption):Boolean {
        return showToast(option)
  }
