/*
 * Describes one step of an order tracking timeline: a boolean state for the step's circle, the
 * state text, a date, the estimated-arrival text, and whether the state text is shown. The class
 * only stores values as set and implements Serializable with a fixed serialVersionUID.
 */
package com.huawei.hwebgappstorepad.model.entity;

import java.io.Serializable;

/**
 * Track界面Item实体类
 */
public class OrderTrackItemEntity implements Serializable {
	/**
	 * 标识
	 */
	private static final long serialVersionUID = 414014484807489728L;

	/*
	 * 字段状态(也就是圆圈的状态)
	 */
	private boolean trackStateIV;

	/**
	 * 字段内容
	 */
	private String trackStateTV;

	/**
	 * 日期
	 */
	private String trackDateTV;

	/**
	 * 预计到达时间 状态tv注释与显示
	 */
	private String trackEstimateTV;

	/**
	 * 是否显示状态tv
	 */
	private boolean isShowTrackTV;

	/**
	 * This value has no getter in this class. It is only read back through toString.
	 */
	public void setTrackStateIV(boolean trackStateIV) {
		this.trackStateIV = trackStateIV;
	}

	public String getTrackStateTV() {
		return trackStateTV;
	}

	public void setTrackStateTV(String trackStateTV) {
		this.trackStateTV = trackStateTV;
	}

	public String getTrackDateTV() {
		return trackDateTV;
	}

	public void setTrackDateTV(String trackDateTV) {
		this.trackDateTV = trackDateTV;
	}

	public String getTrackEstimateTV() {
		return trackEstimateTV;
	}

	public void setTrackEstimateTV(String trackEstimateTV) {
		this.trackEstimateTV = trackEstimateTV;
	}

	/**
	 * Returns false until setShowTrackTV(true) has been called.
	 */
	public boolean isShowTrackTV() {
		return isShowTrackTV;
	}

	public void setShowTrackTV(boolean isShowTrackTV) {
		this.isShowTrackTV = isShowTrackTV;
	}

	@Override
	public String toString() {
		// The string labels each value with its field name. Unset strings print as "null".
		return "OrderTrackItemEntity [trackStateIV=" + trackStateIV
				+ ", trackStateTV=" + trackStateTV + ", trackDateTV="
				+ trackDateTV + ", trackEstimateTV=" + trackEstimateTV
				+ ", isShowTrackTV=" + isShowTrackTV + "]";
	}

}
