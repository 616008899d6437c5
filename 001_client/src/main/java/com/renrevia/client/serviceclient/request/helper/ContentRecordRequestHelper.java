/*
 * Client-side request builders that turn typed Java calls about content records, case links,
 * ownership, review comments and relationship lookups into named requests on a BaseServiceClient.
 * Every method follows one pattern. If the client reports itself valid, the method packs its
 * arguments into an ordered list of IQRequestParameter values, each tagged with a type string, and
 * hands the service name "ContentRecordService", an operation name equal to its own Java name, and
 * that list to processClientRequest. If the client is not valid, no request is made and a new
 * response carrying the client's errors and warnings is returned instead. The class keeps no
 * state, so each call depends only on its arguments and the client passed in.
 */
package com.renrevia.client.serviceclient.request.helper;

import com.renrevia.client.serviceclient.BaseServiceClient;
import com.renrevia.client.serviceclient.IQRequestParameter;
import com.renrevia.client.serviceclient.IQServiceClientException;
import com.renrevia.im.enums.ContentRecordDateRangeFilterMode;
import com.renrevia.im.enums.ContentRecordRelationship;
import com.renrevia.im.enums.ContentRecordSortField;
import com.renrevia.im.ito.CaseLinkContentITO;
import com.renrevia.im.ito.CaseLinkDataITO;
import com.renrevia.im.ito.CaseLinkITO;
import com.renrevia.im.ito.CaseLinkKeyITO;
import com.renrevia.im.ito.ContentRecordDataITO;
import com.renrevia.im.ito.ContentRecordExtendedITO;
import com.renrevia.im.ito.ContentRecordITO;
import com.renrevia.im.ito.ContentRecordKeyITO;
import com.renrevia.im.ito.ContentTranslationITO;
import com.renrevia.im.ito.UserKeyITO;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields, so nothing is shared between calls. Several methods
 * differ only in the operation name string they send, so the method a caller picks decides which
 * server operation runs even when the argument list is identical.
 */
public class ContentRecordRequestHelper {

