/*
 * Plays text as speech: the text and credentials go to a real-time synthesis service, and the
 * 16-bit mono PCM it streams back is written straight into one AudioTrack as it arrives.
 * getInstance must be called first, because it builds or refreshes the single service object and
 * creates the track that start() plays into. start() reports progress to the caller as code/msg
 * objects: 1000 at once, 1001 when synthesis begins, 1002 at its end and 1003 on a failure.
 * onDestroy releases the track and drops the instance, so the next getInstance builds both anew.
 */
package torritor.tencent.realtime.tts.android

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack

import com.tencent.cloud.realtime.tts.RealTimeSpeechSynthesizer
import com.tencent.cloud.realtime.tts.RealTimeSpeechSynthesizerListener
import com.tencent.cloud.realtime.tts.RealTimeSpeechSynthesizerRequest
import com.tencent.cloud.realtime.tts.SpeechSynthesizerResponse
import com.tencent.cloud.realtime.tts.core.ws.Credential
import com.tencent.cloud.realtime.tts.core.ws.SpeechClient

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

import java.nio.ByteBuffer
import java.util.UUID

class RealtimeTTSService private constructor(
    private var appId: String,
    private var secretId: String,
    private var secretKey: String,
    private var token: String,
    private var speed: Float,
    private var text: String
) {
    /**
     * State held once per process and shared by every start(): the single service object, the
     * playback track, one SpeechClient and the synthesizer of the latest start().
     */
    companion object {
        private var instance: RealtimeTTSService? = null
        private var audioTrack: AudioTrack? = null
        private const val SAMPLE_RATE = 16000 // 采样率
        /**
         * Minimum streaming buffer for the track's format, computed once when the companion loads;
         * at 16000 samples of 2 bytes each, one second of audio is 32000 bytes.
         */
        private val bufferSize = AudioTrack.getMinBufferSize(
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )
        private val proxy = SpeechClient()
        private var synthesizer: RealTimeSpeechSynthesizer? = null

        @Synchronized
        fun getInstance(
            appId: String,
            secretId: String,
            secretKey: String,
            token: String,
            speed: Float,
            text: String
        ): RealtimeTTSService {
            // A later call keeps the same object but overwrites all six values, so the next
            // start() uses the latest credentials, speed and text.
            if (instance == null) {
                instance = RealtimeTTSService(appId, secretId, secretKey, token, speed, text)
                console.log("aaa$text")
            }else{
                console.log("bbb$text")
                instance?.setAppId(appId)
                instance?.setSecretId(secretId)
                instance?.setSecretKey(secretKey)
                instance?.setToken(token)
                instance?.setSpeed(speed)
                instance?.setText(text)
            }
            // The track is built only when absent, so it lasts across repeated getInstance calls
            // and is recreated only after onDestroy.
            if (audioTrack == null) {
                audioTrack = AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize,
                    AudioTrack.MODE_STREAM
                )
            }

            // Not null here, because the branch above assigned it while holding the lock.
            return instance!!
        }

        fun onDestroy(){
            audioTrack?.release()
            audioTrack = null
            instance = null
        }
    }

    fun start(callback: (UTSJSONObject) -> Unit) {
        console.log(text)
        var data = UTSJSONObject()
        data["code"] = 1000
        data["msg"] = "初始化"
        console.log("初始化")
        // Code 1000 reaches the caller on its own thread, before any connection is tried.
        callback(data)
        // The track is set playing before synthesis starts, so each PCM chunk that onAudioResult
        // writes is heard as soon as it is queued.
        audioTrack?.play()
        console.log("appId $appId")
        console.log("secretId $secretId")
        // Built from the current field values, so setters called after this point don't change
        // this synthesis.
        val cred = Credential(appId, secretId, secretKey, token)
        val request = RealTimeSpeechSynthesizerRequest()
        request.setVolume(0F) // 音量
        request.setSpeed(speed) // 语速
        request.setCodec("pcm")

        // The track's SAMPLE_RATE, because the PCM is written unconverted to the 16-bit mono
        // track.
        request.setSampleRate(SAMPLE_RATE) // 采样率
        request.setVoiceType(301032) // 音色
        request.setEmotionCategory("neutral") // 情感
        request.setEmotionIntensity(100) // 情绪强度
        request.setSessionId(UUID.randomUUID().toString())
        request.setText(text)
        console.log("session_id: " + request.getSessionId())

        val listener: RealTimeSpeechSynthesizerListener =
            object : RealTimeSpeechSynthesizerListener() {
                override fun onTextResult(response: SpeechSynthesizerResponse) {
                    console.log("onTextResult " + response.getSessionId())
                }

                override fun onSynthesisStart(response: SpeechSynthesizerResponse) {
                    console.log("onSynthesisStart " + response.getSessionId())
                    var data = UTSJSONObject()
                    data["code"] = 1001
                    data["msg"] = "开始播放"
                    callback(data)
                }

                override fun onSynthesisEnd(response: SpeechSynthesizerResponse) {
                    console.log("onSynthesisEnd " + response.getSessionId())
                    // The request codec is set to "pcm" above, so the end of synthesis takes this
                    // branch: the track is stopped and code 1002 is reported.
                    if ("pcm" == request.getCodec()) {
                        audioTrack?.stop()
                        var data = UTSJSONObject()
                        data["code"] = 1002
                        data["msg"] = "开始播放"
                        callback(data)
                    } else if ("mp3" == request.getCodec()) {
                    }
                }

                override fun onSynthesisFail(response: SpeechSynthesizerResponse) {
                    console.log("errer" + response.getCode())
                    console.log("errer" + response.getMessage())
                    // The track is stopped before code 1003 is sent; the next start() sets it
                    // playing again.
                    audioTrack?.stop()
                    var data = UTSJSONObject()
                    data["code"] = 1003
                    data["msg"] = "语音播放异常"
                    callback(data)
                }

                override fun onSynthesisCancel() {}

                // Copies the bytes between the buffer's position and limit, which advances the
                // position, then writes them to the track; in stream mode this write blocks until
                // every byte is queued.
                override fun onAudioResult(buffer: ByteBuffer) {
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    audioTrack?.write(bytes, 0, bytes.size)
                }
            }

        // Connecting and synthesizing run off the caller's thread. A thrown start or a failed
        // synthesis is reported as code 1003. Each start() replaces the stored synthesizer.
        Thread {
            try {
                //创建合成实例
                //建立连接并开始合成，成功后听到声音
                synthesizer =
                    RealTimeSpeechSynthesizer(proxy, cred, request, listener).apply { start() }
            } catch (e: Exception) {
                console.log("语音合成异常 $e")
                var data = UTSJSONObject()
                data["code"] = 1003
                data["msg"] = "语音播放异常"
                callback(data)
            }
        }.start()
    }

    /**
     * Each setter only replaces a field, and a synthesis already running keeps the credential and
     * request it was built with.
     */
    fun setAppId(appId: String) {
        this.appId = appId
    }

    fun setSecretId(secretId: String) {
        this.secretId = secretId
    }

    fun setSecretKey(secretKey: String) {
        this.secretKey = secretKey
    }

    fun setToken(token: String) {
        this.token = token
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
    }

    fun setText(text: String) {
        this.text = text
    }
}
