// Stand-in for the IM platform's ITO (not in this project), written from its callers in 001_client.
package com.renrevia.im.ito;

import com.renrevia.im.enums.ContentRecordRelationship;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentRecordDataITO extends ContentRecordKeyITO
{
	private static final long serialVersionUID = 1L;

	private String channelReferenceKey;

	private String ownerLogin;

	private boolean published;

	private int viewCount;

	private Date dateCreated;

	private Date dateModified;

	private Date displayStartDate;

	private Date displayEndDate;

	private List<String> viewReferenceKeys = new ArrayList<String>();

	private List<String> categoryReferenceKeys = new ArrayList<String>();

	private List<String> userGroupReferenceKeys = new ArrayList<String>();

	private String approvalState;

	private List<String> comments = new ArrayList<String>();

	private Map<ContentRecordRelationship, List<String>> relationships = new HashMap<ContentRecordRelationship, List<String>>();

	private boolean checkedOut;

	public String getChannelReferenceKey()
	{
		return channelReferenceKey;
	}

	public void setChannelReferenceKey(String channelReferenceKey)
	{
		this.channelReferenceKey = channelReferenceKey;
	}

	public String getOwnerLogin()
	{
		return ownerLogin;
	}

	public void setOwnerLogin(String ownerLogin)
	{
		this.ownerLogin = ownerLogin;
	}

	public boolean isPublished()
	{
		return published;
	}

	public void setPublished(boolean published)
	{
		this.published = published;
	}

	public int getViewCount()
	{
		return viewCount;
	}

	public void setViewCount(int viewCount)
	{
		this.viewCount = viewCount;
	}

	public Date getDateCreated()
	{
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated)
	{
		this.dateCreated = dateCreated;
	}

	public Date getDateModified()
	{
		return dateModified;
	}

	public void setDateModified(Date dateModified)
	{
		this.dateModified = dateModified;
	}

	public Date getDisplayStartDate()
	{
		return displayStartDate;
	}

	public void setDisplayStartDate(Date displayStartDate)
	{
		this.displayStartDate = displayStartDate;
	}

	public Date getDisplayEndDate()
	{
		return displayEndDate;
	}

	public void setDisplayEndDate(Date displayEndDate)
	{
		this.displayEndDate = displayEndDate;
	}

	public List<String> getViewReferenceKeys()
	{
		return viewReferenceKeys;
	}

	public void setViewReferenceKeys(List<String> viewReferenceKeys)
	{
		this.viewReferenceKeys = viewReferenceKeys;
	}

	public List<String> getCategoryReferenceKeys()
	{
		return categoryReferenceKeys;
	}

	public void setCategoryReferenceKeys(List<String> categoryReferenceKeys)
	{
		this.categoryReferenceKeys = categoryReferenceKeys;
	}

	public List<String> getUserGroupReferenceKeys()
	{
		return userGroupReferenceKeys;
	}

	public void setUserGroupReferenceKeys(List<String> userGroupReferenceKeys)
	{
		this.userGroupReferenceKeys = userGroupReferenceKeys;
	}

	public String getApprovalState()
	{
		return approvalState;
	}

	public void setApprovalState(String approvalState)
	{
		this.approvalState = approvalState;
	}

	public List<String> getComments()
	{
		return comments;
	}

	public void setComments(List<String> comments)
	{
		this.comments = comments;
	}

	public Map<ContentRecordRelationship, List<String>> getRelationships()
	{
		return relationships;
	}

	public void setRelationships(Map<ContentRecordRelationship, List<String>> relationships)
	{
		this.relationships = relationships;
	}

	public boolean isCheckedOut()
	{
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut)
	{
		this.checkedOut = checkedOut;
	}
}
