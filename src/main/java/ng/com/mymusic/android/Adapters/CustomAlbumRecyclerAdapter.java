/*
 * Lists an album's songs in a RecyclerView, one row per Song with a one-based track number and
 * title, and marks the row that is playing. Rows are inflated from item_album_song and filled in
 * onBindViewHolder. setSongPlaying is called from outside with the list's RecyclerView: it
 * recolours the holder bound at a position and keeps it in previousView so the next call can reset
 * it. Because getItemViewType returns the position, every row has its own view type.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.util.List;

import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;

public class CustomAlbumRecyclerAdapter extends RecyclerView.Adapter<CustomAlbumRecyclerAdapter.MyViewHolder> {
    private List<Song> songList;
    private int lastPosition = 0;
    /**
     * Holder highlighted by the last setSongPlaying call; null until the first call.
     */
    private MyViewHolder previousView;
    private Context context;

    /**
     * Looks up the three row views once per inflated row so binding only sets text.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView positionTextView, titleTextView;
        View indicatorView;

        public MyViewHolder(View view) {
            super(view);
            positionTextView = (TextView) view.findViewById(R.id.song_number);
            titleTextView = (TextView) view.findViewById(R.id.song_title);
            indicatorView = view.findViewById(R.id.playing_indicator);
        }
    }

    public CustomAlbumRecyclerAdapter(List<Song> songList) {
        this.songList = songList;
    }

    public CustomAlbumRecyclerAdapter() {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_song, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Song song = songList.get(position);
        // Shown numbers are one-based: position 0 shows "1", position 9 shows "10".
        String songNumber = String.valueOf(position + 1);
        holder.positionTextView.setText(songNumber);
        holder.titleTextView.setText(song.getTitle());
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }

    /**
     * The row must currently be laid out. findViewHolderForAdapterPosition returns null for rows
     * with no bound holder. This highlights the new row first, then resets the colours and
     * indicator of the row recorded by the previous call, unless it is the same row.
     */
    public void setSongPlaying(RecyclerView recyclerView, final int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.positionTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.indicatorView.setVisibility(View.VISIBLE);

        // The identity check keeps a repeated call for the playing row from clearing the accent
        // style it just set.
        if(previousView != null && previousView != holder) {
            previousView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            previousView.positionTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            previousView.indicatorView.setVisibility(View.GONE);

            previousView = holder;
        } else {
            previousView = holder;
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        if(position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so the RecyclerView only reuses a holder for the row
        // it was made for: a holder created for position 4 never shows position 5. This also makes
        // previousView identify one row. onCreateViewHolder ignores the type because all rows
        // share one layout.
        return position;
    }
}
