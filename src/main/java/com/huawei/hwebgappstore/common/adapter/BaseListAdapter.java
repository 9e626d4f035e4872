/*
 * Abstract list adapter that adds data-loading hooks for subclasses. It keeps its own public
 * copies of the position and delete listeners while also forwarding them to the parent adapter.
 */
package com.huawei.hwebgappstore.common.adapter;

import com.huawei.hwebgappstore.common.CommonAdapters;
import com.huawei.hwebgappstore.common.interfaces.OnDeleteClickListener;
import com.huawei.hwebgappstore.common.interfaces.PositionCallback;

import java.util.List;

public abstract class BaseListAdapter extends CommonAdapters.BaseListAdapter{
	public PositionCallback positionListener;
	public OnDeleteClickListener dataListener;
	public boolean loading = false;
	public boolean selectable = false;
	
	public abstract void setData(List<?> data);
	
	public abstract void addData(List<?> data);	
	
	public abstract int findPosition(List<?> data, int fixed);
	
	public abstract void updateItem(int index, Object data);

	/**
	 * Stores the listener here and then passes the same reference to the parent adapter's setter;
	 * passing null clears this field.
	 */
	public void setPositionListener(PositionCallback positionListener) {
		this.positionListener = positionListener;
		super.setPositionListener(positionListener);
	}
	
	/**
	 * Same pattern as setPositionListener: keeps the reference locally, then hands it to the
	 * parent's setter.
	 */
	public void setDataListener(OnDeleteClickListener dataListener) {
		this.dataListener = dataListener;
		super.setDataListener(dataListener);
	}
}
