/*
 * Builds a single animator array from an item's own animators followed by extra ones, keeping both
 * orders unchanged.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;

/**
 * Helpers for the item entry animations of AnimationAdapter.
 */
public class AnimatorUtils {

    /**
     * Joins the given animators after the array, e.g. an item's own animators plus a fade-in.
     */
    public static Animator[] concat(Animator[] animators, Animator... more) {
        // Both arrays are read for their length, so neither may be null. Example: 2 own animators
        // plus 1 extra gives a length-3 array with the extra last.
        Animator[] all = new Animator[animators.length + more.length];
        System.arraycopy(animators, 0, all, 0, animators.length);
        System.arraycopy(more, 0, all, animators.length, more.length);
        return all;
    }
}
