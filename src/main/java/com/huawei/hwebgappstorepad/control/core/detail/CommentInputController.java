/*
 * Runs a comment input bar inside rootView: it wires the text field, the send, clear and
 * face-panel buttons, limits and filters typed text, and posts the comment. A send click checks
 * the network and then checkLoginAndSend, which either sends at once or starts a login sync whose
 * callback sends afterwards. sendCommentText hides the panels, appends extraText, and postComment
 * sends a JSON body through HttpsClient with this as listener and flag 5. The reply comes back
 * through callBack to handleResponse, which on status 200 builds a local record in
 * saveLocalComment and hands it to dataListener. The shared fields text and emojiShown carry the
 * sent content and the panel-or-keyboard state between these steps.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstore.common.lifecycle.CommentListener;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.industry.HttpsClient;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.image.BrowseRecordReporter;
import com.huawei.hwebgappstorepad.view.image.FaceKeyboardView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment input bar controller
 * 
 */
public class CommentInputController implements View.OnClickListener,
		CommentListener {

	/**
	 * Root view
	 */
	private View rootView;

	/**
	 * Activity
	 */
	private Activity activity;

	/**
	 * Reports dataInfo on each send click, with position and the code 5.
	 */
	private BrowseRecordReporter commentSender;

	/**
	 * Shown or hidden as a whole by setCommentBarVisible.
	 */
	private LinearLayout commentLayout;

	/**
	 * Send button
	 */
	private TextView sendBt;

	/**
	 * Comment content
	 */
	private EditText contentEdit;

	/**
	 * Clicks go to onClick(View) below, which does nothing.
	 */
	private ImageView voidIcon;

	/**
	 * Clear input value
	 */
	private TextView clearValueText;

	/**
	 * Emoji button
	 */
	private ImageView emojiButton;

	/**
	 * Holds the face panel; it is set visible only while emojiShown is true.
	 */
	private View toolView;

	/**
	 * Fetched in initViews; showInputMethod, showInputMethodNormal and sendCommentText call it
	 * without a null check, so initViews must have run.
	 */
	private InputMethodManager inputMethodManager;

	/**
	 * Content captured at send time, including any appended extraText; saveLocalComment reads it
	 * later when the reply arrives.
	 */
	private CharSequence text;

	/**
	 * Created lazily on the first face-button click and reused afterwards.
	 */
	private FaceKeyboardView emojiPanel;

	/**
	 * True while the face panel replaces the soft keyboard; touching the field and sending both
	 * reset it to false.
	 */
	private boolean emojiShown = false;

	/**
	 * When non-null, postComment takes its docName and type or language from it, and the send
	 * click reports it.
	 */
	private DataInfo dataInfo;

	/**
	 * Reply target: postComment sends its getValueNum3 as commentID, and when it is null the bar
	 * is hidden after a successful post.
	 */
	private CommonData commonData;

	public CommentInputController(View rootView, Activity activity) {
		this.rootView = rootView;
		this.activity = activity;
		commentSender = new BrowseRecordReporter(activity);
		commonDataDao = new CommonDataDao(DatabaseManager.getInstance(activity));
		dataManager = OperationLogManager.getInstance(activity
				.getApplicationContext());
		// Field initializers such as emojiFilter, handler and emojiListener have already run at
		// this point, so initViews and setListeners can use them.
		initViews();
		setListeners();
	}

	private void initViews() {
		inputMethodManager = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		commentLayout = (LinearLayout) rootView
				.findViewById(R.id.layout_comment_ll);
		sendBt = (TextView) rootView.findViewById(R.id.comment_send_bt);
		contentEdit = (EditText) rootView.findViewById(R.id.comments_content_et);
		voidIcon = (ImageView) rootView.findViewById(R.id.void_iv);
		clearValueText = (TextView) rootView
				.findViewById(R.id.clear_edittext_value);
		emojiButton = (ImageView) rootView.findViewById(R.id.comment_showMyEmoji);
		toolView = rootView.findViewById(R.id.add_tool);
		// Replaces any filters set on the field; the 300-character limit is enforced by the
		// TextWatcher below, not by a length filter.
		contentEdit.setFilters(new InputFilter[] { emojiFilter });
	}

	public void setListeners() {
		contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the search action is consumed, by hiding the keyboard; any other action
				// returns false so the field handles it itself.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) activity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
					return true;
				} else {
					return false;
				}
			}
		});
		// Listen text field focused
		contentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The 150 ms delay lets the field handle the touch and place the cursor before the
				// panel is hidden and the cursor is adjusted.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The cast requires the host activity to be a MainActivity.
						toolView.setVisibility(View.GONE);
						((MainActivity) activity).getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						emojiButton
								.setImageDrawable(activity.getResources()
										.getDrawable(
												R.drawable.show_emoji_state));
						emojiShown = false;
						contentEdit.setFocusable(true);
						contentEdit.setFocusableInTouchMode(true);
						contentEdit.requestFocus();

						// Move the cursor out of an emoji tag
						int selstart = contentEdit.getSelectionStart();

						// Skipped when the cursor is at the end. If the last "[" before the cursor
						// comes after the last "]", the cursor sits inside a tag and moves just
						// past the next "]". For "ab[smile]cd" with the cursor at 5, "[" is at 2,
						// "]" at -1, afterText is "ile]cd", so the selection becomes 5+3+1=9. With
						// no "]" after, lastend is -1 and the cursor stays put.
						if (selstart < contentEdit.getText().toString()
								.length()) {
							String beforeText = contentEdit.getText().toString()
									.substring(0, selstart);
							int laststart = beforeText.lastIndexOf("]");
							int laststartbefore = beforeText.lastIndexOf("[");
							String afterText = contentEdit.getText().toString()
									.substring(selstart);
							if (laststart < laststartbefore) {
								int lastend = afterText.indexOf("]");
								contentEdit.setSelection(selstart + lastend + 1);
							}
						}

					}

				}, 150);

				// Returning false lets the EditText still process the touch itself.
				return false;
			}
		});

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-blank text enables the send button and shows the clear button; blank or
				// null-literal text disables and hides them.
				if (!StringUtils2.isEmptyOrNullLiteral(s.toString().trim())) {
					sendBt.setBackgroundResource(R.drawable.shape_comment_send_able);
					sendBt.setTextColor(activity.getResources().getColor(
							R.color.white));
					sendBt.setClickable(true);
					clearValueText.setVisibility(View.VISIBLE);

					int lenTotal = contentEdit.getText().toString().length();
					int selStart = contentEdit.getSelectionStart();
					// Trims the text back to 300 characters at the cursor. Typing into a
					// 305-character text with the cursor at 120 deletes 115..120. If the text
					// just entered is a tag, the whole tag from its "[" is removed instead,
					// which may leave fewer than 300.
					if (lenTotal > 300) {
						String beforeText = s.toString().substring(0, selStart);
						if (beforeText.endsWith("]") && beforeText.lastIndexOf("[") >= start) {
							int firstIndex = beforeText.lastIndexOf("[");
							contentEdit.getText().delete(firstIndex, selStart);
						} else {
							contentEdit
									.getText()
									.delete(selStart
											- (lenTotal - 300),
											selStart);
						}
						// One Toast is reused, so repeated over-limit inputs update the shown
						// message instead of queueing new ones.
						if (toast != null) {
							toast.setText(activity
									.getString(R.string.comment_input_word_limit_toast));
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.show();

						} else {
							toast = Toast
									.makeText(
											activity,
											activity.getString(R.string.comment_input_word_limit_toast),
											Toast.LENGTH_SHORT);
							toast.show();
						}

					}

				} else {
					sendBt.setBackgroundResource(R.drawable.shape_comment_send_unable);
					sendBt.setTextColor(activity.getResources().getColor(
							R.color.comment_send_font_color));
					sendBt.setClickable(false);
					clearValueText.setVisibility(View.GONE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Checks only the character just before the cursor; deleting it fires the watcher
				// again, so the new preceding character is checked in turn.
				int currentCursor = contentEdit.getSelectionStart() - 1;
				if (currentCursor >= 0 && !isAllowedChar(s.charAt(currentCursor))) {
					contentEdit.getText().delete(currentCursor,
							currentCursor + 1);
					ToastUtils
							.showToast(
									activity,
									activity.getString(R.string.comment_input_emoji_not_support));
				}
			}
		});
		voidIcon.setOnClickListener(this);
		sendBt.setOnClickListener(new ThrottledClickListener() {
			@Override
			public void onClick(View v, int flag) {
				if (NetworkUtils.isNetworkConnected(activity)) {
					if (dataInfo != null) {
						dataInfo.setDocId(dataInfo.getDocId());
						dataInfo.setDocName(dataInfo.getDocName());
						dataInfo.setType(dataInfo.getType());
						dataInfo.setIsBridge(dataInfo.getIsBridge());
						// The report is sent before the login check, so it goes out even if
						// posting later stops.
						commentSender.reportDataInfo(dataInfo, position, 5);
					}
					// Sending needs a target: with neither dataInfo nor commonData set, nothing is
					// posted.
					if (dataInfo != null || commonData != null) {
						checkLoginAndSend();
					}
				} else {
					ToastUtils.showToast(activity,
							R.string.setting_network_bad, true);
				}
			}
		});

		clearValueText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires the TextWatcher, which disables send and hides this
				// button.
				contentEdit.setText("");
			}
		});
		emojiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Focus is requested first so the field holds focus whichever mode follows.
				contentEdit.requestFocus();

				if (emojiPanel == null) {
					emojiPanel = new FaceKeyboardView(activity, toolView);
					emojiPanel.setFaceOpreateListener(emojiListener);
				}

				if (emojiShown) {
					// If it's shown emoji, to hide emoji and show softInputMode
					emojiButton
							.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.show_emoji_state));
					emojiShown = false;
					if (inputMethodManager != null) {
						// showInputMethod acts only when the field's focusability differs from
						// true, so here it may leave the keyboard as it is.
						showInputMethod(true);
						toolView.setVisibility(View.GONE);
					}
				} else {
					// If it's shown softInputMode, to hide softInputMode and
					// show emoji
					emojiButton
							.setImageDrawable(activity.getResources()
									.getDrawable(R.drawable.show_edit_state));
					emojiShown = true;
					if (inputMethodManager != null) {
						inputMethodManager.hideSoftInputFromWindow(
								rootView.getWindowToken(), 0);
						toolView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Showing the bar also focuses the field and raises the keyboard; hiding it drops focusability
	 * and hides the keyboard.
	 */
	public void setCommentBarVisible(boolean isVisible) {

		if (isVisible) {
			commentLayout.setVisibility(View.VISIBLE);
			showInputMethod(true);
		} else {
			commentLayout.setVisibility(View.GONE);
			showInputMethod(false);
		}
	}

	/**
	 * Accepts NUL, tab, line feed, carriage return and the BMP ranges listed; surrogate units
	 * 0xd800 to 0xdfff and 0xfffe/0xffff fall outside them and are rejected.
	 */
	private static boolean isAllowedChar(char c) {
	    return c == 0x0 || c == 0x9 || c == 0xa || c == 0xd 
	            || (c >= 0x20 && c <= 0xd7ff) || (c >= 0xe000 && c <= 0xfffd) 
	            || (c >= 0x10000 && c <= 0x10ffff);
	}
	
	/**
	 * Click on the void icon; nothing to do.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 
	 * show keyboard
	 * 
	 * @param shown
	 *            whether to show the keyboard
	 */
	public void showInputMethod(boolean shown) {
		LogUtils2.logInfo("csc showHintInputMethod = " + shown + " textfocus = "
				+ contentEdit.isFocusable());
		// Acts only when focusability changes, so repeated calls with the same value do nothing;
		// showInputMethodNormal applies the same steps unconditionally.
		if (contentEdit.isFocusable() != shown) {
			contentEdit.setFocusable(shown);
			contentEdit.setFocusableInTouchMode(shown);
			if (shown) {
				contentEdit.requestFocus();
				// Keeps the state hidden with adjust-resize so the window layout shrinks above the
				// keyboard rather than being covered.
				activity.getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
										| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			if (shown) {
				inputMethodManager.showSoftInput(contentEdit, 0);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						rootView.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Same steps as showInputMethod without the focusability guard, so the keyboard is always
	 * shown or hidden.
	 */
	public void showInputMethodNormal(boolean shown) {
		LogUtils2.logInfo("csc showHintInputMethodNormal = " + shown
				+ " textfocus = " + contentEdit.isFocusable());
		contentEdit.setFocusable(shown);
		contentEdit.setFocusableInTouchMode(shown);
		if (shown) {
			contentEdit.requestFocus();
			activity.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
									| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		if (shown) {
			inputMethodManager.showSoftInput(contentEdit, 0);
		} else {
			inputMethodManager.hideSoftInputFromWindow(
					rootView.getWindowToken(), 0);
		}
	}

	public void setCommonData(CommonData commentData) {
		this.commonData = commentData;
	}

	/**
	 * With user info present, the account is read from the DAO with key 2 and nothing is sent when
	 * it is blank or the literal "null". Without user info, a toast is shown and a login sync
	 * starts; loginCallback sends once it reports back.
	 */
	private void checkLoginAndSend() {
		if (SCTApplication.getUserInfo() != null) {
			account = commonDataDao.getUerAccount(2);
			if (StringUtils2.isEmptyOrNullLiteral(account)
					|| "null".equals(account)) {
			} else {
				sendCommentText();
			}
		} else {
			ToastUtils.showToast(activity, R.string.is_login, true);
			LoginManager.startSyncTask(activity, loginCallback);
		}
	}

	@SuppressLint("NewApi")
	private void sendCommentText() {
		// Resets the panel to the keyboard state and hides the keyboard before capturing the text.
		toolView.setVisibility(View.GONE);
		emojiButton
				.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.show_emoji_state));
		emojiShown = false;
		inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
		text = contentEdit.getText();
		if (!StringUtils2.isEmptyOrNullLiteral(text.toString().trim())) {
			// Greyed and made unclickable to block double posts; it stays so until the TextWatcher
			// runs again on a text change.
			sendBt.setTextColor(activity.getResources().getColor(
					R.color.more_tint_gray));
			sendBt.setClickable(false);
			if (extraText != null && extraText.length() > 0) {
				// text becomes a String here, so saveLocalComment later stores the content with
				// extraText included.
				text = text + extraText;
			}
			postComment(text, statKey);
		} else {
			ToastUtils.showToast(activity, R.string.is_empty_content, true);
		}

	}

	/**
	 * Posts the comment to the server.
	 * 
	 * @param commentText
	 *            comment text
	 * @param statKey
	 *            statistics key of the operation log
	 */
	private void postComment(CharSequence commentText, String statKey) {
		try {
			// Request map
			Map<String, String> requestParamMap = new HashMap<String, String>(
					15);
			// Json request
			JSONObject requestParamJson = new JSONObject();
			requestParamJson.put("account", SCTApplication.getAccount());
			if (dataInfo != null) {
				requestParamJson.put("docName", dataInfo.getDocName());
				// Type "12" sends the type id; any other type, and the commonData path, send
				// dealerType as "language".
				if ("12".equals(String.valueOf(dataInfo.getTypeId()))) {
					requestParamJson.put("type", dataInfo.getTypeId());
				} else {
					requestParamJson.put("language", ""
							+ SCTApplication.dealerType);
				}
			} else if (commonData != null) {
				requestParamJson.put("docName", commonData.getValueSTR6());
				requestParamJson.put("language", ""
						+ SCTApplication.dealerType);
			}
			// 0 is sent as commentID when there is no reply target.
			requestParamJson.put("commentID",
					(commonData != null) ? commonData.getValueNum3() : 0);
			// URL-encodes as UTF-8, then restores line feeds: "a b\nc" encodes to "a+b%0Ac" and
			// leaves as "a+b\nc".
			requestParamJson.put(
					"content",
					URLEncoder.encode(commentText.toString(), "UTF-8")
							.replaceAll("%0A", "\n")
							.replaceAll("%5C", "\\\""));
			LogUtils2.logError("csc isInputText  " + requestParamJson.toString());
			// Request
			requestParamMap.put("requestParamaters",
					requestParamJson.toString());
			// Flag 5 is the value callBack switches on to route the reply to handleResponse.
			new HttpsClient("commentInfo/createComment", this, activity, 5)
					.post(requestParamMap);
			// The operation log is written only on the dataInfo path, with the current statKey.
			if (dataInfo != null) {
				dataManager.saveActionWithStr(dataInfo.getDocName(), "",
						17000, 0, 3000, statKey);
			}
		} catch (JSONException e) {
			LogUtils2.logInfo(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			e.getMessage();
		}

	}

	@Override
	public void callBack(JSONObject jsonData, int flg) {
		// Only flag 5, the create-comment request, is handled; other flags are ignored.
		switch (flg) {
		case 5:
			LogUtils2.logInfo("csc SEND_COMMENT  " + jsonData.toString());
			handleResponse(jsonData);
			break;
		default:
			break;
		}
	}

	@Override
	public void callError(Throwable error, int flg) {

	}

	private void handleResponse(JSONObject response) {
		try {
			String statusCode = getStatusCode(response);
			if ("200".equals(statusCode)) {
				// Chinese message is used when dealerType is 0, otherwise the English one, which
				// gets a leading space to separate it from the success text.
				StringBuffer resultMsgCh = new StringBuffer();
				StringBuffer resultMsgEn = new StringBuffer();
				if (response.has("msg_ch")) {
					resultMsgCh.append(response.getString("msg_ch"));
				}
				if (response.has("msg_en")) {
					resultMsgEn.append(" ");
					resultMsgEn.append(response.getString("msg_en").trim());
				}

				// optInt yields 0 when the reply has no commentID.
				int commentID = response.optInt("commentID");
				saveLocalComment(commentID);
				String toastMessage = activity.getResources().getString(
						R.string.comment_success)
						+ ((SCTApplication.dealerType == 0) ? resultMsgCh
								: resultMsgEn).toString();
				ToastUtils.showToast(activity, toastMessage, true);

				// Without a reply target the whole bar is hidden after posting; replies keep it
				// open.
				if (commonData == null) {
					setCommentBarVisible(false);
				}

			} else if ("401".equals(statusCode)) {
				ToastUtils.showToast(activity, R.string.comment_error, true);
			} else {
				ToastUtils
						.showToast(activity, R.string.comment_failure, true);
			}
		} catch (JSONException e) {
			LogUtils2.logInfo(e.getMessage());
		}
	}

	private String getStatusCode(JSONObject jsonObject) throws JSONException {
		// Tries "statuscode" first and falls back to "statusCode"; returns an empty string when
		// neither is present.
		String msgCodeStr = jsonObject.optString("statuscode");
		if (TextUtils.isEmpty(msgCodeStr)) {
			msgCodeStr = jsonObject.optString("statusCode");
		}
		return msgCodeStr;
	}

	/**
	 * Builds the record the listener shows: user fields from getUserInfo, avatar from STR7 or the
	 * "imageUrl" preference, trimmed text, current time and the server commentID. Any exception,
	 * such as missing user info or no listener, is only logged and the field keeps its text.
	 */
	private void saveLocalComment(int commentID) {
		try {
			CommonData commonData = SCTApplication.getUserInfo();
			CommonData insertData = new CommonData();
			insertData.setValueSTR4(commonData.getValueSTR3());
			if (!TextUtils.isEmpty(commonData.getValueSTR7())) {
				insertData.setValueSTR5(commonData.getValueSTR7());
			} else if (!TextUtils.isEmpty(SharedPreferenceUtils.getString4(
					activity, "imageUrl"))) {
				insertData.setValueSTR5(SharedPreferenceUtils.getString4(
						activity, "imageUrl"));
			}
			insertData.setValueSTR2(text.toString().trim());
			insertData.setValueSTR1(commonData.getValueSTR1());
			insertData.setValueSTR3(dateFormat.format(new Date()));
			insertData.setValueNum3(commentID);
			dataListener.onDataSelected(insertData);
			// Clearing the field fires the TextWatcher, which disables the send button again.
			contentEdit.setText("");
		} catch (Exception e) {
			LogUtils2.logError(e.getMessage());
		}
	}

	/**
	 * Must be set before a successful reply, otherwise saveLocalComment throws inside its try and
	 * the field is not cleared.
	 */
	public void setDataListener(CommonDataListener listener) {
		this.dataListener = listener;
	}

	public EditText getContentEdit() {
		return contentEdit;
	}

	/**
	 * Appended to the typed text only at send time, so it counts neither toward the 300 limit nor
	 * the blank check.
	 */
	public void setExtraText(String text) {
		this.extraText = text;
	}

	/**
	 * Data manager
	 */
	private OperationLogManager dataManager;

	private CommonDataDao commonDataDao;

	/**
	 * Formats the timestamp stored as ValueSTR3 of each local comment.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private CommonDataListener dataListener;

	/**
	 * Bound to the thread that builds the controller; it runs the delayed touch handling.
	 */
	private Handler handler = new Handler();

	/**
	 * Shared by every over-limit warning so only one toast is shown at a time.
	 */
	private Toast toast = null;

	private String account;

	private String extraText;

	/**
	 * Empty unless changed; passed to postComment and the operation log.
	 */
	private String statKey = "";

	/**
	 * Sent with each dataInfo report; stays -1 here.
	 */
	private int position = -1;

	private InputFilter emojiFilter = new InputFilter() {
		final Pattern emojiPattern = Pattern
				.compile(
						"[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// If any part of the inserted chunk matches, the whole chunk is dropped by returning
			// "", so pasting text with one match inserts nothing; null keeps the input unchanged.
			Matcher emojiMatcher = emojiPattern.matcher(source);
			if (emojiMatcher.find()) {
				ToastUtils
						.showToast(
								activity,
								activity.getString(R.string.comment_input_emoji_not_support));
				return "";
			}
			return null;
		}
	};

	private FaceKeyboardView.FaceOperateListener emojiListener = new FaceKeyboardView.FaceOperateListener() {
		@Override
		public void onFaceSelected(SpannableString faceName) {
			if (faceName != null) {
				// Inserts at the cursor, so faces can go into the middle of existing text.
				int currentPosition = contentEdit.getSelectionStart();
				contentEdit.getText().insert(currentPosition, faceName);
			}
		}

		@Override
		public void onDelete() {
			// With the cursor at 0 nothing is deleted. For "ab[ok]" with the cursor at 6, "[" is
			// at 2 and 2..6 is removed, leaving "ab"; otherwise one character is removed.
			int currentPosition = contentEdit.getSelectionStart();
			String text = contentEdit.getText().toString();
			if (currentPosition > 0) {
				String content = text.substring(0, currentPosition);
				// Delete the whole emoji tag when the text before the cursor
				// ends with ']'
				if (content.endsWith("]") && content.lastIndexOf("[") >= 0) {
					int firstIndex = content.lastIndexOf("[");
					contentEdit.getText().delete(firstIndex, currentPosition);
					return;
				}
				contentEdit.getText().delete(currentPosition - 1,
						currentPosition);
			}
		}
	};
	// Sends the comment after login finishes
	private IntResultListener loginCallback = new IntResultListener() {
		@Override
		public void onResult(final int errorCode) {
			((MainActivity) activity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Refreshes the account from the application after login before sending.
					account = SCTApplication.getAccount();
					sendCommentText();
				}
			});
		}
	};

}
