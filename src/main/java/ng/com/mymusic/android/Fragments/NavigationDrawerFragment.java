package ng.com.mymusic.android.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import ng.com.mymusic.android.Adapters.DrawerAdapter;
import ng.com.mymusic.android.R;

/**
 * The side drawer listing DrawerAdapter's sections. A tap closes the drawer and passes the
 * position to the hosting activity, which must implement NavigationDrawerCallbacks.
 */
public class NavigationDrawerFragment extends Fragment {

    private NavigationDrawerCallbacks mCallbacks;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * The fragment's own view inside the DrawerLayout, found by the id given to setUp.
     */
    private View mFragmentContainerView;

    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Selects the first section once on creation. The screens other than Home ignore this
        // first callback, and Home's loadHome does nothing before its pager exists.
        selectItem(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nav_drawer, container, false);
        mDrawerListView = (ListView) rootView.findViewById(R.id.drawer_list);
        mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), R.layout.item_sections_list_row));
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return rootView;
    }

    /**
     * Call after setContentView. fragmentId is the id of this fragment in the layout, whose view
     * is the drawer that a selection closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Implemented by every activity that shows the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
