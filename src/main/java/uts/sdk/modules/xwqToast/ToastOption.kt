package uts.sdk.modules.xwqToast

/**
 * 样式配置
 */
 class ToastOption(
  //标题，现在只有弹窗传入
  val title: String? = "提示标题",
  val content: String = "提示内容",
  /**
   * 组件类型
   * toast 还是dialog 弹窗
   */
  val type: String = "toast",
  // 位置 : 顶部top还是底部
  val position: String? = "top",
  //弹窗持续时间
  val duration: Long?  =1500,
  //高度
  val height: Int? = 400,
  //背景颜色
  val bgColor:String? ="#CC000000",
  //圆角矩形
  val rounded: Float? = 30f,
  //文本颜色
  val textColor: String? ="#FFFFFF",
  //文字大小sp
  val textSize: Int? =14,
  //是否显示应用图标
  val showApplicationIcon :Boolean ? =false,
  //url 图标 url目前优先级不如 App Icon ,如果showApplicationIcon为true是拿不到url图标
  val imgUrl :String ?="",
  //居left/right/center
  val gravity :String ?="",
  //图标圆角
  val imgRadius: Int? = 5,
    //图标宽度
  val imgWidth: Int? = null,
              //图标高度
    val imgHeight:Int?=null,
  ){
  }
