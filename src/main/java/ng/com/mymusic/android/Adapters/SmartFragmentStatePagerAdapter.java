package ng.com.mymusic.android.Adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import ng.com.mymusic.android.Fragments.TabFragment;

/**
 * Keeps the fragments the pager currently holds, keyed by position, so callers can reach them.
 * Every page must be a TabFragment, or the cast in instantiateItem throws.
 */
public abstract class SmartFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    // Sparse array to keep track of registered fragments in memory
    private SparseArray<TabFragment> registeredFragments = new SparseArray<TabFragment>();

    // Constructor of the class
    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns the fragment for the position (if instantiated)
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabFragment fragment = (TabFragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    // Remove the saved reference from our Sparse Array
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The reference is dropped first, so a lookup after destruction gets null rather than a
        // dead fragment.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the Fragment by its position in View Pager
    public TabFragment getRegisteredFragment(int position) {
        // Returns null for any position that is not currently instantiated.
        return registeredFragments.get(position);
    }
}
