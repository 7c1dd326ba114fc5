/*
 * Wraps ViewPager so that paging can be switched off while the app runs. setLocked stores one
 * flag, and both touch entry points read it before anything reaches ViewPager, so a locked pager
 * neither takes a gesture away from its children nor scrolls. Unlocked, events pass through
 * unchanged, except that a failed interception is swallowed and reported as not taken.
 */
package apps.wallpaper.superhero.best.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that can be locked; while locked it takes no swipe. It also survives the
 * IllegalArgumentException ViewPager can throw while a zoomable page handles multi-touch.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Starts false in both constructors and changes only through setLocked; a change applies from
     * the next touch event.
     */
    private boolean isLocked;

    public HackyViewPager(Context context) {
        super(context);
        isLocked = false;
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        isLocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Thrown for a pointer index out of range during pinch zoom; the event is not taken.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
