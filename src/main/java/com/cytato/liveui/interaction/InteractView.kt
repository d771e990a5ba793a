/*
 * Keeps one InteractWindow per action name and stacks the shown ones as children of this
 * FrameLayout. register and unregister update the presenter and the map at once, while web view
 * calls, show, hide and release are posted so they run on the UI thread in the order they were
 * queued. show marks an action as shown and rebuilds the children from the map. hide removes one
 * window and hides the whole view once no children remain. The presenter gets its ChannelService
 * through attach.
 */
package com.cytato.liveui.interaction

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytato.commonutils.webview.WcrWebView
import com.cytato.msgchannel.ChannelService

class InteractView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Insertion order of this map sets the stacking order in zLayout; registering a name again
     * keeps its first position.
     */
    private val map = mutableMapOf<String, InteractWindow>()

    /**
     * A name here that has no window in map adds nothing to the layout.
     */
    private val showAction = mutableSetOf<String>()

    private var mPresenter = InteractPresenter(this)

    @SuppressLint("JavascriptInterface")
    fun addJavascriptInterface(action: InteractAction, obj: Any, name: String) {
        // If the action is not registered, the lookup gives null and the call is dropped.
        post{
            map[action.name]?.webView?.addJavascriptInterface(obj,name)
        }
    }

    fun addWebViewListener(action: InteractAction, listener: WcrWebView.Listener) {
        post {
            map[action.name]?.webView?.addWebViewListener(listener)
        }
    }

    fun attach(channelService: ChannelService) {
        mPresenter.attach(channelService)
    }

    fun loadUrl(action: InteractAction, url: String) {
        post {
            map[action.name]?.webView?.loadUrl(url)
        }
    }

    fun evaluateJavascript(
        action: InteractAction,
        javascript: String,
        callback: ((String) -> Unit)? = null
    ) {
        post{
            AppLogger.log("interaction","evaluateJavascript:主线程 tid=${Thread.currentThread().id}" )
            map[action.name]?.webView?.evaluateJavascript(
                javascript,callback?.let { JsResultCallback(it) }
            )
        }
    }

    fun register(
        action: InteractAction, window: InteractWindow? = null
    ) {
        mPresenter.register(action.name, action)
        // Storing the window does not display it; only show adds it to the view.
        map[action.name] = window ?: SimpleActionWindow(context)
    }

    fun unregister(action: String) {
        mPresenter.unregister(action)
        // Detach before dropping the entry, otherwise the window stays as a child with nothing
        // left to remove it.
        map[action]?.removeFrom(this)
        map.remove(action)
    }

    fun release() {
        post {
            mPresenter.release()
            map.clear()
            showAction.clear()
            removeAllViews()
        }
    }

    fun show(action: InteractAction){
        post {
            visibility = VISIBLE
            showAction.add(action.name)
            zLayout()
        }
    }

    fun hide(action: InteractAction) {
        post {
            showAction.remove(action.name)
            map[action.name]?.removeFrom(this)
            // The view turns GONE only once every shown window has been removed.
            if (childCount <= 0) {
                visibility = GONE
            }
        }
    }

    // Re-adds the shown windows in registration order so later ones lie on top.
    private fun zLayout() {
        // Clearing first means each shown window is added once, even when show is called
        // repeatedly.
        removeAllViews()
        map.forEach { (key, value) ->
            if (showAction.contains(key)) {
                map[key]?.addIn(this)
            }
        }
        requestLayout()
        invalidate()
    }

}
