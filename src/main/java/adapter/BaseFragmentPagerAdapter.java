package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a data list: one page per item, its fragment made by createFragment.
 */
public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {
    private final ArrayList<T> dataList = new ArrayList<>();

    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract Fragment createFragment(T data, int pos);

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(dataList.get(position), position);
    }
}
