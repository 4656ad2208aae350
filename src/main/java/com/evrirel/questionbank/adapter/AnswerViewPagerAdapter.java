package com.evrirel.questionbank.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One page per question. notifyDataSetChanged rebuilds the pages (a page shown before comes back
 * as a new fragment with the same arguments), so a switch between answer and recite mode shows at
 * once.
 */
public class AnswerViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;
    private final Set<Fragment> shown = new HashSet<>();

    public AnswerViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (shown.contains(fragment)) {
            try {
                Fragment page = fragment.getClass().newInstance();
                page.setArguments(fragment.getArguments() == null ? null : new Bundle(fragment.getArguments()));
                fragments.set(position, page);
                fragment = page;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        shown.add(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
