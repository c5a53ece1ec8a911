/*
 * Animates RecyclerView items as they first appear, with each item's start staggered by its
 * position. animateItem runs each caller-supplied animator set once for positions beyond the last
 * animated one. The first start time and first position are kept as shared state, and computeDelay
 * uses them to line up each later item's start. Running sets are kept by view hash code so
 * cancelAnimation can end them.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

/**
 * Recycler View动画
 */
public class RecyclerItemAnimator {
	private static final String TAG = "RecyclerItemAnimator";
	/**
	 * Keyed by View.hashCode(); an entry is removed only by cancelAnimation, so finished sets stay
	 * until then.
	 */
	private final SparseArray<Animator> runningAnimators = new SparseArray<Animator>();
	private final RecyclerView recyclerView;
	/**
	 * Milliseconds added before the first item's slot in the staggered delay.
	 */
	private int initialDelay = 300;
	/**
	 * Milliseconds between consecutive positions, and the base delay for items far below the
	 * visible span.
	 */
	private int itemDelay = 100;
	private int animDuration = 400;
	private boolean enabled = true;
	/**
	 * -1 until the first animation starts; then it holds the uptime that the stagger is measured
	 * from.
	 */
	private long startTime;
	private int firstAnimatedPosition;
	private int lastAnimatedPosition;

	public RecyclerItemAnimator(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
		this.startTime = -1;
		this.firstAnimatedPosition = -1;
		this.lastAnimatedPosition = -1;
	}

	public void cancelAnimation(View v) {
		int id = v.hashCode();
		Animator anim = runningAnimators.get(id);
		if (anim != null) {
			anim.end();
			runningAnimators.remove(id);
		}
	}

	public void animateItem(int position, View v, Animator[] star) {
		// While enabled is false nothing animates and no position is recorded.
		if (!enabled) {
			return;
		}
		// Positions at or below the last one animated are skipped, so an item does not animate
		// again when it scrolls back into view.
		if (position > lastAnimatedPosition) {
			if (firstAnimatedPosition == -1) {
				firstAnimatedPosition = position;
			}

			startAnimation(position, v, star);
			lastAnimatedPosition = position;
		}
	}

	private void startAnimation(int position, View v, Animator[] star) {
		if (startTime == -1) {
			startTime = SystemClock.uptimeMillis();
		}
		// Alpha is set to 0 before the set starts, so the supplied animators must bring it back up
		// or the view stays invisible.
		ViewCompat.setAlpha(v, 0f);

		AnimatorSet set = new AnimatorSet();
		set.playTogether(star);
		set.setStartDelay(computeDelay(position));
		set.setDuration(animDuration);
		set.start();
		runningAnimators.put(v.hashCode(), set);
	}

	@SuppressLint("NewApi")
	private int computeDelay(int position) {
		int estDelay;
		// Casts the layout manager to LinearLayoutManager, so this needs a linear or grid layout.
		// GridLayoutManager extends LinearLayoutManager and also passes the cast.
		int firstVisiblePos = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findFirstVisibleItemPosition();
		int lastVisiblePos = ((LinearLayoutManager) recyclerView
				.getLayoutManager()).findLastVisibleItemPosition();
		// Counts the span from the last animated position when it lies below the first visible
		// one.
		if (lastAnimatedPosition > firstVisiblePos) {
			firstVisiblePos = lastAnimatedPosition;
		}

		// Items past the visible span get a fixed delay, the others
		// are staggered relative to the first animation's start time
		int visibleSpan = lastVisiblePos - firstVisiblePos;
		if (visibleSpan + 1 < position - 1 - firstAnimatedPosition) {
			estDelay = itemDelay;

			if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				GridLayoutManager glm = (GridLayoutManager) recyclerView
						.getLayoutManager();
				estDelay += position % glm.getSpanCount() * itemDelay;
				Log.d(TAG, "Delay[" + position + "]=*" + firstVisiblePos + "|"
						+ lastVisiblePos + "|");
			}
		} else {
			// Items are slotted at initialDelay + (position - firstAnimatedPosition) * itemDelay
			// after startTime. With first position 0 and position 3, the slot is 300 + 300 = 600
			// ms; if 50 ms have passed, the delay is 550 ms. Once the slot is past, the delay is
			// 0.
			int diff = (position - firstAnimatedPosition) * itemDelay;
			estDelay = (int) (-SystemClock.uptimeMillis() + startTime
					+ initialDelay + diff);
			estDelay = Math.max(0, estDelay);
		}

		Log.d(TAG, "Delay[" + position + "]=" + estDelay + "|"
				+ firstVisiblePos + "|" + lastVisiblePos + "|");
		return estDelay;
	}

}
