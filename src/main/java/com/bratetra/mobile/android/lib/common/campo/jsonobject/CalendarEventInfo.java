/*
 * Public-field holder for a calendar event's title, description, two long times and integer
 * settings.
 */
package com.bratetra.mobile.android.lib.common.campo.jsonobject;

public class CalendarEventInfo {

	public int freqFlag;
	public int previousMin;
	public long sTime;
	public long eTime;
	public String title;
	public String description;
	public String extendValue;

}
