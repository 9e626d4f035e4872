package com.huawei.hwebgappstore.common.interfaces;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * PresenterLauncher calls attachContext, setCallback and then setParams or setArguments, all
 * before start2.
 */
public interface Presenter {
	/**
	 * 启动该逻辑处理者开始干活
	 */
	void start2();
	
	/**
	 * 传入当前应用上下文
	 * @param context 上下文
	 */
	void attachContext(Context context);

	/**
	 * 传入参数设置给逻辑处理者
	 * @param args 参数
	 */
	void setArguments(Bundle args);
	
	/**
	 * 传入由上层设置的回调，逻辑处理结果通过回调反馈给上层
	 * @param callback 回调
	 */
	void setCallback(ObjectCallback callback);
	
	/**
	 * 传入启动参数给逻辑处理者
	 * @param params 启动参数
	 */
	void setParams(Map<String, Object> params);
	
	/**
	 * 取消当前逻辑处理干活，释放资源
	 */
	void release();
}
