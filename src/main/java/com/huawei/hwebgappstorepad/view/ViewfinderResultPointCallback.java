package com.huawei.hwebgappstorepad.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * This class is used to return a new possible finder result point to
 * {@link ViewfinderView}
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

	/** ViewfinderView object */
	private final ViewfinderView viewfinderView;

	/**
	 * A constructor method
	 * 
	 * @param viewfinderView
	 *            {@link ViewfinderView}object
	 */
	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		// Holds the view for as long as this callback lives.
		this.viewfinderView = viewfinderView;
	}

	/**
	 * This method is used to return a new possible finder result point to
	 * {@link ViewfinderView}
	 * 
	 * @param point
	 *            possible finder result point to be added to
	 *            {@link ViewfinderView}'s list of possible result points
	 */
	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		// Every candidate point the decoder reports is passed on unchanged, with no filtering
		// here.
		viewfinderView.addPossibleResultPoint(point);
	}
}
