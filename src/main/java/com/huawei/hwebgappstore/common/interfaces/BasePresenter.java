/*
 * Holds what a presenter receives before it starts: context, params map, Bundle arguments and
 * result callback. It also holds a network client that subclasses assign and that release cancels
 * and frees.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwebgappstore.model.industry.HttpsClient;

import java.util.Map;

public abstract class BasePresenter implements Presenter {
	private Map<String, Object> params;
	
	private Bundle arguments;
	
	private Context context;
	
	private ObjectCallback callback;
	
	protected HttpsClient model;

	protected Context getContext() {
		return context;
	}

	@Override
	public void attachContext(Context context) {
		this.context = context;
	}
	
	public Map<String, Object> getParams() {
		return params;
	}

	public Bundle getArguments() {
		return arguments;
	}
	
	@Override
	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
	
	@Override
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public ObjectCallback getCallback() {
		return callback;
	}
	
	/**
	 * Reads the Handler stored under the "handler" key, which PresenterLauncher's Handler-taking
	 * launch puts into the params map; setParams must have been called first, since getParams() is
	 * otherwise null.
	 */
	public Handler getHandler() {
		Object handler = getParams().get("handler");
		return handler == null ? null : (Handler) handler;
	}

	@Override
	public void setCallback(ObjectCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void release() {
		// Pending requests are cancelled before the client is released; when model is null the
		// method does nothing, leaving the callback set.
		if (model != null) {
			model.cancelRequests();
			model.release();
			callback = null;
		}
	}
}
