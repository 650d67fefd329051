/*
 * A view-pager page that shows one song's album art with a spinner until the image arrives.
 * newInstance puts the page index in the fragment arguments. It stores the song list in a static
 * field that every page shares, so all pages read the most recently passed list. onCreateView
 * reads the index and inflates the page. onViewCreated asks Glide to load that song's image URL as
 * a bitmap into the square image view and hides the spinner once the bitmap is ready.
 */
package ng.com.mymusic.android.Fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.R;
import ng.com.mymusic.android.Views.SquareImageView;

/**
 * Pager page showing the album art of one song.
 */
public class PlayerSongsFragment extends Fragment {

    View grid;
    /**
     * Static and overwritten by each newInstance call, so it holds the last list given to any
     * page.
     */
    private static List<Song> songs;
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Static and shared by all pages. It is written in onCreateView and read in onViewCreated,
     * which runs directly after onCreateView for the same page.
     */
    private static int position;
    ProgressBar progressBar;
    SquareImageView albumImageView;

    /**
     * The index must be within songList. For example, newInstance(2, list) produces a page that
     * loads the image of list.get(2).
     */
    public static PlayerSongsFragment newInstance(int sectionNumber, List<Song> songList) {
        PlayerSongsFragment fragment = new PlayerSongsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        songs = songList;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        position = getArguments().getInt(ARG_SECTION_NUMBER);

        grid = inflater.inflate(R.layout.songs_view_pager, container, false);
        albumImageView = (SquareImageView) grid.findViewById(R.id.photo);
        progressBar = (ProgressBar) grid.findViewById(R.id.progress_bar_now_playing);

        return grid;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads only when the song has a second image URL. Without one, the spinner stays visible
        // and no image is set.
        if(songs.get(position).getServerImageUrl2() != null){
            Glide
                    .with(getActivity())
                    .load(songs.get(position).getServerImageUrl2())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false leaves error handling to Glide's default, and the
                            // spinner stays visible.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide put the bitmap into the target after the
                            // spinner is hidden.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(albumImageView);
        }
    }
}
