// Stand-in for Tencent's speech recognition SDK and its cloud service (com.tencent.aai): each request is signed
// through the app's AbsCredentialProvider, the microphone is recorded, and the recording is transcribed by
// CMU Sphinx4 with its US English models in place of the cloud.
package com.tencent.aai

import android.content.Context
import com.tencent.aai.auth.AbsCredentialProvider
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import edu.cmu.sphinx.api.Configuration
import edu.cmu.sphinx.api.StreamSpeechRecognizer
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.abs
import kotlin.math.log10
import kotlin.random.Random

class AAIClient(
    context: Context?,
    private val appId: Int,
    private val projectId: Int,
    private val secretId: String,
    private val credentialProvider: AbsCredentialProvider
) {
    @Volatile private var recording = false
    @Volatile private var released = false

    /** Runs on the caller's thread until the recognition ends. */
    fun startAudioRecognize(
        request: AudioRecognizeRequest,
        resultListener: AudioRecognizeResultListener,
        stateListener: AudioRecognizeStateListener,
        configuration: AudioRecognizeConfiguration
    ) {
        recording = true
        val params = request.params + mapOf(
            "appid" to appId, "projectid" to projectId, "secretid" to secretId,
            "timestamp" to System.currentTimeMillis() / 1000, "nonce" to Random.nextInt(1, Int.MAX_VALUE)
        )
        val sign = credentialProvider.getAudioRecognizeSign(params.toSortedMap().entries.joinToString("&"))
        if (sign.isNullOrBlank()) {
            return resultListener.onFailure(request, ClientException(SIGN_FAILED, "the request could not be signed"), null, "")
        }
        val audio = record(request, stateListener, configuration)
        if (released) return
        try {
            resultListener.onSuccess(request, Sphinx.transcribe(audio))
        } catch (e: Exception) {
            resultListener.onFailure(request, null, ServerException(e.toString()), e.toString())
        }
    }

    fun stopAudioRecognize() {
        recording = false
    }

    fun release() {
        released = true
        recording = false
    }

    /**
     * Records until stop, release or the silence timeout, counted in audio time. Returns the voiced
     * part with 300 ms of silence around it, as 16-bit little-endian PCM; nothing when no voice was heard.
     */
    private fun record(
        request: AudioRecognizeRequest,
        stateListener: AudioRecognizeStateListener,
        configuration: AudioRecognizeConfiguration
    ): ByteArray {
        val source = request.pcmAudioDataSource
        val pcm = ByteArrayOutputStream()
        val buffer = ShortArray(SAMPLE_RATE / 10)
        var samples = 0
        var firstVoice = -1
        var lastVoice = 0
        source.start()
        stateListener.onStartRecord(request)
        while (recording && !released) {
            val count = source.read(buffer, buffer.size)
            if (count < 0) break
            var peak = 1
            for (i in 0 until count) {
                val sample = buffer[i].toInt()
                peak = maxOf(peak, abs(sample))
                pcm.write(sample)
                pcm.write(sample shr 8)
            }
            stateListener.onNextAudioData(buffer, count)
            stateListener.onVoiceVolume(request, peak * 100 / 32768)
            stateListener.onVoiceDb(20 * log10(peak / 32768f))
            samples += count
            if (peak >= VOICE_LEVEL) {
                if (firstVoice < 0) firstVoice = samples - count
                lastVoice = samples
            }
            if (configuration.silentDetectTimeOut &&
                (samples - lastVoice) * 1000L >= configuration.silenceTimeOut.toLong() * SAMPLE_RATE
            ) {
                stateListener.onSilentDetectTimeOut()
                break
            }
        }
        source.stop()
        stateListener.onStopRecord(request)
        if (firstVoice < 0) return ByteArray(0)
        val silence = ByteArray(SAMPLE_RATE * 3 / 10 * 2)
        return silence + pcm.toByteArray().copyOfRange(firstVoice * 2, lastVoice * 2) + silence
    }

    private object Sphinx {
        private const val MODELS = "resource:/edu/cmu/sphinx/models/en-us/"
        private val recognizer by lazy {
            StreamSpeechRecognizer(Configuration().apply {
                acousticModelPath = MODELS + "en-us"
                dictionaryPath = MODELS + "cmudict-en-us.dict"
                languageModelPath = MODELS + "en-us.lm.bin"
            })
        }

        @Synchronized
        fun transcribe(pcm: ByteArray): String {
            if (pcm.isEmpty()) return ""
            recognizer.startRecognition(ByteArrayInputStream(pcm))
            val words = generateSequence { recognizer.result }.map { it.hypothesis }.filter { it.isNotEmpty() }
                .joinToString(" ")
            recognizer.stopRecognition()
            return words
        }
    }

    private companion object {
        const val SAMPLE_RATE = 16000
        const val SIGN_FAILED = -101
        /** Peak level of a 100 ms block that counts as voice rather than silence. */
        const val VOICE_LEVEL = 1000
    }
}
