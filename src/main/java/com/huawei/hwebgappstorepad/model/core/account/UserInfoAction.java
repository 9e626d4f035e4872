/*
 * Fetches the profile for one account and caches it. start2 loads the application's user record,
 * then posts an encrypted, URL-encoded JSON request to baseInfo/findUserInfo. callBack first
 * writes the shop contact fields to SharedPreferences. It then builds a new type-2 record from the
 * reply, stores it as the application record and in the database, and passes it to the presenter
 * callback. A failed request reports null, and setAccount must be called before start2 to query an
 * account other than the current user's.
 */
package com.huawei.hwebgappstorepad.model.core.account;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.https.ContentCipher;
import com.huawei.hwebgappstore.util.https.HttpEncoder;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class UserInfoAction extends BasePresenter
		implements JsonCallback,
		DaoExecuter.DaoExecuterCallBack
{
	private DaoExecuter daoExecuter;
	
	/**
	 * The application record at start2; its valueSTR2 supplies the account when setAccount was not
	 * used.
	 */
	private CommonData cachedUser = null;

	private HttpsClient requestTask = null;

	private CommonDataDao commonDataDao = null;

	private String account = null;

	@Override
	public void start2()
	{
		initFields();

		requestUserInfo();
	}

	// 设置请求使用的账号，未设置时使用当前用户的账号
	public void setAccount(String account){
		this.account = account;
	}

	private void initFields()
	{
		cachedUser = SCTApplication.getCommonData();


		// 使用executer类进行DAO的操作
		daoExecuter = DaoExecuter.getNewInstance();

		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getContext()));
	}

	private void requestUserInfo()
	{
		try
		{
			Map<String, String> encoded = new HashMap<String, String>(15);
			// 设置请求参数
			JSONObject userInfo = new JSONObject();
			// With neither an explicit account nor a cached user, the request is sent without an
			// account key.
			if(null!=account){
				userInfo.put("account", account);
			}else if(null!=cachedUser){
				userInfo.put("account", cachedUser.getValueSTR2());
			}
			userInfo.put("version",SCTApplication.versionName);

			// 请求参数编码后添加到map中
			encoded.put("requestParamaters", HttpEncoder.encode(ContentCipher.encrypt(getContext(), userInfo.toString()), "utf-8"));

			requestTask = new HttpsClient("baseInfo/findUserInfo", this,
					getContext(), 1, false);
			requestTask.post(encoded);
		}
		catch (Exception e)
		{
			LogUtils2.logError(e.getMessage());
		}
	}

	@Override
	public void callBack(JSONObject ret, int requestCode)
	{

		// Runs for every request code before the switch, so its shop fields are overwritten below
		// wherever the keys overlap.
		saveAccountInfo(ret);
		switch (requestCode)
		{
			case 1:
				LogUtils2.logInfo("data:" + ret.toString());
				try
				{

					if (null != SCTApplication.getCommonData())
					{
						SCTApplication.setDealerType(1);
					}
					
					// Built from scratch, so fields missing from the reply take CommonData
					// defaults instead of keeping the cached values.
					CommonData userData = new CommonData();
					userData.setType(2);
					userData.setValueNum1(1);
					
					// 处理登录用户账号
					if (ret.has("account"))
					{
						userData.setValueSTR2(ret.optString("account"));
					}
					String roleId = ret.optString("roleId");
					if (!StringUtils2.isEmptyOrNull(roleId))
					{
						userData.setValueSTR5(roleId);
						SharedPreferenceUtils.putString(getContext(), "role_id", roleId);
					}
					
					// 处理账号昵称
					String nikeName = ret.optString("userName");
					if (!StringUtils2.isEmptyOrNull(nikeName))
					{
						userData.setValueSTR1(nikeName);
						SharedPreferenceUtils.putString(getContext(), "userName", nikeName);
					}
					
					// 用户积分
					if(ret.has("score"))
					{
						// A non-integer score throws here; the catch only logs it, so
						// SharedPreferences writes already made remain and the callback is not
						// called.
						userData.setValueNum2(ret.getInt("score"));
						SharedPreferenceUtils.putInt(getContext(), "score",ret.getInt("score"));
					}
					
					// 用户唯一标识userId

					if (ret.has("userId"))
					{
						userData.setValueSTR4(ret.getString("userId"));
					}
					
					if(ret.has("userImageUrl"))
					{
						String headImageUrl = ret.getString("userImageUrl");
						SharedPreferenceUtils.putString(getContext(), "userImageUrl", headImageUrl);
						// 发消息去修改头像
						((MainActivity)getContext()).getMessageHandler().sendEmptyMessage(2);
					}
					
					// 处理用户积分图标
					if(ret.has("grade"))
					{
						// 图标等级
						userData.setValueNum8(ret.getInt("grade"));
						SharedPreferenceUtils.putInt(getContext(), "grade",ret.getInt("grade"));
					}
					
					// 处理签约状态
					if(ret.has("signStatus")&&"1".equals(ret.optString("signStatus")))
					{
						// signStatus is written only when it is "1"; any other value leaves the
						// stored one unchanged.
						SharedPreferenceUtils.putString(getContext(), "signStatus","1");
					}
					
					// 处理头像
					if(ret.has("imageUrl"))
					{
						String headImageUrl = ret.getString("imageUrl");
						SharedPreferenceUtils.putString(getContext(), "imageUrl", headImageUrl);
						// 发消息去修改头像
						((MainActivity)getContext()).getMessageHandler().sendEmptyMessage(2);
					}
					
					// 账号昵称
					
					if(!StringUtils2.isEmptyOrNull(ret.optString("nickName")))
					{
						// Example: userName "a" with nickName "b" gives valueSTR1 "b",
						// SharedPreferences "userName" "a", and "shopUserNameLogin" "b", replacing
						// any showName saved by saveAccountInfo.
						nikeName = ret.optString("nickName");
						userData.setValueSTR1(nikeName);
						SharedPreferenceUtils.putString(getContext(), "shopUserNameLogin", nikeName);
					}
					
					SCTApplication.setCommonData(userData);
					List<CommonData> commonDatas = commonDataDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ?",
							new String[]{String.valueOf(2)});
					// As in LoginAction, this updates when a type-2 row exists and inserts
					// otherwise; the callback receives the record after this write.
					if(commonDatas != null && commonDatas.size() > 0)
					{
						commonDataDao.updateOne(userData);
					}
					else
					{
						commonDataDao.insert(userData);
					}
					
					getCallback().onResult(userData);
				}
				catch (Exception e)
				{
					LogUtils2.logInfo(e.getMessage());
				}
				break;
		}
	}

	/**
	 * Copies contact fields to the same keys that LoginAction.saveShopInfo uses; a getString
	 * failure stops the keys after it.
	 */
	private void saveAccountInfo(JSONObject ret)
	{
		try
		{
			// 账号 account

			if (ret.has("account"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserAccountLogin", ret.getString("account"));
			}

			// 昵称 showName

			if (ret.has("showName"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserNameLogin", ret.getString("showName"));
			}

			// 邮箱 email

			if (ret.has("email"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopEmailLogin", ret.getString("email"));
			}

			// 手机 phone

			if (ret.has("phone"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserPhoneLogin", ret.getString("phone"));
			}
		}
		catch (JSONException e)
		{
			LogUtils2.logError(e.getMessage());
		}
	}

	@Override
	public void callError(Throwable ex, int requestCode)
	{
		// 请求失败时回调空结果
		getCallback().onResult(null);
	}

	@Override
	public void onExecuterCallBack(Object result, int tag) {
		// Only tag 0 is logged; other tags are ignored.
		switch (tag) {
			case 0:
				LogUtils2.logInfo("EXE_NO_RESPOSE:"+tag);
				break;

			default:
				break;
		}
	}

	@Override
	public void onExecuterCallBack(int tag) {
		LogUtils2.logError("csc onExecuterCallBack tag = "+tag);
	}
}
