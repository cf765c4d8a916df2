/*
 * Base fragment that inflates the layout a subclass names and holds back lazyLoad until the view
 * exists and the page is marked visible. onCreateView and setUserVisibleHint both run the same
 * check, and onDestroyView resets the flags so that a recreated view loads again.
 */
package com.valvivik.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyLoadFragment extends BaseFragment {

    protected boolean viewCreated = false;
    protected boolean loaded = false;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        viewCreated = true;
        dispatchVisibility();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    // Loads content once the view exists and the page is visible to the user.
    private void dispatchVisibility() {
        // The hint can arrive before onCreateView, so nothing runs until a view exists.
        if (!viewCreated) return;
        if (getUserVisibleHint()) {
            lazyLoad();
            loaded = true;
        } else {
            // loaded gates onInvisible, so hiding a page that never loaded calls nothing.
            if (loaded) {
                onInvisible();
            }
        }
    }

    protected void onInvisible() {
    }

    protected abstract int getLayoutId();

    protected abstract void lazyLoad();

    protected final String TAG = "LazyLoadFragment";

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        loaded = false;
    }

    protected View getRootView() {
        return rootView;
    }

    protected <T extends View> T findView(int id) {
        // Valid only after onCreateView, because rootView is null before that.
        return getRootView().findViewById(id);
    }
}
