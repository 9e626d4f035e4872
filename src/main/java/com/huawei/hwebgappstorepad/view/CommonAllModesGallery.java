/*
 * A horizontal tab strip built from a BaseAdapter: each adapter view becomes a FrameLayout child
 * whose first child is a text label and whose second is an indicator view. A click marks the tab
 * selected (red text, visible indicator), in news mode animates the indicator across from the
 * previously clicked tab, and then reports the tab index to OnItemsClickListener.
 * lastClickPosition links these steps: setItemSelected reads it before animateToPosition updates
 * it, so the click handler must keep that order. When type is 1, a white spacer follows each tab
 * and tab i becomes child 2i.
 */
package com.huawei.hwebgappstorepad.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.ThrottledClickListener;
import com.huawei.hwebgappstorepad.R;

/**
 * Name:CommonAllModesGallery
 * Function:详情界面选项卡
 * 
 */
public class CommonAllModesGallery extends LinearLayout {
	private Context context;
	public CommonAllModesGallery(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		this.context = context;
	}
	/* 点击事件 */
	private OnItemsClickListener onItemsClickListener;
	/**
	 * Read only in the click handler, where it gates the callback but not the selection or
	 * animation.
	 */
	private boolean isItemClickEnabled = true;
	/* 是否需要改变效果 */
	private boolean isChangeItemColor = true;
	/* 上一次点击的位置 */
	private int lastClickPosition = 0;
	/* 是否是最新的 */
	private boolean isNews;
	/* 关于游戏 */
	private int type = 0;
	/**
	 * 判断是否是最新的
	 * 
	 * @param isNews
	 */
	public void setNews(boolean isNews)
	{
		this.isNews = isNews;
	}
	/**
	 * 设置是游戏详情
	 * 
	 * @param newType
	 */
	public void setType(int newType)
	{
		this.type = newType;
	}
	
