/*
 * Holds one locale's code, value, description, date and time formats with their display forms,
 * encoding, guid, and exists and active flags as public fields. Strings start null and flags
 * false.
 */
package com.renrevia.client.beans;

/**
 * SessionLocaleData data bean.
 */
public class SessionLocaleData {
	
	public String code = null;
	public String value = null;
	public String description = null;
	public boolean exists = false;
	public String dateformat = null;
	public String dateformatdisplay = null;
	public String timeformat = null;
	public String timeformatdisplay = null;
	public String encoding = null;
	public String guid = null;
	public boolean active = false;
	
	/**
	 * Prints every field in declaration order as name = value pairs inside SessionLocaleData[...];
	 * StringBuffer writes null fields as the text null.
	 */
	public String toString() {
		StringBuffer msg = new StringBuffer();
		msg.append("SessionLocaleData[");
		msg.append("code = ").append(this.code);
		msg.append(", value = ").append(this.value);
		msg.append(", description = ").append(this.description);
		msg.append(", exists = ").append(this.exists);
		msg.append(", dateformat = ").append(this.dateformat);
		msg.append(", dateformatdisplay = ").append(this.dateformatdisplay);
		msg.append(", timeformat = ").append(this.timeformat);
		msg.append(", timeformatdisplay = ").append(this.timeformatdisplay);
		msg.append(", encoding = ").append(this.encoding);
		msg.append(", guid = ").append(this.guid);
		msg.append(", active = ").append(this.active);
		msg.append("]");
		return msg.toString();
	}
	
}
