/*
 * A comment input bar for Android that shows collect and praise counters, a text field with a send
 * button, and a face panel that takes turns with the soft keyboard. Every edit passes through
 * emojiFilter, then onTextChanged (enables the send button and keeps the 300-character limit),
 * then afterTextChanged (drops the character before the cursor when isAllowedChar accepts it).
 * faceVisible and keyboardRequested are shared by the touch and focus listeners,
 * toggleFaceKeyboard and the global layout listener, which together decide the face icon and which
 * PairActionListener action fires. The hosting context must be a MainActivity, because several
 * paths cast it to one.
 */
package com.huawei.hwebgappstorepad.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.InputListener;
import com.huawei.hwebgappstorepad.control.common.callback.PairActionListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.image.FaceKeyboardView;
import com.huawei.hwebgappstorepad.view.image.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 评论布局
 * <dt><b>功能说明<b>: 收藏、点赞、评论输入及表情</b></dt>
 */
public class CommonCommentLayout extends RelativeLayout implements TextWatcher,
		View.OnClickListener {
	private RelativeLayout collectLayout;
	private RelativeLayout praiseLayout;

	private ImageView commentCountIcon;
	private TextView commentCountText;

	private ImageView praiseIcon;
	private TextView praiseCountText;

	protected EditText editComment;
	private Button sendButton;

	private ImageView faceButton;
	private FaceKeyboardView emojiSelectFaceHelper;
	private View addFaceToolView;

	/**
	 * Receives collect, praise, send and focus events; only the send path calls it without a null
	 * check.
	 */
	private InputListener layoutItemClickListener;

	private boolean faceVisible;

	/**
	 * Read by the 300-character check; afterTextChanged sets it back to true after every edit.
	 */
	private boolean wordLimitEnabled = true;

	private Handler handler = new Handler();
	/**
	 * True while a keyboard has been asked for but not yet seen, so a zero height difference in
	 * that window does not count as the keyboard closing.
	 */
	private boolean keyboardRequested = false;

	private PairActionListener keyboardListener;

	/**
	 * 设置回调接口
	 * 
	 * @param listener
	 *            回调接口
	 */
	public void setOnLayoutItemClick(InputListener listener) {
		layoutItemClickListener = listener;
	}

	public FaceKeyboardView getEmojiSelectFaceHelper() {
		return emojiSelectFaceHelper;
	}

	/**
	 * 
	 * 用于监听键盘的监听器
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {

			// The check is posted so it reads the window frame after the current layout pass has
			// finished.
			handler.post(new Runnable() {

				@Override
				public void run() {
					Rect r = new Rect();
					((MainActivity) context).getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(r);
					int screenHeight = ((MainActivity) context).getWindow()
							.getDecorView().getRootView().getHeight();
					// Root height minus the bottom of the visible frame; a positive value means
					// something such as the soft keyboard covers the bottom of the window.
					int heightDifference = screenHeight - r.bottom;

					if (heightDifference > 0) {
						keyboardRequested = false;
						if (keyboardListener != null) {
							keyboardListener.onSecondAction();
						}
					}
					// Zero difference, face panel hidden and no keyboard pending counts as input
					// closed: the face icon is reset and onFirstAction fires.
					if (heightDifference == 0
							&& addFaceToolView.getVisibility() == View.GONE
							&& !keyboardRequested) {
						faceButton.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.emoji_icon_face));
						if (keyboardListener != null) {
							keyboardListener.onFirstAction();
						}
					}
				}
			});

		}
	};

	/**
	 * 
	 * 构造
	 * @param context
	 *            context
	 * @param attrs
	 *            attrs
	 */
	@SuppressWarnings("deprecation")
	public CommonCommentLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 
	 * 构造方法
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("deprecation")
	public CommonCommentLayout(Context context) {
		this(context, null);
	}

	public CommonCommentLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// context has to be set before initViews, which inflates with it; emojiFilter is already
		// non-null here because field initializers run before the constructor body.
		this.context = context;
		initViews();
		// faceVisible is still false at this point, so the face panel always starts hidden.
		hideAddToolView();
		setListeners();
	}

	public EditText getEditComment() {
		return this.editComment;
	}

	public View getAddFaceToolView() {
		return addFaceToolView;
	}

	public void setIsVisbilityFace(boolean faceBoo) {
		faceVisible = faceBoo;
	}

	private void hideAddToolView() {
		if (!faceVisible) {
			addFaceToolView.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		View.inflate(context, R.layout.common_comment_layout, this);
		collectLayout = (RelativeLayout) findViewById(R.id.common_comment_collect_rl);
		praiseLayout = (RelativeLayout) findViewById(R.id.common_comment_praise_rl);

		commentCountIcon = (ImageView) findViewById(R.id.comment_count_iv);
		commentCountText = (TextView) findViewById(R.id.common_comment_comment_count);

		praiseIcon = (ImageView) findViewById(R.id.comment_praise_iv);
		praiseCountText = (TextView) findViewById(R.id.common_comment_praise_count);

		editComment = (EditText) findViewById(R.id.common_comment_edittext);

		sendButton = (Button) findViewById(R.id.common_comment_send_btn);

		faceButton = (ImageView) findViewById(R.id.btn_to_face);
		addFaceToolView = findViewById(R.id.add_tool);

		// Replaces any XML filters, so every insertion containing a matched emoji is rejected as a
		// whole.
		editComment.setFilters(new InputFilter[] { emojiFilter });
	}

	private void setListeners() {
		collectLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		editComment.addTextChangedListener(this);
		sendButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);

		// Returns false so the EditText still handles the touch itself, for example to place the
		// cursor.
		editComment.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceButton.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.emoji_icon_face));
				addFaceToolView.setVisibility(View.GONE);
				((MainActivity) context).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				faceVisible = false;
				keyboardRequested = true;
				editComment.setFocusable(true);
				editComment.setFocusableInTouchMode(true);
				editComment.requestFocus();

				return false;
			}
		});

		editComment.setOnFocusChangeListener(new OnFocusChangeListener() {

			@TargetApi(16)
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ViewTreeObserver vto;
				// Gaining focus registers the keyboard watcher; losing it removes the watcher
				// again, so there is at most one registration.
				if (hasFocus) {
					if(layoutItemClickListener != null){
						layoutItemClickListener.onInputEnd();
					}
					faceVisible = false;
					keyboardRequested = true;
					// 为什么要加全局的监听 ,这个主要是用来监听键盘
					vto = editComment.getViewTreeObserver();
					vto.addOnGlobalLayoutListener(globalLayoutListener);

					((MainActivity) context).getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
									| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

					faceButton.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.emoji_icon_face));
					addFaceToolView.setVisibility(View.GONE);
				} else {

					// removeOnGlobalLayoutListener exists only from API 16, so older devices use
					// the earlier method name.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						editComment.getViewTreeObserver()
								.removeGlobalOnLayoutListener(
										globalLayoutListener);
					} else {
						editComment.getViewTreeObserver()
								.removeOnGlobalLayoutListener(
										globalLayoutListener);
					}
					((MainActivity) context)
							.getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				}
			}
		});
	}

	public void setOnCommonComentLayoutKeyBordListener(PairActionListener l) {
		this.keyboardListener = l;
	}

	/**
	 * 
	 * 评论图标背景
	 * @param isNotNull
	 *            isNotNull
	 */
	public void setCommentBg(boolean isNotNull) {
		if (isNotNull) {
			commentCountIcon.setImageResource(R.drawable.comment_not_null);
		} else {
			commentCountIcon.setImageResource(R.drawable.comment_null);
		}
	}

	/**
	 * 
	 * 点赞背景图标
	 * @param isPraise
	 *            isPraise
	 */
	public void setPraiseBg(boolean isPraise) {
		if (isPraise) {
			praiseIcon.setImageResource(R.drawable.praise_not_null);
		} else {
			praiseIcon.setImageResource(R.drawable.praise_null);
		}

	}

	/**
	 * 
	 * 设置评论个数
	 * @param count
	 *            count
	 */
	public void setCommentCount(String count) {
		commentCountText.setText(count);
	}

	/**
	 * 
	 * 获取评论个数
	 * @return int
	 */
	public int getCommentCount() {
		String count = commentCountText.getText().toString().trim();
		// Throws NumberFormatException if the label is not an integer, for example when it is
		// empty.
		return Integer.parseInt(count);
	}

	/**
	 * 
	 * 设置赞个数
	 * @param count
	 *            count
	 */
	public void setPraiseCount(String count) {
		praiseCountText.setText(count);
	}

	/**
	 * 
	 * 获取赞个数
	 * @return int
	 */
	public int getPraiseCount() {
		String count = praiseCountText.getText().toString().trim();
		return Integer.parseInt(count);
	}

	/**
	 * 点击事件处理
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The collect area maps to onInputStart and the praise area to onInputClear.
		case R.id.common_comment_collect_rl:
			if (layoutItemClickListener != null) {
				layoutItemClickListener.onInputStart();
			}
			break;
		case R.id.common_comment_praise_rl:
			if (layoutItemClickListener != null) {
				layoutItemClickListener.onInputClear();
			}
			break;
		case R.id.btn_to_face:
			toggleFaceKeyboard();
			break;
		case R.id.common_comment_send_btn:
			// 点击发送按钮
			
			//阻止连续点击
			sendButton.setEnabled(false);
			sendButton.setText(R.string.send);

			Editable text = editComment.getText();
			// Passes the EditText's own Editable, not a copy, so later edits to the field are
			// visible through it.
			layoutItemClickListener.onInputChanged(text);

			faceButton.setImageDrawable(context.getResources().getDrawable(
					R.drawable.emoji_icon_face));

			break;
		default:
			break;
		}
	}

	private CharSequence emptyText = "";
	private Context context;

	/**
	 * The FaceKeyboardView is created on first use and bound to addFaceToolView. Each call then
	 * flips between two states: face panel shown with the keyboard hidden, or panel hidden with
	 * the keyboard toggled back on.
	 */
	private void toggleFaceKeyboard() {
		editComment.requestFocus();

		// 表情控件在此处被创建
		if (emojiSelectFaceHelper == null) {
			emojiSelectFaceHelper = new FaceKeyboardView(context,
					addFaceToolView);
			emojiSelectFaceHelper.setFaceOpreateListener(faceOperateListener);
		}
		if (faceVisible) {
			faceButton.setImageDrawable(context.getResources().getDrawable(
					R.drawable.emoji_icon_face));
			addFaceToolView.setVisibility(View.GONE);
			((MainActivity) context).toggleSoftKeyboard();
			faceVisible = false;
			// Marks the keyboard as pending so the global layout listener does not treat the gap
			// before it appears as closed input.
			keyboardRequested = true;
		} else {
			faceButton.setImageDrawable(context.getResources().getDrawable(
					R.drawable.emoji_icon_keyboard));
			faceVisible = true;
			keyboardRequested = false;
			addFaceToolView.setVisibility(View.VISIBLE);
			((MainActivity) context).hideSoftKeyboard();
		}

	}

	/**
	 * @param s
	 *            s
	 * @param start
	 *            start
	 * @param count
	 *            count
	 * @param after
	 *            after
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * @param s
	 *            s
	 * @param start
	 *            start
	 * @param before
	 *            before
	 * @param count
	 *            count
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 指定edittext字体颜色

		String comment = editComment.getText().toString();
		// Empty text (or whatever StringUtils2 treats as an empty literal) disables the send
		// button and gives it the unable style.
		editComment.setTextColor(context.getResources().getColor(
				R.color.home_menu_text_select));
		if (StringUtils2.isEmptyOrNullLiteral(comment)) {
			sendButton.setBackgroundResource(R.drawable.shape_comment_send_unable);
			sendButton.setTextColor(context.getResources().getColor(R.color.comment_send_font_color));
			sendButton.setEnabled(false);
		} else {
			sendButton.setEnabled(true);
			sendButton
					.setBackgroundResource(R.drawable.shape_comment_send_able);
			sendButton.setTextColor(context.getResources().getColor(R.color.white));
			int length = editComment.getText().toString().length();
			int selectPos = editComment.getSelectionStart();
			// Text over 300 characters is trimmed at the cursor. For length 305 with the cursor at
			// 305, characters 300 to 305 are deleted, which brings the length back to 300.
			if (length > 300 && wordLimitEnabled) {

				// Only the text up to the cursor is checked, because the deletion always ends at
				// the cursor.
				String temp = s.toString().substring(0, selectPos);
				if (temp.endsWith("]") && temp.lastIndexOf("[") >= start) {
					// If the text just entered is a bracketed face token, the whole token back to
					// its "[" is removed instead.
					int index = temp.lastIndexOf("[");
					editComment.getText().delete(index, selectPos);
				} else {
					editComment.getText()
							.delete(selectPos - (length - 300), selectPos);
				}

				ToastUtils.showToast(context,
						context.getString(R.string.comment_input_word_limit_toast), true);
			}
		}

	}

	@Override
	public void afterTextChanged(Editable s) {
		wordLimitEnabled = true;
		editComment.requestLayout();

		// 删除光标前的非法字符
		int pos = editComment.getSelectionStart() - 1;

		// Checks only the character just before the cursor, so an edit away from the end can leave
		// such characters elsewhere in the text.
		if (pos >= 0 && isAllowedChar(s.charAt(pos))) {
			editComment.getText().delete(pos, pos + 1);
			ToastUtils.showToast(context,
					context.getString(R.string.emoji_system), true);
		}
	}

	/**
	 * 清除评论输入的内容
	 */
	public void clearComment() {
		editComment.getText().clear();
		editComment.requestLayout();
	}

	/**
	 * 选中表情时 回调
	 */
	private FaceKeyboardView.FaceOperateListener faceOperateListener = new FaceKeyboardView.FaceOperateListener() {
		@Override
		public void onFaceSelected(SpannableString spannableString) {// 插入表情
			// A null selection inserts nothing; otherwise the span goes in at the cursor, not at
			// the end.
			if (spannableString != null) {
				int index = editComment.getSelectionStart();
				editComment.getText().insert(index, spannableString);
			}
		}

		@Override
		public void onDelete() {// 删除表情
			// 光标位置
			int index = editComment.getSelectionStart();
			// 全部文本
			String src = editComment.getText().toString();
			if (index > 0) {
				String temp = src.substring(0, index);
				// Text before the cursor "ab[x]" with the cursor at 5 deletes from index 2 to 5,
				// removing the whole bracketed token.
				if (temp.endsWith("]") && temp.lastIndexOf("[") >= 0) {// 说明最后输入的是表情
					index = temp.lastIndexOf("[");
					editComment.getText().delete(index, index + (temp.length() - index));
				} else {// 说明输入的是文字
					// Ordinary text loses one character; a cursor at 0 deletes nothing.
					editComment.getText().delete(index - 1, index);
				}

			}
		}
	};

	// 过滤emoji
	private InputFilter emojiFilter = new InputFilter() {
		private Pattern pattern = Pattern.compile(
						"[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// find() looks for a match anywhere in the inserted source.
			Matcher emojiMatcher = pattern.matcher(source);
			if (emojiMatcher.find()) {
				ToastUtils.showToast(context,
						context.getString(R.string.emoji_system), true);
				// An empty result rejects the whole insertion, while null keeps the source
				// unchanged, as the InputFilter contract defines.
				return "";
			}
			return null;
		}
	};

	/** emoji表情过滤 **/
	private static boolean isAllowedChar(char c) {
		// Returns true only for characters outside the listed ranges: the control characters other
		// than 0x0, tab, newline and carriage return; the 0xD800–0xDFFF block; and 0xFFFE and
		// 0xFFFF.
		return !(c == 0x0
				|| c == 0x9
				|| c == 0xA
				|| c == 0xD
				|| ((c >= 0x20) && (c <= 0xD7FF))
				|| ((c >= 0xE000) && (c <= 0xFFFD)) || ((c >= 0x10000) && (c <= 0x10FFFF)));
	}

}
