// Stand-in for uni-app's runtime (io.dcloud.uts), the host that loads the plug-ins: only the members they call.
package io.dcloud.uts

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.alibaba.fastjson.JSON

object UTSAndroid {
    /** The page's Activity: set by the host. */
    var activity: Activity? = null
    private var nextCode = 1
    private val pending = HashMap<Int, Pair<(Boolean, List<String>) -> Unit, (Boolean, List<String>) -> Unit>>()

    fun getUniActivity(): Activity? = activity

    /**
     * Gives null in this stub until the host sets activity, while uni-app returns the
     * application's context whether or not a page's Activity is open.
     */
    fun getAppContext(): Context? = activity?.applicationContext

    fun checkSystemPermissionGranted(context: Activity, permissions: List<String>): Boolean =
        permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

    /** Asks the activity; the host hands the answer back through [onRequestPermissionsResult]. */
    fun requestSystemPermission(
        context: Activity,
        permissions: List<String>,
        success: (Boolean, List<String>) -> Unit,
        fail: (Boolean, List<String>) -> Unit
    ) {
        if (checkSystemPermissionGranted(context, permissions)) return success(true, permissions)
        val code = nextCode++
        pending[code] = success to fail
        context.requestPermissions(permissions.toTypedArray(), code)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val (success, fail) = pending.remove(requestCode) ?: return
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PackageManager.PERMISSION_GRANTED }
        if (denied.isEmpty()) success(true, permissions.toList()) else fail(false, denied)
    }

    /** The plug-ins ask only for "main", the UI thread. */
    fun getDispatcher(name: String) = UTSDispatcher(Looper.getMainLooper())
}

class UTSDispatcher(looper: Looper) {
    private val handler = Handler(looper)

    fun async(action: (Any?) -> Unit, param: Any?) {
        handler.post { action(param) }
    }
}

/** A JSON object: `data["code"] = 1000`; prints as JSON. */
open class UTSJSONObject {
    private val values = LinkedHashMap<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    override fun toString(): String = JSON.toJSONString(values)
}

open class UTSObject

abstract class UTSCallback {
    abstract operator fun invoke(vararg args: Any?): Any?
}

@Target(AnnotationTarget.FIELD)
annotation class JsonNotNull

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}

fun <T> _uA(vararg items: T): List<T> = items.toList()
