/*
 * Builds the interaction panel over the window's decor view during onCreate, after the superclass
 * setup; subclasses can override createPanel to supply their own panel.
 */
package com.cytato.liveui.base

import android.os.Bundle
import android.view.ViewGroup

abstract class BaseClassActivity : AbstractAppActivity() {

    protected lateinit var interactPanel: InteractPanel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        interactPanel = createPanel()
    }

    protected open fun createPanel(): InteractPanel {
        return InteractPanel(window?.decorView as ViewGroup)
    }

}
