package com.huawei.hwebgappstorepad.view.refresh;

import com.huawei.hwebgappstorepad.view.gallery.CoverFlowView;

/**
 * Hears the user's actions on the covers of a {@link CoverFlowView}.
 */
public interface CoverSelectionListener {

    void onCoverClicked(CoverFlowView view, int number);

    void onCoverLongPress(CoverFlowView view, int number);

    /** The covers are moving and cover number is in the middle. */
    void onCoverScrolled(CoverFlowView view, int number);

    /** The covers came to rest with cover number selected. */
    void onCoverSettled(CoverFlowView view, int number);
}
