package com.huawei.hwebgappstorepad.control.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

public class ImageViewerFragment extends BaseFragment
{
	private View rootView;
	private LinearLayout backLayout;
	
	@Override
	public View createContentView(LayoutInflater paramLayoutInflater)
	{
		rootView = paramLayoutInflater.inflate(R.layout.image_viewer_layout, null);
		return rootView;
	}

	@Override
	public void initViews()
	{
		backLayout = (LinearLayout)rootView.findViewById(R.id.common_back_layout);
		
		TextView common_back_show_tv = (TextView) rootView.findViewById(R.id.common_back_show_tv); 
		int menuType=getStackManager().getStackSize();
		// Right above the home page (two on the stack) shows the menu label; otherwise the back label.
		if (menuType==2){
			common_back_show_tv.setText(R.string.menu_common_nomarl);
		}else{
			common_back_show_tv.setText(R.string.common_back_text);
		}
		String imagePath = getParams().getString("image");

		ImageView imageView = (ImageView) rootView.findViewById(R.id.image_viewer);

		// Without an image path, show the default placeholder icon
		if (imagePath == null || "".equals(imagePath))
		{
            imageView.setImageResource(R.drawable.lv_icon_default);
		}
		else
		{
			try
			{
				// An untagged view passes the string "null" as its tag. Load failures are only
				// logged, so the view keeps whatever it showed before.
				AppInstallChecker.loadImage(getActivity(), imageView, String.valueOf(imageView.getTag()), imagePath, 1);
			}
			catch (Exception e)
			{
				LogUtils2.logInfo(e.getMessage());
			}
		}
	}

	@Override
	public void initPageData()
	{
	}

	@Override
	public void initListeners()
	{
		// The back layout gets its click listener only here, so tapping it does not navigate back
		// until initListeners has run.
		backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View paramView)
			{
				getStackManager().back();
			}
		});
	}

	@Override
	public void onDestroy2()
	{
		super.onDestroy2();
	}
}
