/*
 * Wraps a minus button, a numeric EditText and a plus button into a quantity picker whose value
 * stays between 1 and 9999 via the buttons. Button clicks and typed text both pass through the
 * TextWatcher callbacks, which swap the enabled/disabled button icons to match the current number.
 * While the field has focus, a global-layout listener compares the window's visible frame with the
 * root height to tell when the soft keyboard opens or closes, and reports this to an optional
 * listener. The hosting context must be a MainActivity, because it is cast to one to change the
 * soft-input mode and hide the keyboard.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

public class ProductCountLayout extends LinearLayout implements
		TextWatcher, View.OnClickListener {

	private Context context;

	private ImageView subButton;

	private EditText countEdit;

	private ImageView addButton;

	private boolean subDisabled = false;

	/**
	 * Created on the constructing thread; layout checks are posted to it so the visible frame is
	 * read after the current layout pass completes.
	 */
	private Handler handler = new Handler();

	private OnProductCountLayoutKeyBordListener keyBoardListener;

	public void setOnProductCountLayoutKeyBordListener(
			OnProductCountLayoutKeyBordListener keyBoardListener) {
		this.keyBoardListener = keyBoardListener;
	}

	public ProductCountLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProductCountLayout(Context context) {
		this(context, null, 0);
	}

	/**
	 * The other two constructors delegate here; the inflation, then listener order matters because
	 * setListeners needs the views found by findViews.
	 */
	public ProductCountLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		findViews();
		initData();
		setListeners();
	}

	private void findViews() {
		View.inflate(context, R.layout.product_count_layout, this);
		addButton = (ImageView) findViewById(R.id.product_count_layout_plus);
		countEdit = (EditText) findViewById(R.id.shoppingstorage_middle_count_layout_edittext);
		subButton = (ImageView) findViewById(R.id.product_count_layout_sub);
	}

	private void initData() {

	}

	final private static int DEFAULT_PRODUCT_COUNT = 1;

	private void setListeners() {
		addButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		countEdit.addTextChangedListener(this);
		// Gaining focus attaches the keyboard watcher and shows the cursor; losing focus detaches
		// it, restores the default count of 1 when the field is empty, and hides the keyboard.
		countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			public void onFocusChange(View v, boolean hasFocus) {

				EditText view = (EditText) v;
				if (!hasFocus) {
					if (StringUtils2
							.isEmptyOrNullLiteral(view.getText().toString())) {
						subButton.setImageResource(R.drawable.shop_del_disable);
						countEdit
								.setText(String.valueOf(DEFAULT_PRODUCT_COUNT));
						countEdit.setSelection(countEdit.length());
					}

					// Before API 16 only removeGlobalOnLayoutListener exists, so the call is
					// chosen by SDK level.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						countEdit.getViewTreeObserver()
								.removeGlobalOnLayoutListener(
										globalLayoutListener);
					} else {
						countEdit.getViewTreeObserver()
								.removeOnGlobalLayoutListener(
										globalLayoutListener);
					}

					((MainActivity) context)
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					countEdit.setCursorVisible(false);
				} else {
					countEdit.getViewTreeObserver().addOnGlobalLayoutListener(
							globalLayoutListener);
					((MainActivity) context)
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
											| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					countEdit.setCursorVisible(true);
				}
			}
		});
	}

	// 使用ViewTreeObserver 实现软键盘监听
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// layout 方法 执行时，调用
			handler.post(new Runnable() {

				@Override
				public void run() {
					// Keyboard height is the root view height minus the visible frame's bottom; 0
					// means no keyboard. The two flags make each callback fire once per transition
					// rather than on every layout.
					Rect rect = new Rect();
					// 4. 取得 控件在屏幕的可视区域
					((MainActivity) context).getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(rect);

					// 5. 取得 软键盘高度 = 根布局高度 - 可视区域高度
					int hiddenKeyBordHeight = ((MainActivity) context)
							.getWindow().getDecorView().getRootView()
							.getHeight()
							- rect.bottom;

					// 此时 第一次 隐藏
					if (hiddenKeyBordHeight == 0 && keyBoardShownFlag) {
						keyBoardShownFlag = false;
						keyBoardHiddenFlag = true;

						// 回调接口
						if (keyBoardListener != null) {
							keyBoardListener.onKeyBoardHidden();
						}
						if (StringUtils2.isEmptyOrNullLiteral(countEdit
								.getText().toString())) {
							subButton
									.setImageResource(R.drawable.shop_del_disable);
							countEdit
									.setText(String.valueOf(DEFAULT_PRODUCT_COUNT));
							countEdit.setSelection(countEdit.length());
						}

					}
					// 此时第一次 显示
					if (hiddenKeyBordHeight > 0 && keyBoardHiddenFlag) {
						keyBoardHiddenFlag = false;
						keyBoardShownFlag = true;
						// 回调接口
						if (keyBoardListener != null) {
							keyBoardListener.onKeyBoardShown();
						}
					}

				}
			});
		}
	};

	/**
	 * Together with keyBoardShownFlag, remembers the last reported keyboard state for the
	 * global-layout listener.
	 */
	private boolean keyBoardHiddenFlag = true;

	private boolean keyBoardShownFlag = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// An empty field is first seeded with -1 so the increment yields 0, which onTextChanged
		// then turns back into an empty field. At 9999 or more only the plus icon is greyed and
		// the value is left unchanged.
		case R.id.product_count_layout_plus:
			if (StringUtils2.isEmptyOrNullLiteral(countEdit.getText()
					.toString())) {
				countEdit.setText(String.valueOf(-1));
			}
			if (Integer.parseInt(countEdit.getText().toString().trim()) >= 9999) {
				addButton
						.setImageResource(R.drawable.shopping_list_btn_add_disable);
			} else {

				subButton.setImageResource(R.drawable.shop_del_enable);
				countEdit.setText(String.valueOf(Integer.parseInt(countEdit
						.getText().toString()) + 1));
				countEdit.setSelection(countEdit.length());
				countEdit.clearFocus();
				((MainActivity) context).hideSoftKeyboard();

			}
			break;

		// Empty or values of 1 or less do nothing. Decrementing from 2 reaches the minimum 1, so
		// subDisabled is set to grey the minus icon after the new text is written.
		case R.id.product_count_layout_sub:
			if (StringUtils2.isEmptyOrNullLiteral(countEdit.getText()
					.toString().trim())
					|| Integer.parseInt(countEdit.getText().toString().trim()) <= 1) {

			} else {
				if (Integer.parseInt(countEdit.getText().toString().trim()) == 2) {
					subDisabled = true;
				} else {
					subDisabled = false;
				}
				addButton.setImageResource(R.drawable.shop_add_enable);
				countEdit.setText(String.valueOf(Integer.parseInt(countEdit
						.getText().toString()) - 1));
				countEdit.setSelection(countEdit.length());
				if (subDisabled) {
					subButton.setImageResource(R.drawable.shop_del_disable);
				}
				countEdit.clearFocus();
				((MainActivity) context).hideSoftKeyboard();
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int x, int j) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int x, int j) {
		// Runs for typed input and for every setText in this class. A value of 0 is cleared to an
		// empty field; 1 greys minus, 2 or more enables it; plus is re-enabled and greyed again at
		// 9999 or more.
		if (!StringUtils2.isEmptyOrNullLiteral(countEdit.getText().toString())) {
			int countNumber = Integer.parseInt(countEdit.getText().toString());
			if (DEFAULT_PRODUCT_COUNT == countNumber) {
				subButton.setImageResource(R.drawable.shop_del_disable);
				countEdit.setSelection(countEdit.length());
			}

			if (countNumber == 0) {
				subButton.setImageResource(R.drawable.shop_del_disable);
				countEdit.setText("");
				countEdit.setSelection(countEdit.length());
			}

			if (countNumber >= DEFAULT_PRODUCT_COUNT + 1) {
				subButton.setImageResource(R.drawable.shop_del_enable);
			}
			addButton.setImageResource(R.drawable.shop_add_enable);
			if (countNumber >= 9999) {
				addButton
						.setImageResource(R.drawable.shopping_list_btn_add_disable);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable Temp) {
		// Strips one leading '0'; the setText re-enters the watcher, so "007" becomes "07" and
		// then "7".
		if (!StringUtils2.isEmptyOrNullLiteral(countEdit.getText().toString())) {
			if ('0' == countEdit.getText().toString().charAt(0)) {
				int len = countEdit.getText().toString().length();
				countEdit.setText(countEdit.getText().toString()
						.substring(1, len));
			}
		}
	}

	public void setProductCount(int count) {

		// Zero or negative counts are shown as 1.
		if (count <= 0) {
			countEdit.setText(String.valueOf(1));
		} else {
			countEdit.setText(String.valueOf(count));
		}
	}

	public int getProductCount() {
		// An empty field is written back as "1" before parsing, so the returned value and the
		// displayed text agree.
		if (StringUtils2.isEmptyOrNullLiteral(countEdit.getText().toString()
				.trim())) {
			countEdit.setText("1");
		}
		return Integer.parseInt(countEdit.getText().toString().trim());
	}

	/**
	 * 重置购买数量
	 */
	public void resetCount() {
		if (null != countEdit) {
			countEdit.setText("1");
		}
	}

	public EditText getmCountEdit() {
		return countEdit;
	}

	/**
	 * Callbacks are invoked from the posted global-layout check, only while the count field has
	 * focus and its listener is attached.
	 */
	public interface OnProductCountLayoutKeyBordListener {
		// 软键盘显示
		void onKeyBoardShown();

		// 软键盘隐藏
		void onKeyBoardHidden();
	}

}
