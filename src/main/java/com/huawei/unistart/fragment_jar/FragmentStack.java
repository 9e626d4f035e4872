/*
 * Keeps the page stack behind FragmentController: a tag list with the top first, a map from tag to
 * page, and a base page below them. Each operation updates the list and the map together and calls
 * lifecycle methods in a fixed order. The outgoing page is paused and stopped, the incoming one is
 * resumed and started or restarted, and removed pages are destroyed. Only the push methods are
 * synchronized.
 */
package com.huawei.unistart.fragment_jar;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Index 0 of tagStack is the top page. baseFragment is the base page; it is never in tagStack
 * or fragmentMap.
 */
public class FragmentStack {
	/**
	 * Holds the pages named in tagStack; the initial capacity is 5.
	 */
	private Map<String, SCTFragment> fragmentMap = new HashMap<String, SCTFragment>(
			5);
	private SCTFragment baseFragment;
	private List<String> tagStack = new ArrayList<String>();

	public List<String> getTagStack() {
		return tagStack;
	}

	public int getFragmentCount() {
		// Counts 0 without a base page even when tags are present. For example, a base page plus
		// two pushed pages gives 3.
		return (baseFragment == null ? 0 : fragmentMap.size() + 1); // 样例包含一个初始首页，因此在map的基础上加1
	}

	public SCTFragment getBaseFragment() {
		return baseFragment;
	}

	public void setBaseFragment(SCTFragment baseFragment) {
		if (baseFragment != null) {
			this.baseFragment = baseFragment;
			// Setting a base page calls onCreate2 with its own params. Passing null clears it
			// without callbacks.
			baseFragment.onCreate2(baseFragment.getParams());
		} else {
			this.baseFragment = null;
		}
	}

	public SCTFragment getTopFragment() {
		return (tagStack.size() > 0 ? fragmentMap.get(tagStack.get(0)) : null);
	}

	/**
	 * With two or more tags, the second page hands over to the top one. With one tag, the base
	 * page hands over instead, and nothing happens when there is no base page.
	 */
	public void refreshTop() { // 显示最上面的
		if (tagStack.size() >= 2) { // 如果大于2表示top为有效值
			String previousTag = tagStack.get(1); // 上一个页面
			String topTag = tagStack.get(0); // top1

			SCTFragment previousFragment = fragmentMap.get(previousTag);
			SCTFragment topFragment = fragmentMap.get(topTag);

			// 之前的需要销毁
			previousFragment.onPause();
			topFragment.onResume();
			previousFragment.onStop();
			topFragment.onStart2();

		} else if (tagStack.size() == 1) { // 上一个状态表示是当前页面
			String topTag = tagStack.get(0); // top1
			SCTFragment topFragment = fragmentMap.get(topTag);
			if (baseFragment != null) {
				baseFragment.onPause();
				topFragment.onResume();
				baseFragment.onStop();
				topFragment.onStart2();
			}
		}
	}

	public void removeSecondFragment() {
		if (tagStack.size() > 1) { // 销毁top2

			// The page just below the top leaves both the list and the map, and it is destroyed
			// after the top page is resumed and started.
			String previousTag = tagStack.remove(1); // 上一个页面
			String topTag = tagStack.get(0); // top1

			SCTFragment previousFragment = fragmentMap.remove(previousTag); // 从集合中删除
			SCTFragment topFragment = fragmentMap.get(topTag);

			// 之前的需要销毁
			previousFragment.onPause();
			topFragment.onResume();
			previousFragment.onStop();
			topFragment.onStart2();
			previousFragment.onDestroy2();
		}
	}

	/**
	 * Returns false only when nothing can be popped: an empty tag stack, or one tag with no base
	 * page.
	 */
	public boolean popBack() {
		boolean finish = true;

		if (tagStack.size() > 1) {
			// 销毁mTop，显示top2
			String mTop = tagStack.remove(0);
			String top2 = tagStack.get(0); // top1

			SCTFragment mTopFragment = fragmentMap.remove(mTop); // 从集合中删除
			SCTFragment top2Fragment = fragmentMap.get(top2);

			// 之前的需要销毁
			mTopFragment.onPause();
			// 顶部的需要销毁
			mTopFragment.onStop();
			mTopFragment.onDestroy2();
			// A non-null back bundle is passed to the page below through onResumeWithResult;
			// otherwise it gets onResume.
			if (mTopFragment.getBackBundle() != null) {
				Log.e("Philia", "fowordFragment.onBackResume()");
				top2Fragment.onResumeWithResult(mTopFragment.getBackCode(),
						mTopFragment.getBackBundle());
			} else {
				Log.e("Philia", "fowordFragment.onResume()");
				top2Fragment.onResume();
			}

			// onRestart comes after the resume call, so the lower page sees onResume or
			// onResumeWithResult first.
			top2Fragment.onRestart();
			finish = true;

		} else if (tagStack.size() == 1 && baseFragment != null) { // 第一个页面回退直接退出掉
			String mTop = tagStack.remove(0);
			SCTFragment fragment = fragmentMap.remove(mTop);
			fragment.onPause();
			fragment.onStop();
			fragment.onDestroy2();

			if (fragment.getBackBundle() != null) {
				baseFragment.onResumeWithResult(fragment.getBackCode(),
						fragment.getBackBundle());
			} else {
				baseFragment.onResume();
			}

			baseFragment.onRestart();
			finish = true;
		} else {
			finish = false;
		}

		return finish;
	}

