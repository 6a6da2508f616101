/*
 * Makes a sliding panel visible when its slide-in animation starts and, once the slide finishes,
 * tells the container so it can finish setting up the voice-effect panel.
 */
package com.dalveren.sz.sysalia.editpage.panel

import android.animation.Animator
import android.view.View

class PanelAnimatorListener internal constructor(private val panel: View, private val container: SSZEditPanelContainerView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        panel.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        container.onVoiceEffectPanelShown(panel)
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
