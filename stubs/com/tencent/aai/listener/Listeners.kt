// Stand-in for Tencent's speech recognition SDK (com.tencent.aai): what a recognition reports to the app.
package com.tencent.aai.listener

import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult

interface AudioRecognizeResultListener {
    /**
     * AAIClient in this stub never calls this method or onSliceSuccess, unlike Tencent's SDK,
     * which reports partial results through them.
     */
    fun onSegmentSuccess(request: AudioRecognizeRequest, result: AudioRecognizeResult, seq: Int)
    fun onSuccess(request: AudioRecognizeRequest, text: String?)
    fun onFailure(
        request: AudioRecognizeRequest,
        clientException: ClientException?,
        serverException: ServerException?,
        retText: String
    )
    fun onSliceSuccess(request: AudioRecognizeRequest, result: AudioRecognizeResult, index: Int)
}

interface AudioRecognizeStateListener {
    fun onVoiceVolume(request: AudioRecognizeRequest, volume: Int)
    fun onVoiceDb(db: Float)
    fun onStartRecord(request: AudioRecognizeRequest)
    fun onStopRecord(request: AudioRecognizeRequest)
    fun onNextAudioData(audioDatas: ShortArray, len: Int)
    fun onSilentDetectTimeOut()
}
