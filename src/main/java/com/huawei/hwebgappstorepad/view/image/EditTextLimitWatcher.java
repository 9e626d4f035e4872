/*
 * Enforces a character limit on an EditText. Every change is first passed to the
 * ViewClickListener. Text longer than maxLength is then cut back, the cursor is moved to the end,
 * and a toast explains the limit. trimAllowed is cleared while trimming and set again in
 * afterTextChanged, so one change cycle runs the trim at most once.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ViewClickListener;

/**
 * 
 * 评论时限字符输入
 * 
 */
public class EditTextLimitWatcher implements TextWatcher {
	/**
	 * The constructor replaces this with maxEms. The limit is counted in UTF-16 chars, as given by
	 * String.length().
	 */
	private int maxLength = 2000;
	private boolean trimAllowed = true;
	private EditText mEditText;
	private CharSequence lastValidText = "";
	private Context mContext;

	private ViewClickListener listener;

	public EditTextLimitWatcher(EditText editText, int maxEms, Context context,
			ViewClickListener listener) {
		mEditText = editText;
		this.maxLength = maxEms;
		mContext = context;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The listener sees the raw, untrimmed text. When a trim happens, the setText call below
		// re-enters this method and the listener is called again with the cut text.
		if (listener != null) {
			listener.onViewClick(mEditText, s.toString());
		}

		if (s.toString().length() > maxLength && trimAllowed) {
			trimAllowed = false;
			int calculatedLength = countFittingChars(s.toString());
			lastValidText = s.subSequence(0, calculatedLength);
			mEditText.setText(lastValidText);

			mEditText.setSelection(lastValidText.length());
			// The toast string is chosen by the exact limit value. Any limit not listed here uses
			// the general message in the final else.
			if (maxLength == 660) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.comment_input_word_limit_toast),
						true);
			} else if (maxLength == 100) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.shopping_ask_price_mail_limit),
						true);
			} else if (maxLength == 66) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.search_input_word_limit_toast),
						true);
			} else if (maxLength == 50) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.forum_input_word_limit_title),
						true);
			} else if (maxLength == 30) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.comment_input_word_limit_one_hundred),
						true);
			} else if (maxLength == 16) {
				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.comment_input_word_limit_five),
						true);
			} else {

				ToastUtils.showToast(
						mContext,
						mContext.getString(R.string.comment_input_word_limit),
						true);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		trimAllowed = true;
	}

	/**
	 * 计算不超过最大长度的字符数
	 */
	private int countFittingChars(String text) {
		// Returns the smaller of the text length and maxLength, since substring(0, i) always has
		// length i. Example: with maxLength 5 and a 7-char text, i = 0..4 are counted, the loop
		// stops at i = 5, and 5 is returned.
		int total = 0;
		int fittingChars = 0;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			String subString = text.substring(0, i);
			total = subString.length();
			if (total < maxLength) {
				fittingChars++;
			} else {
				break;
			}
		}
		return fittingChars;
	}
}
