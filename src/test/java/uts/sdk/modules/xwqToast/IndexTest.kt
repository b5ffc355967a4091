/*
 * Checks the toast plug-in's showToast by what reaches the screen: windows listed by example's
 * screen(), the latest Dialog, and views found by the library's resource ids. Robolectric's main
 * looper runs posted work only when idled, so each test idles it to let the display happen and
 * advances its clock to the moment the toast or panel should be gone.
 */
package uts.sdk.modules.xwqToast

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import example.host
import example.screen
import io.dcloud.xwq.toast.R
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class IndexTest {
    @Before
    fun setUp() {
        host()
    }

    /**
     * idleFor(0) runs only tasks already due; a positive value also moves the clock forward,
     * firing delayed removals.
     */
    private fun idle(milliseconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds))

    private fun panel(option: ToastOption): Dialog {
        assertTrue(showToast(option))
        // Lets any display posted to the main looper run before the latest Dialog is taken.
        idle()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun toastShowsItsTextAtTheTopForItsDuration() {
        assertTrue(showToast(ToastOption(content = "Saved", position = "middle", duration = 1000)))
        idle()
        // The last window is the toast: the title XToast gives every window, then its texts.
        assertEquals(listOf("XToast", "Saved"), screen().last().map { it.toString() })
        val windows = WindowManagerGlobal.getInstance()
        val toast = windows.getRootView(windows.viewRootNames.last())
        // Though the option asks for "middle", the window is expected at the top.
        assertEquals(Gravity.TOP, (toast.layoutParams as WindowManager.LayoutParams).gravity)
        assertEquals(View.GONE, toast.findViewById<View>(R.id.icon).visibility)
        idle(1000)
        // After the 1000 ms duration one window remains; the toast's has gone.
        assertEquals(1, screen().size)
    }

    @Test
    fun panelShowsTitleAndStyledMessageForItsDuration() {
        val panel = panel(ToastOption(title = "Notice", content = "Panel text", type = "dialog", textColor = "#FF0000"))
        val message = panel.findViewById<TextView>(R.id.message)
        // drop(1) skips the window title, leaving the panel's title and message in order.
        assertEquals(listOf("Notice", "Panel text"), screen().last().drop(1).map { it.toString() })
        assertEquals(Color.RED, message.currentTextColor)
        val frame = (panel.window!!.decorView as ViewGroup).getChildAt(0) as ViewGroup
        assertEquals(Color.TRANSPARENT, (frame.getChildAt(0).background as ColorDrawable).color)
        idle(1500)
        assertFalse(panel.isShowing)
    }

    @Test
    fun panelIconIsTheAppIconAnImageOrNone() {
        val appIcon = panel(ToastOption(type = "dialog", showApplicationIcon = true)).findViewById<ImageView>(R.id.icon)
        // Non-null because host() registered the app's default icon with Robolectric's package
        // manager.
        assertNotNull(appIcon.drawable)
        val none = panel(ToastOption(type = "dialog")).findViewById<ImageView>(R.id.icon)
        assertEquals(View.GONE, none.visibility)
        val file = File.createTempFile("icon", ".png").apply { deleteOnExit() }
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val image = panel(ToastOption(type = "dialog", imgUrl = file.path)).findViewById<ImageView>(R.id.icon)
        // Up to 100 rounds of a 50 ms sleep and an idle, about 5 s, give a late-arriving image
        // time to be posted and set.
        repeat(100) {
            if (image.drawable == null) Thread.sleep(50)
            idle()
        }
        assertNotNull(image.drawable)
    }
}
