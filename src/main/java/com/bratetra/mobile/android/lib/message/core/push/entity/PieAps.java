/*
 * Plain serializable holder for a sound name, a badge number, a boolean flag and a category
 * string, each set and read through a matching getter and setter; toString prints all four under
 * an "MyAps" label.
 */
package com.bratetra.mobile.android.lib.message.core.push.entity;

import java.io.Serializable;

public class PieAps  implements Serializable {

	/**
	 * Fixed so that Java serialization keeps accepting earlier serialized forms while the fields
	 * stay compatible; changing it makes those forms unreadable.
	 */
	private static final long serialVersionUID = -4895119252726872958L;

	private String sound;
	private int badge;
	private boolean contentav_ailable;
	private String category;
	
	public int getBadge() {
		return badge;
	}
	public String getCategory() {
		return category;
	}
	public boolean getContentav_ailable() {
		return contentav_ailable;
	}
	public String getSound() {
		return sound;
	}
	public void setBadge(int badge) {
		this.badge = badge;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setContentav_ailable(boolean contentav_ailable) {
		this.contentav_ailable = contentav_ailable;
	}
	public void setSound(String sound) {
		this.sound = sound;
	}
	
	@Override
	public String toString() {
		return "MyAps [sound=" + sound + ", badge=" + badge
				+ ", contentav_ailable=" + contentav_ailable + ", category="
				+ category + "]";
	}
	
}
