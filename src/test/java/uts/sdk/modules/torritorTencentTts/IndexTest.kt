/*
 * Exercises the speech recognition plug-in's start, stop, unInstall and permission functions
 * against a local SignServer, with example's Mic in place of the microphone. The default token
 * "token" is accepted and "wrong" is refused. Every callback payload lands in one queue, read in
 * arrival order, so each test consumes the codes of its earlier calls before asserting on later
 * ones.
 */
package uts.sdk.modules.torritorTencentTts

import android.Manifest.permission.RECORD_AUDIO
import android.app.Activity
import com.tencent.cloud.realtime.tts.core.ws.SpeechClient
import example.Mic
import example.grant
import example.host
import example.samples
import io.dcloud.uts.UTSJSONObject
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import signserver.SignServer

@RunWith(RobolectricTestRunner::class)
class IndexTest {
    /**
     * options() takes the port from server.address rather than from the 0 passed here.
     */
    private val server = SignServer.start(0, "token", "secret key")
    private val payloads = LinkedBlockingQueue<UTSJSONObject>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = host()
    }

    @After
    fun tearDown() {
        unInstall()
        server.stop(0)
    }

    private fun options(token: String = "token") =
        Options("http://127.0.0.1:${server.address.port}/sign?app=1", token) { payloads.add(it!!) }

    /**
     * On timeout poll gives null and !! fails the test with a NullPointerException instead of
     * waiting on.
     */
    private fun next() = payloads.poll(60, TimeUnit.SECONDS)!!

    private fun hear(samples: ShortArray, realTime: Boolean) = ShadowAudioRecord.setSource(Mic(samples, realTime))

    @Test
    fun recognisesWhatIsSaidUntilStopped() {
        hear(samples(SpeechClient().synthesize("what time is it", 1f, 1f)), realTime = true)
        start(options())
        assertEquals(2003, next()["code"])
        // Paced, Mic hands over the phrase at playback speed, so this wait decides how much of it
        // is recorded before stop.
        Thread.sleep(2000)
        stop(options())
        assertEquals(2004, next()["code"])
        val result = next()
        assertEquals(2001, result["code"])
        // Only the word "time" is required, and the transcript is the failure message, showing
        // what was heard.
        assertTrue(result["text"].toString(), result["text"].toString().contains("time"))
    }

    @Test
    fun silenceEndsTheRecordingAndTheNextStartIsTaken() {
        // Unpaced, each read returns silence at once, so the silence timeout, which AAIClient
        // counts in audio time, passes almost immediately and the recording ends by itself.
        hear(ShortArray(0), realTime = false)
        start(options())
        assertEquals(listOf(2003, 2005, 2004, 2001), List(4) { next()["code"] })
        start(options())
        assertEquals(2003, next()["code"])
    }

    @Test
    fun stopBeforeStartAndASecondStartAreRefused() {
        stop(options())
        assertEquals(1003, next()["code"])
        hear(ShortArray(0), realTime = true)
        start(options())
        start(options())
        // Compared as a set because the second start's refusal and the first start's 2003 may
        // arrive in either order.
        assertEquals(setOf(1001, 2003), setOf(next()["code"], next()["code"]))
    }

    @Test
    fun refusedSignFailsEachStartAndUnInstallTakesTheNewToken() {
        start(options("wrong"))
        assertEquals(1000, next()["code"])
        start(options("wrong"))
        assertEquals(1000, next()["code"])
        unInstall()
        hear(ShortArray(0), realTime = true)
        start(options())
        assertEquals(2003, next()["code"])
    }

    @Test
    fun permissionIsCheckedAndRequested() {
        assertFalse(checkRecordAudioPermission())
        requestRecordAudioPermission()
        assertEquals(RECORD_AUDIO, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        val log = ByteArrayOutputStream()
        val stdout = System.out
        System.setOut(PrintStream(log, true))
        try {
            grant(activity, RECORD_AUDIO)
        } finally {
            // Restored in finally so a failing grant cannot leave System.out redirected.
            System.setOut(stdout)
        }
        assertTrue(log.toString().contains("录音权限获取成功"))
        assertTrue(checkRecordAudioPermission())
    }
}
