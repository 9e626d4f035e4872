/*
 * Shows a single line of text with a back row, such as the failure message CertificatePdfFragment
 * passes in. The text is given to the constructor and written to the view in initPageData. Back
 * taps and onPerform both pop the fragment stack.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;

/**
 * @description 授权证书扫描结果显示Fragment
 */
public class ScanFragment extends BaseFragment implements View.OnClickListener,ActionCallback {

	private View rootView;
	private LinearLayout backLayout;
	private TextView scanText;

	private String scanResult;

	/**
	 * Leaves scanResult null, so the layout's own text stays.
	 */
	public ScanFragment(){
	}

	public ScanFragment(String scanResult){
		this.scanResult = scanResult;
	}

	@Override
	public void initViews() {
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView tv = (TextView)rootView.findViewById(R.id.common_back_show_tv);
		tv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
		scanText = (TextView) rootView.findViewById(R.id.scan_text);
	}

	@Override
	public void initPageData() {
		((MainActivity)getActivity()).setCurrentFragment(ScanFragment.this);
		// If the text is empty or rejected by StringUtils2.isEmptyOrNullLiteral, the layout's text
		// stays in place.
		if (!StringUtils2.isEmptyOrNullLiteral(scanResult)){
			scanText.setText(scanResult);
		}
	}

	@Override
	public void initListeners() {
		backLayout.setOnClickListener(ScanFragment.this);
	}
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.scan, null);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back_layout){
			goBack();
		}
		
	}
	private void goBack() {
		// Unlike CertificateFragment, only pops the stack and leaves the navigation view as it is.
		getStackManager().back();
	}

	@Override
	public void onPerform() {
		goBack();
	}

}
