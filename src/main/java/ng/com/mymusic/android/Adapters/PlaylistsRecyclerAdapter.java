/*
 * Shows a list of Playlist items in a RecyclerView, one item_song row per playlist with its name,
 * a track-count caption and a Glide-loaded image. onBindViewHolder fills a row from the list, and
 * the setSong* methods then restyle rows that are on screen to mark the one that is playing. Those
 * methods share previousView, the holder last highlighted, so each new highlight can undo the one
 * before. They find holders by adapter position, which only works for rows the RecyclerView has
 * laid out.
 */
package ng.com.mymusic.android.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Locale;

import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.MusicVisualizer;

public class PlaylistsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    BannerViewHolder bannerViewHolder;

    private Boolean albumTab;
    private int lastPosition;

    /**
     * Backing list, stored by reference. getItem, getItemCount and binding all index into it, so
     * adapter positions are list indices.
     */
    private List<Playlist> playlists;

    /**
     * The holder last highlighted by setSongPlayed or setSongPlaying, and null until the first
     * highlight. It is a holder reference, not a position, so if the RecyclerView rebinds that
     * holder to another row, the next reset applies to whatever row it then shows.
     */
    private MyViewHolder previousView;

    private Context context;

    /**
     * Both constructors do the same work with the two arguments in swapped order. The context is
     * later used for the caption font and for Glide.
     */
    public PlaylistsRecyclerAdapter(Context ctx, List<Playlist> playlists){
        this.lastPosition = 0;
        this.albumTab = false;
        this.context = ctx;
        this.playlists = playlists;
    }

    public PlaylistsRecyclerAdapter(List<Playlist> playlists, Context ctx){
        this.lastPosition = 0;
        this.albumTab = false;
        this.playlists = playlists;
        this.context = ctx;
    }

    /**
     * Uses List.get, so a position outside the list throws IndexOutOfBoundsException.
     */
    public Playlist getItem(int position){
        return playlists.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // viewType is ignored, so every row gets the item_song layout and a MyViewHolder. The
        // MyViewHolder casts in this adapter depend on that.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            MyViewHolder holderView = (MyViewHolder) holder;
             // With a null list nothing is bound, and a recycled row keeps its previous content.
             if(this.playlists != null){
                 Playlist playlist = playlists.get(position);
                 int trackCount = Integer.valueOf(playlist.getTracksCount());

                 // The caption depends on the count: 0 or below gives "No Song", 1 gives "1 Song",
                 // and 5 gives "5 Songs".
                 String trackCountText = "No Song";
                 if(trackCount == 1){
                     trackCountText = trackCount +" Song";
                 }else if(trackCount > 1){
                     trackCountText = trackCount +" Songs";
                 }

                 holderView.artisteTextView.setText(trackCountText);

                 holderView.titleTextView.setText(playlist.getPlaylistName());

                 // The light font is loaded from assets on every bind, through the application
                 // context. It is applied only to the caption line, not to the title.
                 Typeface typeface= Typeface.createFromAsset(this.context.getApplicationContext().getAssets(), String.format(Locale.US,"fonts/%s","proximanova_light.ttf"));
                 holderView.artisteTextView.setTypeface(typeface);

                 // The iron colour fills the image view while the playlist image loads.
                 Glide.with(context)
                         .load(playlist.getPlaylistImage())
                         .placeholder(R.color.iron)
                         .into(holderView.imageView);

                 holderView.moreBtn.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                     }
                 });

             }

    }

    @Override
    public int getItemCount() {
        return  playlists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position it was first created for.
        return position;
    }

    public void setSongPaused(RecyclerView recyclerView, int position){
        // Pausing only hides the visualizer, using INVISIBLE so the row keeps its layout space.
        // The accent colours, the tint and previousView stay as they were.
        MyViewHolder currentView = (MyViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        currentView.visualizer.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the old highlight and highlights the row at position, which then becomes
     * previousView. The row must be on screen.
     */
    public void setSongPlayed(RecyclerView recyclerView, int position){

        // The old row is reset to the primary text colour with visualizer and tint GONE, the same
        // reset that setSongPlaying does.
        if(this.previousView != null){
            MyViewHolder prevView = this.previousView;
            prevView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            prevView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            prevView.visualizer.setVisibility(View.GONE);
            prevView.tintView.setVisibility(View.GONE);
        }
        MyViewHolder currentView = (MyViewHolder)recyclerView.findViewHolderForAdapterPosition(position);

        currentView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        currentView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
        currentView.visualizer.setVisibility(View.VISIBLE);
        currentView.tintView.setVisibility(View.VISIBLE);
        this.previousView = currentView;
    }

    public void setSongPlaying(RecyclerView recyclerView, int position){

        // Unlike setSongPlayed, this accepts an off-screen position: the lookup returns null and
        // nothing is highlighted.
        MyViewHolder currentView = (MyViewHolder)recyclerView.findViewHolderForAdapterPosition(position);

        if(currentView != null){
            currentView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
            currentView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorAccent));
            currentView.visualizer.setVisibility(View.VISIBLE);
            currentView.tintView.setVisibility(View.VISIBLE);
        }

        // The old highlight is cleared only when it is a different holder, so playing the same row
        // again leaves it lit. Both branches store currentView, which is null when the row is off
        // screen, so the next call then has nothing to clear.
        if(this.previousView != null && this.previousView != currentView){
            MyViewHolder prevView = this.previousView;
            prevView.artisteTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            prevView.titleTextView.setTextColor(recyclerView.getResources().getColor(R.color.colorPrimaryText));
            prevView.visualizer.setVisibility(View.GONE);
            prevView.tintView.setVisibility(View.GONE);
            this.previousView = currentView;
        }else{
            this.previousView = currentView;
        }

    }



    public class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.playlist_banner);
        }
    }

    /**
     * Row views are found by id in item_song. visualizer and tintView are the two views the
     * setSong* methods toggle for the playing row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        TextView artisteTextView;
        ImageView imageView;
        ImageButton moreBtn;
        MusicVisualizer visualizer;
        View  tintView;
        boolean Clicked = false;

        public MyViewHolder(View itemView) {
            super(itemView);
            artisteTextView =  (TextView)itemView.findViewById(R.id.song_artist);
            titleTextView =  (TextView)itemView.findViewById(R.id.song_title);
            imageView = (ImageView)itemView.findViewById(R.id.photo);
            tintView = itemView.findViewById(R.id.tint_view);
            moreBtn = (ImageButton)itemView.findViewById(R.id.btn_more);
            visualizer = (MusicVisualizer)itemView.findViewById(R.id.visualizer);

        }
    }


    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            // lastPosition only grows, so each position slides in at most once for the life of
            // this adapter.
            lastPosition = position;
        }
    }

    public ImageView getImageViewByPosition(RecyclerView recyclerView, int position){
        // The row must be laid out, as with setSongPlayed, because the holder is looked up by
        // adapter position.
        MyViewHolder currentView = (MyViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
        return currentView.imageView;
    }

    void getBanner(){

    }
}
