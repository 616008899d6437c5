// Stand-in for the IM platform's data model (not in this project), written from its callers in 002_client.
package com.renrevia.model;

import com.webobjects.eoaccess.EOEntity;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;

/**
 * The task of translating a record into a locale, made for a translation request; its {@link TaskStatus} says whom it
 * is assigned to and whether it is still open.
 */
public class TranslationTask extends AbstractEO
{
	static
	{
		EOEntity.define("TranslationTask", TranslationTask.class)
			.attribute("dateCreated", NSTimestamp.class)
			.toOne("content", "Content")
			.toOne("contentText", "ContentText")
			.toOne("locale", "Locale")
			.toOne("contentLocaleRequest", "ContentLocaleRequest")
			.toOne("taskStatus", "TaskStatus");
	}

	public static String eoEntityName()
	{
		return "TranslationTask";
	}

	/**
	 * Makes an open task for the request, assigned to the user (or nobody), inserted into the request's editing
	 * context.
	 */
	public static TranslationTask createTaskForContentLocaleRequest(ContentLocaleRequest request, UserInformation assignee, UserInformation creator)
	{
		EOEditingContext ec = request.editingContext();
		TaskStatus status = new TaskStatus();
		ec.insertObject(status);
		status.setUserAssignedID(assignee == null ? null : assignee.guid());
		status.setStatus(TaskStatus.OPEN, creator);
		TranslationTask task = new TranslationTask();
		ec.insertObject(task);
		task.takeStoredValueForKey(new NSTimestamp(), "dateCreated");
		task.takeStoredValueForKey(request.content(), "content");
		task.takeStoredValueForKey(request.contentText(), "contentText");
		task.takeStoredValueForKey(request.locale(), "locale");
		task.takeStoredValueForKey(request, "contentLocaleRequest");
		task.takeStoredValueForKey(status, "taskStatus");
		return task;
	}

	/** @return the newest task for the record in the locale, or null */
	public static TranslationTask latestTranslationTaskForContentAndLocale(EOEditingContext ec, Content content, Locale locale, boolean refresh)
	{
		NSArray<?> tasks = fetchWithQualifierAndSortOrdering(ec, eoEntityName(), and(equalsQualifier("content", content), equalsQualifier("locale", locale)), simpleOrderings("dateCreated", false), refresh);
		return tasks.count() == 0 ? null : (TranslationTask) tasks.objectAtIndex(0);
	}

	/** Clears, by the user, the open tasks of the request; the caller saves the request's editing context. */
	public static void clearTasksForContentLocaleRequest(ContentLocaleRequest request, UserInformation user)
	{
		for (Object each : fetchWithQualifier(request.editingContext(), eoEntityName(), equalsQualifier("contentLocaleRequest", request)))
		{
			TaskStatus status = ((TranslationTask) each).taskStatus();
			if (status != null && TaskStatus.OPEN.equals(status.status()))
			{
				status.setStatus(TaskStatus.CLEARED, user);
			}
		}
	}

	public NSTimestamp dateCreated()
	{
		return (NSTimestamp) storedValueForKey("dateCreated");
	}

	public Content content()
	{
		return (Content) storedValueForKey("content");
	}

	public ContentText contentText()
	{
		return (ContentText) storedValueForKey("contentText");
	}

	public Locale locale()
	{
		return (Locale) storedValueForKey("locale");
	}

	public ContentLocaleRequest contentLocaleRequest()
	{
		return (ContentLocaleRequest) storedValueForKey("contentLocaleRequest");
	}

	public TaskStatus taskStatus()
	{
		return (TaskStatus) storedValueForKey("taskStatus");
	}
}
