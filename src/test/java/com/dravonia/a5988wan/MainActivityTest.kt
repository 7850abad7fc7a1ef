/*
 * Robolectric tests for MainActivity and its web view. Each test starts from an activity that has
 * been set up and checks the effects through the shadow of the WebView it holds: the start URL and
 * settings, how URLs are routed, script injected when a page finishes, back-press handling, window
 * flags and teardown. The tests only observe state, except where they drive the activity lifecycle
 * through the controller.
 */
package com.dravonia.a5988wan

import android.content.Intent
import android.view.ViewGroup
import android.view.WindowManager
import com.blankj.utilcode.util.BarUtils
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.QbSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh, fully set-up
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    /**
     * The cast to the platform WebView lets shadowOf return a ShadowWebView that records loads,
     * history and destroy calls.
     */
    private val view = activity.webview!!.view as android.webkit.WebView
    private val web = shadowOf(view)

    @Test
    fun start() {
        assertTrue(activity.application is MAPP)
        assertTrue(QbSdk.getIsInitX5Environment())
        // The flag is set to true before onCreate runs again, so reading false afterwards shows
        // that application start-up resets it.
        QbSdk.setDownloadWithoutWifi(true)
        activity.application.onCreate()
        assertFalse(QbSdk.getDownloadWithoutWifi())
    }

    @Test
    fun gameScreen() {
        assertEquals("http://m.gamesite.example?app=1", web.lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled)
        assertTrue(view.settings.userAgentString.contains("Chrome/91"))
        assertTrue(CookieManager.getInstance().acceptCookie())
        val margin = (activity.webview!!.layoutParams as ViewGroup.MarginLayoutParams).topMargin
        // Checking for a margin above zero stops the test passing when both the status bar height
        // and the margin are zero.
        assertEquals(BarUtils.getStatusBarHeight(), margin)
        assertTrue(margin > 0)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED != 0)
    }

    @Test
    fun links() {
        web.webViewClient.shouldOverrideUrlLoading(view, "https://m.gamesite.example/game")
        assertEquals("https://m.gamesite.example/game", web.lastLoadedUrl)
        // A URL that is not http is handed to an external ACTION_VIEW intent, and the page that is
        // loaded stays the same.
        web.webViewClient.shouldOverrideUrlLoading(view, "weixin://pay")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("weixin://pay", intent.dataString)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.flags)
        assertEquals("https://m.gamesite.example/game", web.lastLoadedUrl)
        // A null URL is consumed: it returns true, starts nothing and loads nothing.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, null as String?))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("https://m.gamesite.example/game", web.lastLoadedUrl)
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // next call must still return true.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "alipays://pay"))
    }

    @Test
    fun pageHeader() {
        web.webViewClient.onPageFinished(view, "http://m.gamesite.example?app=1")
        assertTrue(web.lastLoadedUrl.startsWith("javascript:"))
        assertTrue(web.lastLoadedUrl.contains("getElementById(\"j_page_header\").style.display='none'"))
    }

    @Test
    fun back() {
        web.pushEntryToHistory("http://m.gamesite.example?app=1")
        web.pushEntryToHistory("http://m.gamesite.example/game")
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        activity.onBackPressed()
        assertEquals("是否退出", ShadowToast.getTextOfLatestToast())
        // The sleep outlasts the double-press exit window, so the next press only shows the toast
        // again, and the press after it finishes the activity.
        Thread.sleep(1600)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun screenOn() {
        val keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertTrue(activity.window.attributes.flags and keepOn != 0)
        // Pausing clears FLAG_KEEP_SCREEN_ON.
        controller.pause()
        assertEquals(0, activity.window.attributes.flags and keepOn)
    }

    @Test
    fun close() {
        controller.pause().stop().destroy()
        assertTrue(web.wasDestroyCalled())
    }
}
