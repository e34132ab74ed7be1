/*
 * Carries per-message options: a list of integer commands, a cache duration, a send time and an
 * iOS production-mode flag. It can travel through Java serialization and also as an Android
 * Parcelable, whose form holds only timelive, starttime and apnsProduction. CREATOR rebuilds an
 * instance through the protected Parcel constructor.
 */
package com.bratetra.mobile.android.lib.message.core.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PieOptions implements Serializable, Parcelable {

	private static final long serialVersionUID = 5338868354585795436L;

	private List<Integer> command;//透传指令
	
	private long timelive;//缓存时间
	private long starttime;//发送时间,用于表示定时发送,如果为0表示立即发送
	
	private boolean apnsProduction;//【ios】true生产模式，false开发测试模式

	public List<Integer> getCommand() {
		return command;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getTimelive() {
		return timelive;
	}

	public boolean isApnsProduction() {
		return apnsProduction;
	}
	
	public void setApnsProduction(boolean apnsProduction) {
		this.apnsProduction = apnsProduction;
	}

	public void setCommand(List<Integer> command) {
		this.command = command;
	}

	public void setStarttime(long starttime) {
		this.starttime = starttime;
	}

	public void setTimelive(long timelive) {
		this.timelive = timelive;
	}

	public PieOptions() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values are positional: long, long, then byte, and the Parcel constructor must
		// read them in exactly this order. The boolean is packed as byte 1 or 0.
		dest.writeLong(this.timelive);
		dest.writeLong(this.starttime);
		dest.writeByte(this.apnsProduction ? (byte) 1 : (byte) 0);
	}

	protected PieOptions(Parcel in) {
		this.timelive = in.readLong();
		this.starttime = in.readLong();
		// Any nonzero byte reads as true, so the 1 written above comes back as true and the 0 as
		// false.
		this.apnsProduction = in.readByte() != 0;
	}

	public static final Creator<PieOptions> CREATOR = new Creator<PieOptions>() {
		@Override
		public PieOptions createFromParcel(Parcel source) {
			return new PieOptions(source);
		}

		@Override
		public PieOptions[] newArray(int size) {
			return new PieOptions[size];
		}
	};
}
