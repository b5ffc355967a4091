// Stand-in for Tencent's speech recognition SDK (com.tencent.aai): where the audio comes from.
package com.tencent.aai.audio.data

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/** 16 kHz 16-bit mono PCM. */
interface PcmAudioDataSource {
    fun start()
    /** Fills buffer with up to size samples; the count read, or below 0 on failure. */
    fun read(buffer: ShortArray, size: Int): Int
    fun stop()
}

/** The microphone, through android.media.AudioRecord. Saving the recording (keepFile) is not stood in for. */
class AudioRecordDataSource(keepFile: Boolean) : PcmAudioDataSource {
    private var record: AudioRecord? = null

    override fun start() {
        val format = AudioFormat.ENCODING_PCM_16BIT
        val size = AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO, format)
        record = AudioRecord(MediaRecorder.AudioSource.MIC, 16000, AudioFormat.CHANNEL_IN_MONO, format, maxOf(size, 6400))
        record!!.startRecording()
    }

    override fun read(buffer: ShortArray, size: Int) = record!!.read(buffer, 0, size)

    override fun stop() {
        record?.stop()
        record?.release()
        record = null
    }
}
