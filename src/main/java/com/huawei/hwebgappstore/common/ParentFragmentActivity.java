/*
 * Host activity that remembers the BaseFragment whose onResume ran most recently;
 * getResumedFragment returns it, or null if setCurrentFragment has not yet been called.
 */
package com.huawei.hwebgappstore.common;

import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public abstract class ParentFragmentActivity extends SCTFragmentActivity {

    private BaseFragment currentFragment;

    public BaseFragment getResumedFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(BaseFragment fragment) {
        currentFragment = fragment;
    }
}
