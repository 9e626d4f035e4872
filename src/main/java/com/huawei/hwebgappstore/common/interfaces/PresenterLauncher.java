/*
 * Wires a Presenter to a context, a result callback and either a params map or a Bundle, then
 * starts it, remembering the presenter so cancel can release it. The two plain launch overloads
 * call start2 on the caller's thread. The Handler overload stores the Handler in the params map
 * under "handler" and runs start2 on the shared TaskExecutor pool. Every setup call precedes
 * start2, so the presenter sees its context, callback and inputs when it begins. The execute,
 * load, sendRequest and executeWithHandler methods only delegate to launch.
 */
package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.hwebgappstore.model.TaskExecutor;

import java.util.Map;

/**
 * 启动单一Presenter
 *
 */
public class PresenterLauncher {
	/**
	 * Only the most recently launched presenter is kept, so cancel reaches just that one.
	 */
	private Presenter presenter;
	private Context context;
	/**
	 * 构造方法
	 * @param context Context
	 */
	public PresenterLauncher(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * 启动该Presenter
	 * @param presenter presenter
	 * @param callback 逻辑结果回调接口
	 * @param params 启动参数
	 */
	@SuppressWarnings("unchecked")
	public void launch(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
		this.presenter = presenter;
		presenter.attachContext(context);
		presenter.setCallback(callback);
		presenter.setParams((Map<String, Object>) params);
		presenter.start2();
	}
	
	/**
	 * 
	 * 启动该Presenter
	 * @param presenter presenter
	 * @param callback 逻辑结果回调接口
	 * @param args 启动参数
	 */
	public void launch(Presenter presenter, ObjectCallback callback, Bundle args) {
		this.presenter = presenter;
		presenter.attachContext(context);
		presenter.setCallback(callback);
		presenter.setArguments(args);
		presenter.start2();
	}
	
	/**
	 * 
	 * 以Task方式启动该Presenter
	 * @param presenter presenter
	 * @param handler handler
	 * @param callback 逻辑结果回调接口
	 * @param params 启动参数
	 */
	public void launch(final Presenter presenter, Handler handler, ObjectCallback callback, Map<String, Object> params) {
		this.presenter = presenter;
		// Writes into the caller's map, which must therefore be mutable; BasePresenter.getHandler
		// reads this key back.
		params.put("handler", handler);
		presenter.attachContext(context);
		presenter.setCallback(callback);
		presenter.setParams(params);
		TaskExecutor.getInstance().execute(
			new Runnable() {
				
				@Override
				public void run() {
					presenter.start2();
			}
		});
	}
	
	public void execute(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
		launch(presenter, callback, params);
	}

	public void load(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
		launch(presenter, callback, params);
	}

	public void sendRequest(Presenter presenter, ObjectCallback callback, Map<String, ?> params) {
		launch(presenter, callback, params);
	}

	public void execute(Presenter presenter, Handler handler, ObjectCallback callback, Map<String, Object> params) {
		launch(presenter, handler, callback, params);
	}

	public void executeWithHandler(Presenter presenter, Handler handler, ObjectCallback callback, Map<String, Object> params) {
		launch(presenter, handler, callback, params);
	}

	public void load(Presenter presenter, Handler handler, ObjectCallback callback, Map<String, Object> params) {
		launch(presenter, handler, callback, params);
	}

	/**
	 * 取消presenter任务
	 */
	public void cancel() {
		// Null until the first launch, in which case cancel does nothing.
		if (presenter != null) {
			presenter.release();
		}
	}
}
