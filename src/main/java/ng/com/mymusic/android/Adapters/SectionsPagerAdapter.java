package ng.com.mymusic.android.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import ng.com.mymusic.android.Fragments.AlbumsFragment;
import ng.com.mymusic.android.Fragments.TabFragment;
import ng.com.mymusic.android.Models.Tab;

/**
 * Home's pages, one per Tab: the albums list for the "Latest Albums" tab (id 2), a TabFragment
 * with the tab's banner for every other. A state adapter, so the pages of a replaced adapter are
 * removed rather than found again by a new one.
 */
public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
    private List<Tab> tabArray;

    public SectionsPagerAdapter(FragmentManager fm, List<Tab> tabArray) {
        super(fm);
        this.tabArray = tabArray;
    }

    @Override
    public Fragment getItem(int position) {
        Tab tab = tabArray.get(position);
        if (tab.ID == 2) {
            return AlbumsFragment.newInstance(tab.ID);
        }
        return TabFragment.newInstance(tab.ID, tab.getBannerUrl());
    }

    @Override
    public int getCount() {
        return tabArray.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabArray.get(position).Title;
    }
}
