package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Catches a swipe made with pointerCount fingers, at least minDistance long and minVelocity fast,
 * within maxDelay ms, along an enabled direction, and hands it to the listener. The activity
 * rewrites the events it caught; firstTouch then makes the next one a new touch.
 */
public final class TouchFilter implements GestureDetector.OnGestureListener {
    public boolean enabled = true;
    public int pointerCount;
    public int minDistance;
    public int minVelocity;
    public int maxDelay;
    public boolean horizontalEnabled;
    public boolean verticalEnabled;
    public boolean firstTouch;
    public Context context;
    public GestureDetector gestureDetector;
    public GestureListener listener;
    /**
     * The most fingers seen since the gesture began.
     */
    private int fingers;

    public TouchFilter() {
    }

    /**
     * A two-finger horizontal swipe of 100 at 100 within 350 ms.
     */
    public TouchFilter(Context context, GestureListener listener) {
        this.context = context;
        this.listener = listener;
        minDistance = 100;
        minVelocity = 100;
        maxDelay = 350;
        pointerCount = 2;
        horizontalEnabled = true;
        gestureDetector = new GestureDetector(context, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        fingers = e.getPointerCount();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        fingers = Math.max(fingers, e2.getPointerCount());
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || fingers < pointerCount || e2.getEventTime() - e1.getEventTime() > maxDelay) {
            return false;
        }
        int event;
        if (horizontalEnabled && Math.abs(e2.getX() - e1.getX()) >= minDistance && Math.abs(velocityX) >= minVelocity) {
            event = 1;
        } else if (verticalEnabled && Math.abs(e2.getY() - e1.getY()) >= minDistance && Math.abs(velocityY) >= minVelocity) {
            event = 2;
        } else {
            return false;
        }
        firstTouch = true;
        listener.onGameEvent(event);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }
}
