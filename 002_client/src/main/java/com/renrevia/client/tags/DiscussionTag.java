/*
 * Supplies the content for a discussion channel. getContent loads the discussion content channel,
 * builds query XML for the domain and locale, and hands that XML to runQuery when it is not null.
 * runQuery fetches up to getMaxrecords() matching records, records how many came back, and formats
 * them into a result string.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.exceptions.CVProviderException;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.UserInformation;
import com.renrevia.services.XMLFormatters.QueryResultFormatter;
import com.renrevia.services.adaptor.QueryProcessor;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;

import org.apache.log4j.Logger;

/**
 * <p>
 * Runs the query for the discussion content channel and returns the
 * formatted results.
 * </p>
 */
public class DiscussionTag extends ChannelDataTag {
	public static Logger logger = Logger.getLogger(DiscussionTag.class);
	public static final String DEFAULT_ID = "discussion";


	@Override
	protected String getContent(UserInformation user, Site domain,
			Locale locale, NSArray securityTags) throws CVException {
		String result = null;
		ContentChannel c = null;
		EOEditingContext ec = EOFactory.editingContext();

		try {
			c = ContentChannel.discussion(ec);
		} catch (CVDatabaseException e) {
			// Adds context to the database error before rethrowing it unchanged.
			e.appendLogInfo("DiscussionTag.withoutQuery - error retrieving discussion content channel");
			throw e;
		}

		String queryXML = createQueryXML(c, domain, locale);
		if (logger.isDebugEnabled()){
			logger.debug("CREATED QUERY: " + queryXML);
		}

		// A null query yields a null result without running anything.
		if (queryXML != null) {
			result = runQuery(queryXML, locale, user, c, securityTags);
		}

		return result;
	}

	@Override
	protected String runQuery(String queryXML, Locale locale,
			UserInformation user, ContentChannel contentChannel,
			NSArray securityTags) throws CVException {

		String result = null;
		NSArray arr = null;
		EOEditingContext ec = EOFactory.editingContext();

		QueryProcessor qp = new QueryProcessor(ec);

		try {
			// Results are capped at getMaxrecords(), and their count is saved with
			// setRecordsretrieved for the page.
			arr = qp.contentForQueryXML(queryXML, null,
					locale, (Site) null, user, contentChannel,
					new Integer(getMaxrecords()),
					securityTags);

			setRecordsretrieved(arr.count());
			logger.info("Number of records matching query : "
					+ getRecordsretrieved());
		} catch (CVProviderException e) {
			// could not retrieve the data
			throw e;
		}//end of try catch

		try {
			QueryResultFormatter formatter = new QueryResultFormatter();
			result = (String) formatter.format(arr);

		} catch (CVException e) {
			// unable to format the retrieved data
			messages.add("Data query successful, but unable to format results.");
			// After the message is added, the formatting exception still propagates to the caller.
			throw e;
		}
		return result;

	}
}
