/*
 * Entry points for realtime text-to-speech. ttsStartByJs copies the script-side option object into
 * Options and calls ttsStart. ttsStart builds a RealtimeTTSService from the credentials, speed and
 * text, then passes each result object to the caller's callback.
 */
package uts.sdk.modules.torritorTencentRealtimeTts

import torritor.tencent.realtime.tts.android.RealtimeTTSService

fun ttsStart(option: Options) {
    // speed is kept as a generic Number in Options, so it is converted to Float here for
    // getInstance.
    RealtimeTTSService.getInstance(option.appId, option.secretId, option.secretKey, option.token, option.speed.toFloat(), option.text).start()
    { utsJSONObject ->
        option.callback(utsJSONObject)
    }
}


fun onDestroy() {
    RealtimeTTSService.onDestroy()
}

fun ttsStartByJs(option: OptionsJSONObject) {
    ttsStart(
        Options(
        option.appId,
        option.secretId,
        option.secretKey,
        option.token,
        option.speed,
        option.text
        ) { utsJSONObject ->
            option.callback(utsJSONObject)
        })
}
fun onDestroyByJs() {
    onDestroy()
}
