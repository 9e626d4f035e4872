/*
 * Shows a privacy statement loaded from the URL in the launch intent and waits for the user to
 * agree or disagree. The web view reports load progress and errors through LoadStateListener, and
 * these drive the progress bar and the visibility of the content. Either choice is uploaded as an
 * operation log with this activity as the JsonCallback. If the upload fails, callError stores the
 * log locally with the latest choice.
 */
package com.huawei.hwebgappstorepad.control.core.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.common.BaseActivity;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.view.CommonWebView;

import org.json.JSONObject;

public class PrivacyActivity extends BaseActivity implements JsonCallback, CommonWebView.LoadStateListener {
    private Button agreeButton;
    private Button disagreeButton;
    private SCTApplication app;
    /**
     * 1 means agreed and 0 disagreed. It starts at 1 and is what callError saves, so it reflects
     * the last button pressed.
     */
    private int privacyResult = 1;
    private String privacyUrl;
    private String privacyVersion;
    private ProgressBar progressBar;
    private RelativeLayout privacyLayout;
    private CommonWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_update_activity);
        this.app = (SCTApplication) getApplication();
    }

    @Override
    public void initViews() {
        this.privacyLayout = (RelativeLayout) findViewById(R.id.privacy_rl);
        this.progressBar = (ProgressBar) findViewById(R.id.pb_activity_privacy_legal);
        this.webView = (CommonWebView) findViewById(R.id.webview);
        this.agreeButton = (Button) findViewById(R.id.privacy_agree);
        this.disagreeButton = (Button) findViewById(R.id.privacy_disagree);
    }

    @Override
    public synchronized void initData() {
        // showPrivacyPage stays true while the statement is pending and is cleared only on agreement.
        SCTApplication.showPrivacyPage = true;
        String str = "";
        // Intent keys are read as spelled, 'pricacyUrl' and 'pricacyVersion'. A missing value
        // becomes an empty string.
        this.privacyUrl = getIntent().getStringExtra("pricacyUrl") != null ? getIntent().getStringExtra("pricacyUrl") : str;
        if (getIntent().getStringExtra("pricacyVersion") != null) {
            str = getIntent().getStringExtra("pricacyVersion");
        }
        this.privacyVersion = str;
        if (this.privacyUrl != null) {
            this.webView.loadUrl(this.privacyUrl);
        }
        this.webView.setLoadStateListener(this);
    }

    @Override
    public void initListeners() {
        this.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.this.privacyResult = 1;
                // Agreement stores 0 under 'isNeedShowPrivacy' and sets the current page to 1
                // before uploading action 1.
                SharedPreferenceUtils.putInt(PrivacyActivity.this, "isNeedShowPrivacy", 0);
                SCTApplication.getInstance().setCurrentPage(1);
                SCTApplication.showPrivacyPage = false;
                PrivacyActivity.this.uploadPrivacyLog(1);
                // The accepted version is stored under 'sp_key_privacy_version' only on agreement;
                // disagreeing leaves the stored value as it was.
                SharedPreferenceUtils.putString(PrivacyActivity.this.getApplicationContext(), "sp_key_privacy_version", PrivacyActivity.this.privacyVersion);
                PrivacyActivity.this.finish();
            }
        });
        this.disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyActivity.this.privacyResult = 0;
                PrivacyActivity.this.uploadPrivacyLog(0);
                // Disagreeing does not finish the activity: the whole task moves to the background
                // with this page still on top, so it is shown again when the task returns.
                PrivacyActivity.this.moveTaskToBack(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false on Back without calling super keeps Back from closing the page, so
        // one of the buttons must be chosen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageStarted2() {
    }

    @Override
    public void onPageFinished2() {
    }

    @Override
    public void onReceivedError2() {
        // The content stays hidden (INVISIBLE) when the page fails to load.
        this.privacyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onProgressChanged2(int progress) {
        // At 100 the bar animates to full, then the content is shown (VISIBLE) and the bar
        // removed (GONE), even if the animation is cancelled. Below 100 the bar is made visible
        // and animated from its current value over 300 ms.
        if (progress >= 100) {
            // The animation starts from the bar's current value, so repeated progress reports move
            // it smoothly instead of jumping.
            ObjectAnimator mObjectAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{this.progressBar.getProgress(), progress});
            mObjectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    PrivacyActivity.this.privacyLayout.setVisibility(View.VISIBLE);
                    PrivacyActivity.this.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    PrivacyActivity.this.privacyLayout.setVisibility(View.VISIBLE);
                    PrivacyActivity.this.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            mObjectAnimator.setInterpolator(new DecelerateInterpolator());
            mObjectAnimator.setDuration(300L);
            mObjectAnimator.start();
            return;
        }
        this.progressBar.setVisibility(View.VISIBLE);
        ObjectAnimator mObjectAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{this.progressBar.getProgress(), progress});
        mObjectAnimator.setInterpolator(new DecelerateInterpolator());
        mObjectAnimator.setDuration(300L);
        mObjectAnimator.start();
    }

    /**
     * Action 1 is sent by the agree button and 0 by the disagree button, together with the privacy
     * version. Passing this activity as the callback routes a failed upload to callError.
     */
    private void uploadPrivacyLog(int action) {
        OperationLogManager.getInstance(this).uploadLogs(2, this.privacyVersion,
            action, 0, "", "", "", "", 1, 1, true, this);
    }

    /**
     * A successful upload needs no follow-up, so the reply is ignored.
     */
    @Override
    public void callBack(JSONObject jsonObject, int what) {
    }

    @Override
    public void callError(Throwable e, int what) {
        // Saves the log locally with the same fixed arguments as the upload. The result, however,
        // comes from privacyResult rather than from the action that was sent.
        OperationLogManager.getInstance(this).saveOperationLog(2, this.privacyVersion, this.privacyResult, 0, "", "", "", "", 1, 1);
    }
}
