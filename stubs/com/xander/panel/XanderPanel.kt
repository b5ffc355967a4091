// Stand-in for the XanderPanel UI library (com.xander.panel): a panel is an Android Dialog with a title and the
// given view inside a container whose id is content_custom, at the given gravity. Only the members that the
// plug-ins call.
package com.xander.panel

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class XanderPanel(context: Context) : Dialog(context) {
    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var gravity = Gravity.BOTTOM
        private var canceledOnTouchOutside = true
        private var view: View? = null
        private val padding = IntArray(4)

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }

        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

        /** The panel's own view, with space around it in pixels. */
        fun setView(view: View, left: Int, top: Int, right: Int, bottom: Int) = apply {
            this.view = view
            intArrayOf(left, top, right, bottom).copyInto(padding)
        }

        fun create() = XanderPanel(context).also { panel ->
            val container = FrameLayout(context)
            container.id = R.id.content_custom
            container.setPadding(padding[0], padding[1], padding[2], padding[3])
            view?.let { container.addView(it) }
            panel.setTitle(title)
            panel.setCanceledOnTouchOutside(canceledOnTouchOutside)
            panel.setContentView(container)
            panel.window?.setGravity(gravity)
        }
    }
}
