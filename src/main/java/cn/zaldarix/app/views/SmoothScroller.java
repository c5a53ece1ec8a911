/*
 * Repeats a step callback until told to end. start() turns the direction from from to to into a
 * signed step, calls onStart and runs the first step at once, and each step reposts itself through
 * the Handler 16 ms later while shouldContinue returns true. The listener decides when scrolling
 * ends; from and to only set the sign.
 */
package cn.zaldarix.app.views;

import android.os.Handler;
import android.os.Message;

/**
 * 通过Handler按固定间隔逐步回调的滚动辅助类
 */
class SmoothScroller {

    private static int MSG_STEP = 0x100;
    private static int DEFAULT_SPEED = 7;
    private static int STEP_DELAY_MS = 16;
    private ScrollListener listener;
    private ScrollHandler handler;
    private boolean running;
    private int from, to;
    private int speed;
    private int defaultSpeed;

    private SmoothScroller() {
        running = false;
        defaultSpeed = DEFAULT_SPEED;
        // Built with no Looper argument, the Handler binds to the creating thread's Looper, so
        // create() needs a thread that has one.
        handler = new ScrollHandler();
    }

    static SmoothScroller create() {
        return new SmoothScroller();
    }

    SmoothScroller setListener(ScrollListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("onAnimateListener can not be null");
        }

        this.listener = listener;
        return this;
    }

    void start(int from, int to) {
        running = true;
        this.from = from;
        this.to = to;
        this.speed = defaultSpeed;

        // With speed 7, start(0, 100) sends onStep(7) and start(100, 0) sends onStep(-7); equal
        // values call onFinish without onStart.
        if (this.to > this.from) {
            speed = Math.abs(defaultSpeed);
        } else if (this.to < this.from) {
            speed = -Math.abs(defaultSpeed);
        } else {
            running = false;
            listener.onFinish();
            return;
        }

        listener.onStart();

        new ScrollTask().run();
    }

    void stop() {
        // A step already queued still arrives, finds running false and returns without calling
        // onFinish.
        running = false;
    }

    interface ScrollListener {
        void onStart();

        void onStep(int offset);

        boolean shouldContinue();

        void onFinish();
    }

    /**
     * The value becomes the onStep offset, not a delay.
     */
    public void setSpeed(int ms) {
        if(ms<=0){
            defaultSpeed = DEFAULT_SPEED;//小于等于0时使用默认值DEFAULT_SPEED
            return;
        }
        defaultSpeed = ms;
    }

    class ScrollTask implements Runnable {


        @Override
        public void run() {
            if (running) {
                prepare();

                listener.onStep(speed);

                if (listener.shouldContinue()) {
                    scheduleNext();
                } else {
                    stop();
                    listener.onFinish();
                }
            }
        }

        private void prepare() {
        }

        private void scheduleNext() {
            Message msg = handler.obtainMessage();
            msg.what = MSG_STEP;
            // ScrollHandler runs the task carried here, closing the loop.
            msg.obj = this;
            handler.sendMessageDelayed(msg, STEP_DELAY_MS);
        }
    }

    private static class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_STEP) {
                if (null != msg.obj) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    }
}