	/**
	 * 设置上一次点击的位置
	 * 
	 * @param i
	 */
	public void setLastClickPosition(int i)
	{
		this.lastClickPosition = i;
	}
	/**
	 * 设置当前位置
	 * 
	 * @param isChange
	 */
	public void setIsChangeItemColor(boolean isChange)
	{
		this.isChangeItemColor = isChange;
	}
	/**
	 * 设置点击监听
	 * 
	 * @param onItemsClickListener
	 */
	public void setOnItemsClickListener(
			OnItemsClickListener onItemsClickListener) {
		this.onItemsClickListener = onItemsClickListener;
	}
	/**
	 * 设置适配器
	 * 
	 * @param mAdapter
	 */
    public void setAdapter(BaseAdapter mAdapter) {
        removeAllViews();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each adapter view must be a FrameLayout with a TextView at index 0 and the indicator
            // at index 1, or the casts in this class fail. The view id is set to the adapter
            // position, and that id is what clicks report.
            final FrameLayout containView = (FrameLayout) mAdapter.getView(i, null, null);
            containView.setId(i);
            containView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onClick(View v, final int id) {
                    // The tag, when set, must be a Boolean; false suppresses the whole click, and
                    // null counts as enabled.
                    boolean enable = (getTag() != null) ? (Boolean)getTag() : true;
                    if(enable) {
                        if (isChangeItemColor) {
                            // Runs before animateToPosition so both still see the previous
                            // lastClickPosition.
                            setItemSelected(v.getId(), true);
                        }
                        // 如果是新闻
                        if (isNews) {
                            animateToPosition(v.getId());
                        }
                        // 回调
                        if (null != onItemsClickListener && isItemClickEnabled) {
                            onItemsClickListener.onItemClick(v, v.getId());
                        }
                    }
               }
            });
            containView.setAlpha(0.9f);
            setOrientation(HORIZONTAL);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(containView, params);
            if (1 == type) {
                TextView line = new TextView(context);
                // The spacer is 60 pixels wide, not 60 dp.
                LayoutParams lineparam = new LayoutParams(60,
                        LayoutParams.MATCH_PARENT);
                line.setLayoutParams(lineparam);
                line.setBackgroundResource(R.color.white);
                addView(line);
            }
        }
        if (isChangeItemColor) {
            // After every rebuild, the first tab is highlighted without animation.
            setItemSelected(0, false);
        }
    }
	/**
	 * 游戏详情加载
	 * 
	 * @param position
	 * @param animate
	 */
	public void setItemSelected(int position, boolean animate) {
		int longth = getChildCount();
		int change = 1;
		if (1 == type) {
			change = 2;
			// With spacers, tab i sits at child 2i, so the position is doubled and the loop steps
			// by two to visit only tabs; e.g. tab 3 is child 6.
			position = 2 * position;
		}
		for (int i = 0; i < longth; i = i + change) {
			FrameLayout item = (FrameLayout) getChildAt(i);
			TextView text = (TextView) item.getChildAt(0);
			View img = item.getChildAt(1);
			if (i != position) {
				text.setTextColor(context.getResources().getColor(R.color.black));
				img.setVisibility(View.INVISIBLE);
				// In news mode the previous tab keeps its indicator visible here, because
				// animateToPosition slides that indicator away and hides it when the slide ends.
				if (lastClickPosition == i) {
					if (isNews) {
						img.setVisibility(View.VISIBLE);
					}
				}
			} else {
				img.setVisibility(View.VISIBLE);
				if (animate) {
					if (isNews) {
						// On an animated news click on a different tab, the new indicator starts
						// hidden; createScaleAnimator makes it visible when its animation starts.
						if (lastClickPosition != i) {
							img.setVisibility(View.INVISIBLE);
						}
					}
				}
				text.setTextColor(context.getResources().getColor(R.color.redcolor));
			}
		}

	}

	public int getItemCenterX(int position) {
		int length = getChildCount();
		for (int i = 0; i < length; i++) {
			View item = getChildAt(i);
			// Spacers are plain TextViews and are measured directly; a tab is measured by its
			// label.
			TextView img = (TextView) (item instanceof FrameLayout
					? ((FrameLayout) item).getChildAt(0) : item);
			if (i == position) {
				int[] location = new int[2];
				img.getLocationOnScreen(location);
				int x = location[0];
				// Screen x of the label's centre; 0 is returned when position is not a child
				// index.
				x = x + img.getWidth() / 2;
				return x;
			}
		}
		return 0;
	}

	/**
	 * 滑动事件处理
	 * 
	 * @param position
	 */
	private void animateToPosition(int position) {

		FrameLayout clickedItem = (FrameLayout) getChildAt(position);
		View itemView = clickedItem.getChildAt(1);
		
		View itemViewNo = ((FrameLayout) getChildAt(lastClickPosition))
				.getChildAt(1);
		View ncText = ((FrameLayout) getChildAt(lastClickPosition))
				.getChildAt(0);
		View lastClickItem = ((FrameLayout) getChildAt(lastClickPosition))
				.getChildAt(0);
		AnimatorSet animatorSet = new AnimatorSet();

		// The sum is halved in integer arithmetic before becoming a float: a 121 px label plus a
		// 40 px indicator gives 80, not 80.5. d is how far the old indicator slides out; durationt
		// is the offset the new one slides in from.
		float d = (ncText.getWidth() + itemViewNo.getWidth()) / 2;
		float durationt = (lastClickItem.getWidth() + itemView.getWidth()) / 2;
		/* 如果在当前位置，则执行等比例放大后缩小 */
		if (this.lastClickPosition - position == 0) {
			itemView.setPivotX(itemView.getWidth() / 2);
			itemView.setPivotY(itemView.getHeight());
			ObjectAnimator imgAn = ObjectAnimator.ofFloat(itemView, "scaleX",
					1.0f, 2.5f, 1.0f);
			animatorSet.play(imgAn);
			animatorSet.setDuration(200);
			animatorSet.start();
			/* 如果不是在当前位置，则左右分别处理 包含左右滑 */
		} else if (this.lastClickPosition - position > 0) {
			// For a tab to the left, the old indicator slides left by d over 200 ms and is then
			// hidden, while the new one slides in from durationt on the right and shrinks from
			// 2.5× to 1× over 300 ms, starting 60 ms later.
			ObjectAnimator anne = createHideTranslateAnimator(itemViewNo, 0, -d);
			ObjectAnimator imgAn = createScaleAnimator(itemView, 2.5f, 1.0f);
			ObjectAnimator moveAn = createTranslationAnimator(itemView,
					durationt, 0);
			if (this.lastClickPosition - position > 1) {
				// A jump of more than one tab hides the old indicator at once and skips its slide,
				// running only the move and the scale.
				itemViewNo.setVisibility(View.INVISIBLE);
				animatorSet.play(moveAn).with(imgAn);
			} else {
				animatorSet.play(anne);
				animatorSet.play(moveAn).with(imgAn).after(60);
			}
			animatorSet.start();
		} else {
			// Mirror of the left case: the old indicator slides right and the new one enters from
			// the left.
			ObjectAnimator anne = createHideTranslateAnimator(itemViewNo, 0, d);
			ObjectAnimator imgAn = createScaleAnimator(itemView, 2.5f, 1.0f);
			ObjectAnimator moveAn = createTranslationAnimator(itemView,
					-durationt, 0);
			if (this.lastClickPosition - position < -1) {
				itemViewNo.setVisibility(View.INVISIBLE);
				animatorSet.play(imgAn).with(moveAn);
			} else {
				animatorSet.play(anne);
				animatorSet.play(imgAn).with(moveAn).after(60);
			}
			animatorSet.start();
		}
		// Updated once the animation has started, so the next click slides from this tab.
		this.lastClickPosition = position;
	}

	private ObjectAnimator createHideTranslateAnimator(final View view,
			float from, float to) {
		view.setPivotX(view.getWidth() / 2);
		view.setPivotX(view.getHeight() / 2);
		ObjectAnimator anne = ObjectAnimator.ofFloat(view, "translationX",
				from, to);
		anne.setDuration(200);
		anne.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the old indicator once it has slid out of place.
				view.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		anne.setInterpolator(new LinearInterpolator());
		return anne;
	}

	private ObjectAnimator createTranslationAnimator(final View view,
			float from, float to) {
		ObjectAnimator anne = ObjectAnimator.ofFloat(view, "translationX",
				from, to);
		anne.setDuration(300);
		anne.setInterpolator(new LinearInterpolator());
		return anne;
	}

	private ObjectAnimator createScaleAnimator(final View view, float from,
			float to) {
		view.setPivotX(view.getWidth() / 2);
		view.setPivotY(view.getHeight() / 2);
		ObjectAnimator imgAn = ObjectAnimator
				.ofFloat(view, "scaleX", from, to);
		imgAn.setDuration(300);
		imgAn.setInterpolator(new LinearInterpolator());
		/* 放大的动画展示在动画完成后。在放大的动画开始时才出现放大后的图片 */
		imgAn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// The indicator becomes visible only when the scale actually begins, which matters
				// when the set starts it after the 60 ms delay.
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		return imgAn;
	}

	/**
	 * 供用户调用的点击事件的监听类
	 */
	public interface OnItemsClickListener {
		/**
		 * pos is the tab's adapter position, read from the view id set in setAdapter.
		 */
		void onItemClick(View itemView, int pos);
	}
}
