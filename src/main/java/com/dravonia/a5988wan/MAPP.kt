/*
 * Sets up the QbSdk web engine when the process starts: it passes two loader options, disallows
 * downloading its core without Wi-Fi, and then starts the engine environment.
 */
package com.dravonia.a5988wan

import android.app.Application
import com.tencent.smtt.sdk.QbSdk

class MAPP : Application() {

    override fun onCreate() {
        super.onCreate()

        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        //禁止流量环境下加载内核
        QbSdk.setDownloadWithoutWifi(false);
        // Both callbacks are empty, so nothing waits on or reacts to the result of setup.
        QbSdk.initX5Environment(this, object :QbSdk.PreInitCallback{
            override fun onCoreInitFinished() {

            }

            override fun onViewInitFinished(isX5: Boolean) {

            }
        })

    }
}
