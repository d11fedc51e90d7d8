package com.zenrilor.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenrilor.home.SignInFragment;
import com.zenrilor.home.SignUpFragment;

/**
 * Pages of SignInPage: the sign-in form first, then the sign-up form, one for each tab.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    private int tabs;

    public PagerAdapter(FragmentManager fm, int tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new SignInFragment();
        }
        return new SignUpFragment();
    }

    @Override
    public int getCount() {
        return tabs;
    }
}
