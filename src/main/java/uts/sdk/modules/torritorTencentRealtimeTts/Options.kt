/*
 * Typed option holder for realtime text-to-speech: the JsonNotNull fields carry credentials, speed
 * and text into RealtimeTTSService, and callback receives each result object, which may be null.
 */
package uts.sdk.modules.torritorTencentRealtimeTts

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class Options(@field:JsonNotNull open var appId: String, @field:JsonNotNull open var secretId: String, @field:JsonNotNull open var secretKey: String, @field:JsonNotNull open var token: String, @field:JsonNotNull open var speed: Number, @field:JsonNotNull open var text: String, open var callback: (utsJSONObject: UTSJSONObject?) -> Unit) :
    UTSObject()
