/*
 * Serves a fixed list of fragments and their titles to a ViewPager, reading both by page position.
 */
package app.tabs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments;
    public String[] titles;

    public TabPagerAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        // With this behavior only the page currently shown is moved to the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }
    
    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles is indexed in parallel with fragments, so it needs at least as many entries as
        // there are pages.
        return titles[position];
    }
}
