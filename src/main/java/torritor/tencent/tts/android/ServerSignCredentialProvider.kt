package torritor.tencent.tts.android

import com.alibaba.fastjson.JSON
import com.tencent.aai.auth.AbsCredentialProvider

import io.dcloud.uts.console

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Gets the signature from a server. tmpTokenUrl must already carry a query string, because
 * "&params=" is appended to it.
 */
class ServerSignCredentialProvider(
	private val tmpTokenUrl: String,
	private val token: String
) : AbsCredentialProvider {
	override fun getAudioRecognizeSign(signSourceParams: String): String? {
		var signResult: String? = null
		val client = OkHttpClient()
		var encodeParams = signSourceParams
		try {
			// If encoding fails, the raw params are sent instead.
			encodeParams = URLEncoder.encode(signSourceParams, "UTF-8")
		} catch (e: UnsupportedEncodingException) {
		}

		val tokenUrl = "$tmpTokenUrl&params=$encodeParams"
		val signRequest: Request = Request.Builder().url(tokenUrl).header("Authorization", token).build()
		var response: Response? = null
		try {
			response = client.newCall(signRequest).execute()
		} catch (e: IOException) {
		}
		if (response != null) {
			try {
				signResult = response.body()?.string()
			} catch (e: IOException) {
				console.log("获取sign io Exception")
			}
		}

		// The server reply is read as JSON, and its "sign" field is returned: null when the request
		// failed or the reply holds no sign, so that the recognition reports a failure.
		return JSON.parseObject(signResult)?.getString("sign")
	}
}
