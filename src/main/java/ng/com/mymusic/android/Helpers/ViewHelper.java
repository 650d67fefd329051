/*
 * Reports whether the last adapter item of a RecyclerView is completely visible.
 */
package ng.com.mymusic.android.Helpers;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class ViewHelper {

    public boolean isLastItemDisplaying(RecyclerView recyclerView) {

        if (recyclerView.getAdapter().getItemCount() != 0) {
            // Needs a LinearLayoutManager. With 20 items the result is true only when position 19
            // is completely visible; NO_POSITION, meaning no item is fully shown, gives false.
            int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)
                return true;
        }
        return false;
    }
}
