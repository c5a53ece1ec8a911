/*
 * Rotates an expand icon up and back using shared, lazily loaded animations. A single static
 * instance keeps the Context from the first getInstance call; Context values passed on later calls
 * are ignored.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.zaldarix.yichuxing.R;

public class RotateAnimator {

    private static RotateAnimator instance;
    private Animation rotateAnim;
    private Animation rotateDownAnim;
    private Context context;

    private RotateAnimator(Context c) {
        this.context = c;
    }

    public static RotateAnimator getInstance(Context c) {
        if (instance == null)
            instance = new RotateAnimator(c);
        return instance;
    }

    /**
     * The upward animation is loaded once, given a linear interpolator and set to fill after. The
     * icon therefore stays at its end angle and keeps the animation attached.
     */
    public void rotateImage(final ImageView imageView, boolean isUp) {

        if (isUp) {
            if (rotateAnim == null) {
                rotateAnim = AnimationUtils.loadAnimation(this.context, R.anim.rotate);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnim.setInterpolator(lin);
            }
            rotateAnim.setFillAfter(true);
            imageView.startAnimation(rotateAnim);
        } else {
            // Only rotate back if the icon was rotated before
            if (imageView.getAnimation() != null) {
                if (rotateDownAnim == null) {
                    rotateDownAnim = AnimationUtils.loadAnimation(this.context, R.anim.rotate_down);
                    LinearInterpolator lin = new LinearInterpolator();
                    rotateDownAnim.setInterpolator(lin);
                }
                // The shared down animation gets a new listener on each call, so the view passed
                // most recently is the one cleared when it ends. Clearing the animation makes
                // later down calls do nothing until the icon is rotated up again.
                rotateDownAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        imageView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rotateDownAnim.setFillAfter(true);
                imageView.startAnimation(rotateDownAnim);
            }
        }

    }
}
