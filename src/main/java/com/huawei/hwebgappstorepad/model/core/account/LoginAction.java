/*
 * Logs a user in. start2 reads userName and passWord from the presenter's params, encrypts both,
 * and posts them to baseauth/loginAuth together with a JSON userInfo block, with this object as
 * the JSON callback. callBack sends request code 1 to handleLoginResult. On result "1" it checks
 * that the returned account matches the entered name. A match saves the login (saveLoginData, then
 * saveUserInfo) and reports the IM credentials; a mismatch resends the login under the server's
 * account. Results reach getCallback().onResult as a map whose "result" entry carries the outcome,
 * and callError reports "0".
 */
package com.huawei.hwebgappstorepad.model.core.account;

import android.content.Context;
import android.util.Log;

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
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录请求
 */
public class LoginAction extends BasePresenter
		implements JsonCallback,
		DaoExecuter.DaoExecuterCallBack
{

	/**
	 * Holds only the latest login request; the retry in handleLoginResult replaces it.
	 */
	private HttpsClient requestTask;

	private Context context;

	/**
	 * Filled from getParams in start2; requestLogin and the retry cast its "userName" and
	 * "passWord" entries to String.
	 */
	private Map<String, Object> loginParams;

	/**
	 * The name sent in the request; the retry overwrites it with the server's account, so the next
	 * response is compared against that account.
	 */
	private String userName;

	private String password;

	private CommonDataDao commonDataDao;

	/**
	 * Cached application record; saveUserInfo reads it again after saveLoginData has replaced the
	 * application copy.
	 */
	private CommonData commonData;

	/**
	 * Runs the asynchronous update in saveUserInfo, which reports back to onExecuterCallBack with
	 * tag 0.
	 */
	private DaoExecuter daoExecuter;

	/**
	 * Order matters: initFields sets context and the DAO before requestLogin uses them.
	 */
	@Override
	public void start2()
	{
		initFields();

		loginParams = getParams();

		requestLogin();
	}


	/**
	 * Cancels only the most recent request, because a retry replaces requestTask; before start2
	 * has run it does nothing.
	 */
	public void cancelRequest()
	{
		if (null != requestTask)
		{
			requestTask.cancelRequests();
		}
	}

	private void initFields()
	{
		context = getContext();
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(getContext()));
		commonData = SCTApplication.getCommonData();
		// 使用executer类进行DAO的操作
		daoExecuter = DaoExecuter.getNewInstance();
	}

	private void requestLogin()
	{
		userName = (String) loginParams.get("userName");
		
		password = (String) loginParams.get("passWord");
		
		// The credentials are sent encrypted under userName and password, while the plain name
		// also goes into the userInfo JSON as account.
		Map<String, String> params = new HashMap<String, String>(15);
		
		// 加密账号和密码
		String userNameEncrypt = ContentCipher.encrypt(context, userName);

		String passwordEncrypt = ContentCipher.encrypt(context, password);

		params.put("userName", userNameEncrypt);
		
		params.put("password", passwordEncrypt);
		
		try
		{
			// 设置请求参数
			JSONObject info = new JSONObject();

			info.put("account", userName);

			info.put("type", "1");

			info.put("language", SCTApplication.dealerType + "");
			// The cast needs the presenter's context to be a MainActivity; if it throws, the catch
			// below logs it and the request is sent without the userInfo entry.
			info.put("version", ((MainActivity)context).getAppVersionName());

			params.put("userInfo", info.toString());

		}
		catch (Exception e)
		{
			Log.e("newTest", "LoginAction-->e: " + e.getMessage());
		}

		// callBack switches on request code 1; the trailing false differs from the true passed by
		// the retry.
		requestTask = new HttpsClient("baseauth/loginAuth", this,
				getContext(), 1, false);

		requestTask.post(params);
		
	}

	@Override
	public void callBack(JSONObject ret, int requestCode)
	{
		// Only request code 1 is handled; any other code produces no callback.
		switch (requestCode)
		{
			case 1:
				LogUtils2.logError("login result:" + (null == ret ? null : getStringOrEmpty(ret, "result")));

				handleLoginResult(ret);
				break;
		}
	}

	/**
	 * Branches three ways. A result other than "1" passes the server result straight through. "1"
	 * with an account equal to the entered name, ignoring case, saves the data and reports success
	 * with the IM credentials. "1" with a different account resends the login when that account is
	 * non-empty and reports "0" when it is empty.
	 */
	private void handleLoginResult(JSONObject loginResult)
	{
		// result为1代表登录成功
		String result = getStringOrEmpty(loginResult, "result");

		Map<String, String> data = new HashMap<String, String>(15);

		data.put("result", result);
		
		// A numeric result 1 in the JSON also matches, because getString renders it as "1".
		if (null != result && "1".equals(result))
		{
			// 获取账号account
			String account = getStringOrEmpty(loginResult, "account");
			// 判断账号是否是用户输入的账号
			if (account.equalsIgnoreCase(userName))
			{
				LogUtils2.logInfo("right account " + account + ";" + userName);

				// saveLoginData must run first, because it installs the new application record
				// that saveUserInfo reads again and whose account keys the asynchronous update.
				saveLoginData(loginResult);

				// 保存用户信息
				try
				{
					// A malformed userInfo string is only logged, and the IM credentials below are
					// still reported.
					if (loginResult.has("userInfo") && !StringUtils2.isEmptyOrNull(getStringOrEmpty(loginResult, "userInfo")))
					{
						JSONObject userInfo = new JSONObject(getStringOrEmpty(loginResult,
								"userInfo"));

						saveUserInfo(userInfo);
					}
				}
				catch (JSONException e)
				{
					LogUtils2.logError("LoginAction" + e.getMessage());
				}

				// Missing IM fields arrive in the map as empty strings rather than as absent keys.
				String imName = getStringOrEmpty(loginResult, "accountIMName");
				String imPSWStr = getStringOrEmpty(loginResult, "accountIMPSW");

				data.put("imName", imName);
				data.put("imPSW", imPSWStr);

				getCallback().onResult(data);
			}
			else
			{
				LogUtils2.logInfo("wrong account " + account + ";" + userName);

				// 使用服务器返回的账号重新登录
				if (!StringUtils2.isEmptyOrNull(account))
				{
					// Example: the user typed "user1" and the server answered "U001", which
					// differs even ignoring case, so the login is resent as U001.
					userName = account;
					password = (String) loginParams.get("passWord");
					Map<String, String> requestParams = new HashMap<String, String>(15);

					// 加密账号和密码
					String encryptedValue = ContentCipher.encrypt(context, userName);
					String passwordEncrypt = ContentCipher.encrypt(context, password);

					requestParams.put("userName", encryptedValue);
					requestParams.put("password", passwordEncrypt);

					try
					{
						// 设置请求参数
						JSONObject info = new JSONObject();

						info.put("account", userName);

						info.put("type", "1");

						info.put("language", SCTApplication.dealerType + "");
						info.put("version", ((MainActivity)context).getAppVersionName());

						requestParams.put("userInfo", info.toString());


					}
					catch (Exception e)
					{
						LogUtils2.logError("LoginAction-->e: " + e.getMessage());
					}

					// Same endpoint and request code 1 as requestLogin, so the reply comes back
					// through handleLoginResult.
					requestTask = new HttpsClient("baseauth/loginAuth", this, getContext(), 1, true);

					requestTask.post(requestParams);
				}
				else
				{
					// There is no account to retry with, so the result is downgraded from "1" to
					// "0".
					data.put("result", "0");

					getCallback().onResult(data);
				}
			}
		}
		else
		{
			// The server's result passes through unchanged, or "" when the key is absent.
			getCallback().onResult(data);
		}
	}

	/**
	 * 保存用户信息
	 * @param userInfo
	 */
	private void saveUserInfo(JSONObject userInfo)
	{
		// Read again because saveLoginData has just replaced it; the update at the end finds the
		// row by type 2 and this record's valueSTR2 account.
		commonData = SCTApplication.getCommonData();
		if(commonData == null)
		{
			commonData = new CommonData();
		}
		// A JSONException from any getInt or getString below skips the remaining fields and the
		// database update.
		try
		{
			// 用户积分
			
			if(userInfo.has("score"))
			{
				// Uses the same valueNum2 slot that saveLoginData fills from userIntegral, so
				// score overwrites that value.
				commonData.setValueNum2(userInfo.getInt("score"));
			}
			
			// 用户Id

			if (userInfo.has("userId"))
			{
				commonData.setValueSTR4(userInfo.getString("userId"));
			}
			
			//账户昵称

			if(!StringUtils2.isEmptyOrNull(userInfo.optString("nickName")))
			{
				// Overrides the name that saveLoginData stored in valueSTR1 and in
				// SharedPreferences "userName".
				commonData.setValueSTR1(userInfo.getString("nickName"));
				SharedPreferenceUtils.putString(getContext(), "userName", userInfo.getString("nickName"));
			}
			//用户头像
			if(userInfo.has("userImageUrl"))
			{
				String headImageUrl = userInfo.getString("userImageUrl");
				SharedPreferenceUtils.putString(getContext(), "userImageUrl", headImageUrl);
				// 发消息去修改头像
				((MainActivity)getContext()).getMessageHandler().sendEmptyMessage(2);
			}
			//用户等级
			if(userInfo.has("grade"))
			{
				commonData.setValueNum8(userInfo.getInt("grade"));
			}
			
			if(userInfo.has("attr1"))
			{
				String attr1 = userInfo.getString("attr1");
				// attr1 is stored as the raw string; unlike attr2 it is not parsed.
				SharedPreferenceUtils.putString(context, "deductPointsPerDownload", attr1);
			}
			
			if(userInfo.has("attr2"))
			{
				String attr2 = userInfo.getString("attr2");
				// A non-numeric attr2 is logged and skipped; the rest is still saved.
				try
				{
					int attr3 = Integer.parseInt(attr2);
					commonData.setValueNum9(attr3);
				}
				catch (NumberFormatException e)
				{
					LogUtils2.logError(e.getMessage());
				}
			}
			
			// 修改账号用户类型
			if(userInfo.has("userType"))
			{
				String userType = userInfo.getString("userType");
				commonData.setValueSTR6(userType);
			}

			// 异步更新数据库中的用户数据
			daoExecuter.add(commonDataDao,
					"updateOneMsg",
					this,
					0,
					commonData,
					"update SP_COMMON_DATA_T set VALUE_STR1 = ?, VALUE_STR2 = ?, VALUE_STR3 = ?, VALUE_STR4 = ?, VALUE_STR5 = ?, VALUE_STR6 = ?, VALUE_STR7 = ?, VALUE_STR8 = ?, VALUE_STR9 = ?, "
							+ "VALUE_STR11 = ?, VALUE_STR12 = ?, VALUE_STR13 = ?, VALUE_STR14 = ?, VALUE_STR15 = ?, VALUE_STR16 = ?, VALUE_STR17 = ?, VALUE_STR18 = ?, VALUE_STR19 = ?, VALUE_STR20 = ?, "
							+ "VALUE_NUM1 = ?, VALUE_NUM2 = ?, VALUE_NUM3 = ?, VALUE_NUM4 = ?, VALUE_NUM5 = ?, VALUE_NUM6 = ?, VALUE_NUM7 = ?, VALUE_NUM8 = ?, "
							+ "type = ?, "
							+ "VALUE_NUM9 = ?, VALUE_NUM10 = ?, "
							+ "VALUE_NUM11 = ?, "
							+ "strAttr7 = ?, "
							+ "valueSTR21 = ?, valueSTR22 = ?, valueSTR23 = ?, valueSTR24 = ?, valueSTR25 = ?, valueSTR26 = ?, valueSTR27 = ?, valueSTR28 = ? "
							+ "where TYPE = ? and VALUE_STR2 = ? ",
							new Object[]{2, commonData.getValueSTR2()});
		}
		catch (Exception e)
		{
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * 保存登录数据到本地数据库
	 * @param jsonObject
	 */
	private void saveLoginData(JSONObject jsonObject)
	{
		// Builds a new type-2 record rather than editing the cached one, so fields the response
		// lacks keep CommonData defaults. The record becomes the application's record and is
		// written to the database.
		if (null != SCTApplication.getCommonData())
		{
			SCTApplication.setDealerType(1);
		}
		
		CommonData userData = new CommonData();
		userData.setType(2);
		userData.setValueNum1(1);
		
		// 获取登录用户account

		if (jsonObject.has("account"))
		{
			userData.setValueSTR2(getStringOrEmpty(jsonObject, "account"));
		}

		// Saved only when non-empty, so a reply without a token keeps the earlier
		// "default_user_value".
		String token = getStringOrEmpty(jsonObject, "token");
		if (!StringUtils2.isEmptyOrNull(token)) {
			SharedPreferenceUtils.putString(getContext(), "default_user_value", token);
		}
		
		String roleId = getStringOrEmpty(jsonObject, "roleId");

		if (!StringUtils2.isEmptyOrNull(roleId))
		{
			userData.setValueSTR5(roleId);
			SharedPreferenceUtils.putString(getContext(), "role_id", roleId);
		}
		
		String nikeName = getStringOrEmpty(jsonObject, "userName");

		if (!StringUtils2.isEmptyOrNull(nikeName))
		{
			userData.setValueSTR1(nikeName);
			SharedPreferenceUtils.putString(getContext(), "userName", nikeName);
		}
		
		// 保存并更新用户积分

		userData.setValueNum2(getIntOrZero(jsonObject, "userIntegral"));
		
		

		
		// 获取用户注册电话

		String phone = getStringOrEmpty(jsonObject, "phoneNumber");

		if (!StringUtils2.isEmptyOrNull(phone))
		{
			userData.setValueSTR3(phone);
		}
		
		// 获取用户信息并进行本地保存
		String userInfoStr = getStringOrEmpty(jsonObject, "userInfo");
		// Shop fields go to SharedPreferences only; a malformed userInfo string is logged and the
		// rest of the login data is still saved.
		if(!StringUtils2.isEmptyOrNull(userInfoStr))
		{
			try
			{
				JSONObject userInfo = new JSONObject(userInfoStr);
				saveShopInfo(userInfo);
			}
			catch (Exception e)
			{
				LogUtils2.logError(e.getMessage());
			}
		}
		
		// 获取用户唯一标识符userId

		String userId = getStringOrEmpty(jsonObject, "userId");

		if (!StringUtils2.isEmptyOrNull(userId))
		{
			userData.setValueSTR4(userId);
		}
		
		// 进行登录数据的保存
		SCTApplication.setCommonData(userData);
		// 查询userData
		List<CommonData> commonDatas = commonDataDao.findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? ",
				new String[]{String.valueOf(2)});
		// Updates when any type-2 row exists and inserts otherwise; unlike saveUserInfo, this goes
		// through commonDataDao directly rather than the executor.
		if(commonDatas != null && commonDatas.size() > 0)
		{
			commonDataDao.updateOne(userData);
		}
		else
		{
			commonDataDao.insert(userData);
		}
		((MainActivity)context).getMessageHandler().sendEmptyMessage(1);
	}
	
	/**
	 * 保存用户信息
	 * @param userInfo
	 */
	private void saveShopInfo(JSONObject userInfo)
	{
		// Each key that is present maps to its own SharedPreferences entry; a getString failure
		// stops only the keys after it.
		try
		{
			// 账号昵称 showName

			if (userInfo.has("showName"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserNameLogin", userInfo.getString("showName"));
			}
			// 手机 phone
			if (userInfo.has("phone"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserPhoneLogin", userInfo.getString("phone"));
			}
			// 账号 account
			if (userInfo.has("account"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopUserAccountLogin", userInfo.getString("account"));
			}
			// 邮箱 email
			if (userInfo.has("email"))
			{
				SharedPreferenceUtils.putString(getContext(), "shopEmailLogin", userInfo.getString("email"));
			}
		}
		catch (Exception e)
		{
			LogUtils2.logError(e.getMessage());
		}
	}
	
	/**
	 * Any failure reports "0" whatever the request code, including a failure of the retry.
	 */
	@Override
	public void callError(Throwable ex, int requestCode)
	{
		Map<String, String> data = new HashMap<String, String>(15);

		data.put("result", "0");

		getCallback().onResult(data);
	}

	/**
	 * Returns "" when the key is missing or getString throws; Android's getString renders
	 * non-string values as text, so 1 becomes "1".
	 */
	private String getStringOrEmpty(JSONObject jsonObject, String key)
	{
		String result = "";
		
		if (jsonObject.has(key))
		{
			try
			{
				result = jsonObject.getString(key);
			}
			catch (JSONException e)
			{
				LogUtils2.logError("" + e.getLocalizedMessage());
			}
		}
		
		return result;
	}

	/**
	 * Returns 0 when the key is missing or its value cannot be read as an int, so an absent
	 * userIntegral stores a score of 0.
	 */
	private int getIntOrZero(JSONObject jsonObject, String key)
	{
		int result = 0;

		if (jsonObject.has(key))
		{
			try
			{
				result = jsonObject.getInt(key);
			}
			catch (JSONException e)
			{
				LogUtils2.logError("" + e.getLocalizedMessage());
			}
		}

		return result;
	}


	/**
	 * Tag 0 from the update in saveUserInfo arrives here and falls to default, so it is ignored.
	 */
	@Override
	public void onExecuterCallBack(Object result, int tag)
	{
		switch (tag)
		{

			default:
				break;
		}
	}

	@Override
	public void onExecuterCallBack(int flag)
	{

	}
}
