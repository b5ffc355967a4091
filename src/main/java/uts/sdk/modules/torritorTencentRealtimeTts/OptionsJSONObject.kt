/*
 * Script-side form of the realtime Options. Every field is lateinit, so reading one that the
 * caller never set throws instead of returning null.
 */
package uts.sdk.modules.torritorTencentRealtimeTts

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class OptionsJSONObject : UTSJSONObject() {
    lateinit var appId: String
    lateinit var secretId: String
    lateinit var secretKey: String
    lateinit var token: String
    lateinit var text: String
    lateinit var speed: Number
    lateinit var callback: UTSCallback
}
