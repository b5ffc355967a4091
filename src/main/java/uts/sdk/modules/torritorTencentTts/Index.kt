/*
 * Bridges script calls to TencentTTsService and to Android's record-audio permission. The ByJs
 * functions rebuild an Options from the script object and delegate. start and stop each get a
 * service through getInstance from the sign URL and request token, then pass every result object
 * straight to the option's callback. unInstall tears the service down through
 * TencentTTsService.unInstall.
 */
package uts.sdk.modules.torritorTencentTts

import torritor.tencent.tts.android.TencentTTsService

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts._uA
import io.dcloud.uts.console

fun unInstall(){
    TencentTTsService.unInstall()
}
fun start(option:Options){
    TencentTTsService.getInstance(option.tempSignUrl
        , option.requestToken
        , 0
        , "YOUR_SECRET_ID"
    ).start {utsJSONObject ->
        option.callback(utsJSONObject)
    }

}
fun  stop(option:Options){
    TencentTTsService.getInstance(
        option.tempSignUrl
        , option.requestToken
        , 0
        , "YOUR_SECRET_ID"
    ).stop {
        option.callback(it)
    }

}

fun checkRecordAudioPermission():Boolean{
    var permission = _uA("android.permission.RECORD_AUDIO")
    // The !! throws NullPointerException when no uni activity is currently available, so this
    // check can fail outright rather than return false.
    return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permission)
}

fun requestRecordAudioPermission(){
    var permission = _uA("android.permission.RECORD_AUDIO")
    // Both callbacks only log, and nothing is returned to the caller, so call
    // checkRecordAudioPermission afterwards to learn the outcome. The first callback branches on
    // whether all permissions were granted, and the second runs on denial.
    UTSAndroid.requestSystemPermission(
        UTSAndroid.getUniActivity()!!,permission,
        { allRight, doNotAskAgain ->
            if(allRight){
                console.log("录音权限获取成功");
            }else{
                console.log("用户拒绝了部分权限");
            }
        },
        { deniedList, doNotAskAgainList ->
            console.log("用户拒绝了部分权限");
        });
}
fun unInstallByJs(){
    unInstall()
}
fun startByJs(option:OptionsJSONObject){
    start(
        Options(
            option.tempSignUrl
            , option.requestToken
            , option.appId
            , option.secretId
        ) {
            option.callback(it)
        })
}

fun  stopByJs(option:OptionsJSONObject){
    stop(
        Options(
            option.tempSignUrl
            , option.requestToken
            , option.appId
            , option.secretId
        ) {
            option.callback(it)
        })
}

fun  checkRecordAudioPermissionByJs():Boolean{
    return checkRecordAudioPermission()
}
fun  requestRecordAudioPermissionByJs(){
    return requestRecordAudioPermission()
}
