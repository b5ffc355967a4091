/*
 * Static overloads that wrap single platform calls: building a job work item from an intent,
 * starting a shortcut builder for a context and id, and setting a configuration's color mode; one
 * overload does nothing.
 */
package androidx.core.graphics

import android.app.job.JobWorkItem
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.res.Configuration

object `ColorKt$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    fun m(intent: Intent?): JobWorkItem? {
        return JobWorkItem(intent)
    }

    @JvmStatic
    fun m(context: Context?, id: String?): ShortcutInfo.Builder? {
        return ShortcutInfo.Builder(context, id)
    }

    @JvmStatic
    fun m() {}

    @JvmStatic
    fun m(configuration: Configuration, colorMode: Int) {
        // Mutates the caller's configuration in place, and the method returns nothing.
        configuration.colorMode = colorMode
    }
}
