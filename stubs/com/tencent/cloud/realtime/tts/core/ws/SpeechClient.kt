// Stand-in for Tencent's real-time speech synthesis SDK (com.tencent.cloud.realtime.tts): the client of the cloud
// service and its credentials. In place of the service, the client speaks with the local FreeTTS engine
// (voice kevin16: 16 kHz, 16-bit, mono).
package com.tencent.cloud.realtime.tts.core.ws

import com.sun.speech.freetts.audio.NullAudioPlayer
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory
import java.io.ByteArrayOutputStream

class Credential(val appId: String, val secretId: String, val secretKey: String, val token: String)

class SpeechClient {
    private val voice by lazy { KevinVoiceDirectory().voices.first { it.name == "kevin16" }.apply { allocate() } }

    /** The text spoken at rate and gain (1: as the voice speaks), as 16 kHz 16-bit mono little-endian PCM. */
    @Synchronized
    fun synthesize(text: String, rate: Float, gain: Float): ByteArray {
        val audio = ByteArrayOutputStream()
        voice.audioPlayer = object : NullAudioPlayer() {
            override fun write(bytes: ByteArray, offset: Int, size: Int): Boolean {
                audio.write(bytes, offset, size)
                return true
            }
        }
        voice.rate = NORMAL_RATE * rate
        voice.speak(text)
        val pcm = audio.toByteArray()
        for (i in 0 until pcm.size - 1 step 2) { // FreeTTS speaks big-endian
            val sample = ((pcm[i].toInt() shl 8) or (pcm[i + 1].toInt() and 0xff)) * gain
            val scaled = sample.toInt().coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            pcm[i] = scaled.toByte()
            pcm[i + 1] = (scaled shr 8).toByte()
        }
        return pcm
    }

    private companion object {
        /** FreeTTS's own rate, in words a minute. */
        const val NORMAL_RATE = 150f
    }
}
