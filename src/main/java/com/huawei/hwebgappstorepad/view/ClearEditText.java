/*
 * An EditText that listens to its own text: whenever the text is non-empty, the clear icon fills
 * the right compound drawable slot, and a tap released on that slot empties the field. Text
 * changes are forwarded to an optional TextChangeListener after the icon is updated. In password
 * mode, context-menu actions are consumed without running.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.TextChangeListener;

/**
 * 编辑框EditText 点击清除
 * 
 */
public class ClearEditText extends EditText implements TextWatcher {

	/* 清除Icon */
	private Drawable clearIcon;
	/* 语音输入Icon */
	private Drawable speechIcon;
	/* 内容变化监听 */
	private TextChangeListener textChangeListener;
	/* 是否有内容输入 */
	private boolean hasText = false;
	/* 是否显示语音输入 */
	private boolean speechVisible = false;
	/* 是否输入密码 */
	private boolean passwordMode = false;

	public void setOnTextChange(TextChangeListener textChangeListener) {
		this.textChangeListener = textChangeListener;
	}

	public ClearEditText(Context context) {
		super(context);
		initIcons(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initIcons(context);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initIcons(context);
	}

	public void setbPwdText(boolean isPwdText) {
		passwordMode = isPwdText;
	}

	private void initIcons(Context context) {
		// The right drawable from XML, if any, is used as the clear icon; otherwise search_delete.
		clearIcon = this.getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = this.getResources().getDrawable(
					R.drawable.search_delete);
		}
		if (speechIcon == null) {
			speechIcon = this.getResources().getDrawable(R.drawable.voice);
		}
		// setCompoundDrawables draws with these bounds, so the icons appear at 1/1.5 and 1/1.8 of
		// intrinsic size: a 48 px clear icon is drawn at 32 px.
		clearIcon.setBounds(0, 0,
				Math.round(clearIcon.getIntrinsicWidth() / 1.5f),
				Math.round(clearIcon.getIntrinsicHeight() / 1.5f));
		speechIcon.setBounds(0, 0,
				Math.round(speechIcon.getIntrinsicWidth() / 1.8f),
				Math.round(speechIcon.getIntrinsicHeight() / 1.8f));
		hasText = false;
		setClearIconVisible(hasText);
		// The view watches its own text, and onTextChanged drives the icon from here on.
		this.addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			if (this.getCompoundDrawables()[2] != null) {
				int heightIcon = this.getCompoundDrawables()[2].getBounds()
						.height();
				// The hit area is the column between the text area's right edge and the right
				// padding, limited to the bottom heightIcon pixels of the view.
				boolean isInnerWidth = x > getWidth() - getTotalPaddingRight()
						&& x < getWidth() - getPaddingRight();
				boolean isInnerHeight = y > getHeight() - heightIcon;
				if (isInnerWidth && isInnerHeight) {
					// With text, the field is cleared and the touch still reaches super. Without
					// text, the cursor and long-click are turned off,
					// textChangeListener.onFocusChanged is called, and false is returned without
					// calling super.
					if (hasText) {
						this.setText("");
						this.setCursorVisible(true);
						break;
					}
					this.setCursorVisible(false);
					this.setLongClickable(false);
					textChangeListener.onFocusChanged();
					return handled;
				} else {
					this.setCursorVisible(true);
				}
			}
			break;
		default:
			break;
		}
		handled = super.onTouchEvent(event);
		return handled;
	}

	public void setSpeechDrawableVisible(boolean visible) {
		this.speechVisible = visible;
		setClearIconVisible(hasText);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable rightDraw = null;
		// When not visible, the right slot is set to null; the other three drawables are kept.
		if (visible) {
			rightDraw = clearIcon;
		} else {
			if (speechVisible) {
			}
		}

		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], rightDraw, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// hasText is updated before the listener runs, so the icon already matches the new text.
		hasText = s.length() > 0;
		setClearIconVisible(hasText);
		if (textChangeListener != null) {
			textChangeListener.onTextChanged(s, start, before, count);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		if (textChangeListener != null) {
			textChangeListener.beforeTextChanged(s, start, count, after);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		if (textChangeListener != null) {
			textChangeListener.onTextEdited(s);
		}

	}

	@Override
	public boolean onTextContextMenuItem(int id) {
		// Returning true reports every context-menu action as handled, so in password mode cut,
		// copy and paste do nothing.
		return passwordMode ? true : super.onTextContextMenuItem(id);
	}

}
