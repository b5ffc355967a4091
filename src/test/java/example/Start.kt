package example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.parser.ParserConfig
import com.alibaba.fastjson.util.TypeUtils
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import java.io.File
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.time.Duration
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord

/**
 * The start: does uni-app's part as the plug-ins' host, and carries out the page script named by -Dpage,
 * a line at a time (see README). Runs only through its README command.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        val activity = host()
        val functions = listOf("xwqToast", "torritorTencentTts", "torritorTencentRealtimeTts")
            .flatMap { Class.forName("uts.sdk.modules.$it.IndexKt").methods.asList() }
        File(System.getProperty("page")).forEachLine { line ->
            val (command, argument) = line.trim().split(Regex("\\s+"), 2) + ""
            try {
                when (command) {
                    "", "#" -> {}
                    "wait" -> pass(argument.toLong())
                    "grant" -> grant(activity, argument)
                    "mic" -> ShadowAudioRecord.setSource(Mic(readWav(argument), paced = true))
                    "screen" -> for (texts in screen()) println("screen: $texts")
                    else -> call(functions.first { it.name == command }, argument)
                }
            } catch (e: Exception) {
                println("cannot read: $line (${e.cause ?: e})")
            }
        }
    }

    /** Builds the function's options from the JSON as the host does, with a callback that prints. */
    private fun call(function: Method, json: String) {
        val options = function.parameterTypes.map { type ->
            type.getDeclaredConstructor().newInstance().also { option ->
                for ((key, value) in JSON.parseObject(json)) {
                    val field = field(type, key)
                    field.set(option, TypeUtils.cast(value, field.type, ParserConfig.getGlobalInstance()))
                }
                if (option is UTSJSONObject) field(type, "callback").set(option, object : UTSCallback() {
                    override fun invoke(vararg args: Any?) = println("${function.name} -> ${args.joinToString()}")
                })
            }
        }
        val result = function.invoke(null, *options.toTypedArray())
        if (function.returnType != Void.TYPE) println("${function.name} -> $result")
    }

    private fun field(type: Class<*>, name: String): Field = generateSequence(type) { it.superclass }
        .firstNotNullOf { c -> c.declaredFields.firstOrNull { it.name == name } }.apply { isAccessible = true }

    /** Lets the time pass on the main looper and in real time. */
    private fun pass(milliseconds: Long) = repeat((milliseconds / 10).toInt()) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    /** A PCM WAV file as a device would record it: 16 kHz 16-bit mono. */
    private fun readWav(path: String) = samples(
        AudioSystem.getAudioInputStream(
            AudioFormat(16000f, 16, 1, true, false), AudioSystem.getAudioInputStream(File(path))
        ).readAllBytes()
    )
}

/** Starts the page's Activity and makes it the plug-ins' uni activity, as uni-app does. */
fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get().also { activity ->
    UTSAndroid.activity = activity
    // Robolectric's package manager knows no icon of its own; Android's answer for this app is its default one
    val packageManager = activity.packageManager
    shadowOf(packageManager).setApplicationIcon(activity.packageName, activity.applicationInfo.loadIcon(packageManager))
}

/** 16-bit little-endian PCM as samples. */
fun samples(pcm: ByteArray) = ShortArray(pcm.size / 2) {
    ((pcm[2 * it + 1].toInt() shl 8) or (pcm[2 * it].toInt() and 0xff)).toShort()
}

/** What the microphone hears, for Robolectric's AudioRecord: the samples, then silence; in real time when paced. */
class Mic(private val samples: ShortArray, private val paced: Boolean) : ShadowAudioRecord.AudioRecordSource {
    private var position = 0

    override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
        if (paced) Thread.sleep(sizeInShorts * 1000L / 16000)
        for (i in offsetInShorts until offsetInShorts + sizeInShorts) {
            audioData[i] = if (position < samples.size) samples[position++] else 0
        }
        return sizeInShorts
    }
}

/** The user answers the permission prompt with yes, and the host hands the answer to the plug-ins. */
fun grant(activity: Activity, permission: String) {
    shadowOf(activity.application).grantPermissions(permission)
    val request = shadowOf(activity).lastRequestedPermission ?: return
    val results = request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray()
    UTSAndroid.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
}

/** Each window on screen: its title and the texts that show. */
fun screen(): List<List<CharSequence>> = WindowManagerGlobal.getInstance().let { windows ->
    windows.viewRootNames.map { name ->
        val root = windows.getRootView(name)
        listOf((root.layoutParams as WindowManager.LayoutParams).title) + texts(root)
    }
}

private fun texts(view: View): List<CharSequence> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text)
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
