/*
 * Holds a role's guid, reference key, name and index as public fields.
 */
package com.renrevia.client.beans;

/**
 * RoleData data bean.
 */
public class RoleData {

	public String guid = null;
	public String referencekey = null;
	public String name = null;
	public int index = 0;
	
	public String toString() {
		// Prints all four fields as name = value pairs inside RoleData[...].
		StringBuffer msg = new StringBuffer();
		msg.append("RoleData[");
		msg.append("guid = ").append(this.guid);
		msg.append(", referencekey = ").append(this.referencekey);
		msg.append(", name = ").append(this.name);
		msg.append(", index = ").append(this.index);
		msg.append("]");
		return msg.toString();
	}
}
