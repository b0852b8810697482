/*
 * Turns touch events on a view into four swipe callbacks by feeding them to a GestureDetector,
 * whose fling handler picks the dominant axis and then the direction. Users subclass it and
 * override the directions they need.
 */
package app.quotes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeListener implements View.OnTouchListener {
    public final GestureDetector detector;

    public SwipeListener(Context c) {
        detector = new GestureDetector(c, new FlingDetector());
    }

    /**
     * Each direction hook throws unless a subclass overrides it; onFling catches the exception and
     * prints it.
     */
    public void onSwipeDown() {
        throw null;
    }

    public void onSwipeLeft() {
        throw null;
    }

    public void onSwipeRight() {
        throw null;
    }

    public void onSwipeUp() {
        throw null;
    }

    public final class FlingDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true claims the down event, so the view keeps receiving the rest of the
         * gesture and a fling can be detected.
         */
        public boolean onDown(MotionEvent event) {
            return true;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis wins and ties go vertical; both distance and speed must exceed
                // 100 on that axis. For example, dx -150, dy 40 and vx -800 give onSwipeLeft,
                // while dx -150 with vx -60 does nothing.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
