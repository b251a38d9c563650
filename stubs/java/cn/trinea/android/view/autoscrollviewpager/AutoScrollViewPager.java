// Stand-in for cn.trinea's AutoScrollViewPager (not the real library): a support ViewPager that
// moves to the next page (wrapping to the first) every interval while auto-scroll is on, pauses
// while the user touches it, and can slow its page-change animation by a factor.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    public static final int DEFAULT_INTERVAL = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScrollOnce = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            mHandler.postDelayed(this, mInterval);
        }
    };
    private long mInterval = DEFAULT_INTERVAL;
    private boolean mAutoScroll;
    private boolean mPausedByTouch;
    private DurationScroller mScroller;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        startAutoScroll(mInterval);
    }

    public void startAutoScroll(long delayTimeInMills) {
        mAutoScroll = true;
        mHandler.removeCallbacks(mScrollOnce);
        mHandler.postDelayed(mScrollOnce, delayTimeInMills);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollOnce);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    /** Page changes take factor times as long as ViewPager's own animation. */
    public void setScrollDurationFactor(double factor) {
        if (mScroller == null) {
            try {
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                mScroller = new DurationScroller(getContext());
                field.set(this, mScroller);
            } catch (ReflectiveOperationException e) {
                return; // Keep ViewPager's own scroller and speed.
            }
        }
        mScroller.mFactor = factor;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            // Wrapping from the last page back to page 0 jumps there without animation in this
            // stub, while the library animates that wrap by default.
            setCurrentItem(next < count ? next : 0, next < count);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
            mPausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPausedByTouch) {
            mPausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollOnce);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScroll) {
            startAutoScroll();
        }
    }

    private static class DurationScroller extends Scroller {
        double mFactor = 1;

        DurationScroller(Context context) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
        }
    }
}