	/**
	 * Sends contentID and localeCode to the operation "getLatestContentRecordByContentIDAndLocale"
	 * and returns the response typed for a ContentRecordITO. Both arguments are tagged "String",
	 * so the tags cannot tell them apart and only their position in the list carries their
	 * meaning. Swapping the two at a call site would compile and would send the locale where the
	 * ID is expected.
	 */
	public static IQResponseITO<ContentRecordITO> getLatestContentRecordByContentIDAndLocale(BaseServiceClient client, String contentID, String localeCode) throws IQServiceClientException
	{
		// rv starts as null and is assigned on both branches, so the value returned is either what
		// processClientRequest gives back or the fallback built in the else branch.
		IQResponseITO<ContentRecordITO> rv = null;
		// The validity check gates the remote call. When isValid() is false, processClientRequest
		// is never reached, and the caller gets a response object rather than an exception.
		if (client.isValid())
		{
			// A new list is built on every call, and its order is the argument order for the
			// remote operation. Positions are counted from the first add, so contentID is index 0
			// and localeCode is index 1.
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			// The service and operation names are plain string literals, so the compiler does not
			// check them. A typo here surfaces only when the request is processed. Every method in
			// this class sends the same "ContentRecordService" name.
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordByContentIDAndLocale", parameters);
		}
		else
		{
			// The fallback is a new IQResponseITOImpl with no result set by this code. Callers
			// must read its EWR for the copied messages rather than expect a payload.
			rv = new IQResponseITOImpl();
			// Errors and warnings are copied in two separate calls from the client's own EWR.
			// Removing either line would hide that whole category of message from the caller when
			// the client is invalid.
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends the same two String parameters as the record lookup above, in the same
	 * contentID-then-localeCode order. The operation is
	 * "getLatestContentRecordKeyByContentIDAndLocale" and the response is typed for a
	 * ContentRecordKeyITO, so callers receive the key form instead of the full record.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getLatestContentRecordKeyByContentIDAndLocale(BaseServiceClient client, String contentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordKeyByContentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends contentID, localeCode and activityType as three "String" parameters. The operation
	 * name differs from the two-argument lookup only by the suffix "AndIncrementViewCount".
	 * Choosing this method over the plain one therefore changes which server operation runs, not
	 * just how many parameters are sent.
	 */
	public static IQResponseITO<ContentRecordITO> getLatestContentRecordByContentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String contentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			// activityType is added last. With three parameters all tagged "String", the order 0,
			// 1, 2 is the only thing that separates ID, locale and activity type.
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordByContentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Counterpart of the first lookup that uses the "getPublished" prefix in place of "getLatest".
	 * Arguments, tags and order are identical, so any difference between the two results comes
	 * from the server operation, not from anything built here.
	 */
	public static IQResponseITO<ContentRecordITO> getPublishedContentRecordByContentIDAndLocale(BaseServiceClient client, String contentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordByContentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Key-only lookup by content ID under the published prefix. It sends contentID then localeCode
	 * and types the response for a ContentRecordKeyITO.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getPublishedContentRecordKeyByContentIDAndLocale(BaseServiceClient client, String contentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordKeyByContentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published lookup that adds activityType as a third String parameter. The list layout matches
	 * the latest-version method exactly, so the two can be changed together; only the operation
	 * name separates them.
	 */
	public static IQResponseITO<ContentRecordITO> getPublishedContentRecordByContentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String contentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordByContentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * First of the document-ID methods, which mirror the content-ID methods one for one.
	 * documentID takes the first slot, still tagged "String", and the operation name says
	 * "ByDocumentID". Because content and document IDs share one tag, passing a content ID here
	 * would be sent unchanged to the document-ID operation.
	 */
	public static IQResponseITO<ContentRecordITO> getLatestContentRecordByDocumentIDAndLocale(BaseServiceClient client, String documentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordByDocumentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Key form of the latest lookup by document ID. It sends documentID and localeCode as two
	 * String parameters and types the response for a ContentRecordKeyITO.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getLatestContentRecordKeyByDocumentIDAndLocale(BaseServiceClient client, String documentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordKeyByDocumentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Latest lookup by document ID that also sends activityType as the third parameter, targeting
	 * the operation whose name ends in "AndIncrementViewCount".
	 */
	public static IQResponseITO<ContentRecordITO> getLatestContentRecordByDocumentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String documentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordByDocumentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published lookup by document ID and locale. The parameters are the same two Strings as the
	 * latest version; only the operation prefix differs.
	 */
	public static IQResponseITO<ContentRecordITO> getPublishedContentRecordByDocumentIDAndLocale(BaseServiceClient client, String documentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordByDocumentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published key lookup by document ID and locale, with two String parameters and a response
	 * typed for a ContentRecordKeyITO.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getPublishedContentRecordKeyByDocumentIDAndLocale(BaseServiceClient client, String documentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordKeyByDocumentIDAndLocale", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published lookup by document ID with activityType. The parameters are documentID, localeCode
	 * and activityType, in that order at indexes 0 to 2.
	 */
	public static IQResponseITO<ContentRecordITO> getPublishedContentRecordByDocumentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String documentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordByDocumentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends the same three parameters as the method above, but to the operation containing
	 * "Extended". Its declared return type is ContentRecordExtendedITO, and that type is the only
	 * client-side sign that callers get the extended shape.
	 */
	public static IQResponseITO<ContentRecordExtendedITO> getPublishedContentRecordExtendedByDocumentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String documentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordExtendedITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordExtendedByDocumentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published key lookup by document ID that also sends activityType. Unlike the other key
	 * lookups, it targets an "AndIncrementViewCount" operation while its response is still typed
	 * for just a ContentRecordKeyITO.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getPublishedContentRecordKeyByDocumentIDAndLocaleAndIncrementViewCount(BaseServiceClient client, String documentID, String localeCode, String activityType) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(activityType, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordKeyByDocumentIDAndLocaleAndIncrementViewCount", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends a single parameter, contentID, with no locale, to
	 * "getLatestMasterContentRecordKeyByContentID". The list therefore has exactly one element, at
	 * index 0, and any locale choice is left to the server operation.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getLatestMasterContentRecordKeyByContentID(BaseServiceClient client, String contentID) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestMasterContentRecordKeyByContentID", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Document-ID form of the one-parameter master key request. Only documentID is sent, so the
	 * request carries no locale.
	 */
	public static IQResponseITO<ContentRecordKeyITO> getLatestMasterContentRecordKeyByDocumentID(BaseServiceClient client, String documentID) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordKeyITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			rv = client.processClientRequest("ContentRecordService", "getLatestMasterContentRecordKeyByDocumentID", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends a whole ContentRecordITO under the tag "ContentRecordITO", followed by the publish
	 * flag under "boolean". The flag is always added, so false is sent as a value rather than left
	 * out, and the list always holds two entries.
	 */
	public static IQResponseITO<ContentRecordITO> createContent(BaseServiceClient client, ContentRecordITO content, boolean publish) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			// The record object goes in as one parameter. Its fields are not validated or split
			// out here, so an incomplete record is passed along as given.
			parameters.add(new IQRequestParameter(content, "ContentRecordITO"));
			parameters.add(new IQRequestParameter(publish, "boolean"));
			rv = client.processClientRequest("ContentRecordService", "createContent", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Same two parameters and tags as createContent; only the operation name
	 * "createContentByPassedDocID" differs. Calling the wrong one of the pair would send an
	 * identical request body to a different operation.
	 */
	public static IQResponseITO<ContentRecordITO> createContentByPassedDocID(BaseServiceClient client, ContentRecordITO content, boolean publish) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordITO"));
			parameters.add(new IQRequestParameter(publish, "boolean"));
			rv = client.processClientRequest("ContentRecordService", "createContentByPassedDocID", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * One-parameter request carrying only contentID, with a response typed for Boolean. On an
	 * invalid client the fallback response is returned instead, so a caller reading the Boolean
	 * result should check the EWR first.
	 */
	public static IQResponseITO<Boolean> deleteContent(BaseServiceClient client, String contentID) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentID, "String"));
			rv = client.processClientRequest("ContentRecordService", "deleteContent", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends a ContentTranslationITO under the tag "ContentTranslationITO", plus the publish flag.
	 * The response is typed for a ContentRecordITO rather than for the translation type that was
	 * sent.
	 */
	public static IQResponseITO<ContentRecordITO> translateContent(BaseServiceClient client, ContentTranslationITO contentTranslationITO, boolean publish) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentTranslationITO, "ContentTranslationITO"));
			parameters.add(new IQRequestParameter(publish, "boolean"));
			rv = client.processClientRequest("ContentRecordService", "translateContent", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Takes only a ContentRecordKeyITO, tagged "ContentRecordKeyITO", plus the publish flag. The
	 * record is identified by key rather than sent in full, yet the response is typed for a full
	 * ContentRecordITO.
	 */
	public static IQResponseITO<ContentRecordITO> saveAsNew(BaseServiceClient client, ContentRecordKeyITO content, boolean publish) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(publish, "boolean"));
			rv = client.processClientRequest("ContentRecordService", "saveAsNew", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends three parameters in the order documentID, owner, localeCode, so the UserKeyITO sits
	 * between the two Strings. documentID and localeCode share a type, so swapping them at a call
	 * site compiles; the list order must stay String, UserKeyITO, String.
	 */
	public static IQResponseITO<Boolean> changeOwnerForDocumentID(BaseServiceClient client, String documentID, UserKeyITO owner, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(owner, "UserKeyITO"));
			// localeCode comes last here, unlike the lookups above, where it directly follows the
			// ID.
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "changeOwnerForDocumentID", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Ownership change at record level. The record is identified by one ContentRecordKeyITO
	 * instead of a document ID and locale, so only two parameters are sent: the key, then the
	 * owner.
	 */
	public static IQResponseITO<Boolean> changeOwnerForContentRecord(BaseServiceClient client, ContentRecordKeyITO content, UserKeyITO owner) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(owner, "UserKeyITO"));
			rv = client.processClientRequest("ContentRecordService", "changeOwnerForContentRecord", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends three object parameters, each tagged with its simple class name, in the order
	 * CaseLinkITO, CaseLinkContentITO, ContentRecordKeyITO. The response is typed for a
	 * CaseLinkITO.
	 */
	public static IQResponseITO<CaseLinkITO> createCaseLink(BaseServiceClient client, CaseLinkITO caseLink, CaseLinkContentITO caseLinkContent, ContentRecordKeyITO contentRecord) throws IQServiceClientException
	{
		IQResponseITO<CaseLinkITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(caseLink, "CaseLinkITO"));
			parameters.add(new IQRequestParameter(caseLinkContent, "CaseLinkContentITO"));
			parameters.add(new IQRequestParameter(contentRecord, "ContentRecordKeyITO"));
			rv = client.processClientRequest("ContentRecordService", "createCaseLink", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends the case link and the record key but no CaseLinkContentITO, so the list holds two
	 * entries where createCaseLink holds three. The response is typed for a CaseLinkITO.
	 */
	public static IQResponseITO<CaseLinkITO> deleteCaseLink(BaseServiceClient client, CaseLinkITO caseLink, ContentRecordKeyITO contentRecord) throws IQServiceClientException
	{
		IQResponseITO<CaseLinkITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(caseLink, "CaseLinkITO"));
			parameters.add(new IQRequestParameter(contentRecord, "ContentRecordKeyITO"));
			rv = client.processClientRequest("ContentRecordService", "deleteCaseLink", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Same layout as createContent, a ContentRecordITO followed by the publish flag, sent to
	 * "modifyContent". Any difference in behaviour from creation belongs to the server operation.
	 */
	public static IQResponseITO<ContentRecordITO> modifyContent(BaseServiceClient client, ContentRecordITO content, boolean publish) throws IQServiceClientException
	{
		IQResponseITO<ContentRecordITO> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordITO"));
			parameters.add(new IQRequestParameter(publish, "boolean"));
			rv = client.processClientRequest("ContentRecordService", "modifyContent", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Builds the thirteen-parameter channel query. Counting from 1, the slots are: channelRefKey,
	 * localeCode, displayDatesValidNow, startDate, endDate, the filter mode, updatedSinceDate,
	 * viewRefKeys, useCategoryHierarchy, cateogyRefKeys, usergroupRefKeys, caseLinkCaseValue, and
	 * maxNumRecords last. The eleven sorted and published channel methods below reuse the first
	 * twelve slots in this order.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestContentRecordDataITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date startDate, Date endDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> cateogyRefKeys, List<String> usergroupRefKeys, List<String> caseLinkCaseValue, int maxNumRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			// startDate and endDate are both tagged "Date" and sit next to each other, so swapping
			// them at a call site would compile and send a reversed range.
			parameters.add(new IQRequestParameter(startDate, "Date"));
			parameters.add(new IQRequestParameter(endDate, "Date"));
			// This enum is tagged with its fully qualified class name, while list element tags
			// such as "List:ContentRecordSortField" use simple names. The tag strings are passed
			// unchanged into each parameter, so each must be kept exactly as written.
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			// The lists in slots 10, 11 and 12 all carry the tag "List:String", so only their
			// order tells them apart. Reordering these lines would compile and would send category
			// keys where user group keys are expected.
			parameters.add(new IQRequestParameter(cateogyRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(usergroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			// The limit is passed with no range check here, so zero or a negative value reaches
			// the request unchanged.
			parameters.add(new IQRequestParameter(maxNumRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordDataITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended counterpart of the thirteen-parameter channel query, with the same order and tags.
	 * displayDatesStartDate and displayDatesEndDate fill slots 4 and 5, and maxRecords fills slot
	 * 13. Only the operation name and the ContentRecordExtendedITO element type change.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestContentRecordExtendedITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordExtendedITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends three parameters: contentIDs tagged "List:String", localeCode, and maxRecords. Nothing
	 * here trims or checks the list. For example, two IDs with maxRecords 1 still sends both IDs,
	 * and an empty list is sent as is.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestContentRecordDataITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordDataITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended form of the content-ID list lookup. It sends the same three parameters in the same
	 * order and types the response for a list of ContentRecordExtendedITO.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestContentRecordExtendedITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordExtendedITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sorted version of the channel query, with fifteen parameters. Slots 1 to 12 match the
	 * unsorted query, ascending is slot 13, orderings is slot 14, and maxNumRecords moves to slot
	 * 15. Code that derives one list from the other must move the limit to the end rather than
	 * append the sort arguments after it.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestSortedContentRecordDataITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> cateogyRefKeys, List<String> usergroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(cateogyRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(usergroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			// The sort fields go as one list tagged "List:ContentRecordSortField", while ascending
			// is sent once as a single boolean alongside the whole list.
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxNumRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordDataITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended sorted channel query. It keeps the same fifteen-slot layout as the Data version,
	 * with the limit last, so the two methods change together.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestSortedContentRecordExtendedITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxNumRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordExtendedITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sorted lookup by content IDs with five parameters: contentIDs, localeCode, maxRecords,
	 * ascending, orderings. The limit comes third, before the sort arguments, which is the reverse
	 * of the channel queries, where the limit is last.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestSortedContentRecordDataITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordDataITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended sorted content-ID lookup. It keeps maxRecords at index 2, ahead of ascending and
	 * orderings, matching the Data version.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestSortedContentRecordExtendedITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordExtendedITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Document-ID list lookup that matches the content-ID list methods in shape: documentIDs
	 * tagged "List:String", then localeCode, then maxRecords.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestContentRecordDataITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordDataITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended document-ID list lookup with the same three parameters, response typed for a list
	 * of ContentRecordExtendedITO.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestContentRecordExtendedITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getLatestContentRecordExtendedITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sorted document-ID list lookup. The limit is third and the two sort arguments follow it, as
	 * in the sorted content-ID methods.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getLatestSortedContentRecordDataITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordDataITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended sorted document-ID lookup with five parameters in the same order as the Data
	 * version.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getLatestSortedContentRecordExtendedITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getLatestSortedContentRecordExtendedITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published channel query with the same thirteen slots as getLatestContentRecordDataITOs. Only
	 * the operation name prefix changes, so a change to one query's parameter order has to be made
	 * in every sibling channel method.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedContentRecordDataITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordDataITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended channel query: thirteen slots with the limit last, response typed for a
	 * list of ContentRecordExtendedITO.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedContentRecordExtendedITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordExtendedITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published lookup by a list of content IDs, with three parameters: the ID list, the locale,
	 * and the limit.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedContentRecordDataITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordDataITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended lookup by content IDs, with the same three-parameter layout.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedContentRecordExtendedITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordExtendedITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published sorted channel query with fifteen slots. ascending is 13, orderings is 14, and
	 * maxNumRecords is 15.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedSortedContentRecordDataITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxNumRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxNumRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordDataITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended sorted channel query. Its limit is named maxRecords but still occupies
	 * slot 15, after the sort arguments.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedSortedContentRecordExtendedITOs(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordExtendedITOs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sixteen parameters: the fifteen of the published sorted query, then filterTerm as a String.
	 * filterTerm is wrapped and added whether or not it is null, so the list length is 16 in every
	 * case.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedSortedContentRecordDataITOsForFilterTerm(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords, String filterTerm) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			// filterTerm is appended after the limit rather than placed beside the other Strings
			// at the front, so its index counting from zero is 15.
			parameters.add(new IQRequestParameter(filterTerm, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordDataITOsForFilterTerm", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Extended version of the filter-term query. It uses the same sixteen slots, ending with
	 * maxRecords and then filterTerm.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedSortedContentRecordExtendedITOsForFilterTerm(BaseServiceClient client, String channelRefKey, String localeCode, boolean displayDatesValidNow, Date displayDatesStartDate, Date displayDatesEndDate, ContentRecordDateRangeFilterMode displayDateRangeFiltering, Date updatedSinceDate, List<String> viewRefKeys, boolean useCategoryHierarchy, List<String> categoryRefKeys, List<String> userGroupRefKeys, List<String> caseLinkCaseValue, boolean ascending, List<ContentRecordSortField> orderings, int maxRecords, String filterTerm) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(channelRefKey, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(displayDatesValidNow, "boolean"));
			parameters.add(new IQRequestParameter(displayDatesStartDate, "Date"));
			parameters.add(new IQRequestParameter(displayDatesEndDate, "Date"));
			parameters.add(new IQRequestParameter(displayDateRangeFiltering, "com.renrevia.im.enums.ContentRecordDateRangeFilterMode"));
			parameters.add(new IQRequestParameter(updatedSinceDate, "Date"));
			parameters.add(new IQRequestParameter(viewRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(useCategoryHierarchy, "boolean"));
			parameters.add(new IQRequestParameter(categoryRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(userGroupRefKeys, "List:String"));
			parameters.add(new IQRequestParameter(caseLinkCaseValue, "List:String"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(filterTerm, "String"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordExtendedITOsForFilterTerm", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published sorted lookup by content IDs with five parameters. The limit is placed before
	 * ascending and orderings.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedSortedContentRecordDataITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordDataITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended sorted lookup by content IDs, matching the Data version slot for slot.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedSortedContentRecordExtendedITOsByContentIDs(BaseServiceClient client, List<String> contentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(contentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordExtendedITOsByContentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published lookup by a list of document IDs, with three parameters: IDs, locale, limit.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedContentRecordDataITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordDataITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended lookup by document IDs with the same three parameters.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedContentRecordExtendedITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedContentRecordExtendedITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published sorted document-ID lookup with five parameters, limit third.
	 */
	public static IQResponseITO<List<ContentRecordDataITO>> getPublishedSortedContentRecordDataITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordDataITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published extended sorted document-ID lookup, five parameters in the same order.
	 */
	public static IQResponseITO<List<ContentRecordExtendedITO>> getPublishedSortedContentRecordExtendedITOsByDocumentIDs(BaseServiceClient client, List<String> documentIDs, String localeCode, int maxRecords, boolean ascending, List<ContentRecordSortField> orderings) throws IQServiceClientException
	{
		IQResponseITO<List<ContentRecordExtendedITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentIDs, "List:String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(maxRecords, "int"));
			parameters.add(new IQRequestParameter(ascending, "boolean"));
			parameters.add(new IQRequestParameter(orderings, "List:ContentRecordSortField"));
			rv = client.processClientRequest("ContentRecordService", "getPublishedSortedContentRecordExtendedITOsByDocumentIDs", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * The three case-link list methods share one parameter layout: a ContentRecordKeyITO followed
	 * by an int limit. They differ only in operation name and in the element type of the returned
	 * list, which is CaseLinkITO here.
	 */
	public static IQResponseITO<List<CaseLinkITO>> getCaseLinkList(BaseServiceClient client, ContentRecordKeyITO content, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CaseLinkITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			// limit is sent with no range check, so zero or negative values pass through
			// unchanged.
			parameters.add(new IQRequestParameter(limit, "int"));
			rv = client.processClientRequest("ContentRecordService", "getCaseLinkList", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Same key-and-limit parameters as getCaseLinkList. The response list elements are typed as
	 * CaseLinkDataITO.
	 */
	public static IQResponseITO<List<CaseLinkDataITO>> getCaseLinkDataList(BaseServiceClient client, ContentRecordKeyITO content, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CaseLinkDataITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(limit, "int"));
			rv = client.processClientRequest("ContentRecordService", "getCaseLinkDataList", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Same key-and-limit parameters again. The response list elements are typed as CaseLinkKeyITO.
	 */
	public static IQResponseITO<List<CaseLinkKeyITO>> getCaseLinkKeyList(BaseServiceClient client, ContentRecordKeyITO content, int limit) throws IQServiceClientException
	{
		IQResponseITO<List<CaseLinkKeyITO>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(limit, "int"));
			rv = client.processClientRequest("ContentRecordService", "getCaseLinkKeyList", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends a record key, a list tagged "List:CaseLinkDataITO" and a list tagged "List:Integer".
	 * The two lists are separate parameters, so nothing here checks that they have the same length
	 * or that their entries pair up.
	 */
	public static IQResponseITO<Boolean> addCaseLinkList(BaseServiceClient client, ContentRecordKeyITO content, List<CaseLinkDataITO> caseLinks, List<Integer> incidents) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(caseLinks, "List:CaseLinkDataITO"));
			parameters.add(new IQRequestParameter(incidents, "List:Integer"));
			rv = client.processClientRequest("ContentRecordService", "addCaseLinkList", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Identical parameters and tags to addCaseLinkList; only the operation name
	 * "addCaseLinkDataList" differs.
	 */
	public static IQResponseITO<Boolean> addCaseLinkDataList(BaseServiceClient client, ContentRecordKeyITO content, List<CaseLinkDataITO> caseLinks, List<Integer> incidents) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(caseLinks, "List:CaseLinkDataITO"));
			parameters.add(new IQRequestParameter(incidents, "List:Integer"));
			rv = client.processClientRequest("ContentRecordService", "addCaseLinkDataList", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Two-parameter review request: the record key, then the comments text. approve, reject and
	 * addComment share this exact layout.
	 */
	public static IQResponseITO<Boolean> approve(BaseServiceClient client, ContentRecordKeyITO content, String comments) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			// comments is passed as given, so a null or empty text still produces a two-entry
			// list.
			parameters.add(new IQRequestParameter(comments, "String"));
			rv = client.processClientRequest("ContentRecordService", "approve", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Same key-plus-comments layout as approve, sent as "reject". The operation name is the only
	 * part of the request that separates the two.
	 */
	public static IQResponseITO<Boolean> reject(BaseServiceClient client, ContentRecordKeyITO content, String comments) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(comments, "String"));
			rv = client.processClientRequest("ContentRecordService", "reject", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Key-plus-comments request sent as "addComment", with a response typed for Boolean, like
	 * approve and reject.
	 */
	public static IQResponseITO<Boolean> addComment(BaseServiceClient client, ContentRecordKeyITO content, String comments) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(content, "ContentRecordKeyITO"));
			parameters.add(new IQRequestParameter(comments, "String"));
			rv = client.processClientRequest("ContentRecordService", "addComment", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Sends documentID, localeCode and a list of ContentRecordRelationship values tagged
	 * "List:ContentRecordRelationship". The response is typed as a map from relationship to a raw
	 * List, so the element type of each list is not fixed by this signature and callers must cast
	 * elements when reading them.
	 */
	public static IQResponseITO<Map<ContentRecordRelationship, List>> resolveRelationshipsForLatestContentRecord(BaseServiceClient client, String documentID, String localeCode, List<ContentRecordRelationship> relationshipList) throws IQServiceClientException
	{
		IQResponseITO<Map<ContentRecordRelationship, List>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(relationshipList, "List:ContentRecordRelationship"));
			rv = client.processClientRequest("ContentRecordService", "resolveRelationshipsForLatestContentRecord", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Published counterpart of the relationship resolver. It sends the same three parameters in
	 * the same order, with the same raw-List map response type.
	 */
	public static IQResponseITO<Map<ContentRecordRelationship, List>> resolveRelationshipsForPublishedContentRecord(BaseServiceClient client, String documentID, String localeCode, List<ContentRecordRelationship> relationshipList) throws IQServiceClientException
	{
		IQResponseITO<Map<ContentRecordRelationship, List>> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			parameters.add(new IQRequestParameter(relationshipList, "List:ContentRecordRelationship"));
			rv = client.processClientRequest("ContentRecordService", "resolveRelationshipsForPublishedContentRecord", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

	/**
	 * Two-String request by documentID and localeCode with a response typed for Boolean. As in
	 * every method here, an invalid client yields the fallback response carrying the client's
	 * messages, not a false value.
	 */
	public static IQResponseITO<Boolean> isCheckedOut(BaseServiceClient client, String documentID, String localeCode) throws IQServiceClientException
	{
		IQResponseITO<Boolean> rv = null;
		if (client.isValid())
		{
			List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
			parameters.add(new IQRequestParameter(documentID, "String"));
			parameters.add(new IQRequestParameter(localeCode, "String"));
			rv = client.processClientRequest("ContentRecordService", "isCheckedOut", parameters);
		}
		else
		{
			rv = new IQResponseITOImpl();
			rv.getEWR().addErrors(client.getEWR().getErrors());
			rv.getEWR().addWarnings(client.getEWR().getWarnings());
		}
		return rv;
	}

}
