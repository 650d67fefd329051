package ng.com.mymusic.android.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Fragments.PlayerSongsFragment;
import ng.com.mymusic.android.Models.Song;

/**
 * Fragment pager adapter to handle populating the ViewPager Items with songs
 */
public class PlayerSongsAdapter extends FragmentPagerAdapter implements ViewPager.PageTransformer{

    private static final float MIN_ALPHA = 0.5f;
    private List<Song> songArray = new ArrayList<>();

    private final float MIN_SCALE = 0.85f;

    public PlayerSongsAdapter(FragmentManager fm, List<Song> songs) {
        super(fm);
        // A null list leaves the empty list in place, so getCount() returns 0 instead of throwing.
        if(songs != null){
            this.songArray = songs;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets the whole list plus its own index. FragmentPagerAdapter calls this only
        // for pages it has not created yet.
        return PlayerSongsFragment.newInstance(position, songArray);
    }

    @Override
    public int getCount() {
        return songArray.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return songArray.get(position).getTitle();
    }

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // The parent must be a ViewPager, or this cast throws.
        float paddingRight = ((ViewPager)view.getParent()).getPaddingRight();
        // Shifts the offset by the padding as a share of page width. With padding 100 and width
        // 1000, a page at 0.1 counts as centered.
        float transformationValue = position - (paddingRight / pageWidth);
        // Beyond 1 only this block applies. Scale bottoms out at 0.85 once the offset is 0.15 or
        // more either way.
        if (transformationValue > -1 ) {
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(transformationValue));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Scale height factor that we'll use to scale the height by
            float scaleHeightFactor = 1 - scaleFactor;

            // Calculate scale height
            float scaleHeight = pageHeight * scaleHeightFactor;

            float scaleWidth = pageWidth * scaleHeightFactor;

            // Calculate vertical margin
            float vMargin = scaleHeight / 2;

            // Calculate horizontal margin
            float hMargin = scaleWidth / 2;

            // Page is to the left
            if (transformationValue < 0) {
                // Width 1000, height 1600, offset -0.1: scale 0.9, hMargin 50, vMargin 80, so the
                // page moves 50 - 40 = 10 px.
                view.setTranslationX(hMargin - vMargin / 2);

            }
            else { // Page is to the right
                view.setTranslationX(-hMargin + vMargin / 2);
            }

            // Adjust alpha in layout added for faded edges
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }

        // Here 1 - |offset| is negative, so scale is always 0.85 and alpha always 0.5.
        if (transformationValue < -1)
        { // [-Infinity,-1)
            // This page is way off-screen to the left.

            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(transformationValue));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            float scaleHeightFactor = 1 - scaleFactor;

            float scaleHeight = pageHeight * scaleHeightFactor;

            float scaleWidth = pageWidth * scaleHeightFactor;

            float vMargin = scaleHeight / 2;

            // Calculate horizontal margin
            float hMargin = scaleWidth / 2;

            // Page is to the left
            if (transformationValue < 0) {
                view.setTranslationX(hMargin - vMargin / 2);

            }
            else { // Page is to the right
                view.setTranslationX(-hMargin + vMargin / 2);
            }

            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));

        } else if (transformationValue <= 1)
        { // [-1,1]
            // Modify the default slide transition to shrink the page as well

            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(transformationValue));

            // Scale height factor that we'll use to scale the height by
            float scaleHeightFactor = 1 - scaleFactor;

            // Calculate scale height
            float scaleHeight = pageHeight * scaleHeightFactor;

            float scaleWidth = pageWidth * scaleHeightFactor;

            // Calculate vertical margin
            float vMargin = scaleHeight / 2;

            // Calculate horizontal margin
            float hMargin = scaleWidth / 2;

            // Page is to the left
            if (transformationValue < 0) {
                view.setTranslationX(hMargin - vMargin / 2);

            }
            else { // Page is to the right
                view.setTranslationX(-hMargin + vMargin / 2);
            }

            // Scale the height / width to maintain proportions
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Adjust alpha in layout added for faded edges
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) /
                    (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }

        view.invalidate();
    }

}
