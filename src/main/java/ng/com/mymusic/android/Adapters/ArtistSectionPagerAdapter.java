/*
 * Supplies a view pager with one ArtistPageFragment per Tab, built from that tab's Title and ID,
 * and uses each Title as the page title. The count and every lookup index the same tab list, so
 * valid positions run from 0 to its size minus one. The instantiation, primary item, state and
 * change-notification overrides pass straight to the superclass.
 */
package ng.com.mymusic.android.Adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Fragments.ArtistPageFragment;
import ng.com.mymusic.android.Models.Tab;

public class ArtistSectionPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so the one-argument constructor gives zero pages; the second constructor
     * replaces it with the caller's list itself, not a copy, so later edits to that list appear
     * after notifyDataSetChanged.
     */
    private List<Tab> tabArray = new ArrayList<>();

    public ArtistSectionPagerAdapter (FragmentManager fm) {
        super(fm);
    }

    public ArtistSectionPagerAdapter(FragmentManager fm, List<Tab> tabArray) {
        super(fm);
        this.tabArray = tabArray;
    }

    @Override
    public Fragment getItem(int position) {
        return ArtistPageFragment.newInstance(tabArray.get(position).Title, tabArray.get(position).ID);
    }

    @Override
    public int getCount() {
        return tabArray.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabArray.get(position).Title;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // Fragments are intentionally not destroyed here
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
