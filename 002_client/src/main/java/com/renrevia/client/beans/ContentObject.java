/*
 * Carries the fields of one content record as a mutable bean. Every field is public and also has a
 * getter and setter, and both reach the same storage. Instances are built empty with defaults or
 * copied field by field from another instance, and nothing here checks or validates the values.
 */
package com.renrevia.client.beans;

import java.util.Date;

public class ContentObject {

	/**
	 * Copies each field through the source's getters. The Date fields end up referring to the same
	 * Date objects as the source, so changing one of those dates in place affects both instances.
	 * A null argument throws NullPointerException.
	 */
	public ContentObject(ContentObject contentObject)
	{
		this.recordid = contentObject.getRecordid();
		this.docid = contentObject.getDocid();
		this.displayStartDate = contentObject.getDisplayStartDate();
		this.displayEndDate = contentObject.getDisplayEndDate();
		this.eventStartDate = contentObject.getEventStartDate();
		this.eventEndDate = contentObject.getEventEndDate();
		this.datemodified = contentObject.getDatemodified();
		this.createdate = contentObject.getCreatedate();
		this.masteridentifier = contentObject.getMasteridentifier();
		this.viewcount = contentObject.getViewcount();
		this.channel = contentObject.getChannel();
		this.hasViewed = contentObject.isHasViewed();
		this.hasChanges = contentObject.isHasChanges();
		this.viewedDate = contentObject.getViewedDate();
		this.majorVersion = contentObject.getMajorVersion();
		this.minorVersion = contentObject.getMinorVersion();
		this.contenttextid = contentObject.getContenttextid();
		this.isPublished = contentObject.isPublished();
		this.contentid = contentObject.getContentid();
		this.locale = contentObject.getLocale();
		this.value = contentObject.getValue();
		this.xpath = contentObject.getXpath();
		this.priority = contentObject.getPriority();
	}
	
	/**
	 * Leaves every field at its declared default: null for references, 0 for viewcount, false for
	 * the flags, and "" for the two version strings.
	 */
	public ContentObject()
	{
		
	}
	
	/**
	 * Because these fields are public, callers can bypass the setters entirely. Nothing keeps any
	 * pair of fields consistent with each other, such as a start date and its end date.
	 */
	public String recordid = null;
	public String docid = null;
	public Date displayStartDate = null;
	public Date displayEndDate = null;
	public Date eventStartDate = null;
	public Date eventEndDate = null;
	public Date datemodified = null;
	public Date createdate = null;
	public String masteridentifier = null;
	/**
	 * View count as a plain int, starting at 0.
	 */
	public int viewcount = 0;
	public String channel = null;
	public boolean hasViewed = false;
	public boolean hasChanges = false;
	public Date viewedDate = null;
	/**
	 * Both version strings start as "" rather than null, so reading them on a fresh object never
	 * returns null unless a caller sets it.
	 */
	public String majorVersion = "";
	public String minorVersion = "";
	public String contenttextid = null;
	public boolean isPublished = false;
	public String contentid = null;
	public String locale = null;
	public String value = null;
	public String xpath = null;
	public String priority = null;

	public String getRecordid() {
		return recordid;
	}

	public void setRecordid(String recordid) {
		this.recordid = recordid;
	}

	public String getDocid() {
		return docid;
	}

	public void setDocid(String docid) {
		this.docid = docid;
	}

	public Date getDisplayStartDate() {
		return displayStartDate;
	}

	public void setDisplayStartDate(Date displayStartDate) {
		this.displayStartDate = displayStartDate;
	}

	public Date getDisplayEndDate() {
		return displayEndDate;
	}

	public void setDisplayEndDate(Date displayEndDate) {
		this.displayEndDate = displayEndDate;
	}

	public Date getEventStartDate() {
		return eventStartDate;
	}

	public void setEventStartDate(Date eventStartDate) {
		this.eventStartDate = eventStartDate;
	}

	public Date getEventEndDate() {
		return eventEndDate;
	}

	public void setEventEndDate(Date eventEndDate) {
		this.eventEndDate = eventEndDate;
	}

	public Date getDatemodified() {
		return datemodified;
	}

	public void setDatemodified(Date datemodified) {
		this.datemodified = datemodified;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getMasteridentifier() {
		return masteridentifier;
	}

	public void setMasteridentifier(String masteridentifier) {
		this.masteridentifier = masteridentifier;
	}

	public int getViewcount() {
		return viewcount;
	}

	public void setViewcount(int viewcount) {
		this.viewcount = viewcount;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	/**
	 * The getter takes the JavaBeans "is" prefix on top of the field name, which gives isHasViewed
	 * for hasViewed.
	 */
	public boolean isHasViewed() {
		return hasViewed;
	}

	public void setHasViewed(boolean hasViewed) {
		this.hasViewed = hasViewed;
	}

	public boolean isHasChanges() {
		return hasChanges;
	}

	public void setHasChanges(boolean hasChanges) {
		this.hasChanges = hasChanges;
	}

	public Date getViewedDate() {
		return viewedDate;
	}

	public void setViewedDate(Date viewedDate) {
		this.viewedDate = viewedDate;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}

	public String getContenttextid() {
		return contenttextid;
	}

	public void setContenttextid(String contenttextid) {
		this.contenttextid = contenttextid;
	}

	/**
	 * The field is named isPublished, but the accessor pair follows the boolean bean convention as
	 * isPublished and setPublished, so the property name is "published".
	 */
	public boolean isPublished() {
		return isPublished;
	}

	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getXpath() {
		return xpath;
	}

	public void setXpath(String xpath) {
		this.xpath = xpath;
	}

	/**
	 * Priority is held as a String and is not parsed or checked.
	 */
	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}
}
