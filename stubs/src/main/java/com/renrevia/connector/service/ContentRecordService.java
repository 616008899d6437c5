// Stand-in for the IM server's ContentRecordService (not in this project), written from its callers in 001_client.
package com.renrevia.connector.service;

import com.renrevia.im.enums.ContentRecordDateRangeFilterMode;
import com.renrevia.im.enums.ContentRecordRelationship;
import com.renrevia.im.enums.ContentRecordSortField;
import com.renrevia.im.ito.CaseLinkContentITO;
import com.renrevia.im.ito.CaseLinkDataITO;
import com.renrevia.im.ito.CaseLinkITO;
import com.renrevia.im.ito.CaseLinkKeyITO;
import com.renrevia.im.ito.CategoryITO;
import com.renrevia.im.ito.ContentRecordDataITO;
import com.renrevia.im.ito.ContentRecordExtendedITO;
import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.im.ito.ContentRecordKeyITO;
import com.renrevia.im.ito.ContentTranslationITO;
import com.renrevia.im.ito.UserITO;
import com.renrevia.im.ito.UserKeyITO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentRecordService
{
	private static final String CASE_LINKS = "ContentRecord.caseLinks";

	private final AtomicInteger documentNumbers = new AtomicInteger();

	public ContentRecordITO getLatestContentRecordByContentIDAndLocale(String contentID, String localeCode)
	{
		return copy(found(newest(documentOf(contentID), localeCode, false)));
	}

	public ContentRecordKeyITO getLatestContentRecordKeyByContentIDAndLocale(String contentID, String localeCode)
	{
		return getLatestContentRecordByContentIDAndLocale(contentID, localeCode);
	}

	public ContentRecordITO getLatestContentRecordByContentIDAndLocaleAndIncrementViewCount(String contentID, String localeCode, String activityType)
	{
		return viewed(newest(documentOf(contentID), localeCode, false));
	}

	public ContentRecordITO getPublishedContentRecordByContentIDAndLocale(String contentID, String localeCode)
	{
		return copy(found(newest(documentOf(contentID), localeCode, true)));
	}

	public ContentRecordKeyITO getPublishedContentRecordKeyByContentIDAndLocale(String contentID, String localeCode)
	{
		return getPublishedContentRecordByContentIDAndLocale(contentID, localeCode);
	}

	public ContentRecordITO getPublishedContentRecordByContentIDAndLocaleAndIncrementViewCount(String contentID, String localeCode, String activityType)
	{
		return viewed(newest(documentOf(contentID), localeCode, true));
	}

	public ContentRecordITO getLatestContentRecordByDocumentIDAndLocale(String documentID, String localeCode)
	{
		return copy(found(newest(documentID, localeCode, false)));
	}

	public ContentRecordKeyITO getLatestContentRecordKeyByDocumentIDAndLocale(String documentID, String localeCode)
	{
		return getLatestContentRecordByDocumentIDAndLocale(documentID, localeCode);
	}

	public ContentRecordITO getLatestContentRecordByDocumentIDAndLocaleAndIncrementViewCount(String documentID, String localeCode, String activityType)
	{
		return viewed(newest(documentID, localeCode, false));
	}

	public ContentRecordITO getPublishedContentRecordByDocumentIDAndLocale(String documentID, String localeCode)
	{
		return copy(found(newest(documentID, localeCode, true)));
	}

	public ContentRecordKeyITO getPublishedContentRecordKeyByDocumentIDAndLocale(String documentID, String localeCode)
	{
		return getPublishedContentRecordByDocumentIDAndLocale(documentID, localeCode);
	}

	public ContentRecordITO getPublishedContentRecordByDocumentIDAndLocaleAndIncrementViewCount(String documentID, String localeCode, String activityType)
	{
		return viewed(newest(documentID, localeCode, true));
	}

	public ContentRecordExtendedITO getPublishedContentRecordExtendedByDocumentIDAndLocaleAndIncrementViewCount(String documentID, String localeCode, String activityType)
	{
		return viewed(newest(documentID, localeCode, true));
	}

	public ContentRecordKeyITO getPublishedContentRecordKeyByDocumentIDAndLocaleAndIncrementViewCount(String documentID, String localeCode, String activityType)
	{
		return viewed(newest(documentID, localeCode, true));
	}

	public ContentRecordKeyITO getLatestMasterContentRecordKeyByContentID(String contentID)
	{
		return getLatestMasterContentRecordKeyByDocumentID(documentOf(contentID));
	}

	public ContentRecordKeyITO getLatestMasterContentRecordKeyByDocumentID(String documentID)
	{
		return copy(found(newest(documentID, null, false)));
	}

	public ContentRecordITO createContent(ContentRecordITO content, boolean publish)
	{
		ContentRecordExtendedITO record = extended(content);
		record.setDocumentId(content.getDocumentId() != null ? content.getDocumentId() : newDocumentId());
		return saveVersion(record, new Date(), publish);
	}

	public ContentRecordITO createContentByPassedDocID(ContentRecordITO content, boolean publish)
	{
		return saveVersion(extended(content), new Date(), publish);
	}

	public Boolean deleteContent(String contentID)
	{
		String documentId = documentOf(contentID);
		for (ContentRecordITO version : versions(documentId, null))
		{
			IMStore.delete(ContentRecordITO.class, version.getRecordId());
		}
		for (String caseLinkId : IMStore.linked(CASE_LINKS, documentId))
		{
			IMStore.delete(CaseLinkITO.class, caseLinkId);
		}
		return true;
	}

	public ContentRecordITO translateContent(ContentTranslationITO contentTranslationITO, boolean publish)
	{
		ContentRecordExtendedITO record = copy(found(newest(contentTranslationITO.getDocumentId(), null, false)));
		record.setLocaleCode(contentTranslationITO.getLocaleCode());
		record.setName(contentTranslationITO.getName() != null ? contentTranslationITO.getName() : record.getName());
		record.setXml(contentTranslationITO.getXml() != null ? contentTranslationITO.getXml() : record.getXml());
		record.setMetaDataXml(contentTranslationITO.getMetaDataXml() != null ? contentTranslationITO.getMetaDataXml() : record.getMetaDataXml());
		record.setViewCount(0);
		return saveVersion(record, new Date(), publish);
	}

	public ContentRecordITO saveAsNew(ContentRecordKeyITO content, boolean publish)
	{
		ContentRecordExtendedITO record = copy(find(content));
		record.setDocumentId(newDocumentId());
		record.setReferenceKey(null);
		record.setViewCount(0);
		return saveVersion(record, new Date(), publish);
	}

	public Boolean changeOwnerForDocumentID(String documentID, UserKeyITO owner, String localeCode)
	{
		String login = login(owner);
		List<ContentRecordITO> versions = versions(documentID, localeCode);
		for (ContentRecordITO version : versions)
		{
			version.setOwnerLogin(login);
		}
		return !versions.isEmpty();
	}

	public Boolean changeOwnerForContentRecord(ContentRecordKeyITO content, UserKeyITO owner)
	{
		ContentRecordITO record = find(content);
		return changeOwnerForDocumentID(record.getDocumentId(), owner, record.getLocaleCode());
	}

	public CaseLinkITO createCaseLink(CaseLinkITO caseLink, CaseLinkContentITO caseLinkContent, ContentRecordKeyITO contentRecord)
	{
		CaseLinkITO link = copy(caseLink);
		if (caseLinkContent != null)
		{
			link.setIncidents(caseLinkContent.getIncidents());
		}
		return copy(addCaseLink(find(contentRecord).getDocumentId(), link));
	}

	public CaseLinkITO deleteCaseLink(CaseLinkITO caseLink, ContentRecordKeyITO contentRecord)
	{
		for (CaseLinkITO link : caseLinks(find(contentRecord).getDocumentId()))
		{
			if (caseLink.getRecordId() != null ? caseLink.getRecordId().equals(link.getRecordId())
					: caseLink.getReferenceKey() != null ? caseLink.getReferenceKey().equals(link.getReferenceKey())
							: Objects.equals(caseLink.getCaseValue(), link.getCaseValue()))
			{
				IMStore.delete(CaseLinkITO.class, link.getRecordId());
				return copy(link);
			}
		}
		throw new IllegalArgumentException("caselink.not.found");
	}

	public ContentRecordITO modifyContent(ContentRecordITO content, boolean publish)
	{
		ContentRecordITO base = find(content);
		ContentRecordExtendedITO record = extended(content);
		record.setDocumentId(base.getDocumentId());
		record.setLocaleCode(base.getLocaleCode());
		return saveVersion(record, base.getDateCreated(), publish);
	}

	public List<ContentRecordDataITO> getLatestContentRecordDataITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxNumRecords)
	{
		return data(filter(false, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), maxNumRecords);
	}

	public List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords)
	{
		return extended(filter(false, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), maxRecords);
	}

	public List<ContentRecordDataITO> getLatestContentRecordDataITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords)
	{
		return data(byIds(contentIDs, false, localeCode, false), maxRecords);
	}

	public List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords)
	{
		return extended(byIds(contentIDs, false, localeCode, false), maxRecords);
	}

	public List<ContentRecordDataITO> getLatestSortedContentRecordDataITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords)
	{
		return data(sorted(filter(false, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), ascending, orderings), maxNumRecords);
	}

	public List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords)
	{
		return extended(sorted(filter(false, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), ascending, orderings), maxNumRecords);
	}

	public List<ContentRecordDataITO> getLatestSortedContentRecordDataITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return data(sorted(byIds(contentIDs, false, localeCode, false), ascending, orderings), maxRecords);
	}

	public List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return extended(sorted(byIds(contentIDs, false, localeCode, false), ascending, orderings), maxRecords);
	}

	public List<ContentRecordDataITO> getLatestContentRecordDataITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords)
	{
		return data(byIds(documentIDs, true, localeCode, false), maxRecords);
	}

	public List<ContentRecordExtendedITO> getLatestContentRecordExtendedITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords)
	{
		return extended(byIds(documentIDs, true, localeCode, false), maxRecords);
	}

	public List<ContentRecordDataITO> getLatestSortedContentRecordDataITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return data(sorted(byIds(documentIDs, true, localeCode, false), ascending, orderings), maxRecords);
	}

	public List<ContentRecordExtendedITO> getLatestSortedContentRecordExtendedITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return extended(sorted(byIds(documentIDs, true, localeCode, false), ascending, orderings), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedContentRecordDataITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords)
	{
		return data(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords)
	{
		return extended(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedContentRecordDataITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords)
	{
		return data(byIds(contentIDs, false, localeCode, true), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords)
	{
		return extended(byIds(contentIDs, false, localeCode, true), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords)
	{
		return data(sorted(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), ascending, orderings), maxNumRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOs(String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate,
			Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy,
			List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords)
	{
		return extended(sorted(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering, updatedSinceDate,
				viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), ascending, orderings), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsForFilterTerm(String channelRefKey, String localeCode, boolean displayDatesValidNow,
			Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys,
			boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending,
			List<ContentRecordSortField> orderings, int maxRecords, String filterTerm)
	{
		return data(sorted(withTerm(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering,
				updatedSinceDate, viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), filterTerm), ascending, orderings), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsForFilterTerm(String channelRefKey, String localeCode, boolean displayDatesValidNow,
			Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys,
			boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending,
			List<ContentRecordSortField> orderings, int maxRecords, String filterTerm)
	{
		return extended(sorted(withTerm(filter(true, channelRefKey, localeCode, displayDatesValidNow, displayDatesStartDate, displayDatesEndDate, displayDateRangeFiltering,
				updatedSinceDate, viewRefKeys, useCategoryHierarchy, categoryRefKeys, userGroupRefKeys, caseLinkCaseValue), filterTerm), ascending, orderings), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return data(sorted(byIds(contentIDs, false, localeCode, true), ascending, orderings), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsByContentIDs(List<String> contentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return extended(sorted(byIds(contentIDs, false, localeCode, true), ascending, orderings), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedContentRecordDataITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords)
	{
		return data(byIds(documentIDs, true, localeCode, true), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedContentRecordExtendedITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords)
	{
		return extended(byIds(documentIDs, true, localeCode, true), maxRecords);
	}

	public List<ContentRecordDataITO> getPublishedSortedContentRecordDataITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return data(sorted(byIds(documentIDs, true, localeCode, true), ascending, orderings), maxRecords);
	}

	public List<ContentRecordExtendedITO> getPublishedSortedContentRecordExtendedITOsByDocumentIDs(List<String> documentIDs, String localeCode, int maxRecords, boolean ascending,
			List<ContentRecordSortField> orderings)
	{
		return extended(sorted(byIds(documentIDs, true, localeCode, true), ascending, orderings), maxRecords);
	}

	public List<CaseLinkITO> getCaseLinkList(ContentRecordKeyITO content, int limit)
	{
		List<CaseLinkITO> rv = new ArrayList<CaseLinkITO>();
		for (CaseLinkITO link : IMStore.limit(caseLinks(find(content).getDocumentId()), limit))
		{
			rv.add(copy(link));
		}
		return rv;
	}

	public List<CaseLinkDataITO> getCaseLinkDataList(ContentRecordKeyITO content, int limit)
	{
		return new ArrayList<CaseLinkDataITO>(getCaseLinkList(content, limit));
	}

	public List<CaseLinkKeyITO> getCaseLinkKeyList(ContentRecordKeyITO content, int limit)
	{
		return new ArrayList<CaseLinkKeyITO>(getCaseLinkList(content, limit));
	}

	public Boolean addCaseLinkList(ContentRecordKeyITO content, List<CaseLinkDataITO> caseLinks, List<Integer> incidents)
	{
		String documentId = find(content).getDocumentId();
		for (int i = 0; i < caseLinks.size(); i++)
		{
			CaseLinkDataITO data = caseLinks.get(i);
			CaseLinkITO link = new CaseLinkITO();
			link.setName(data.getName());
			link.setReferenceKey(data.getReferenceKey());
			link.setCaseValue(data.getCaseValue());
			link.setIncidents(incidents != null && i < incidents.size() ? incidents.get(i) : data.getIncidents());
			addCaseLink(documentId, link);
		}
		return true;
	}

	public Boolean addCaseLinkDataList(ContentRecordKeyITO content, List<CaseLinkDataITO> caseLinks, List<Integer> incidents)
	{
		return addCaseLinkList(content, caseLinks, incidents);
	}

	public Boolean approve(ContentRecordKeyITO content, String comments)
	{
		return review(content, "APPROVED", comments);
	}

	public Boolean reject(ContentRecordKeyITO content, String comments)
	{
		return review(content, "REJECTED", comments);
	}

	public Boolean addComment(ContentRecordKeyITO content, String comments)
	{
		return review(content, null, comments);
	}

	public Map<ContentRecordRelationship, List<ContentRecordITO>> resolveRelationshipsForLatestContentRecord(String documentID, String localeCode,
			List<ContentRecordRelationship> relationshipList)
	{
		return relationships(documentID, localeCode, relationshipList, false);
	}

	public Map<ContentRecordRelationship, List<ContentRecordITO>> resolveRelationshipsForPublishedContentRecord(String documentID, String localeCode,
			List<ContentRecordRelationship> relationshipList)
	{
		return relationships(documentID, localeCode, relationshipList, true);
	}

	public Boolean isCheckedOut(String documentID, String localeCode)
	{
		return found(newest(documentID, localeCode, false)).isCheckedOut();
	}

	private static List<ContentRecordITO> versions(String documentId, String localeCode)
	{
		List<ContentRecordITO> rv = new ArrayList<ContentRecordITO>();
		for (ContentRecordITO record : IMStore.list(ContentRecordITO.class))
		{
			if (Objects.equals(documentId, record.getDocumentId()) && (localeCode == null || localeCode.equals(record.getLocaleCode())))
			{
				rv.add(record);
			}
		}
		return rv;
	}

	/**
	 * The newest (published) version of a document in a locale; no locale means the master locale, the one it was created in.
	 */
	private static ContentRecordITO newest(String documentId, String localeCode, boolean published)
	{
		List<ContentRecordITO> all = versions(documentId, null);
		String locale = localeCode != null || all.isEmpty() ? localeCode : all.get(0).getLocaleCode();
		ContentRecordITO rv = null;
		for (ContentRecordITO record : all)
		{
			if (Objects.equals(locale, record.getLocaleCode()) && (record.isPublished() || !published) && (rv == null || record.getVersion() > rv.getVersion()))
			{
				rv = record;
			}
		}
		return rv;
	}

	private static <T> T found(T record)
	{
		if (record == null)
		{
			throw new IllegalArgumentException("content.not.found");
		}
		return record;
	}

	private static String documentOf(String contentId)
	{
		return found(IMStore.byId(ContentRecordITO.class, contentId)).getDocumentId();
	}

	private static ContentRecordITO find(ContentRecordKeyITO key)
	{
		ContentRecordITO record = IMStore.find(ContentRecordITO.class, key);
		return record != null ? record : found(newest(key.getDocumentId(), key.getLocaleCode(), false));
	}

	private static synchronized ContentRecordExtendedITO viewed(ContentRecordITO record)
	{
		found(record).setViewCount(record.getViewCount() + 1);
		return copy(record);
	}

	private String newDocumentId()
	{
		String rv;
		do
		{
			rv = "DOC" + documentNumbers.incrementAndGet();
		}
		while (!versions(rv, null).isEmpty());
		return rv;
	}

	private static synchronized ContentRecordITO saveVersion(ContentRecordExtendedITO record, Date created, boolean publish)
	{
		int version = 0;
		for (ContentRecordITO other : versions(record.getDocumentId(), null))
		{
			if (Objects.equals(other.getLocaleCode(), record.getLocaleCode()))
			{
				version = Math.max(version, other.getVersion());
			}
		}
		record.setRecordId(null);
		record.setVersion(version + 1);
		record.setPublished(publish);
		record.setDateCreated(created);
		record.setDateModified(new Date());
		return copy(IMStore.save(ContentRecordITO.class, record));
	}

	/**
	 * A detached copy of the caller's content record, as the extended record that the store keeps.
	 */
	private static ContentRecordExtendedITO extended(ContentRecordITO content)
	{
		ContentRecordExtendedITO rv = new ContentRecordExtendedITO();
		try
		{
			for (Class<?> type = ContentRecordITO.class; type != Object.class; type = type.getSuperclass())
			{
				for (Field field : type.getDeclaredFields())
				{
					if (!Modifier.isStatic(field.getModifiers()))
					{
						field.setAccessible(true);
						field.set(rv, field.get(content));
					}
				}
			}
		}
		catch (IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
		if (content instanceof ContentRecordExtendedITO)
		{
			rv.setReplacementTokens(((ContentRecordExtendedITO) content).getReplacementTokens());
		}
		return copy(rv);
	}

	@SuppressWarnings("unchecked")
	private static <T> T copy(Object ito)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(ito);
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static List<ContentRecordDataITO> data(List<ContentRecordITO> records, int limit)
	{
		return new ArrayList<ContentRecordDataITO>(extended(records, limit));
	}

	private static List<ContentRecordExtendedITO> extended(List<ContentRecordITO> records, int limit)
	{
		List<ContentRecordExtendedITO> rv = new ArrayList<ContentRecordExtendedITO>();
		for (ContentRecordITO record : IMStore.limit(records, limit))
		{
			rv.add(copy(record));
		}
		return rv;
	}

	/**
	 * The newest (published) version of each document and locale, in the order the documents were created.
	 */
	static List<ContentRecordITO> current(boolean published)
	{
		Map<String, ContentRecordITO> rv = new LinkedHashMap<String, ContentRecordITO>();
		for (ContentRecordITO record : IMStore.list(ContentRecordITO.class))
		{
			String key = record.getDocumentId() + "/" + record.getLocaleCode();
			if ((record.isPublished() || !published) && (!rv.containsKey(key) || rv.get(key).getVersion() < record.getVersion()))
			{
				rv.put(key, record);
			}
		}
		return new ArrayList<ContentRecordITO>(rv.values());
	}

	private static List<ContentRecordITO> byIds(List<String> ids, boolean documentIds, String localeCode, boolean published)
	{
		List<ContentRecordITO> rv = new ArrayList<ContentRecordITO>();
		for (String id : ids)
		{
			ContentRecordITO content = documentIds ? null : IMStore.byId(ContentRecordITO.class, id);
			ContentRecordITO record = documentIds || content != null ? newest(documentIds ? id : content.getDocumentId(), localeCode, published) : null;
			if (record != null)
			{
				rv.add(record);
			}
		}
		return rv;
	}

	private static List<ContentRecordITO> filter(boolean published, String channelRefKey, String localeCode, boolean validNow, Date startDate, Date endDate,
			ContentRecordDateRangeFilterMode dateRangeMode, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys,
			List<String> userGroupRefKeys, List<String> caseValues)
	{
		Set<String> categories = categories(categoryRefKeys, useCategoryHierarchy);
		Date now = new Date();
		List<ContentRecordITO> rv = new ArrayList<ContentRecordITO>();
		for (ContentRecordITO record : current(published))
		{
			if ((channelRefKey == null || channelRefKey.equals(record.getChannelReferenceKey()))
					&& (localeCode == null || localeCode.equals(record.getLocaleCode()))
					&& (!validNow || within(now, record.getDisplayStartDate(), record.getDisplayEndDate()))
					&& (dateRangeMode == null || displayed(record, startDate, endDate, dateRangeMode))
					&& (updatedSinceDate == null || !record.getDateModified().before(updatedSinceDate))
					&& any(viewRefKeys, record.getViewReferenceKeys())
					&& any(categories, record.getCategoryReferenceKeys())
					&& any(userGroupRefKeys, record.getUserGroupReferenceKeys())
					&& (caseValues == null || caseValues.isEmpty() || any(caseValues, caseValues(record.getDocumentId()))))
			{
				rv.add(record);
			}
		}
		return rv;
	}

	private static boolean any(Collection<String> wanted, Collection<String> values)
	{
		return wanted == null || wanted.isEmpty() || values != null && !Collections.disjoint(wanted, values);
	}

	private static boolean within(Date date, Date from, Date to)
	{
		return (from == null || !date.before(from)) && (to == null || !date.after(to));
	}

	private static boolean displayed(ContentRecordITO record, Date from, Date to, ContentRecordDateRangeFilterMode mode)
	{
		Date start = record.getDisplayStartDate();
		Date end = record.getDisplayEndDate();
		return switch (mode)
		{
			case WITHIN -> start != null && end != null && within(start, from, to) && within(end, from, to);
			case STARTS_WITHIN -> start != null && within(start, from, to);
			case ENDS_WITHIN -> end != null && within(end, from, to);
			case OVERLAPS -> (start == null || to == null || !start.after(to)) && (end == null || from == null || !end.before(from));
		};
	}

	/**
	 * The given categories, with all their descendants when the hierarchy is used.
	 */
	private static Set<String> categories(List<String> refKeys, boolean hierarchy)
	{
		Set<String> rv = new HashSet<String>(refKeys == null ? Collections.<String>emptyList() : refKeys);
		boolean added = hierarchy && !rv.isEmpty();
		while (added)
		{
			added = false;
			for (CategoryITO category : IMStore.list(CategoryITO.class))
			{
				added |= rv.contains(category.getParentReferenceKey()) && rv.add(category.getReferenceKey());
			}
		}
		return rv;
	}

	private static List<ContentRecordITO> withTerm(List<ContentRecordITO> records, String term)
	{
		List<ContentRecordITO> rv = new ArrayList<ContentRecordITO>();
		for (ContentRecordITO record : records)
		{
			String text = (record.getName() + " " + record.getXml()).toLowerCase();
			if (term == null || text.contains(term.toLowerCase()))
			{
				rv.add(record);
			}
		}
		return rv;
	}

	private static List<ContentRecordITO> sorted(List<ContentRecordITO> records, boolean ascending, List<ContentRecordSortField> orderings)
	{
		Comparator<ContentRecordITO> order = (a, b) -> 0;
		for (ContentRecordSortField field : orderings == null ? Collections.<ContentRecordSortField>emptyList() : orderings)
		{
			order = order.thenComparing((a, b) -> compare(sortValue(a, field), sortValue(b, field)));
		}
		records.sort(ascending ? order : order.reversed());
		return records;
	}

	private static Comparable<?> sortValue(ContentRecordITO record, ContentRecordSortField field)
	{
		return switch (field)
		{
			case TITLE -> record.getName() == null ? null : record.getName().toLowerCase();
			case DOCUMENT_ID -> record.getDocumentId();
			case DATE_CREATED -> record.getDateCreated();
			case DATE_MODIFIED -> record.getDateModified();
			case DISPLAY_START_DATE -> record.getDisplayStartDate();
			case VIEW_COUNT -> record.getViewCount();
		};
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Comparable a, Comparable b)
	{
		return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
	}

	private static List<CaseLinkITO> caseLinks(String documentId)
	{
		List<CaseLinkITO> rv = new ArrayList<CaseLinkITO>();
		for (String id : IMStore.linked(CASE_LINKS, documentId))
		{
			rv.add(IMStore.byId(CaseLinkITO.class, id));
		}
		return rv;
	}

	private static List<String> caseValues(String documentId)
	{
		List<String> rv = new ArrayList<String>();
		for (CaseLinkITO link : caseLinks(documentId))
		{
			rv.add(link.getCaseValue());
		}
		return rv;
	}

	private static CaseLinkITO addCaseLink(String documentId, CaseLinkITO link)
	{
		link.setRecordId(null);
		IMStore.save(CaseLinkITO.class, link);
		IMStore.link(CASE_LINKS, documentId, link.getRecordId());
		return link;
	}

	private static Boolean review(ContentRecordKeyITO content, String approvalState, String comments)
	{
		ContentRecordITO record = find(content);
		if (approvalState != null)
		{
			record.setApprovalState(approvalState);
		}
		if (comments != null)
		{
			record.getComments().add(comments);
		}
		return true;
	}

	private static String login(UserKeyITO owner)
	{
		UserITO user = IMStore.find(UserITO.class, owner);
		if (user == null)
		{
			throw new IllegalArgumentException("user.not.found");
		}
		return user.getLogin();
	}

	private static Map<ContentRecordRelationship, List<ContentRecordITO>> relationships(String documentId, String localeCode, List<ContentRecordRelationship> relationships,
			boolean published)
	{
		ContentRecordITO record = found(newest(documentId, localeCode, published));
		Map<ContentRecordRelationship, List<ContentRecordITO>> rv = new LinkedHashMap<ContentRecordRelationship, List<ContentRecordITO>>();
		for (ContentRecordRelationship relationship : relationships)
		{
			List<String> related = record.getRelationships().get(relationship);
			rv.put(relationship, new ArrayList<ContentRecordITO>(extended(byIds(related == null ? Collections.<String>emptyList() : related, true, record.getLocaleCode(), published), 0)));
		}
		return rv;
	}
}
