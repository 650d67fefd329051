/*
 * Draws three accent-colored bars of random height and keeps redrawing them while the view is on
 * screen. A single runnable invalidates the view and reposts itself every 150 ms, and onDraw picks
 * new heights on each frame. Attaching and visibility changes restart the loop only while the view
 * is shown, and detaching removes it.
 */
package ng.com.mymusic.android.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import ng.com.mymusic.android.R;

/**
 * The "now playing" bars in a song row. While the view is shown it redraws every FRAME_DELAY ms
 * with new random bar heights.
 */
public class MusicVisualizer extends View {

    private static final int BARS = 3;
    private static final int FRAME_DELAY = 150;

    /**
     * Used for a new top on each bar on every draw; nothing from earlier frames is kept.
     */
    private Random random = new Random();
    private Paint paint = new Paint();

    private Runnable animateView = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Reposting itself keeps the loop going until removeCallbacks takes it off the queue.
            postDelayed(this, FRAME_DELAY);
        }
    };

    public MusicVisualizer(Context context) {
        super(context);
        // The bar color is set once, here, and is the same for all bars.
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public MusicVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars and the gaps between them are equally wide; each bar is at least a quarter high.
        float barWidth = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            float left = i * 2 * barWidth;
            // nextFloat is in [0, 1), so the top lies in [0, 0.75 of the height): with height 40
            // every top is below 30.
            float top = getHeight() * 0.75f * random.nextFloat();
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called for visibility changes of this view or of its ancestors, so hiding a parent also
        // stops the loop.
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable before super ends the self-posting loop once the view leaves the
        // window.
        removeCallbacks(animateView);
        super.onDetachedFromWindow();
    }

    private void updateAnimation() {
        // Clearing first keeps at most one loop pending; without it every attach or visibility
        // change would add another self-reposting chain and the bars would redraw more often.
        removeCallbacks(animateView);
        // isShown is true only when this view and all its ancestors are visible and it is attached
        // to a window.
        if (isShown()) {
            post(animateView);
        }
    }
}
