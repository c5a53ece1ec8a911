/*
 * Animates ViewPager pages by shrinking and fading them as they move away from the centre. Pages
 * more than one page width away are made fully transparent.
 */
package cn.zaldarix.app.tools;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        Log.e("TAG", view + " , " + position);

        if (position < -1) { // [-Infinity,-1)
            /* This page is way off-screen to the left. */
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
            // Scale falls from 1 at the centre to a floor of 0.85: position 0.1 gives 0.9, and
            // position 0.5 or more gives 0.85.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Each side moves back toward the centre by the horizontal gap freed by scaling, minus
            // half the vertical gap.
            if (position < 0) { // [-1,0)

                /* 缩小后按页边距平移 */
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else { // [0,1]

                /* 缩小后按页边距平移 */
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // Alpha maps scale 0.85 to 1 onto 0.5 to 1: a scale of 0.9 gives 0.05 / 0.15 * 0.5 +
            // 0.5, about 0.67.
            float ALPHA = 0.5f;
            float MIN_SCALE = 0.85f;
            float RANGE_SCALE = (1 - MIN_SCALE);
            float RANGE_ALPHA = (1 - ALPHA);
            view.setAlpha((scaleFactor - MIN_SCALE) / RANGE_SCALE * RANGE_ALPHA
                    + ALPHA);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }

    }
}
