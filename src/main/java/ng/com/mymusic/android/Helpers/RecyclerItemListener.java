/*
 * Turns touches on RecyclerView rows into click, long-click and overflow-menu callbacks. Each
 * intercepted event over a row is fed to a GestureDetector, which calls back directly on a long
 * press and reports a finished single tap by returning true. On that tap the raw touch point is
 * tested against the row's overflow button and playlist banner to choose the callback.
 * Interception always returns false, so scrolling and the rows' own views still receive every
 * event.
 */
package ng.com.mymusic.android.Helpers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import ng.com.mymusic.android.R;

public class RecyclerItemListener implements RecyclerView.OnItemTouchListener {


    private RecyclerTouchListener mListener;
    private GestureDetector mGestureDetector;
    Context context;

    public RecyclerItemListener(final Context context, final RecyclerView rv, final RecyclerTouchListener listener){
        mListener = listener;
        this.context = context;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public void onLongPress(MotionEvent e) {
                // The row under the press point and its adapter position go to the long-click
                // callback.
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                mListener.onLongClickItem(child, rv.getChildAdapterPosition(child));
            }

            // Returning true makes the detector report a finished tap, which is the signal
            // onInterceptTouchEvent waits for before choosing a callback.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is fed only while a row is under the touch and a listener exists.
        if(child!= null && mListener != null && mGestureDetector.onTouchEvent(e)) {
             try{
                 View overflow = child.findViewById(R.id.btn_more);
                 View banner = child.findViewById(R.id.playlist_banner);
                 // A tap inside the overflow button goes to onItemMenuClick. In a row without that
                 // view, isInViewBounds throws on the null view, and the catch below then applies
                 // the banner rule instead.
                 if(isInViewBounds(overflow, (int) e.getRawX(), (int)e.getRawY()))
                     mListener.onItemMenuClick(overflow, rv.getChildAdapterPosition(child));
                 else{
                     // Taps on the banner produce no callback; a tap anywhere else in the row
                     // counts as a row click.
                     if(banner != null){
                         if(!isInViewBounds(banner, (int) e.getRawX(), (int)e.getRawY()))
                             mListener.onClickItem(child, rv.getChildAdapterPosition(child));

                     }
                     else mListener.onClickItem(child, rv.getChildAdapterPosition(child));

                 }


               }
             catch (Exception exc){
                 // Same banner rule as in the try block, used when the overflow check threw.
                 View banner = child.findViewById(R.id.playlist_banner);
                 if(banner != null){
                     if(!isInViewBounds(banner, (int) e.getRawX(), (int)e.getRawY()))
                         mListener.onClickItem(child, rv.getChildAdapterPosition(child));

                 }
                 else  mListener.onClickItem(child, rv.getChildAdapterPosition(child));
             }
        }
        return false;
    }

    @Override public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Moves the view's local drawing rect into window coordinates by offsetting it with
     * getLocationInWindow. For example, a 48 by 48 view at window position (100, 200) gives the
     * rect 100..148 by 200..248, so the point (120, 220) is inside.
     */
    private boolean isInViewBounds(View view, int x, int y){
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationInWindow(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    /**
     * Callbacks for a row tap, a row long press and a tap on the row's overflow button, each given
     * the row's adapter position.
     */
    public interface RecyclerTouchListener{
        public void onClickItem(View v, int position);
        public void onLongClickItem(View v, int position);
        public void onItemMenuClick(View overFlowMenu, int position);
    }
}
