package com.renrevia.client.tags;

import com.renrevia.client.beans.Data;
import com.renrevia.foundation.exceptions.CVException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.services.XMLFormatters.QueryResultFormatter;
import com.renrevia.services.adaptor.QueryProcessor;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Usage : get channel data
 * 
 * Queries the published records of a channel that the user may see and puts
 * them, formatted as XML, in a page scoped <code>Data</code> named by the
 * dataset attribute (see <code>ChannelDataTEI</code>). Channel iterators and
 * items inside or after this tag read the records from it:
 * 
 * <pre>
 * &lt;renrevia-corevo:get-channel-data channel="FAQ" dataset="faqs" maxrecords="20">
 *     &lt;renrevia-corevo:channel-iterator dataset="faqs">
 *         &lt;renrevia-corevo:channel-item>...&lt;/renrevia-corevo:channel-item>
 *     &lt;/renrevia-corevo:channel-iterator>
 * &lt;/renrevia-corevo:get-channel-data>
 * </pre>
 * 
 * Subclasses query other channels by overriding <code>getContent</code> and
 * <code>runQuery</code>.
 */
public class ChannelDataTag extends BaseTag {
	public static Logger logger = Logger.getLogger(ChannelDataTag.class);

	public static final int DEFAULT_MAX_RECORDS = 100;

	private final String DELIM = "+";

	private String dataset = null;
	private String channel = null;
	private String usergroups = null;
	private int maxrecords = DEFAULT_MAX_RECORDS;
	private int recordsretrieved = 0;

	/**
	 * Runs the query and puts its result in the page under the dataset name.
	 * 
	 * @return EVAL_BODY_INCLUDE, so that the body can iterate over the data.
	 */
	@Override
	protected int startTagHandler() throws JspException {
		if (this.dataset == null) {
			messages.add("You must specify a dataset");
			super.writeErrorMessageToJsp("You must specify a dataset for the channel data");
			return SKIP_BODY;
		}

		Data data = new Data();
		try {
			NSArray securityTags = null;
			if (this.usergroups != null && this.usergroups.trim().length() > 0) {
				securityTags = parseUserGroups();
			} else {
				securityTags = super.getSecurityTags();
			}

			String xml = getContent(super.getUser(), super.getSite(), super.getLocale(), securityTags);

			if (xml != null) {
				Document doc = DOMHelper.stringToDocument(xml, true);
				data.doc = doc;
				data.count = this.recordsretrieved;
				data.setCachedXpath(new CachedXPathAPI());
			}
		} catch (CVException e) {
			messages.add(e);
			logger.error("Error retrieving channel data : " + e.loggedInfo());
		}

		pageContext.setAttribute(this.dataset, data);

		return EVAL_BODY_INCLUDE;
	}

	/**
	 * Gets the records of the channel named by the channel attribute as XML.
	 * 
	 * @return the XML of the records, or null if there was nothing to query.
	 */
	protected String getContent(UserInformation user, Site domain, Locale locale, NSArray securityTags) throws CVException {
		if (this.channel == null) {
			messages.add("You must specify a channel");
			return null;
		}

		ContentChannel c = super.channelForReferenceKey(this.channel);
		if (c == null) {
			messages.add(this.channel + " is not a valid channel.");
			return null;
		}

		String queryXML = createQueryXML(c, domain, locale);
		if (logger.isDebugEnabled()) {
			logger.debug("CREATED QUERY: " + queryXML);
		}

		return runQuery(queryXML, locale, user, c, securityTags);
	}

	/**
	 * Builds the query for the published records of a channel in a domain and
	 * locale.
	 */
	protected String createQueryXML(ContentChannel channel, Site domain, Locale locale) throws CVException {
		Document query = DOMHelper.createDocumentWithRoot("QUERY", false);
		Element root = query.getDocumentElement();
		DOMHelper.addElement(root, "CHANNEL", channel.referenceKey());
		if (domain != null) {
			DOMHelper.addElement(root, "DOMAIN", domain.referenceKey());
		}
		if (locale != null) {
			DOMHelper.addElement(root, "LOCALE", locale.localeCode());
		}
		return DOMHelper.printOmitXMLDeclaration(query);
	}

	/**
	 * Runs the query within the tag's domain and formats the records found.
	 */
	protected String runQuery(String queryXML, Locale locale, UserInformation user, ContentChannel contentChannel, NSArray securityTags) throws CVException {
		QueryProcessor qp = new QueryProcessor(EOFactory.editingContext());

		NSArray arr = qp.contentForQueryXML(queryXML, null, locale, super.getSite(), user, contentChannel, new Integer(getMaxrecords()), securityTags);
		setRecordsretrieved(arr.count());

		if (logger.isDebugEnabled()) {
			logger.debug("Number of records matching query : " + getRecordsretrieved());
		}

		try {
			return (String) new QueryResultFormatter().format(arr);
		} catch (CVException e) {
			messages.add("Data query successful, but unable to format results.");
			throw e;
		}
	}

	private NSArray parseUserGroups() {
		NSMutableArray tags = new NSMutableArray();
		StringTokenizer tokenizer = new StringTokenizer(this.usergroups, DELIM);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim().toUpperCase();
			Tag tag = Tag.securityTagForReferenceKeyInDomain(EOFactory.editingContext(), token, super.getSite());
			if (tag != null) {
				tags.addObject(tag);
			} else {
				messages.add(token + " is not a valid user group.");
			}
		}
		return tags;
	}

	@Override
	protected int endTagHandler() throws JspException {
		this.dataset = null;
		this.channel = null;
		this.usergroups = null;
		this.maxrecords = DEFAULT_MAX_RECORDS;
		this.recordsretrieved = 0;

		return EVAL_PAGE;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String dataset) {
		this.dataset = dataset;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		if (channel != null) {
			this.channel = channel.trim().toUpperCase();
		}
	}

	public String getUsergroups() {
		return usergroups;
	}

	public void setUsergroups(String usergroups) {
		this.usergroups = usergroups;
	}

	public int getMaxrecords() {
		return maxrecords;
	}

	public void setMaxrecords(int maxrecords) {
		this.maxrecords = maxrecords;
	}

	public int getRecordsretrieved() {
		return recordsretrieved;
	}

	public void setRecordsretrieved(int recordsretrieved) {
		this.recordsretrieved = recordsretrieved;
	}

	@Override
	public String toString() {
		return "ChannelDataTag:dataset=" + dataset + " channel=" + channel + " maxrecords=" + maxrecords;
	}
}
