/*
 * Option holder for TencentTTsService calls. tempSignUrl and requestToken are required, appId and
 * secretId default to null, and callback receives each result object, which may be null.
 */
package uts.sdk.modules.torritorTencentTts

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject

open class Options(@field:JsonNotNull open var tempSignUrl:String,@field:JsonNotNull open var requestToken:String,open var appId:String?=null,open var secretId:String?=null, open var callback: (utsJSONObject: UTSJSONObject?) -> Unit) :
    UTSObject()
