/*
 * Holds one TextView and one ImageView together; both are set once in the constructor and read
 * back through the getters, with no way to replace them afterwards.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class TextImagePair
{
	private TextView textView = null;
	
	private ImageView imageView = null;
	
	public TextImagePair(TextView textView, ImageView imageView)
	{
		super();
		this.textView = textView;
		this.imageView = imageView;
	}

	public TextView getTextView()
	{
		return textView;
	}

	public ImageView getImageView()
	{
		return imageView;
	}
	
	
}
