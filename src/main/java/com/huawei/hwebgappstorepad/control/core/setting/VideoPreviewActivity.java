/*
 * Shows a preview page in a web view under a title bar with a back button. onCreate sets the
 * layout; initViews binds the views, initData shows the title and loads the page, and
 * initListeners makes the back button finish the activity. updateProgress and getProgressBar give
 * the web view access to the bar; onDestroy tears the web view down before the activity goes.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.PrimalCustomWebView;

/**
 * Plays a downloaded video's preview page full screen. The extras "url" and "docTitle" name the
 * page and its title; the page's web view reports its loading progress to the progress bar here.
 */
public class VideoPreviewActivity extends BaseActivity {
    private TextView backView;
    private TextView titleView;
    private ProgressBar progressBar;
    private PrimalCustomWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views that initViews looks up exist only once this layout is set.
        setContentView(R.layout.video_preview_activity);
    }

    @Override
    public void initViews() {
        backView = (TextView) findViewById(R.id.video_preview_back_tv);
        titleView = (TextView) findViewById(R.id.video_preview_title_tv);
        progressBar = (ProgressBar) findViewById(R.id.video_preview_progressbar);
        webView = (PrimalCustomWebView) findViewById(R.id.video_preview_webview);
    }

    @Override
    public void initData() {
        // A missing docTitle extra gives null, which a TextView shows as empty text.
        titleView.setText(getIntent().getStringExtra("docTitle"));
        String url = getIntent().getStringExtra("url");
        // Without a url extra the web view stays blank and nothing is requested.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void updateProgress(int progress) {
        // The value is taken against the bar's maximum, which is 100 unless the layout sets
        // another.
        progressBar.setProgress(progress);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy so its resources go with the activity.
        webView.destroy();
        super.onDestroy();
    }
}
