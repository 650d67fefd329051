/*
 * Shows an artist's songs or albums in one RecyclerView, each row with a release year, a title and
 * a cover image loaded through Glide. The constructor picks the mode: (Context, List<Song>) fills
 * songList, (List<Album>, Context) fills albumList and sets isAlbum, and onBindViewHolder and
 * getItemCount branch on that flag. Outside callers pass the RecyclerView to setSongPlaying and
 * setSongPaused to restyle the row at a position, with previousView carrying the last highlighted
 * row between calls.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.MusicVisualizer;

public class CustomArtistPageAdapter extends RecyclerView.Adapter<CustomArtistPageAdapter.MyViewHolder> {
    private List<Song> songList;
    private List<Album> albumList;
    private int lastPosition = 0;
    private Context context;
    private MyViewHolder previousView;
    /**
     * Only the album constructor sets this; nothing changes it afterwards, so the mode is fixed
     * for the adapter's lifetime.
     */
    private boolean isAlbum = false;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView yearTextView, titleTextView;
        MusicVisualizer musicVisualizer;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            yearTextView = (TextView) view.findViewById(R.id.song_year);
            titleTextView = (TextView) view.findViewById(R.id.song_title);
            musicVisualizer = (MusicVisualizer) view.findViewById(R.id.visualizer);
            imageView = (ImageView) view.findViewById(R.id.photo);
        }
    }

    public CustomArtistPageAdapter(Context context, List<Song> songList) {
        this.songList = songList;
        this.context = context;
    }

    public CustomArtistPageAdapter(List<Album> albumList, Context context) {
        this.albumList = albumList;
        this.context = context;
        isAlbum = true;
    }

    public CustomArtistPageAdapter() {

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_artist_song, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if(!isAlbum) {
            Song song = songList.get(position);

            // The Calendar starts at the current time. If the release date fails to parse, the row
            // shows the current year instead of the release year. A song keeps its date in
            // Date.toString() form (see NetworkingHelper), not the API's.
            Calendar mCalendar = Calendar.getInstance();
            try {
                // Locale.US makes the English day and month names in the stored string parse the
                // same on any device locale.
                mCalendar.setTime(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(song.getReleaseDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            holder.yearTextView.setText(String.valueOf(mCalendar.get(Calendar.YEAR)));
            holder.titleTextView.setText(song.getTitle());

            // Glide loads the cover asynchronously and shows the aluminum colour until it arrives;
            // a new request for a rebound holder replaces the earlier one on that ImageView.
            Glide.with(context)
                    .load(song.getServerImageUrl())
                    .asBitmap()
                    .placeholder(R.color.aluminum)
                    .into(holder.imageView);
        } else {
            Album album = albumList.get(position);
            Calendar mCalendar = Calendar.getInstance();
            try {
                // Album dates are parsed with the shared ApiData.dateFormat instead of the song
                // pattern; a failure again leaves the current year showing.
                mCalendar.setTime(ApiData.dateFormat.parse(album.getReleaseDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.yearTextView.setText(String.valueOf(mCalendar.get(Calendar.YEAR)));
            holder.titleTextView.setText(album.getAlbumName());

            Glide.with(context)
                    .load(album.getServerImageUrl())
                    .asBitmap()
                    .placeholder(R.color.aluminum)
                    .into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        // Reads only the list chosen by isAlbum, so the other list may stay null.
        if(isAlbum) return albumList.size();
        else return songList.size();
    }

    public void setSongPaused(RecyclerView recyclerView, final int position) {
        // Needs the row to be laid out, since the holder is used directly. It only hides the
        // visualizer, with INVISIBLE so the row keeps its layout; the accent colours and
        // previousView stay, so the next setSongPlaying still resets this row.
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.musicVisualizer.setVisibility(View.INVISIBLE);
    }

    /**
     * The row must currently be laid out. The new row is highlighted before the previously
     * recorded row is reset (unless it is the same row), and the new row then becomes previousView.
     */
    public void setSongPlaying(RecyclerView recyclerView, final int position) {
        MyViewHolder holder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        holder.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.yearTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        holder.musicVisualizer.setVisibility(View.VISIBLE);

        if(previousView != null && previousView != holder) {
            previousView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            previousView.yearTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            // GONE here, unlike INVISIBLE in setSongPaused, removes the visualizer's space from
            // the row that stopped playing.
            previousView.musicVisualizer.setVisibility(View.GONE);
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
        // One view type per position means a holder is only reused for its own row, so
        // previousView keeps pointing at the row it styled.
        return position;
    }
}
