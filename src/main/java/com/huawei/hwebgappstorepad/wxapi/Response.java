/*
 * A Parcelable snapshot of a WeChat SDK response, so a result can travel in an Intent extra and be
 * rebuilt elsewhere. The public constructor copies the fields and the outcome of checkArgs from a
 * BaseResp. writeToParcel and the Parcel constructor serialize those same six values, and CREATOR
 * lets Android rebuild the object.
 */
package com.huawei.hwebgappstorepad.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信分享返回结果实现类。
 */
public class Response extends BaseResp implements Parcelable {

	/**
	 * These private fields hide the inherited BaseResp fields of the same names, which neither
	 * constructor assigns; read the error code through getErrCode.
	 */
	private int errCode;
	private String errStr;
	private String transaction;
	private String openId;
	private int type;
	private boolean checkArgsResult;

	public Response(BaseResp baseResp) {
		this.errCode = baseResp.errCode;
		this.errStr = baseResp.errStr;
		this.transaction = baseResp.transaction;
		this.openId = baseResp.openId;
		this.type = baseResp.getType();
		// checkArgs is evaluated once here, and the override below returns that stored result.
		this.checkArgsResult = baseResp.checkArgs();
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public boolean checkArgs() {
		return checkArgsResult;
	}

	public int getErrCode() {
		return errCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the reads in the Parcel constructor exactly; the boolean
		// travels as one byte, 1 or 0.
		dest.writeInt(this.errCode);
		dest.writeString(this.errStr);
		dest.writeString(this.transaction);
		dest.writeString(this.openId);
		dest.writeInt(this.type);
		dest.writeByte(this.checkArgsResult ? (byte) 1 : (byte) 0);
	}

	protected Response(Parcel in) {
		this.errCode = in.readInt();
		this.errStr = in.readString();
		this.transaction = in.readString();
		this.openId = in.readString();
		this.type = in.readInt();
		this.checkArgsResult = in.readByte() != 0;
	}

	public static final Creator<Response> CREATOR = new Creator<Response>() {
		public Response createFromParcel(Parcel source) {
			return new Response(source);
		}

		public Response[] newArray(int size) {
			return new Response[size];
		}
	};
}
