/*
 * Holds a message payload made of a PieAps block, a General string and an extras string. Java
 * serialization carries all three. The Parcelable form writes just the two strings, so an instance
 * rebuilt from a Parcel has a null aps, and toString likewise prints only General and extras.
 */
package com.bratetra.mobile.android.lib.message.core.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PiePayLoad  implements Serializable, Parcelable {

	private static final long serialVersionUID = -2337905261666183277L;

	private PieAps aps;
	private String General;
	private String extras;

	public PiePayLoad() {
	}

	public PieAps getAps() {
		return aps;
	}

	public String getExtras() {
		return extras;
	}

	public String getGeneral() {
		return General;
	}

	public void setAps(PieAps aps) {
		this.aps = aps;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public void setGeneral(String general) {
		General = general;
	}

	@Override
	public String toString() {
		return "MyPayLoad [General=" + General + ", extras=" + extras + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// General goes first, then extras, and the Parcel constructor reads them back in that same
		// order. Parcel string methods accept and return null, so unset strings survive as null.
		dest.writeString(this.General);
		dest.writeString(this.extras);
	}

	protected PiePayLoad(Parcel in) {
		this.General = in.readString();
		this.extras = in.readString();
	}

	public static final Creator<PiePayLoad> CREATOR = new Creator<PiePayLoad>() {
		@Override
		public PiePayLoad createFromParcel(Parcel source) {
			return new PiePayLoad(source);
		}

		@Override
		public PiePayLoad[] newArray(int size) {
			return new PiePayLoad[size];
		}
	};
}
