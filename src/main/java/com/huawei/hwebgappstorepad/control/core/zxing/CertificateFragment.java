/*
 * Shows a certificate's details as one styled block of text. initPageData puts up the shimmering
 * loading view and has a TaskExecutor worker sleep two seconds before posting message 0. The
 * handler then swaps in the certificate frame and calls showCertificate. showCertificate reads a
 * ScanBean from the fragment params, joins its fields between resource strings, and colours or
 * bolds the field values at offsets found by summing string lengths. onResume records a usage
 * action, and the back row and onPerform both pop the fragment stack and show MainActivity's
 * navigation view again.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.TaskExecutor;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.view.MyLoadingView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;

/**
 * @description 授权证书内容显示Fragment
 */
public class CertificateFragment extends BaseFragment implements View.OnClickListener,ActionCallback {

	private View rootView;
	private LinearLayout backLayout;
	private TextView contentText,timeText,swiftNumberText;
	private MyLoadingView loadingView;
	private FrameLayout certificateFrame;

	private Bundle args;
	private OperationLogManager certificateModel;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so
	 * showCertificate runs there and not on the worker that sent message 0. Any what value other
	 * than 0 is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 0:
					setFrameVisible(true);
					showCertificate();
					break;
			}
		}
	};

	/**
	 * Keeps the frame and the loading view mutually exclusive, and stops the shimmer whenever the
	 * loading view is hidden so it does not keep animating out of sight.
	 */
	private void setFrameVisible(boolean frameVisible){
		if (frameVisible){
			certificateFrame.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			loadingView.getShimmerFrameLayout().stopShimmerAnimation();
		}else {
			certificateFrame.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.getShimmerFrameLayout().startShimmerAnimation();
		}
	}


	@Override
	public void initViews() {
		// Every lookup here goes through rootView, so createContentView must have run first.
		backLayout = (LinearLayout) rootView.findViewById(R.id.common_back_layout);
		TextView tv = (TextView)rootView.findViewById(R.id.common_back_show_tv);
		// With exactly two entries on the stack the label is menu_common_nomarl; at any other
		// depth it is common_back_text.
		tv.setText(getStackManager().getStackSize() == 2 ? R.string.menu_common_nomarl : R.string.common_back_text);
		contentText = (TextView) rootView.findViewById(R.id.tv_content);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		swiftNumberText = (TextView) rootView.findViewById(R.id.tv_swiftNumber);
		certificateFrame = (FrameLayout)rootView.findViewById(R.id.certificate_framelayout);
		loadingView = (MyLoadingView)rootView.findViewById(R.id.certificate_loading_view);
	}

	@Override
	public void initPageData() {
		// onResume uses certificateModel without a check, so it relies on it having been set
		// here.
		certificateModel = OperationLogManager.getInstance(getActivity().getApplicationContext());
		// The loading view goes up first, so the two-second wait shows the shimmer and not an
		// empty frame.
		setFrameVisible(false);
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The fixed delay is spent on the executor thread, not on the handler's thread, so
				// the screen stays responsive while it waits.
				SystemClock.sleep(2000);
				handler.sendEmptyMessage(0);
			}
		});
	}

	private void showCertificate(){
		args = getParams();
		// Without params this returns after setFrameVisible(true) has already made the frame visible,
		// so the text views keep their layout content.
		if(args == null){
			return;
		}
		((MainActivity)getActivity()).setCurrentFragment(CertificateFragment.this);
		// Expects a ScanBean under the key "list". If that entry is missing, certificate is null
		// and the getters below throw.
		ScanBean certificate = (ScanBean)args.getSerializable("list");
		StringBuffer content = new StringBuffer();

		String partnerAccountName = certificate.getId();
		StringBuffer partnerAccountNameSpan = new StringBuffer();
		partnerAccountNameSpan.append(partnerAccountName);

		String customerAccountName = certificate.getCustomerName();
		StringBuffer customerAccountNameSpan = new StringBuffer();
		customerAccountNameSpan.append(customerAccountName);

		String customerMainAddress = certificate.getPartnerPrimaryAddressName();
		StringBuffer customerMainAddressSpan = new StringBuffer();
		customerMainAddressSpan.append(customerMainAddress);

		String partnerAccountName2 = certificate.getChannelPartnerName();
		StringBuffer partnerAccountName2S = new StringBuffer();
		partnerAccountName2S.append(partnerAccountName2);

		String expirationDate = certificate.getRequiredExpirationDate();
		StringBuffer expirationDateSpan = new StringBuffer();
		expirationDateSpan.append(expirationDate);

		String customerAccountName2 = certificate.getName();
		StringBuffer customerAccountName2S = new StringBuffer();
		customerAccountName2S.append(customerAccountName2);

		String decisionDate = certificate.getDecisionDate();
		// The decision date and the swift number go to their own text views and take no part in
		// the span offsets; a null value just leaves its view empty.
		timeText.setText(decisionDate);

		String swiftNumber = certificate.getSwiftNumber();
		swiftNumberText.setText(swiftNumber);
		StringBuffer title = new StringBuffer();
		title.append(application.getString(R.string.new_line_three)+
				"                                                                                                           "+
				getResources2().getString(R.string.Certificate_info));
		StringBuffer info1 = new StringBuffer();
		info1.append(getResources2().getString(R.string.Certificate_info1));
		StringBuffer info2 = new StringBuffer();
		info2.append(application.getString(R.string.new_line_two)+
				getResources2().getString(R.string.Certificate_info2));
		StringBuffer info3 = new StringBuffer();
		info3.append(application.getString(R.string.new_line_two)
				+"    "+
				getResources2().getString(R.string.Certificate_info3));
		StringBuffer info4 = new StringBuffer();
		info4.append(getResources2().getString(R.string.Certificate_info4));
		StringBuffer info5 = new StringBuffer();
		info5.append(getResources2().getString(R.string.Certificate_info5));
		StringBuffer info6 = new StringBuffer();
		info6.append(getResources2().getString(R.string.Certificate_info6)+application.getString(R.string.new_line_two));
		StringBuffer info7 = new StringBuffer();
		info7.append("     "+getResources2().getString(R.string.Certificate_info7));
		StringBuffer info8 = new StringBuffer();
		info8.append(getResources2().getString(R.string.Certificate_info8));
		StringBuffer info9 = new StringBuffer();
		info9.append(getResources2().getString(R.string.Certificate_info9)+application.getString(R.string.new_line_two));
		StringBuffer info10 = new StringBuffer();
		info10.append("     "+getResources2().getString(R.string.Certificate_info10)+application.getString(R.string.new_line_two));
		StringBuffer info11 = new StringBuffer();
		info11.append("     "+getResources2().getString(R.string.Certificate_info11));
		// The pieces go in this order: title, id, info1, info2, customer name, info3, info4, main
		// address, info5, channel partner name, info6, info7, name, info8, channel partner name
		// again, info9, info10, info11, expiration date. The empty appends add nothing, so each
		// span offset below is the sum of the lengths of the pieces before it. Reordering this
		// chain means redoing those sums.
		content.append(title).append("").append(partnerAccountName).append("").append(info1).append("").append(info2).append("").append(customerAccountName).append("")
				.append(info3).append("").append(info4).append("").append(customerMainAddress).append("").append(info5).append("").append(partnerAccountName2).append("")
				.append(info6).append("").append(info7).append(customerAccountName2).append(info8).append("").append(partnerAccountName2).append(info9).append(info10).append(info11)
				.append(expirationDate);
		SpannableString textSpan = new SpannableString(content.toString());
		// The bold range starts right after title, id and info1 and is info2 plus customer name
		// long, so it covers info2 and the customer name together. For example, with a
		// 120-character title, a 4-character id and a 30-character info1, it starts at 154.
		StyleSpan bulidSpan = new StyleSpan(Typeface.BOLD);
		//粗体
		textSpan.setSpan(bulidSpan,info1.length()+partnerAccountNameSpan.length()+title.length(),info1.length()+partnerAccountNameSpan.length()+title.length()
				+customerAccountName.length()+info2.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		//变红
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length(),title.length()+
						partnerAccountNameSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The red span just above covers [title, title + id length), for example [120, 124) for a
		// four-character id. This one starts after info2 and covers only the customer name, which
		// therefore ends up both bold and red. Each later span adds the previous value's length
		// and the resource pieces that follow it to its start.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Covers the main address; its start also skips the customer name, info3 and info4.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Covers the first copy of the channel partner name, right after info5.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Covers name, which follows info6 and info7.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length()+customerAccountName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Covers the second copy of the channel partner name, after info8. Its length enters the
		// later sums twice because it appears twice in the text.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length()+customerAccountName2.length()+info8.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length()+customerAccountName2.length()+info8.length()+partnerAccountName2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The expiration date is the last piece, so this span ends at the full text length. Each
		// value whose length is taken directly (customer name, main address, channel partner name,
		// name, expiration date) must be non-null, or length() throws NullPointerException. A null
		// id is appended as "null", and its StringBuffer copy counts those four characters the
		// same way.
		textSpan.setSpan(new ForegroundColorSpan(getResources2().getColor(R.color.text_result_red)),title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length()+customerAccountName2.length()+info8.length()+partnerAccountName2.length()+info9.length()+info10.length()+info11.length(), title.length()+
				partnerAccountNameSpan.length()+info1.length()+info2.length()+customerAccountName.length()+info3.length()+info4.length()+customerMainAddress.length()+info5.length()+partnerAccountName2.length()+info6.length()+info7.length()+customerAccountName2.length()+info8.length()+partnerAccountName2.length()+info9.length()+info10.length()+info11.length()+expirationDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		contentText.setText(textSpan);
	}


	@Override
	public void initListeners() {
		backLayout.setOnClickListener(CertificateFragment.this);
	}
	@Override
	public View createContentView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.certficate, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The 23000/3/0 action is logged on every resume, not only the first display. AppFlags
		// receives the same three numbers joined with underscores, "23000_3_0".
		certificateModel.saveAction("","",23000,3,0);
		StringBuffer sb = new StringBuffer();
		sb.append(23000).append("_").append(3).append("_").append(0);
		AppFlags.configure(getActivity(), sb.toString());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back_layout){
			goBack();
		}
		
	}
	/**
	 * Both the back row and onPerform end here. The navigation view is made visible after the pop,
	 * and the cast needs MainActivity as the host.
	 */
	private void goBack() {
		getStackManager().back();
		((MainActivity)getActivity()).getNavigationView().setVisibility(View.VISIBLE);

	}

	@Override
	public void onPerform() {
		goBack();
	}

}
