// Stand-in for Tencent's speech recognition SDK (com.tencent.aai): the app's signer of each request.
package com.tencent.aai.auth

interface AbsCredentialProvider {
    /** The sign of the request's parameters, made with the app's secret key; null when there is none. */
    fun getAudioRecognizeSign(signSourceParams: String): String?
}
