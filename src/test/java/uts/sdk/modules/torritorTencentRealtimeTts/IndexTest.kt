/*
 * Drives the real-time synthesis plug-in through ttsStart and onDestroy, watching two channels:
 * the codes its callback reports, queued in arrival order, and the bytes every AudioTrack writes,
 * captured by a Robolectric listener. A run counts as played once 1000, 1001 and 1002 arrive, and
 * its bytes are compared with a direct synthesis of the same text.
 */
package uts.sdk.modules.torritorTencentRealtimeTts

import android.media.AudioTrack
import com.tencent.cloud.realtime.tts.core.ws.SpeechClient
import java.io.ByteArrayOutputStream
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class IndexTest {
    private val codes = LinkedBlockingQueue<Any?>()
    private val played = ByteArrayOutputStream()
    /**
     * A set, so a track reused across plays counts once and its size is the number of distinct
     * tracks written to.
     */
    private val tracks = HashSet<AudioTrack>()

    @Before
    fun listen() = ShadowAudioTrack.addAudioDataListener { track, data, _ ->
        tracks.add(track)
        played.write(data)
    }

    @After
    fun tearDown() = onDestroy()

    private fun start(text: String, appId: String = "app") =
        ttsStart(Options(appId, "id", "key", "", 0, text) { codes.add(it!!["code"]) })

    private fun play(text: String): ByteArray {
        // Cleared first so the returned bytes belong to this run alone.
        played.reset()
        start(text)
        // Each poll gives null after 30 s, so a missing code shows up as null in the compared list
        // instead of a hang.
        assertEquals(listOf(1000, 1001, 1002), List(3) { codes.poll(30, TimeUnit.SECONDS) })
        return played.toByteArray()
    }

    @Test
    fun playsEachTextThroughOneTrackUntilDestroyed() {
        val hello = play("hello")
        assertArrayEquals(SpeechClient().synthesize("hello", 1f, 1f), hello)
        assertFalse(hello.contentEquals(play("good bye")))
        assertEquals(1, tracks.size)
        onDestroy()
        play("hello")
        assertEquals(2, tracks.size)
    }

    @Test
    fun emptyTextOrARefusedSynthesisFails() {
        start("")
        assertEquals(listOf(1000, 1003), List(2) { codes.poll(30, TimeUnit.SECONDS) })
        start("hello", appId = "")
        assertEquals(listOf(1000, 1003), List(2) { codes.poll(30, TimeUnit.SECONDS) })
    }
}
