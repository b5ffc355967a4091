// Stand-in for Tencent's real-time speech synthesis SDK and its cloud service (com.tencent.cloud.realtime.tts):
// the request's text is spoken by the local engine of SpeechClient and streamed to the listener as PCM.
package com.tencent.cloud.realtime.tts

import com.tencent.cloud.realtime.tts.core.ws.Credential
import com.tencent.cloud.realtime.tts.core.ws.SpeechClient
import java.nio.ByteBuffer

class RealTimeSpeechSynthesizerRequest {
    private var volume = 0f
    private var speed = 0f
    private var codec = "pcm"
    private var sampleRate = 16000
    private var sessionId = ""
    private var text: String? = null

    /** From -10 (silent) to 10 (twice as loud); 0 as the voice speaks. */
    fun setVolume(volume: Float) { this.volume = volume }
    fun getVolume() = volume
    /** 0 is normal; each step is a fifth faster or slower. */
    fun setSpeed(speed: Float) { this.speed = speed }
    fun getSpeed() = speed
    fun setCodec(codec: String) { this.codec = codec }
    fun getCodec() = codec
    fun setSampleRate(sampleRate: Int) { this.sampleRate = sampleRate }
    fun getSampleRate() = sampleRate
    /** The local engine has one voice, and speaks it without emotion: these three are not kept. */
    fun setVoiceType(voiceType: Int) {}
    fun setEmotionCategory(category: String) {}
    fun setEmotionIntensity(intensity: Int) {}
    fun setSessionId(sessionId: String) { this.sessionId = sessionId }
    fun getSessionId() = sessionId
    fun setText(text: String) { this.text = text }
    fun getText() = text
}

class SpeechSynthesizerResponse(private val sessionId: String, private val code: Int = 0, private val message: String = "") {
    fun getSessionId() = sessionId
    fun getCode() = code
    fun getMessage() = message
}

abstract class RealTimeSpeechSynthesizerListener {
    abstract fun onTextResult(response: SpeechSynthesizerResponse)
    abstract fun onSynthesisStart(response: SpeechSynthesizerResponse)
    abstract fun onSynthesisEnd(response: SpeechSynthesizerResponse)
    abstract fun onSynthesisFail(response: SpeechSynthesizerResponse)
    abstract fun onSynthesisCancel()
    abstract fun onAudioResult(buffer: ByteBuffer)
}

class RealTimeSpeechSynthesizer(
    private val client: SpeechClient,
    private val credential: Credential,
    private val request: RealTimeSpeechSynthesizerRequest,
    private val listener: RealTimeSpeechSynthesizerListener
) {
    /** Synthesises on the caller's thread; throws when the request has no text to send. */
    fun start() {
        val text = request.getText()
        require(!text.isNullOrBlank()) { "the request has no text" }
        val sessionId = request.getSessionId()
        val refusal = when {
            listOf(credential.appId, credential.secretId, credential.secretKey).any { it.isBlank() } ->
                AUTH_FAILED to "credentials missing"
            request.getCodec() != "pcm" -> UNSUPPORTED to "codec ${request.getCodec()} not supported"
            request.getSampleRate() != 16000 -> UNSUPPORTED to "sample rate ${request.getSampleRate()} not supported"
            else -> null
        }
        if (refusal != null) {
            return listener.onSynthesisFail(SpeechSynthesizerResponse(sessionId, refusal.first, refusal.second))
        }
        listener.onSynthesisStart(SpeechSynthesizerResponse(sessionId))
        val rate = (1 + request.getSpeed() / 5).coerceAtLeast(0.2f)
        val pcm = client.synthesize(text, rate, 1 + request.getVolume() / 10)
        for (offset in pcm.indices step CHUNK) {
            listener.onAudioResult(ByteBuffer.wrap(pcm, offset, minOf(CHUNK, pcm.size - offset)))
        }
        listener.onSynthesisEnd(SpeechSynthesizerResponse(sessionId))
    }

    private companion object {
        const val AUTH_FAILED = 4001
        const val UNSUPPORTED = 4002
        /** 100 ms of 16 kHz 16-bit mono audio. */
        const val CHUNK = 3200
    }
}
