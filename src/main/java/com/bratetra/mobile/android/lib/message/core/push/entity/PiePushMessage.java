/*
 * Represents one routed message: ids of sender, receiver, app, connection and server, a type code,
 * text content, a timestamp, and optional PieOptions and PiePayLoad objects. It implements
 * Parcelable but not Serializable, so its transport form is the Parcel. writeToParcel and the
 * protected Parcel constructor carry the ten scalar and string fields in one fixed order, and an
 * instance rebuilt from a Parcel has null options and payLoad. CREATOR passes each incoming Parcel
 * to that constructor.
 */
package com.bratetra.mobile.android.lib.message.core.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class PiePushMessage implements Parcelable {
	/**
	 * The two SUBSCRIBE_TYPE codes form a separate set from the four TYPE codes. The TYPE values 1
	 * to 4 match the codes the type field uses.
	 */
	public static final int SUBSCRIBE_TYPE_LOCATION = 1;//位置订阅
	public static final int SUBSCRIBE_TYPE_MESSAGE = 2;//消息订阅
	public static final int TYPE_SUBSCRIBE = 1;//订阅类型
	public static final int TYPE_SINGLE = 2;//点对点
	public static final int TYPE_GROUP = 3;//点对组
	public static final int TYPE_BROADCASET = 4;//广播

	private long msgId;//消息ID
	private long from;//发送方
	private long to;//接收方
	private long time;//消息时间戳，仅用于展示消息创造的时间
	private long appId;//APPID
	private int type;//消息类型,1标准订阅消息 2点对点消息 3组消息 4广播 -1状态订阅消息
	private String content;//消息的内容
	private int platform;//保留
	private PieOptions options;//消息可选项类
	private PiePayLoad payLoad;//点对点消息payload 内容结构。以其它页面来展示。目前只展示到消息内容
	private long connid;//连接标识
	private int connServerid;//服务器标识

	public PiePushMessage() {
	}

	public long getAppId() {
		return appId;
	}

	public int getConnServerid() {
		return connServerid;
	}

	public long getConnid() {
		return connid;
	}

	public String getContent() {
		return content;
	}

	public long getFrom() {
		return from;
	}

	public long getMsgId() {
		return msgId;
	}

	public PieOptions getOptions() {
		return options;
	}

	public PiePayLoad getPayLoad() {
		return payLoad;
	}

	public int getPlatform() {
		return platform;
	}

	public long getTime() {
		return time;
	}

	/**
	 * The long field is boxed into a Long on return, so callers always get a non-null object.
	 */
	public Long getTo() {
		return to;
	}

	public int getType() {
		return type;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public void setConnServerid(int connServerid) {
		this.connServerid = connServerid;
	}

	public void setConnid(long connid) {
		this.connid = connid;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFrom(long from) {
		this.from = from;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setOptions(PieOptions options) {
		this.options = options;
	}

	public void setPayLoad(PiePayLoad payLoad) {
		this.payLoad = payLoad;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * The argument is unboxed into the long field, so passing null throws NullPointerException.
	 */
	public void setTo(Long to) {
		this.to = to;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		// time is read as milliseconds since the epoch and formatted in the default time zone as
		// yyyy-MM-dd HH:mm:ss. For example, time 0 in a UTC zone prints 1970-01-01 00:00:00.
		// options and payLoad print through their own toString, or as null.
		Date date = new Date(time);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		SimpleDateFormat sFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDateTime = sFmt.format(calendar.getTime());
		return "PieMessage{" +
				"msgId=" + msgId +
				", from=" + from +
				", to=" + to +
				", time='" + strDateTime + '\'' +
				", appId=" + appId +
				", type=" + type +
				", content='" + content + '\'' +
				", platform=" + platform +
				", options=" + options +
				", payLoad=" + payLoad +
				", Connid=" + connid +
				", ConnServerid=" + connServerid +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire layout: five longs, an int, the content string, an int, a long
		// and an int. The Parcel constructor below must mirror it exactly, or every later field
		// reads shifted bytes.
		dest.writeLong(this.msgId);
		dest.writeLong(this.from);
		dest.writeLong(this.to);
		dest.writeLong(this.time);
		dest.writeLong(this.appId);
		dest.writeInt(this.type);
		dest.writeString(this.content);
		dest.writeInt(this.platform);
		dest.writeLong(this.connid);
		dest.writeInt(this.connServerid);
	}

	protected PiePushMessage(Parcel in) {
		this.msgId = in.readLong();
		this.from = in.readLong();
		this.to = in.readLong();
		this.time = in.readLong();
		this.appId = in.readLong();
		this.type = in.readInt();
		this.content = in.readString();
		this.platform = in.readInt();
		this.connid = in.readLong();
		this.connServerid = in.readInt();
	}

	/**
	 * Required static field for Parcelable. createFromParcel delegates to the protected
	 * constructor, and newArray returns an array of nulls of the requested length for typed array
	 * reads.
	 */
	public static final Creator<PiePushMessage> CREATOR = new Creator<PiePushMessage>() {
		@Override
		public PiePushMessage createFromParcel(Parcel source) {
			return new PiePushMessage(source);
		}

		@Override
		public PiePushMessage[] newArray(int size) {
			return new PiePushMessage[size];
		}
	};
}
