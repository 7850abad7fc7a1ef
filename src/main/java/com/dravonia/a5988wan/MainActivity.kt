/*
 * Shows one QbSdk WebView that loads a fixed home address below a black status bar. onCreate sets
 * up the window, passes the engine options again and calls initUi, which configures settings and
 * cookies and installs a client. That client sends non-web links to other apps and hides a page
 * header after each load. The back key first walks the web history, and a second press within 1500
 * ms closes the activity only when no history remains. The screen is kept on only between onResume
 * and onPause.
 */
package com.dravonia.a5988wan

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class MainActivity : AppCompatActivity() {
    /**
     * Set in onCreate from the layout. The other methods use it with !!, so they depend on
     * onCreate having run first.
     */
    var webview: WebView? = null
    private val mHomeUrl = "http://m.gamesite.example?app=1"
    /**
     * Time in milliseconds of the last back press that showed the exit prompt; 0 means there has
     * been none yet.
     */
    private var backPressedTime: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        BarUtils.transparentStatusBar(this)
        webview = findViewById(R.id.web)
        // The status bar was made transparent above, so this margin keeps the page from being
        // drawn under it.
        BarUtils.addMarginTopEqualStatusBarHeight(webview!!)
        BarUtils.setStatusBarColor(this, Color.BLACK)
        window.setFormat(PixelFormat.TRANSLUCENT)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        val map: MutableMap<String, Any> = LinkedHashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        // This must stay after webview is assigned, because initUi reads webview!!.
        initUi(mHomeUrl)
    }


    @SuppressLint("SetJavaScriptEnabled")
    internal fun initUi(urlString: String) {

        //WebView加载web资源
        val settings = webview!!.settings
        settings.allowFileAccess = true
        settings
            .layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        //support zoom
        settings.setSupportZoom(true);
        settings.builtInZoomControls = true;
        settings.useWideViewPort = true;
        settings.setSupportMultipleWindows(true);
        //启用应用缓存
        settings.setAppCacheEnabled(true)

        //允许JavaScript自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true

        // This fixed string replaces the engine's own user agent on every request the view makes.
        settings.javaScriptEnabled = true

        //设置浏览器User Agent
        settings.userAgentString =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36"


        //*************开启H5(APPCache)缓存功能*************************
        //shezhi huancun
        val appCacheDirectory: String = this.getDir("appcache", Context.MODE_PRIVATE).path


        //设置可以访问地理位置
        settings.setGeolocationEnabled(true)
        //设置应用缓存最大容量，单位为字节
        settings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
        //设置 Application Caches 缓存目录
        settings.setAppCachePath(appCacheDirectory)

        //设置具有本地存储数据库的路径
        settings.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).path)

        //设置定位数据库的存储路径
        settings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).path)

        settings.pluginState = WebSettings.PluginState.ON_DEMAND

        //关闭WebView中缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE


        //允许JavaScript自动打开窗口
        settings.javaScriptCanOpenWindowsAutomatically = true

        //启用或关闭DOM存储API（localStorage）。
        settings.setDomStorageEnabled(true)

        //设置插件支持
        settings.pluginState = WebSettings.PluginState.ON
        // Cookies are accepted, including third-party cookies for this view, before the first page
        // is loaded.
        CookieSyncManager.createInstance(this)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieSyncManager.getInstance().sync();
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);

        webview!!.setWebChromeClient(WebChromeClient())
        webview!!.setWebViewClient(object : WebViewClient() {

            // Every branch returns true, so the engine never loads a link by itself, and http
            // links are loaded again by the loadUrl call here.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                Log.e("TAG", "shouldOverrideUrlLoading: $url")

                if (url != null) {
                    // 非 http(s) 链接交给系统中的其他应用处理
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        // A scheme that starts with http also covers https and stays in the view,
                        // while a link such as mailto:a@b is handed to another app.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        // Clearing the component and the selector keeps the intent implicit, so
                        // the system chooses which app handles it.
                        intent.component = null
                        intent.selector = null
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // 没有能处理该链接的应用时留在当前页面
                        }
                        // True is returned even when no app accepts the link, so the view stays on
                        // its current page.
                        return true
                    } else {
                        view?.loadUrl(url)
                        return true
                    }
                }
               // A null URL is also consumed, and nothing is loaded.
               return true

            }
            override fun onPageFinished(view: WebView, url: String) {
                // 隐藏网页自带的页头
                view.loadUrl("javascript:(function() {document.getElementById(\"j_page_header\").style.display='none';})()");
                super.onPageFinished(view, url)
            }
        }
        )

        webview!!.loadUrl(urlString);
    }

    override fun onDestroy() {
        // The view is destroyed before the activity's own teardown runs.
        if (webview != null) webview!!.destroy()
        super.onDestroy()
    }


    override fun onBackPressed() {

        exitByDoubleClick()

    }

    private fun exitByDoubleClick() {

        // For example, at the first page a press at t=10000 shows the prompt. A press at t=11200
        // (1200 < 1500) finishes the activity, but one at t=12000 (2000 ms later) prompts again
        // and resets the time.
        if (webview!!.canGoBack()) {
            webview!!.goBack()
        } else {
            val currentTime = System.currentTimeMillis()
            if (currentTime - backPressedTime < 1500) {
                finish()
            } else {
                backPressedTime = currentTime
                Toast.makeText(this, "是否退出", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Keeps the display awake only while the activity is in the foreground. onPause removes
        // the flag again.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
}
