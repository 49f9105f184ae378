/*
 * Implements every Animator listener callback as an empty open method, so subclasses override only
 * the events they need.
 */
package com.renrilor.temes.tenzormessenager.utils

import android.animation.Animator

open class AnimationListener : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationStart(animation: Animator) {}
}
