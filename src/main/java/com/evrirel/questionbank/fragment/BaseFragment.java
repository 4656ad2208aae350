/*
 * Template for the bank's fragments. onAttach keeps the host context. onCreateView then inflates
 * the subclass's layout, calls initView on the new view and then initData with that context,
 * always in that order.
 */
package com.evrirel.questionbank.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the question bank fragments: each view creation inflates initLayout(), then runs
 * initView and initData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored so initData receives a context. Nothing here clears it after detach.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself. initView
        // therefore works on a view that is not yet in the container.
        View view = inflater.inflate(initLayout(), container, false);
        initView(view);
        initData(context);
        return view;
    }

    protected abstract int initLayout();

    protected abstract void initView(View view);

    protected abstract void initData(Context context);
}
