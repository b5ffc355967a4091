/*
 * Script-side form of Options. The two required strings and callback are lateinit, so reading them
 * unset throws, while appId and secretId may stay null.
 */
package uts.sdk.modules.torritorTencentTts

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class OptionsJSONObject : UTSJSONObject() {
    lateinit var tempSignUrl: String
    lateinit var requestToken: String
    open var appId: String? = null
    open var secretId: String? = null
    lateinit var callback: UTSCallback
}
