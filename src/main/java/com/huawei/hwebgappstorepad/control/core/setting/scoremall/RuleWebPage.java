/*
 * Shows the score rules in a web view. createView inflates the rule layout, gives it to the host,
 * wires the close button to host.changeState(2000, 2001) and loads a rule page chosen by
 * dealerType. release runs the base stop and then stops and destroys the web view.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.setting.MyScoreFragment;
import com.huawei.hwebgappstorepad.view.BaseWebview;

public class RuleWebPage extends BasePage {
    private MyScoreFragment host;
    private View view;
    private BaseWebview webView;
    private TextView closeButton;
    /**
     * Reference page height in the scale formula; the initial scale is the view height as a
     * percentage of it.
     */
    private final int designHeight = 1334;
    
    public RuleWebPage(MyScoreFragment host) {
        this.host = host;
    }

    @Override
    public void attach(BasePage source) {
        super.attach(source);
        
        start();
    }
    
    @Override
    public void createView() {
        view = LayoutInflater.from(host.getActivity()).inflate(
                R.layout.my_score_fragment_rule, null);
        webView = (BaseWebview) view.findViewById(R.id.bwv_rule_my_score);
        // Scale the page to fit the view height once, relative to the design height
        webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int viewHeight = webView.getHeight();
                // Integer percent: a view 667 pixels tall gives 667 * 100 / 1334 = 50.
                int initialScale = viewHeight * 100 / designHeight;
                webView.setInitialScale(initialScale);
                // Removing the listener makes the scale be computed on the first pre-draw only,
                // not on every frame.
                webView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        
        closeButton = (TextView) view.findViewById(R.id.tv_close_my_score_fragment);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.changeState(2000, 2001);
            }
        });
        host.setRankView(view);
        
        // A nonzero dealerType picks the English rule page; zero picks the default page.
        String url = SCTApplication.dealerType != 0
                ? "http://app.example/score/doc/rule_en.html"
                : "http://app.example/score/doc/rule.html";
        webView.loadUrl(url);
    }

    @Override
    public void bind(BasePage source) {
    }
    
    @Override
    public void release() {
        Log.i("devlog", getClass().getName() + ":destroy");
        // The base release runs stop before the web view is torn down; the null check covers a
        // release before createView has run.
        super.release();
        
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    @Override
    public void stop() {
        Log.i("devlog", getClass().getName() + ":stop");
    }

    @Override
    public void start() {
        Log.i("devlog", getClass().getName() + ":start");
    }
}