	// 替换顶部
	public void navigateTo(SCTFragment uiFragment, String mTag) {

		// With one tag, a page whose tag2 differs from that tag replaces it. The new page is
		// created, the old one is paused, stopped and destroyed, and then the new one is started
		// and resumed. A matching tag does nothing.
		if (tagStack.size() == 1) {
			// 先判定当前是否包含
			String cuurentTag = tagStack.get(0);
			if (!uiFragment.getTag2().equals(cuurentTag)) {
				// 触发oncreate事件
				uiFragment.onCreate2(uiFragment.getParams());
				String previousTag = tagStack.remove(0);

				SCTFragment previousFragment = fragmentMap.remove(previousTag);
				tagStack.add(mTag);
				fragmentMap.put(mTag, uiFragment);
				// 销毁之前的
				previousFragment.onPause();
				previousFragment.onStop();
				previousFragment.onDestroy2();
				uiFragment.onStart2();
				uiFragment.onResume();
			}
		} else if (tagStack.size() == 0) {
			// On an empty stack the page becomes the only tag, and refreshTop hands over from the
			// base page if there is one.
			uiFragment.onCreate2(uiFragment.getParams());
			tagStack.add(mTag);
			fragmentMap.put(mTag, uiFragment);
			refreshTop();
		} else {
			// tagStack中的位于1-tagStack.size()都需要销毁
			// 判断集合中是否包含，如果在则直接销毁之上的全部即可
			if (this.containsTag(mTag)) {
				// Unless mTag is already the top, leaves only the top and the mTag entry, then
				// popBack removes the top, so the mTag entry is shown.
				if (!mTag.equals(tagStack.get(0))) {
					popUntil(mTag);

					popBack();
				}
			}

			else {
				// 新的页面push进来后显示fragment当前页
				String previousTag = tagStack.remove(0);

				// Every page below the old top is destroyed without pause or stop. The new tag is
				// then added with the old top put back above it, so popBack destroys the old top
				// and resumes the new page.
				SCTFragment previousFragment = fragmentMap.remove(previousTag);
				int size = tagStack.size();
				for (int i = 0; i < size; i++) {
					String cTag = tagStack.remove(0);
					SCTFragment cuFragment = fragmentMap.remove(cTag);

					cuFragment.replaceToTop = true;
					cuFragment.onDestroy2();

				}

				tagStack.add(mTag);
				fragmentMap.put(mTag, uiFragment);
				uiFragment.onCreate2(uiFragment.getParams());
				tagStack.add(0, previousTag);
				fragmentMap.put(previousTag, previousFragment);
				popBack();
			}
		}
	}

	/**
	 * Pages from the second tag down are destroyed without pause or stop. The stack then moves
	 * from the top page to the base page, which gets onResume and onRestart.
	 */
	public void clearStack() {
		if (tagStack.size() != 0 && baseFragment != null) {
			// 依次销毁全部的fragment
			int size = tagStack.size();
			for (int i = 1; i < size; i++) {
				String tag = tagStack.remove(1);
				SCTFragment fragment = fragmentMap.remove(tag);
				fragment.replaceToTop = true;
				fragment.onDestroy2();
			}

			String top = tagStack.remove(0);
			SCTFragment fragment = fragmentMap.remove(top);
			// 之前的需要销毁
			fragment.onPause();
			baseFragment.onResume();
			fragment.onStop();
			// 触发Resume方法
			baseFragment.onRestart();
			fragment.onDestroy2();

		}
	}

	/**
	 * Destroys tags from index 1 down until mTag is reached. For example, [a, b, c, d] with mTag c
	 * becomes [a, c, d].
	 */
	public void popUntil(String mTag) {
		// 销毁之前就显示的到这里
		int size = tagStack.size();
		for (int i = 1; i < size; i++) {
			String tag = tagStack.get(1);
			if (tag.equals(mTag)) {
				break;
			} else {
				String cTag = tagStack.remove(1);
				SCTFragment cuFragment = fragmentMap.remove(cTag);
				cuFragment.replaceToTop = true;
				cuFragment.onDestroy2();
			}
		}
	}

	public synchronized void pushAndShow(SCTFragment p, String tag) {
		push(p, tag);
		refreshTop();
	}

	public synchronized void pushAndReplace(SCTFragment p, String tag) {
		push(p, tag);
		removeSecondFragment();
	}

	public synchronized void push(SCTFragment p, String tag) {
		// A tag already in the stack is ignored, so a duplicate tag neither replaces its page nor
		// triggers onCreate2.
		if (!containsTag(tag)) {
			p.setTag2(tag);
			Bundle bundle = p.getParams();
			fragmentMap.put(tag, p);
			tagStack.add(0, tag);
			p.onCreate2(bundle);// 初始化fragment
		}
	}

	/**
	 * Checks only tagStack, not the base page's tag; a null tag never matches.
	 */
	public boolean containsTag(String mTag) {
		if (mTag != null) {
			for (String tag : tagStack) {
				if (mTag.equals(tag)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Drops entries without lifecycle callbacks and leaves baseFragment unchanged.
	 */
	public void clear() {
		fragmentMap.clear();
		tagStack.clear();
	}
}
