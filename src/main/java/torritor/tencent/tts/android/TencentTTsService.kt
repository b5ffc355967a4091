/*
 * Records from the microphone and streams the audio to a speech recognition service through one
 * shared AAIClient, which gets its signature from ServerSignCredentialProvider. getInstance builds
 * the client once; start() runs recognition on a new thread and reports through the callback: 2003
 * and 2004 when recording starts and stops, 2005 on a silence timeout, 2001 with the recognized
 * text and 1000 on failure. The shared isInit flag makes the calls depend on their order: start()
 * sets it, and a success, a failure, stop() or unInstall() clears it. A repeated start() gets
 * 1001, and stop() without a start gets 1003.
 */
package torritor.tencent.tts.android

import com.tencent.aai.AAIClient
import com.tencent.aai.audio.data.AudioRecordDataSource
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

class TencentTTsService private constructor(
	private val tempSignUrl: String,
	private val requestToken: String,
	private val appId: Int,
	private val secretId: String
) {
	companion object {
		private var instance: TencentTTsService? = null
		private var aaiClient: AAIClient? = null
		private var isInit: Boolean = false

		@Synchronized
		fun getInstance(
			tempSignUrl: String,
			requestToken: String,
			appId: Int,
			secretId: String
		): TencentTTsService {
			// Only the first call builds the object and the client; later calls return that object
			// and ignore their arguments until unInstall() clears both.
			if (instance == null) {
				instance = TencentTTsService(tempSignUrl, requestToken, appId, secretId)
				aaiClient =
					AAIClient(
						UTSAndroid.getAppContext(),
						appId,
						0,
						secretId,
						ServerSignCredentialProvider(tempSignUrl, requestToken)
					)
			}
			return instance!!
		}

		/**
		 * Releases the client and resets the flag, so the next getInstance builds a fresh client
		 * and start() is allowed again.
		 */
		@Synchronized
		fun unInstall() {
			if (aaiClient != null) {
				aaiClient!!.release();
			}
			aaiClient = null;
			instance = null
			isInit = false
		}
	}

	// 开始录音识别，识别结果和录音状态通过 callback 返回
	fun start(callback: (UTSJSONObject) -> Unit) {
		// Captured by every listener below, each of which assigns a new object before it reports,
		// rather than changing one already handed to the callback.
		var data = UTSJSONObject()
		// A second start() before stop() or the end of the recognition only reports code 1001.
		if (isInit) {
			data["code"] = 1001
			data["msg"] = "重复开始"
			console.log("TTS重复初始化")
			callback(data)
			return
		}
		val builder = AudioRecognizeRequest.Builder()
		val recognizeRequest: AudioRecognizeRequest =
			builder.pcmAudioDataSource(AudioRecordDataSource(false))
				.setEngineModelType("16k_zh") // 设置引擎模型

				.setFilterDirty(0) // 不过滤脏话

				.setFilterModal(0) // 不过滤语气词

				.setFilterPunc(0) // 不过滤标点符号

				.setConvert_num_mode(1)

				.setNeedvad(1) // 开启静音检测
				.build()

		//监听识别结果的回调
		val recognizeResultListener = object : AudioRecognizeResultListener {
			override fun onSegmentSuccess(
				request: AudioRecognizeRequest,
				result: AudioRecognizeResult,
				seq: Int
			) {
			}

			// Clearing the flag here lets a new start() run once a recognition finishes; the text
			// may be null.
			override fun onSuccess(request: AudioRecognizeRequest, text: String?) {
				isInit = false
				data = UTSJSONObject()
				data["code"] = 2001
				data["msg"] = "识别成功"
				data["text"] = text
				console.log("识别成功 $text")
				//识别成功 回调
				callback(data)
			}

			override fun onFailure(
				request: AudioRecognizeRequest,
				clientException: ClientException?,
				serverException: ServerException?,
				retText: String
			) {
				//识别失败，回调
				isInit = false
				// Only the client exception's code is logged; a server-side failure is reported
				// with the same code 1000.
				data = UTSJSONObject()
				data["code"] = 1000
				data["msg"] = "识别失败"
				console.log(clientException?.getCode())
				console.log("识别失败")
				callback(data)
			}

			override fun onSliceSuccess(
				request: AudioRecognizeRequest,
				aaiResult: AudioRecognizeResult,
				index: Int
			) {
			}
		}

		//设置录音等状态的回调
		val configuration = AudioRecognizeConfiguration.Builder()
			.setSilentDetectTimeOut(true) //开启静音超时
			.audioFlowSilenceTimeOut(30000) //设置静音超时时间
			.build()

		val stateListener = object : AudioRecognizeStateListener {
			override fun onVoiceVolume(recognizeRequest: AudioRecognizeRequest, volume: Int) {
			}

			override fun onVoiceDb(db: Float) {
			}

			override fun onStartRecord(request: AudioRecognizeRequest) {
				data = UTSJSONObject()
				data["code"] = 2003
				data["msg"] = "开始录音"
				callback(data)
				console.log("开始录音")
				//录音开始
			}

			override fun onStopRecord(request: AudioRecognizeRequest) {
				//录音结束
				data = UTSJSONObject()
				data["code"] = 2004
				data["msg"] = "结束录音"
				callback(data)
				console.log("结束录音")
			}

			override fun onNextAudioData(audioDatas: ShortArray, len: Int) {
			}

			override fun onSilentDetectTimeOut() {
				// 静音超时回调
				data = UTSJSONObject()
				data["code"] = 2005
				data["msg"] = "静音超时"
				callback(data)
				console.log("静音超时")
			}
		}

		//启动语音识别
		Thread(Runnable {
			//启动录音识别
			aaiClient?.startAudioRecognize(
				recognizeRequest,
				recognizeResultListener,
				stateListener,
				configuration
			)
		}).start();
		// Set right after the worker thread is launched, not when recording actually starts.
		isInit = true
		console.log("TTS start")
	}

	/**
	 * Only the not-started case calls back here; a successful stop sends nothing through this
	 * callback.
	 */
	fun stop(callback: (UTSJSONObject) -> Unit) {
		var data = UTSJSONObject()
		if (!isInit) {
			data["code"] = 1003
			data["msg"] = "未开始，无法停止"
			console.log("未初始化")
			callback(data)
			return
		}
		aaiClient?.stopAudioRecognize()
		isInit = false
		console.log("停止成功")
	}
}
