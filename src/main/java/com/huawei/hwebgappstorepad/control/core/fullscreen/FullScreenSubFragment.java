package com.huawei.hwebgappstorepad.control.core.fullscreen;

/**
 * A second full-screen page opened from a FullScreenFragment; the bottom menu stays hidden while it
 * is on top.
 */
public class FullScreenSubFragment extends FullScreenFragment {
}
