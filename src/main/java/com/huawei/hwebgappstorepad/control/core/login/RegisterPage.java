/*
 * Fragment page that shows the account registration web form inside MainActivity.
 * createContentView inflates the layout, and initViews binds the web view, the back button and its
 * label. initPageData then loads a registration address chosen by SCTApplication.languageType, and
 * the back button pops this page through the stack manager. Stopping the page sets MainActivity's
 * page state to 0.
 */
package com.huawei.hwebgappstorepad.control.core.login;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.BaseWebview;

public class RegisterPage extends BaseFragment {
    private BaseWebview webView;
    private View contentView;
    private View backLayout;

    @SuppressLint("InflateParams")
    @Override
    public View createContentView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.register_activity, null);

        return contentView;
    }

    @Override
    public void initViews() {
        webView = (BaseWebview) contentView
                .findViewById(R.id.webview_register);
        webView.setActivity(getActivity());
        // The back label uses menu_common_nomarl when the page stack holds exactly two entries,
        // and common_back_text otherwise.
        backLayout = contentView.findViewById(R.id.common_back_layout);

        ((TextView) (contentView.findViewById(R.id.common_back_show_tv)))
                .setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl
                        : R.string.common_back_text);
    }

    @Override
    public void initPageData() {
        // 按语言加载注册页
        switch (SCTApplication.languageType) {
            // Cases 0 and 1 load two variants of the registration address that differ in their
            // language parameter; any other languageType leaves the web view empty.
            case 0:
                webView.loadUrl("https://accounts.example/accounts/phone/register?redirect=http://portal.example/enterprise-appserver/index.jsp&nls=zh");
                break;
            case 1:
                webView.loadUrl("https://accounts.example/accounts/phone/register?nls=en&redirect=http://portal.example/enterprise-appserver/index.jsp&nls=");
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pops this page off the fragment stack.
                getStackManager().back();
            }
        });
    }

    @Override
    public void onStop() {
        // On every stop, MainActivity's page state is set to 0.
        super.onStop();
        ((MainActivity) getActivity()).setPageState(0);
    }
}
