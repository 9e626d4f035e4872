/*
 * Shows the signed-in user's score screen: a header with avatar, name, animated score and level,
 * and a container whose content comes from five BasePage objects, one of which is current at a
 * time. setActivity must run before initViews because the views use activityContext, and
 * createContentView must run before initViews because lookups read rootView. initViews must also
 * precede initListeners, which builds the pages and starts the user-info request. The answer comes
 * back through onResult, which fills the header and, only on the first success, picks a starting
 * page from fragmentType. changeState releases the current page, makes another current and has it
 * attach a further page, while onResume, onPause and onDestroy2 pass start, stop and release to
 * the current page.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.entity.ScoreMallBanner;
import com.huawei.hwebgappstore.model.entity.ScoreMallList;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.BasePage;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.RankTabPage;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.RuleWebPage;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.ScoreDataLoader;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.ScoreEntryButton;
import com.huawei.hwebgappstorepad.control.core.setting.scoremall.ScoreMallFragment;
import com.huawei.hwebgappstorepad.model.core.account.UserInfoAction;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.RoundImageView;
import com.huawei.hwebgappstorepad.view.image.CustomToastUtils;
import com.huawei.hwebgappstorepad.view.image.StatisticsUtils;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyScoreFragment extends BaseFragment
    implements ObjectCallback
{
	/**
	 * Set in createContentView; every lookup in initViews reads from it.
	 */
	private View rootView;
	private RoundImageView userIcon;
	private ImageView userIconFrame;
	private TextView accountText, scoreText, levelText;
	private MyLoadingView loadingView;
	private RelativeLayout meLayout;
	private FrameLayout rankContainer;
	private View noNetworkView;
	private Button lotteryButton;
	
	/**
	 * 积分等级数据
	 */
	private CommonData scoreData = null;
	
	/**
	 * The same two list objects are handed to ScoreDataLoader and RankTabPage in initStates.
	 */
	private List<RankItemData> rankItems = new ArrayList<RankItemData>(15),
			rankItemsSecond = new ArrayList<RankItemData>(15);
	/**
	 * Rebuilt from scoreData on each successful onResult and cleared when a visible reload starts.
	 */
	private RankItemData myRankItem;
	/**
	 * Lets only the first successful onResult choose the starting page; later reloads leave the
	 * shown page alone.
	 */
	private boolean firstLoad = true;
	
	/**
	 * currentState is null until initStates runs, which is why the lifecycle methods check it;
	 * afterwards it is always one of the other five.
	 */
	private BasePage scoreMallState, rankState, errorState, lotteryState, myInfoState, currentState;
	private Context activityContext;

	private TextView myScoreText, scoreMallTab;
	
	/**
	 * Both lists are handed to ScoreDataLoader and ScoreMallFragment in initStates.
	 */
	private List<ScoreMallBanner> scoreItems = new ArrayList<ScoreMallBanner>(15);
	private List<ScoreMallList> mallItems = new ArrayList<ScoreMallList>(15);
	/**
	 * Filled by the pages through the setters and read by refreshRankText and refreshMallText.
	 */
	private RankItemData rankItemToShow, mallItemToShow;
	private ImageView redPoint;
	private View backLayout;

	/**
	 * Value 2 selects rank wording and hides the red dot; 1 and any other value get mall wording.
	 * The no-argument constructor leaves it at 1.
	 */
	private int fragmentType = 1;

	private long startTime, endTime;

	public MyScoreFragment()
	{
		
	}

	public MyScoreFragment(int type)
	{
		this.fragmentType = type;
	}

	@Override
	public void initViews()
	{
		myScoreText = (TextView)rootView.findViewById(R.id.tv_rank_my_score);

		// The back label uses menu_common_nomarl when the stack size is exactly 2, and
		// common_back_text otherwise.
		backLayout = (LinearLayout)rootView.findViewById(R.id.common_back_layout);
		((TextView)rootView.findViewById(R.id.common_back_show_tv)).setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);

		userIcon = (RoundImageView)rootView.findViewById(R.id.riv_user_icon_my_score);
		userIconFrame = (ImageView)rootView.findViewById(R.id.riv_user_icon_frame_my_score);
		accountText = (TextView)rootView.findViewById(R.id.tv_account_my_score);
		scoreText = (TextView)rootView.findViewById(R.id.tv_score_my_score);
		levelText = (TextView)rootView.findViewById(R.id.tv_level_my_score);
		loadingView = (MyLoadingView)rootView.findViewById(R.id.mlv_loading_left_my_score);
		meLayout = (RelativeLayout)rootView.findViewById(R.id.rl_me_my_score);
		rankContainer = (FrameLayout)rootView.findViewById(R.id.fl_rank_my_score_fragment);

		noNetworkView = rootView.findViewById(R.id.v_no_network_left_my_score);
		// Reads activityContext, so setActivity has to run before this method.
		noNetworkView.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.wl_ch_selector));

		lotteryButton = (Button)rootView.findViewById(R.id.btn_score_my_lottery);
		
		redPoint = (ImageView)rootView.findViewById(R.id.iv_red_point);

		// Type 2 labels the tab with the rank text and hides the dot; every other type uses the
		// mall label and lets updateRedPoint decide the dot.
		scoreMallTab = (TextView)rootView.findViewById(R.id.tv_score_mall_my_score_fragment);

		// 不同的入口显示不同
		if (fragmentType == 1)
		{
			scoreMallTab.setText(R.string.score_mall);
			updateRedPoint();
		}
		else if (fragmentType == 2)
		{
			scoreMallTab.setText(R.string.score_rank);
			redPoint.setVisibility(View.GONE);
		}
		else
		{
			scoreMallTab.setText(R.string.score_mall);
			updateRedPoint();
		}
	}

	@Override
	public void initListeners()
	{
		// The measured span covers initStates, the event logging and starting loadScore.
		startTime = System.currentTimeMillis();

		scoreData = SCTApplication.getCommonData();

		// Must come before loadScore so that onResult finds currentState set when it calls
		// showState.
		initStates();

		// 记录积分日志
		((MainActivity)getActivity()).notifyEvent(13009, 2, 0);

		OperationLogManager.getInstance(application).saveOperationLog(1,
			"", 47, 0,
			"", "", "", "", 1, 1);

		loadScore(true);

		endTime = System.currentTimeMillis();

		// The reported duration is capped at 3000 ms: 4200 ms elapsed is sent as 3000, and 800 ms
		// as 800.
		long time;
		if (endTime - startTime > 3000)
			time = 3000;
		else
			time = endTime - startTime;
		Map<String, String> map = new HashMap<String, String>(1);
		map.put("ev_l", "goal");
		StatisticsUtils.onEventDuration(application, "MyScoreFragment", time, map);
	}

	private void initStates()
	{
		scoreMallState = new ScoreDataLoader(this, rankItems, rankItemsSecond, scoreItems, mallItems);

		rankState = new ScoreMallFragment(this, scoreItems, mallItems);

		errorState = new ScoreEntryButton(this);

		lotteryState = new RankTabPage(this, rankItems, rankItemsSecond);

		myInfoState = new RuleWebPage(this);

		// The first current page is scoreMallState, a ScoreDataLoader; only changeState replaces
		// it.
		currentState = scoreMallState;
	}

	@Override
	public void initPageData()
	{
		backLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getStackManager().back();
			}
		});

		// Tapping the no-network view retries with the visible loading state.
		bindNoNetworkClick();

		bindTabClick();
	}

	private void bindTabClick()
	{
		scoreMallTab.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// From a RankTabPage, the tab makes scoreMallState current and has it attach
				// rankState (2001). From ScoreMallFragment or RuleWebPage it attaches lotteryState
				// (2003). From ScoreDataLoader or ScoreEntryButton the tab does nothing.
				if (currentState instanceof RankTabPage)
				{
					changeState(2000, 2001);
				}
				else if (currentState instanceof ScoreMallFragment || currentState instanceof RuleWebPage)
				{
					changeState(2000, 2003);
				}
			}
		});

		lotteryButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Offline taps only toast; otherwise openLottery asks the server first.
				if (!NetworkUtils.isNetworkConnected(activityContext))
				{
					ToastUtils.showToast(activityContext, R.string.setting_network_bad, true);
				}
				else
				{
					openLottery();
				}
			}
		});
	}

	private void bindNoNetworkClick()
	{
		noNetworkView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadScore(true);
			}
		});
	}

	@Override
	public View createContentView(LayoutInflater inflater)
	{
		rootView = inflater.inflate(R.layout.my_score_fragment, null);
		return rootView;
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Skipped before initStates has run.
		if (currentState != null)
		{
			// Paired with start in onResume.
			currentState.stop();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		((MainActivity)activityContext).getTitleView().setText("");
		
		// Restarts the page that onPause stopped.
		if (currentState != null)
		{
			currentState.start();
		}
	}

	@Override
	public void onDestroy2()
	{
		super.onDestroy2();
		if(currentState != null)
		{
			// Only the current page is released here; pages swapped out earlier were released by
			// changeState.
			currentState.release();
		}
	}

	/*
	 * 网络断开展示
	 */
	private void showNoNetwork()
	{
		// Hides the shimmer and header so that only the retry view shows.
		loadingView.setVisibility(View.INVISIBLE);
		loadingView.getShimmerFrameLayout().stopShimmerAnimation();
		meLayout.setVisibility(View.INVISIBLE);
		noNetworkView.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新积分排名数据
	 * @param isNetworkNotifying 是否是查看网络状态的刷新
	 */
	private void loadScore(boolean isNetworkNotifying)
	{
		// With true, the method shows the loading shimmer and, when offline, the no-network view.
		// With false, it changes no views and does nothing when offline. Either way, the request
		// goes out only when scoreData exists and getValueNum1 is 1; otherwise login_fail is
		// toasted.
		if (isNetworkNotifying)
		{
			if (!NetworkUtils.isNetworkConnected(activityContext))
			{
				showNoNetwork();
			}
			else
			{
				// Dropped so that a stale header item is not kept while the new request runs.
				myRankItem = null;
				
				loadingView.setVisibility(View.VISIBLE);
				loadingView.getShimmerFrameLayout().startShimmerAnimation();
				meLayout.setVisibility(View.INVISIBLE);
				noNetworkView.setVisibility(View.INVISIBLE);
				
				if (null != scoreData && 1 == scoreData.getValueNum1())
				{
					UserInfoAction userInfoAction = new UserInfoAction();
					Map<String, Object> map = new HashMap<String, Object>(15);
					// Passing this as the callback routes the answer to onResult.
					map.put("app", SCTApplication.getCommonData());
					getUnitActionUtil().request(userInfoAction, this, map);
				}
				else
				{
					ToastUtils.showToast(activityContext, R.string.login_fail);
				}
			}
		}
		else
		{
			if (com.huawei.hwebgappstore.util.NetworkUtils.isNetworkConnected(activityContext))
			{
				if (null != scoreData && 1 == scoreData.getValueNum1())
				{
					UserInfoAction userInfoAction = new UserInfoAction();
					Map<String, Object> map = new HashMap<String, Object>(15);
					map.put("app", SCTApplication.getCommonData());
					getUnitActionUtil().request(userInfoAction, this, map);
				}
				else
				{
					ToastUtils.showToast(activityContext, R.string.login_fail);
				}
			}
		}
	}

	@Override
	public void setActivity(SCTFragmentActivity activity)
	{
		super.setActivity(activity);
		// Every view and toast call uses this context; onResume and updateRedPoint cast it to
		// MainActivity.
		this.activityContext = activity;
	}

	@Override
	public void onResult(Object result)
	{
		// On failure firstLoad stays true, so the next successful result still chooses the
		// starting page.
		if (null == result)
		{
			// 展示网络断开
			CustomToastUtils.showToast(activityContext,
				getString2(R.string.setting_score_fail),
				true);
			showNoNetwork();
		}
		else
		{
			// getValueSTR1 supplies the name, getValueNum2 the score and getValueNum8 the grade.
			scoreData = (CommonData)result;
			
			myRankItem = new RankItemData();

			myRankItem.setUsername(scoreData.getValueSTR1());
			myRankItem.setScore(scoreData.getValueNum2() + "");
			
			// 从本地获取用户图片，用于展示
			String userImageUrl = SharedPreferenceUtils.getString(getActivity(), "userImageUrl");
			myRankItem.setUserImageUrl(userImageUrl);
			myRankItem.setGrade(scoreData.getValueNum8() + "");

			accountText.setText(myRankItem.getUsername());
			scoreText.setText(myRankItem.getScore());

			ImageLoaderFactory.getDefault()
				.load(activityContext, userIcon, myRankItem.getUserImageUrl(), 11, null, true);

			// The frame image comes from the stored imageUrl preference, is resized to 300×300 and
			// is cached on disk in all forms.
			Glide.with(activityContext).load(SharedPreferenceUtils.getString(activityContext, "imageUrl")).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300)).into(userIconFrame);
			levelText.setText(String.format(activityContext.getString(R.string.score_mall_lv), myRankItem.getGrade()));

			loadingView.setVisibility(View.INVISIBLE);
			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
			meLayout.setVisibility(View.VISIBLE);

			noNetworkView.setVisibility(View.INVISIBLE);

			int score = 0;
			try
			{
				// Re-reads the text just set. A score text of "1200" animates from 0 to 1200,
				// while non-numeric text leaves 0, so the text ends as "0".
				score = Integer.parseInt(scoreText.getText().toString());
			}
			catch (Exception e)
			{
				LogUtils2.logInfo(e.toString());
			}

			// 播放数字动画
			animateNumber(0, score, scoreText);

			// Type 2 attaches rankState (2001) to the current page. Types 1 and others attach
			// lotteryState (2003).
			if (firstLoad)
			{
				firstLoad = false;
				// 第一次进入由入口决定显示
				if (fragmentType == 1)
					showState(2003);
				else if (fragmentType == 2)
					showState(2001);
				else
					showState(2003);
			}
		}
	}

	/**
	 * 打开抽奖
	 */
	private void openLottery()
	{
		// The request is sent with an empty parameter map, and the answer goes to the anonymous
		// callback rather than onResult.
		UserScoreInfoPresenter userScoreInfoPresenter = new UserScoreInfoPresenter(true);
		HashMap<String, Object> map = new HashMap<String, Object>(15);
		getUnitActionUtil().request(userScoreInfoPresenter, new ObjectCallback()
		{
			@Override
			public void onResult(Object result)
			{
				if (null == result)
				{
					ToastUtils.showToast(activityContext, R.string.setting_network_bad, true);
				}
				else
				{
					JSONObject json = (JSONObject)result;
					// optInt returns 0 when statuscode is missing, which shows the toast "json
					// error 0".
					int resultCode = json.optInt("statuscode");
					if (200 == resultCode)
					{
						// encAccount is passed to LotteryFragment under the key encodedType.
						String encAccount = json.optString("encAccount");

						LotteryFragment lotteryFragment = new LotteryFragment();
						Bundle bundle = new Bundle();
						bundle.putString("encodedType", encAccount);
						lotteryFragment.setParams(bundle);
						((MainActivity)activityContext).showFragmentThrottled(lotteryFragment, "LotteryFragment");
					}
					else
					{
						ToastUtils.showToast(activityContext, "json error " + resultCode, true);
					}
				}
			}
		}, map);
	}

	private void animateNumber(int startNumner, int endNumner, final TextView textView)
	{
		// Counts from start to end over one second and writes each frame's value into the text, so
		// an end below the start counts down.
		final ValueAnimator animator = ValueAnimator.ofInt(startNumner, endNumner);
		animator.setDuration(1000);
		animator.addUpdateListener(new AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				textView.setText(animator.getAnimatedValue() + "");
			}
		});
		animator.start();
	}

	@Override
	public void onResumeWithResult(int requestCode, Bundle result)
	{
		super.onResumeWithResult(requestCode, result);

		// Request codes 100 and 101 refresh the score without showing the loading view.
		if (requestCode == 100 || requestCode == 101)
		{
			loadScore(false);
		}

	}

	/**
	 * 进入某个状态
	 */
	private void showState(int stateIn)
	{
		// The current page attaches the page for the code unless the current page is already of
		// that page's class. The codes run 2000 ScoreDataLoader, 2001 ScoreMallFragment, 2002
		// ScoreEntryButton, 2003 RankTabPage and 2004 RuleWebPage, and any other code attaches
		// null.
		switch (stateIn)
		{
			case 2000:
				if (!(currentState instanceof ScoreDataLoader))
					currentState.attach(scoreMallState);
				break;
			case 2001:
				if (!(currentState instanceof ScoreMallFragment))
					currentState.attach(rankState);
				break;
			case 2002:
				if (!(currentState instanceof ScoreEntryButton))
					currentState.attach(errorState);
				break;
			case 2003:
				if (!(currentState instanceof RankTabPage))
					currentState.attach(lotteryState);
				break;
			case 2004:
				if (!(currentState instanceof RuleWebPage))
					currentState.attach(myInfoState);
				break;
			default:
				currentState.attach(null);
				break;
		}
	}

	/**
	 * 从旧状态切换到新状态
	 */
	public void changeState(int stateIn, int stateOut)
	{
		// Nothing happens, not even a release, when stateIn is outside 2000 to 2004 or the current
		// page already has the target class. Otherwise the old page is released, the new one
		// becomes current and showState(stateOut) runs on it. For example, changeState(2000, 2003)
		// from a ScoreMallFragment releases it, makes scoreMallState current and has it attach
		// lotteryState.
		if (stateIn == 2000 && !(currentState instanceof ScoreDataLoader))
		{
			currentState.release();

			currentState = scoreMallState;

			showState(stateOut);
		}
		else if (stateIn == 2001 && !(currentState instanceof ScoreMallFragment))
		{
			currentState.release();

			currentState = rankState;

			showState(stateOut);
		}
		else if (stateIn == 2002 && !(currentState instanceof ScoreEntryButton))
		{
			currentState.release();

			currentState = errorState;

			showState(stateOut);
		}
		else if (stateIn == 2003 && !(currentState instanceof RankTabPage))
		{
			currentState.release();

			currentState = lotteryState;

			showState(stateOut);
		}
		else if (stateIn == 2004 && !(currentState instanceof RuleWebPage))
		{
			currentState.release();

			currentState = myInfoState;

			showState(stateOut);
		}
	}

	/**
	 * 设置排行榜页面
	 */
	public void setRankView(View rankLayout)
	{
		// Clearing first keeps exactly one page view in the container.
		rankContainer.removeAllViews();
		rankContainer.addView(rankLayout);
	}

	/**
	 * 刷新顶部业务选项按钮的文字显示
	 */
	public void refreshTitle()
	{
		// RankTabPage gets the mall label; ScoreMallFragment gets the rank label with the dot
		// hidden; any other page keeps its label.
		if (currentState instanceof RankTabPage)
		{
			scoreMallTab.setText(R.string.score_mall);
		}
		else if (currentState instanceof ScoreMallFragment)
		{
			scoreMallTab.setText(R.string.score_rank);
			redPoint.setVisibility(View.GONE);
		}
		
		// This runs on every page except the score mall page, which keeps the dot hidden.
		if (!(currentState instanceof ScoreMallFragment))
			updateRedPoint();
	}

	public void finishWithResult()
	{
		// Sends an empty bundle with back code 3000 to the previous fragment, then pops the stack.
		setBackBundle(new Bundle());
		setBackCode(3000);
		getStackManager().back();
	}

	public void reload()
	{
		// Reloads without the loading view, and does nothing when offline.
		loadScore(false);
	}
	
	public void updateRedPoint()
	{
		// The default of true shows the dot until scoreMallIsNew is stored as false.
		boolean isShowRed = SharedPreferenceUtils.getBoolean(activityContext,
			"scoreMallIsNew",
			true);
		
		if (isShowRed)
			redPoint.setVisibility(View.VISIBLE);
		else
			redPoint.setVisibility(View.GONE);
		
		((MainActivity)activityContext).getMainParentLayout();
	}

	public void setRankItemToShow(RankItemData rankItemToShow)
	{
		this.rankItemToShow = rankItemToShow;
	}
	
	public void setMallItemToShow(RankItemData mallItemToShow)
	{
		this.mallItemToShow = mallItemToShow;
	}
	
	public void refreshRankText()
	{
		// rankItemToShow must be set first through setRankItemToShow, or this throws
		// NullPointerException; its rank id fills the score_mall_no format.
		myScoreText.setText(String.format(activityContext.getString(R.string.score_mall_no), rankItemToShow.getRankId() + ""));
	}

	public void refreshMallText()
	{
		// mallItemToShow must be set first through setMallItemToShow; its rank id fills the same
		// score_mall_no format.
		myScoreText.setText(String.format(activityContext.getString(R.string.score_mall_no), mallItemToShow.getRankId() + ""));
	}
}
