// Stand-in for Tencent's speech recognition SDK (com.tencent.aai): its two kinds of failure.
package com.tencent.aai.exception

/** The request could not be made, e.g. it could not be signed. */
class ClientException(private val code: Int, message: String) : Exception(message) {
    fun getCode() = code
}

/** The service could not answer the request. */
class ServerException(message: String) : Exception(message)
