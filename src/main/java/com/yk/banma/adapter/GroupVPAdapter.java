/*
 * Pager adapter with one page for each label, where each page is a GroupDetailFragment whose type
 * is set from the label's id.
 */
package com.yk.banma.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.yk.banma.BaseInteractFragment;
import com.yk.banma.obj.LabelObj;
import com.yk.banma.ui.fragment.GroupDetailFragment;

import java.util.ArrayList;

public class GroupVPAdapter extends FragmentStatePagerAdapter {

    private ArrayList<LabelObj> list;
    private SparseArray<BaseInteractFragment> fs = new SparseArray<BaseInteractFragment>();

    public GroupVPAdapter(FragmentManager fm,ArrayList<LabelObj> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        BaseInteractFragment temp;
        // Indexes at or past the cache size get a new GroupDetailFragment whose type is the label
        // id as text; for example, id 7 becomes "7".
        if (fs.size() <= position) {
            temp = new GroupDetailFragment();

            ((GroupDetailFragment) temp).setType(list.get(position).getId()+"");
        } else {
            // Otherwise the cached entry is returned; SparseArray.get gives null for a key that
            // was never stored.
            temp = fs.get(position);
        }
        return temp;
    }

    @Override
    public int getCount() {
        // The page count follows the label list given to the constructor.
        return list.size();
    }

}
