/*
 * Builds and shows a panel notice from a ToastOption. Any null option field falls back to the
 * value in a fresh default ToastOption. The window_hint layout is inflated and given colors, text,
 * a rounded background and an optional icon. XanderPanel then shows it, and a coroutine on the
 * main dispatcher dismisses it after the duration. Before showing, the panel's own child views get
 * transparent backgrounds, down to the content_custom view.
 */
package uts.sdk.modules.xwqToast

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.xander.panel.XanderPanel

import io.dcloud.xwq.toast.R

import io.dcloud.uts.console

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NativeCode {

    /**
     * Returns null instead of throwing when the package manager cannot resolve this app's own
     * package name.
     */
    private fun getApplicationIcon(context: Context): Drawable? {
        val packageManager = context.packageManager
        val applicationIcon: Drawable?
        val packageName = context.packageName
        try {
            applicationIcon = packageManager.getApplicationIcon(packageName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return null
        }
        return applicationIcon
    }

    /**
     * html然后px转换安卓px
     *
     * @param htmlPx
     * @param context
     * @return
     */
    fun htmlPxToAndroidPx(htmlPx: Int, context: Context): Int {
        // 获取像素密度
        val density = context.resources.displayMetrics.density
        // 计算转换后的Android像素值
        return (htmlPx * density + 0.5f).toInt()
    }

 /**
  * Inflates views and shows a window, so it must run on the main thread; Index.kt dispatches it
  * there.
  */
 fun showToast(context:Context,option :ToastOption = ToastOption()){
   // Supplies the fallbacks for every nullable field that option leaves null.
   val defaultOption = ToastOption()
   val appIcon = getApplicationIcon(context)

   // 设置背景颜色
   val bgColor = Color.parseColor(option.bgColor ?:defaultOption.bgColor)
   // 文本颜色
   val textColor = Color.parseColor(option.textColor ?:defaultOption.textColor)

   //位置
   val gravity = when (option.position) {
    "top"-> Gravity.TOP
    "bottom"-> Gravity.BOTTOM
    else -> Gravity.TOP
    }

       //位置
    val contentGravity = when (option.gravity) {
    "left" -> Gravity.LEFT
    "right" -> Gravity.RIGHT
    else -> Gravity.CENTER
    }
   
   val builder = XanderPanel.Builder(context) //实例化Builder,并且传入全局上下文
   builder.setTitle(option.title ?: defaultOption.title) //设置标题
        .setGravity(gravity)//设置提示位置：顶部Gravity.TOP，底部：Gravity.BOTTOM
        .setCanceledOnTouchOutside(false);//点击外界不消失

    val inflater = LayoutInflater.from(context) // 将布局文件加载到布局对象
    val contentView = inflater.inflate(R.layout.window_hint, null);
    val messageView = contentView.findViewById<TextView>(R.id.message) // 取得布局对象里文本框组件吧
    val imageAppView = contentView.findViewById<ImageView>(R.id.icon) // 取得布局对象里图标组件
    //图片宽高
    if(option.imgWidth != null){
        // Option sizes are scaled by display density, e.g. 40 at density 2.75 gives
        // (40*2.75+0.5).toInt() = 110 pixels.
        imageAppView.layoutParams.width = htmlPxToAndroidPx(option.imgWidth!!,context)
        imageAppView.requestLayout()
    }
    if(option.imgHeight != null){
        imageAppView.layoutParams.height = htmlPxToAndroidPx(option.imgHeight!!,context)
        imageAppView.requestLayout()
    }
    val layoutMessage = contentView.findViewById<LinearLayout>(R.id.content_toast)
  // 设置居左居中
    layoutMessage.gravity = contentGravity

   //图标
    val showApplicationIcon = option.showApplicationIcon?: defaultOption.showApplicationIcon!!
    // If the app icon cannot be read, none of the icon branches run, even when imgUrl is set.
    if(appIcon != null){
        // showApplicationIcon takes priority over imgUrl; with neither, the icon view is removed
        // from layout with GONE.
        if(showApplicationIcon){
                //显示应用图标
            imageAppView.setImageDrawable(appIcon)
        }else if(option.imgUrl !="" && option.imgUrl != null){
            //显示图片地址
              val imgRadius = option.imgRadius ?: defaultOption.imgRadius!!
               // imgRadius is density-scaled like the image sizes before Glide rounds the bitmap
               // corners.
               val radius= htmlPxToAndroidPx(imgRadius, context); // 圆角半径
                       // Glide对象，用于加载网络图片
        Glide.with(context)
            .asBitmap() // 加载为Bitmap对象
            .load(option.imgUrl)
            .listener(object : RequestListener<Bitmap?> {
    
                override fun onLoadFailed(
                    e: GlideException?,
                   model: Any?,
                    target: Target<Bitmap?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // 加载失败回调
                    console.log("图片加载失败")
                    // Returning false lets Glide carry on with its normal failure handling for the
                    // target.
                    return false;
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // 成功加载回调
                    console.log(resource == null)
                    // Returning false lets Glide deliver the bitmap into imageAppView itself.
                    return false;
                }
            }).apply(RequestOptions.bitmapTransform( RoundedCorners(radius)))
            // 设置加载图片的目标ImageView
            .into(imageAppView);
        }else {
            //图标也不显示
            imageAppView.setVisibility(View.GONE)
        }
    }
            
  // 文本的属性
        messageView.setText(option.content)
 
        messageView.setTextColor(textColor)
        // setTextSize(float) takes scaled pixels (sp), so textSize 14 means 14sp.
        messageView.setTextSize((option.textSize ?: defaultOption.textSize!!).toFloat())
   // 圆角矩形
   val shape = GradientDrawable();
      shape.setShape(GradientDrawable.RECTANGLE);
      // rounded is used as raw pixels, unlike the density-scaled image values; the default is 30.
      shape.setCornerRadius((option.rounded ?: defaultOption.rounded!!));
      shape.setColor(bgColor);
      layoutMessage.setBackground(shape);

    builder.setView(contentView,0,0,0,0)
    val mPanel = builder.create()
  
    // The decor view's first child is treated as the panel root. Each cast yields null on a
    // mismatch, so the transparency pass is skipped when the hierarchy differs.
    val decorView = mPanel.getWindow()?.getDecorView();
    val xanderLayoutView = if (decorView is ViewGroup) decorView else null
    val xanderContentView = xanderLayoutView?.getChildAt(0)
    val groupContentView = if (xanderContentView is ViewGroup) xanderContentView else null
    // 将面板内容的背景设为透明
    if(groupContentView != null && groupContentView.getChildCount() > 0){
        makeBackgroundsTransparent(groupContentView.getChildCount(),groupContentView)
    }
    mPanel.show()
    // Dismisses after duration milliseconds (default 1500) on Dispatchers.Main. GlobalScope binds
    // this to no lifecycle, and any exception from dismiss is swallowed.
    GlobalScope.launch (context = Dispatchers.Main){
        delay(option.duration ?: defaultOption.duration!!)
        try {
            mPanel.dismiss()
        }catch (e : Exception){

        }
    }
  }

   // 递归地将子视图背景设为透明，遇到 content_custom 时停止
   private fun makeBackgroundsTransparent(count:Int,group:ViewGroup?) {
     // Walks children in order, clearing each background and recursing into non-empty groups.
     // Reaching content_custom returns from the current call only, so later siblings at that level
     // are skipped while outer levels continue.
     if (count > 0 ) {
        for (i in 0 until count) {
        var childView = group?.getChildAt(i)
        var childGroup = if(childView is ViewGroup) childView else null
        var childGroupCount = childGroup?.getChildCount()
         // content_custom and everything beneath it keep their own backgrounds.
         if(childView?.getId() == R.id.content_custom){
              return
         }
        childView?.setBackgroundColor(Color.TRANSPARENT);
        if (childGroupCount != null && childGroupCount > 0) {
            makeBackgroundsTransparent(childGroupCount,childGroup)

        }
        }
    }
}
}
