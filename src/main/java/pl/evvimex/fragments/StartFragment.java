/*
 * Shows a five-page introduction in a ViewPager inside this fragment, with a circle indicator that
 * tracks the current page. StartPagerAdapter builds each page as an ElementFragment whose
 * arguments carry an image resource id and two strings. The action bar title and icon are set in
 * onActivityCreated.
 */
package pl.evvimex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.viewpagerindicator.CirclePageIndicator;

import pl.evvimex.R;
import pl.evvimex.fragments.start.ElementFragment;

public class StartFragment extends EvvimexFragment {

    private ActionBarActivity activity;

    private StartPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment adds items to the options menu; title and fragmentId then
        // override the base defaults set in super.onCreate.
        setHasOptionsMenu(true);
        title = R.string.menu_test;
        fragmentId = R.id.menu_test_manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.manager_start, container, false);

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mPagerAdapter = new StartPagerAdapter(getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        mViewPager.setAdapter(mPagerAdapter);

        CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // With snap on, the indicator jumps to the new page once the change completes instead of
        // following the swipe.
        mIndicator.setSnap(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle(R.string.app_info);
        activity.getSupportActionBar().setIcon(R.drawable.ic_menu_help);
    }

    /**
     * FragmentStatePagerAdapter creates pages on demand through getItem and may destroy pages out
     * of view, saving their state.
     */
    public class StartPagerAdapter extends FragmentStatePagerAdapter {
        
        public StartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each case fills the same three keys from matching resources, so position 2 gets
         * img_intro_help2 with start_text_3 and start_sub_3. Strings are read through the activity
         * field set in onActivityCreated.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new ElementFragment();
            Bundle args = new Bundle();
            switch (i) {
                case 0:
                    args.putInt("image", R.drawable.img_intro_start);
                    args.putString("text", activity.getString(R.string.start_text_1));
                    args.putString("subtext", activity.getString(R.string.start_sub_1));
                    fragment.setArguments(args);
                    break;
                case 1:
                    args.putInt("image", R.drawable.img_intro_help1);
                    args.putString("text", activity.getString(R.string.start_text_2));
                    args.putString("subtext", activity.getString(R.string.start_sub_2));
                    fragment.setArguments(args);
                    break;
                case 2:
                    args.putInt("image", R.drawable.img_intro_help2);
                    args.putString("text", activity.getString(R.string.start_text_3));
                    args.putString("subtext", activity.getString(R.string.start_sub_3));
                    fragment.setArguments(args);
                    break;
                case 3:
                    args.putInt("image", R.drawable.img_intro_help3);
                    args.putString("text", activity.getString(R.string.start_text_4));
                    args.putString("subtext", activity.getString(R.string.start_sub_4));
                    fragment.setArguments(args);
                    break;
                case 4:
                    args.putInt("image", R.drawable.img_intro_help4);
                    args.putString("text", activity.getString(R.string.start_text_5));
                    args.putString("subtext", activity.getString(R.string.start_sub_5));
                    fragment.setArguments(args);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }
    }
}
