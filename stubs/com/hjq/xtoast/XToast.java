// Stand-in for the XToast UI library (com.hjq.xtoast): a content view shown as a window of the activity through
// Android's WindowManager, and removed when its duration has passed. Only the members that the plug-ins call.
package com.hjq.xtoast;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {
    private final Activity activity;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private int duration;
    private View contentView;

    public XToast(Activity activity) {
        this.activity = activity;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.setTitle("XToast");
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        return (X) this;
    }

    /** Milliseconds the window stays; 0 keeps it. */
    public X setDuration(int duration) {
        this.duration = duration;
        return (X) this;
    }

    public X setHeight(int height) {
        params.height = height;
        return (X) this;
    }

    public X setBackgroundDimAmount(float amount) {
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = amount;
        return (X) this;
    }

    public X setAnimStyle(int style) {
        params.windowAnimations = style;
        return (X) this;
    }

    public X setContentView(int layoutId) {
        contentView = LayoutInflater.from(activity).inflate(layoutId, null);
        return (X) this;
    }

    public X setText(int viewId, CharSequence text) {
        ((TextView) findViewById(viewId)).setText(text);
        return (X) this;
    }

    public <V extends View> V findViewById(int id) {
        return contentView.findViewById(id);
    }

    public void show() {
        activity.getWindowManager().addView(contentView, params);
        if (duration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (contentView.isAttachedToWindow()) activity.getWindowManager().removeView(contentView);
            }, duration);
        }
    }
}
