// Stand-in for Tencent's speech recognition SDK (com.tencent.aai): a recognition request and its settings.
package com.tencent.aai.model

import com.tencent.aai.audio.data.PcmAudioDataSource

class AudioRecognizeRequest private constructor(
    val pcmAudioDataSource: PcmAudioDataSource,
    /** The settings sent with the request, and signed, by name. */
    val params: Map<String, Any>
) {
    class Builder {
        private var source: PcmAudioDataSource? = null
        private val params = HashMap<String, Any>()

        fun pcmAudioDataSource(source: PcmAudioDataSource) = apply { this.source = source }
        fun setEngineModelType(type: String) = apply { params["engine_model_type"] = type }
        fun setFilterDirty(filter: Int) = apply { params["filter_dirty"] = filter }
        fun setFilterModal(filter: Int) = apply { params["filter_modal"] = filter }
        fun setFilterPunc(filter: Int) = apply { params["filter_punc"] = filter }
        fun setConvert_num_mode(mode: Int) = apply { params["convert_num_mode"] = mode }
        fun setNeedvad(vad: Int) = apply { params["needvad"] = vad }
        fun build() = AudioRecognizeRequest(source!!, params)
    }
}

class AudioRecognizeConfiguration private constructor(
    val silentDetectTimeOut: Boolean,
    /** Milliseconds of silent audio after which recording ends. */
    val silenceTimeOut: Int
) {
    class Builder {
        private var silentDetectTimeOut = false
        private var silenceTimeOut = 5000

        fun setSilentDetectTimeOut(on: Boolean) = apply { silentDetectTimeOut = on }
        fun audioFlowSilenceTimeOut(milliseconds: Int) = apply { silenceTimeOut = milliseconds }
        fun build() = AudioRecognizeConfiguration(silentDetectTimeOut, silenceTimeOut)
    }
}

/** A partial result; this stand-in reports only whole transcripts, through onSuccess. */
class AudioRecognizeResult
