/*
 * Hosts a help web page in a BaseWebview and routes its navigation. A custom WebViewClient decides
 * for each URL whether to load it in place, open it in an external browser after a confirm dialog,
 * trigger a login view, or log out. initViews must run before initPageData because the client's
 * constructor binds to the webView field. initPageData also sets the log manager and start time
 * that onDestroy2 uses to record the visit's duration. Both back paths consult the last started
 * URL and a back-priority flag that the client sets.
 */
package com.huawei.hwebgappstorepad.control.core.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.web.CookieHelper;
import com.huawei.hwebgappstore.common.web.CookieListener;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.login.LoginView;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.account.IntResultListener;
import com.huawei.hwebgappstorepad.view.BaseWebview;
import com.huawei.hwebgappstorepad.view.CustomWebView;
import com.huawei.hwebgappstorepad.view.TipsDialog;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

public class EirobotFragment
  extends BaseFragment
  implements CookieListener, ActionCallback, IntResultListener
{
  /**
   * Bound to the thread that constructs the fragment; back() uses it to delay popping the stack.
   */
  private Handler handler = new Handler();
  private TipsDialog dialog;
  private LinearLayout contentLayout;
  private BaseWebview webView;
  private View backLayout;
  private View view;
  private TextView backText;
  /**
   * Set true by the client when it loads the content-box page in place; while true, a back step
   * can move within the WebView instead of leaving the fragment.
   */
  private boolean isBackPriority = false;
  private TextView eirobotText;
  private Context context;
  private OperationLogManager operationManager;
  /**
   * Last URL reported by onPageStarted, or the content-box URL set by the client; both back paths
   * compare it with the start page.
   */
  private String url;
  /**
   * Created in onCreate2; it runs relogin when shouldOverrideUrlLoading is invoked off the main
   * thread.
   */
  private Handler workhandler;
  private long startTime;
  
  @Override
  public void setActivity(SCTFragmentActivity activity)
  {
    super.setActivity(activity);
    this.context = activity;
  }
  
  @Override
  public View createContentView(LayoutInflater inflater)
  {
    this.view = inflater.inflate(R.layout.eirobot_fragment, null);
    return this.view;
  }
  
  @Override
  public void onCreate2(Bundle savedInstanceState)
  {
    super.onCreate2(savedInstanceState);
    this.workhandler = new Handler();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    ((MainActivity)this.context).getTitleText().setText(getResources2().getString(R.string.common_nomarl_choose24));
    // WebView timers are process-wide, so this resumes them for every WebView; onDestroy2 pauses
    // them again.
    this.webView.resumeTimers();
  }
  
  @Override
  public void onDestroy2()
  {
    super.onDestroy2();
    // pauseTimers affects all WebViews in the process; the soft input mode then returns to pan
    // with the keyboard always hidden.
    this.webView.pauseTimers();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // Time elapsed since initPageData set startTime, recorded with the visit's action log.
    long duration = System.currentTimeMillis() - this.startTime;
    this.operationManager.saveActionWithTime("", "", 27000, 3, 0, duration);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
  }
  
  @Override
  public void initViews()
  {
    this.webView = ((BaseWebview)this.view.findViewById(R.id.society_webview));
    this.backLayout = this.view.findViewById(R.id.common_back_layout);
    this.backText = ((TextView)this.view.findViewById(R.id.common_back_show_tv));
    this.backText.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
    this.eirobotText = ((TextView)this.view.findViewById(R.id.tv_close));
    this.contentLayout = ((LinearLayout)this.view.findViewById(R.id.ll_all));
    setBackBundle(null);
  }
  
  @Override
  public void initPageData()
  {
    // Clearing cache and history starts each visit at the start page with no back stack. The
    // client is set before loadUrl so the first redirects pass through it, and the dialog is
    // created before any URL can reach showBrowseTips.
    this.webView.clearCache(true);
    this.webView.clearHistory();
    this.webView.setWebViewClient(new EirobotWebViewClient());
    this.webView.setActivity(getActivity());
    createDialog();
    this.webView.loadUrl("http://help.vendor.example/eirobot/index5.html?from=app");
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    this.operationManager = OperationLogManager.getInstance(getActivity().getApplicationContext());
    this.startTime = System.currentTimeMillis();
    AppFlags.configure(getActivity(), new StringBuffer().append(27000).append('_').append(3).append('_').append(0).toString());
    OperationLogManager.getInstance(application).saveOperationLog(1, "", 24, 0, "", "", "", "", 1, 1);
  }
  
  private void createDialog()
  {
    this.dialog = new TipsDialog(getActivity());
    this.dialog.createDialog();
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    // Each stop halts loading and clears history; the pending fragment switch is reset only when
    // the WebView exists.
    if (this.webView != null)
    {
      this.webView.stopLoading();
      this.webView.clearFocus();
      this.webView.clearHistory();
      ((MainActivity)getActivity()).setPendingFragmentSwitch(0);
    }
  }
  
  @Override
  public void initListeners()
  {
    this.contentLayout.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        EirobotFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Returning false passes the touch on to the child views; only the soft input mode is
        // reset.
        return false;
      }
    });
    this.backLayout.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // A back step goes into WebView history only when the device is online, the current page
        // is not the start page, back priority is set and history allows it; every other case
        // leaves the fragment. For example, on content-box with history, one tap goes back and
        // clears the flag, so the next tap leaves.
        if ((NetworkUtils.isNetworkConnected(EirobotFragment.this.getActivity())) && (EirobotFragment.this.webView != null))
        {
          if (("http://help.vendor.example/eirobot/index5.html?from=app".equals(EirobotFragment.this.url)) || (!EirobotFragment.this.isBackPriority) || (!EirobotFragment.this.webView.canGoBack())) {
            EirobotFragment.this.back();
          } else {
            EirobotFragment.this.webView.goBackSkippingError();
            EirobotFragment.this.isBackPriority = false;
          }
        }
        else {
          EirobotFragment.this.back();
        }
      }
    });
    ((MainActivity)getActivity()).registerBackHandler("EirobotFragment", this);
    this.eirobotText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        EirobotFragment.this.back();
      }
    });
  }
  
  private void back()
  {
    // The stack is popped 250 ms later rather than immediately.
    this.handler.postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        EirobotFragment.this.getStackManager().back();
      }
    }, 250L);
  }
  
  private void relogin()
  {
    // A new LoginView is built on each call; this fragment is its status listener, so onResult
    // reloads the start page after login.
    LoginView loginView = new LoginView(getActivity());
    
    loginView.setLoginStatusListener(this);
    loginView.createView();
    loginView.initSdks();
    loginView.setCloseListener(new LoginView.LoginCloseListener()
    {
      @Override
      public void onClose()
      {
        EirobotFragment.this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
      }
    });
  }
  
  private final class EirobotWebViewClient
    extends CustomWebView.CustomWebViewClient
  {
    private EirobotWebViewClient()
    {
      // Qualified superclass constructor call: CustomWebViewClient is an inner class of
      // CustomWebView, so this client is bound to the fragment's webView, which initViews must
      // already have set.
      EirobotFragment.this.webView.super();
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url)
    {
      // The method returns true for every URL, so the WebView never navigates by itself; each
      // branch that keeps a page in place calls loadUrl or reload, and a null URL is dropped.
      if (url != null) {
        if (url.contains("https://sso.vendor.example/uniportal/?redirect=http://help.vendor.example/eirobot/index5.html?"))
        {
          // Redirected to the login portal: reset the page state and show the login view
          Log.e("Tobin", "EirobotFragment url shouldOverrideUrlLoading:001" + url);
          
          EirobotFragment.this.isBackPriority = false;
          EirobotFragment.this.webView.clearCache(true);
          EirobotFragment.this.webView.clearHistory();
          // relogin builds views, so it runs directly on the main thread and is otherwise posted
          // to workhandler.
          if (Thread.currentThread() == Looper.getMainLooper().getThread())
          {
            EirobotFragment.this.relogin();
          }
          else
          {
            Runnable runnable = new Runnable()
            {
              @Override
              public void run()
              {
                EirobotFragment.this.relogin();
              }
            };
            EirobotFragment.this.workhandler.post(runnable);
          }
        }
        else if ((!url.contains("http://help.vendor.example/eirobot/index5.html")) && (!url.equalsIgnoreCase("http://help.vendor.example/eirobot/index5.html?from=app")) && (!url.equalsIgnoreCase("http://help.vendor.example/eirobot/hLogout.action?indexName=index5.html")))
        {
          // Reached only for URLs outside the start-page family: the content-box page loads in
          // place with back priority and is stored as url, while every other link asks before
          // opening externally.
          if (url.equalsIgnoreCase("http://help.vendor.example/eirobot/content-box.html"))
          {
            EirobotFragment.this.isBackPriority = true;
            EirobotFragment.this.url = url;
            view.loadUrl(url);
          }
          else
          {
            EirobotFragment.this.showBrowseTips(url);
          }
        }
        else if (url.equalsIgnoreCase("http://help.vendor.example/eirobot/hLogout.action?indexName=index5.html"))
        {
          // Logout clears back priority, cookies, the stored avatar URL and the login session,
          // refreshes the avatar, then reloads so the page reflects the signed-out state.
          EirobotFragment.this.isBackPriority = false;
          CookieHelper.getInstance(EirobotFragment.this.getActivity().getApplicationContext()).clearCookies();
          SharedPreferenceUtils.putString(EirobotFragment.this.getActivity(), "userImageUrl", "");
          ((MainActivity)EirobotFragment.this.getActivity()).loadUserAvatar();
          new LoginView(EirobotFragment.this.getActivity()).logout(EirobotFragment.this.getActivity());
          view.reload();
        }
        else
        {
          // The remaining URLs contain the start-page name and load in place.
          if (url.equalsIgnoreCase("http://help.vendor.example/eirobot/content-box.html")) {
            EirobotFragment.this.isBackPriority = true;
          } else {
            EirobotFragment.this.isBackPriority = false;
          }
          view.loadUrl(url);
        }
      }
      return true;
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      // Recorded on every page start, including redirects, so both back checks compare against the
      // latest page.
      EirobotFragment.this.url = url;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {}
    
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // Any load error replaces the page with a bundled error page.
      EirobotFragment.this.showNetworkError(view);
    }
  }
  
  private void showBrowseTips(final String url)
  {
    // The text dimension is converted from pixels to dp before the dialog receives it as a size.
    Float sizef = Float.valueOf(getActivity().getResources().getDimension(R.dimen.defualt_textsize_7_pad));
    int size = DensityUtil2.px2dp(getActivity(), sizef.floatValue());
    this.dialog.setContent(getActivity().getResources().getString(R.string.eirobot_fragment_browsetips), getResources2().getColor(R.color.dealer_search_black), size);
    // The listeners are replaced on each call, so the OK button opens the URL from the most recent
    // call.
    this.dialog.setOkButton(getResources2().getString(R.string.yes), getResources2().getColor(R.color.sure_blue), size, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        EirobotFragment.this.getActivity().startActivity(intent);
        EirobotFragment.this.dialog.dismiss();
      }
    });
    this.dialog.setCancelButton(getResources2().getString(R.string.no), getResources2().getColor(R.color.sure_blue), size, new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        EirobotFragment.this.dialog.dismiss();
      }
    });
    // A dialog that is already visible is not shown again, but it still picks up the new content
    // and URL.
    if (!this.dialog.isShowing()) {
      this.dialog.show();
    }
  }
  
  public void showNetworkError(WebView view)
  {
    final WebView webView = view;
    // Runs on the WebView's thread; the body is overwritten through a javascript: URL, then
    // dealerType 0 loads the _CN asset page and any other value loads the _EN page.
    view.post(new Runnable()
    {
      @Override
      public void run()
      {
        String error = "";
        webView.loadUrl(new StringBuilder().append("javascript:document.body.innerHTML=\"").append(error).append("\"").toString());
        if (SCTApplication.dealerType == 0) {
          webView.loadUrl("file:///android_asset/html/networkError_CN.html");
        } else {
          webView.loadUrl("file:///android_asset/html/networkError_EN.html");
        }
      }
    });
  }
  
  /**
   * LoginView calls this with any result code; the WebView is reset, the keyboard hidden and the
   * start page reloaded.
   */
  @Override
  public void onResult(int resultCode)
  {
    this.webView.clearCache(true);
    this.webView.clearHistory();
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    ((MainActivity)getActivity()).hideSoftKeyboard();
    this.webView.loadUrl("http://help.vendor.example/eirobot/index5.html?from=app");
  }
  
  /**
   * Back-key handler registered with MainActivity in initListeners. It uses the same test as the
   * on-screen back area, but it reloads the start page instead of stepping through history, and it
   * pops the stack immediately rather than after 250 ms.
   */
  @Override
  public void onPerform()
  {
    if ((NetworkUtils.isNetworkConnected(getActivity())) && (this.webView != null))
    {
      if (("http://help.vendor.example/eirobot/index5.html?from=app".equals(this.url)) || (!this.isBackPriority) || (!this.webView.canGoBack())) {
        getStackManager().back();
      } else {
        this.webView.loadUrl("http://help.vendor.example/eirobot/index5.html?from=app");
        this.isBackPriority = false;
      }
    }
    else {
      getStackManager().back();
    }
  }
}
