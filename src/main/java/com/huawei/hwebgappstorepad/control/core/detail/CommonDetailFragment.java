/*
 * Shows a DataInfo entity's detail page in a DetailView that is built lazily over the layout
 * inflated in createContentView. initPageData reads the entity and an optional source menu type
 * from the params bundle and passes the entity to showDetail. showDetail either shows a no-data
 * state with a retry action, or sets up entries by entity type and starts loading. Lifecycle
 * callbacks are forwarded to the DetailView, and the fragment registers itself as the web load
 * listener so that progress value 2 reveals the bottom bar and entries.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.IndexListener;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CommonDetailFragment
  extends BaseFragment
  implements CustomWebView.OnLoadProgressListener
{
  private View backLayout;
  /**
   * Created in setActivity on the calling thread; the timer task posts to it so its callback runs
   * there rather than on the Timer's background thread.
   */
  private Handler handler;
  private View detailLayout;
  private SCTFragmentActivity activity;
  private DetailView detailView;
  private IndexListener indexListener;
  /**
   * Delay in milliseconds before the timer task scheduled in showDetail fires, so 10000 is 10 s.
   */
  private long verTimeOut = 10000L;
  private Timer timer;
  /**
   * -1 means no source menu type came in the params; only other values are forwarded to
   * DetailView.setSourceType.
   */
  private int jump_from_menu_type = -1;
  
  @Override
  public void setActivity(SCTFragmentActivity activity)
  {
    super.setActivity(activity);
    this.activity = activity;
    this.handler = new Handler();
  }
  
  /**
   * A null entity or no connectivity leads to the no-data state; otherwise the view is made
   * visible, given the entity under key "entity", attached, resumed and loaded.
   */
  public void showDetail(final DataInfo el)
  {
    boolean isNetworkOk = NetworkUtils.isNetworkConnected(this.activity);
    if ((el == null) || (!isNetworkOk))
    {
      // detailLayout must already be inflated by createContentView, because the DetailView is
      // built over it.
      if (this.detailView == null) {
        this.detailView = new DetailView(this.activity, this, this.detailLayout);
      }
      this.detailView.showNoData();
      // A null entity with a working network gets only the no-data view, without a retry handler.
      if (!isNetworkOk)
      {
        this.detailView.setBottomEnabled(false);
        // The retry handler re-runs showDetail with the same captured entity; if the network is
        // still down, this branch is reached again and a new retry prompt is shown.
        this.detailView.showNoConnectivity(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            if (NetworkUtils.isNetworkConnected(CommonDetailFragment.this.activity)) {
              CommonDetailFragment.this.detailView.setBottomEnabled(true);
            }
            CommonDetailFragment.this.showDetail(el);
          }
        });
      }
    }
    else
    {
      if (this.detailView == null) {
        this.detailView = new DetailView(this.activity, this, this.detailLayout);
      }
      if (this.indexListener != null) {
        this.detailView.setStateListener(this.indexListener);
      }
      this.detailView.enableNoData();
      this.detailView.getWebView().setVisibility(View.VISIBLE);
      this.detailView.getCommentLayout().setVisibility(View.VISIBLE);
      this.detailView.setEntriesVisible(true);
      this.detailView.setBottomVisible(true);
      Bundle bundle = new Bundle();
      bundle.putSerializable("entity", el);
      this.detailView.setParams(bundle);
      if (-1 != this.jump_from_menu_type) {
        this.detailView.setSourceType(this.jump_from_menu_type);
      }
      this.detailView.attachWebView();
      this.detailView.onResumeView();
      this.detailView.setWebLoadListener(this);
      // Types 1 and 5 get shop, share, buy and partner-search entries; types 2 and 6 get shop
      // entries with partner search hidden; any other type gets none of these.
      switch (el.getType())
      {
      case 1: 
      case 5: 
        this.detailView.enableShopEntries();
        this.detailView.setSearchPartnerShown(true);
        this.detailView.showShareEntry();
        this.detailView.showBuyEntryByLang();
        break;
      case 2: 
      case 6: 
        this.detailView.enableShopEntries();
        this.detailView.setSearchPartnerShown(false);
        break;
      }
      this.detailView.loadDetail();
      // Timeout timer; its posted callback does nothing
      if (this.timer != null) {
        // Cancelling the previous timer keeps at most one pending task when showDetail runs again,
        // for example after a successful retry.
        this.timer.cancel();
      }
      this.timer = new Timer();
      this.timer.schedule(new TimerTask()
      {
        @Override
        public void run()
        {
          CommonDetailFragment.this.handler.post(new Runnable()
          {
            @Override
            public void run() {}
          });
        }
      }, this.verTimeOut);
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    if (this.detailView != null) {
      this.detailView.onResumeView();
    }
  }
  
  @Override
  public void onResumeWithResult(int requestCode, Bundle data)
  {
    super.onResumeWithResult(requestCode, data);
    if (this.detailView != null) {
      this.detailView.onBackResume(data);
    }
  }
  
  @Override
  public void onProgress(int newProgress)
  {
    // Only the exact value 2 triggers this; detailView exists here because showDetail creates it
    // before registering this listener.
    if (newProgress == 2) {
      this.detailView.showBottomAndEntries();
    }
  }
  
  @Override
  public View createContentView(LayoutInflater inflater)
  {
    this.detailLayout = inflater.inflate(R.layout.commond_detail_land, null);
    return this.detailLayout;
  }
  
  @Override
  public void onStop()
  {
    // Both casts require the host to be a MainActivity; the pending fragment switch is reset to 0
    // on every stop.
    super.onStop();
    ((MainActivity)this.activity).hideSoftKeyboard();
    ((MainActivity)getActivity()).setPendingFragmentSwitch(0);
  }
  
  @Override
  public void onPause()
  {
    // Paired with onResume's onResumeView, so the DetailView is stopped whenever the fragment
    // pauses.
    super.onPause();
    if (this.detailView != null) {
      this.detailView.onStopView();
    }
  }
  
  @Override
  public void onDestroy2()
  {
    super.onDestroy2();
    if (this.timer != null) {
      this.timer.cancel();
      this.timer = null;
    }
    ((MainActivity)this.activity).hideSoftKeyboard();
    if (this.detailView != null) {
      this.detailView.onDestroyView();
    }
    // Clearing the reference makes a later showDetail build a fresh DetailView.
    this.detailView = null;
  }
  
  @Override
  public void initViews()
  {
    // A stack size of 2 selects the menu label; any other size selects the generic back label.
    this.backLayout = this.detailLayout.findViewById(R.id.common_back_layout);
    ((TextView)this.detailLayout.findViewById(R.id.common_back_show_tv)).setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
  }
  
  @Override
  public void initPageData()
  {
    Bundle bundle = getParams();
    // sourceMenuType is optional; when it is absent the field keeps -1.
    if (bundle.containsKey("sourceMenuType")) {
      this.jump_from_menu_type = bundle.getInt("sourceMenuType");
    }
    DataInfo entity = (DataInfo)bundle.getSerializable("entity");
    // A missing entity leaves the page unpopulated; showDetail's no-data path is not reached from
    // here.
    if (entity != null) {
      showDetail(entity);
    }
  }
  
  @Override
  public void initListeners()
  {
    this.backLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        ((MainActivity)CommonDetailFragment.this.activity).hideSoftKeyboard();
        CommonDetailFragment.this.getStackManager().back();
      }
    });
  }
}
