/*
 * Fetches a list of discussion topics and stores it in a GenericIteratorData under the page
 * attribute named by dataset; the tag itself always skips its body. startTagHandler chooses
 * between two fetch paths. fetchMostPopularData ranks topics by views or replies through
 * TopicServices. fetchTopicData queries DBTopic either by categories and board or by forum and
 * user. Both paths share helpers that turn string attributes into query arguments: "+"-separated
 * filter and type tokens become integer arrays, sortby and direction become orderings, and
 * localecode becomes a Locale. fetchForum stores the resolved forum in the shared forumObject
 * field, which the callers read afterward. endTagHandler restores every attribute to its declared
 * default.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DiscussionBoard;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.services.discussion.TopicServices;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * This class is the tag handler class for IMDiscussionTopicDataTag.
 * 
 */
public class IMDiscussionTopicDataTag extends BaseTag {

	public static Logger logger = Logger.getLogger(IMDiscussionTopicDataTag.class);
	/**
	 * Name of the page attribute that receives the result; setDataset trims the value and ignores
	 * null or empty input.
	 */
	private String dataset = null;
	private String forumid = null;
	private String forum = null;
	private String localecode = null;
	/**
	 * Set as a side effect of fetchForum and read by both fetch paths; cleared in endTagHandler.
	 */
	private DBForum forumObject = null;
	private String categoryid = null;
	private String categories = null;
	private String discussion = null;
	private String discussionid = null;
	private boolean mostpopular = false;
	/**
	 * When null, the most-popular path uses 5 records, while the list path passes null on to
	 * DBTopic.
	 */
	private Integer maxrecords = null;
	/**
	 * -1 means unset; each most-popular type substitutes its own default.
	 */
	private int days = -1;
	public String mostpopulartype = "VIEWS";
	public String sortby = null;
	public String direction = null;
	public String filter = null;
	public String userid = null;
	public String login = null;
	public String type = null;

	protected int endTagHandler() throws JspException {

		// Resets every field to the value it is given in its declaration.
		this.forumObject = null;
		this.dataset = null;
		this.forumid = null;
		this.forum = null;
		this.localecode = null;
		this.categoryid = null;
		this.categories = null;
		this.discussion = null;
		this.discussionid = null;
		this.mostpopular = false;
		this.maxrecords = null;
		this.days = -1;
		this.mostpopulartype = "VIEWS";
		this.sortby = null;
		this.direction = null;
		this.filter = null;
		this.userid = null;
		this.login = null;
		this.type = null;

		return EVAL_PAGE;
	}

	/**
	 * Fetches the most popular records
	 *
	 * @param ec
	 *            the <code>EOEditingContext</code> to use
	 * @return the array of most popular topics
	 */
	public NSArray fetchMostPopularData(EOEditingContext ec) throws Throwable {
		NSArray result = null;
		Integer daysToUse = new Integer(this.days);

		DiscussionBoard board = fetchBoard();

		// Must run before the board fallback below, which reads the forumObject this call sets.
		fetchForum();

		int fetchSize = 5;

		if (this.maxrecords != null) {
			fetchSize = this.maxrecords.intValue();
		}

		// With no board attribute, the board is taken from the resolved forum.
		if ((board == null) && (this.forumObject != null)) {
			board = this.forumObject.discussionBoard();
		}

		NSArray categoryArray = fetchCategories(ec);

		// A null type or VIEWS ranks by views, and an unset day count becomes 7. Example: days=-1
		// uses 7; days=30 uses 30.
		if ((this.mostpopulartype == null) || this.mostpopulartype.equalsIgnoreCase("VIEWS")) {
			if (this.days == -1) {
				daysToUse = new Integer(7);
			}

			result = TopicServices.topViewsTopics(board,
					this.forumObject,
					categoryArray,
					super.getSecurityTags(),
					localeToUse(),
					calculateStatus(),
					calculateType(),
					daysToUse,
					fetchSize);
		}
		else if (this.mostpopulartype.equalsIgnoreCase("REPLIES")) {

			// For REPLIES, an unset day count becomes null instead of a number.
			if (this.days == -1) {
				daysToUse = null;
			}

			result = TopicServices.topRepliesTopics(board,
					this.forumObject,
					categoryArray,
					super.getSecurityTags(),
					localeToUse(),
					calculateStatus(),
					calculateType(),
					daysToUse,
					fetchSize);

		}

		// Any other mostpopulartype leaves result null, so startTagHandler stores an empty
		// GenericIteratorData.
		return result;
	}

	/**
	 * Fetches the records
	 *
	 * @param ec
	 *            the <code>EOEditingContext</code> to use
	 * @return the array of search results
	 */
	public NSArray fetchTopicData(EOEditingContext ec) {
		NSArray result = null;

		try {
			// A non-null category array selects the category path, which ignores the forum. A null
			// array sends control to the forum path; this happens when neither categoryid nor
			// categories is set, or when categoryid does not match a Tag.
			NSArray categoryArray = fetchCategories(ec);

			if (categoryArray != null) {
				DiscussionBoard board = fetchBoard();

				result = DBTopic.topicsForCategoriesAndBoardAndLocaleAndOrderings(ec,
						board,
						categoryArray,
						localeToUse(),
						calculateStatus(),
						fetchUser(),
						orderings(),
						calculateType(),
						super.getSecurityTags(),
						this.maxrecords);
			}
			else {
				fetchForum();

				// The forum path needs a forum or a user selector; without one, result stays null
				// and only a debug line is logged.
				if ((this.forumObject == null) && (this.userid == null) && (this.login == null)) {
					if (logger.isDebugEnabled()) {
						logger.debug("FORUM OR USER IS NULL");
					}

				}
				else {

					result = DBTopic.topicTagLibraryFetch(ec,
							super.getSite(),
							this.forumObject,
							localeToUse(),
							calculateStatus(),
							fetchUser(),
							super.getSecurityTags(),
							orderings(),
							calculateType(),
							this.maxrecords);
				}
			}
		}
		catch (Throwable e) {
			// Every failure is logged and result stays null, so the page receives empty data
			// instead of an error. This includes the CVDatabaseException that fetchUser throws for
			// an unknown user.
			logger.error(e, e);
		}

		return result;
	}

	/**
	 * userid takes precedence over login, and null is returned when both are blank. When a
	 * selector is set but no user is found, any lookup error is logged and a CVDatabaseException
	 * is thrown instead.
	 */
	public UserInformation fetchUser() throws CVDatabaseException {

		UserInformation user = null;

		if ((this.userid != null) && (this.userid.trim().length() > 0)) {
			try {
				user = super.getUserForId(userid);
			}
			catch (Throwable e) {
				logger.error(e, e);
			}

			if (user == null) {
				throw new CVDatabaseException("no User Found for id " + this.userid);
			}

		}
		else if ((this.login != null) && (this.login.trim().length() > 0)) {
			try {
				user = super.getUserForLogin(login);
			}
			catch (Throwable e) {
				logger.error(e, e);
			}

			if (user == null) {
				throw new CVDatabaseException("no User Found for login " + this.login);
			}

		}

		return user;
	}

	/**
	 * Calculates the status for this tag.
	 *
	 * @return the <code>NSArray</code> created from the status within this tag.
	 */
	public NSArray calculateStatus() {
		// Tokens are split on "+", trimmed and compared ignoring case: SOLVED adds 2, HELPFUL adds
		// 1 and UNSOLVED adds 0. ALL discards earlier tokens and stops, unknown tokens are
		// skipped, and repeated tokens add repeated values. Example: "solved + unsolved" gives [2,
		// 0]; "SOLVED+ALL" gives null.
		NSMutableArray result = null;

		if ((this.filter != null) && (this.filter.trim().length() > 0)) {
			StringTokenizer st = new StringTokenizer(this.filter, "+");

			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();

				if (token.equalsIgnoreCase("ALL")) {
					result = null;

					break;
				}
				else if (token.equalsIgnoreCase("SOLVED")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(2));
				}
				else if (token.equalsIgnoreCase("HELPFUL")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(1));
				}
				else if (token.equalsIgnoreCase("UNSOLVED")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(0));
				}
			}
		}

		return result;
	}

	/**
	 * Calculates the types for this tag.
	 *
	 * @return the <code>NSArray</code> created from the type within this tag.
	 */
	public NSArray calculateType() {
		// Tokens follow the same rules as calculateStatus: GENERAL adds 1, QUESTION adds 2 and
		// ANNOUNCEMENT adds 3. Example: "QUESTION+other" gives [2]; only unknown tokens give null.
		NSMutableArray result = null;

		if ((this.type != null) && (this.type.trim().length() > 0)) {
			StringTokenizer st = new StringTokenizer(this.type, "+");

			while (st.hasMoreTokens()) {
				String token = st.nextToken().trim();

				if (token.equalsIgnoreCase("ALL")) {
					result = null;

					break;
				}
				else if (token.equalsIgnoreCase("GENERAL")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(1));
				}
				else if (token.equalsIgnoreCase("QUESTION")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(2));
				}
				else if (token.equalsIgnoreCase("ANNOUNCEMENT")) {
					if (result == null) {
						result = new NSMutableArray();
					}

					result.addObject(new Integer(3));
				}
			}
		}

		return result;
	}

	/**
	 * Calculates the direction for this tag.
	 *
	 * @return the <code>boolean</code> created from the direction within this tag.
	 */
	private boolean calculateDirection() {
		boolean result = false;

		// Only "ascending" or "asc", trimmed and in any case, gives true; null or any other value
		// gives false.
		if ((this.direction != null) && (this.direction.trim().equalsIgnoreCase("ascending") || (this.direction.trim().equalsIgnoreCase("asc")))) {

			result = true;
		}

		return result;
	}

	/**
	 * Creates a <code>NSArray</code> of orderings based off of sortby and direction (search order)
	 *
	 * @return the <code>NSArray</code> of orderings.
	 */
	private NSArray orderings() {
		NSArray orderings = null;

		if ((this.sortby != null) && (this.sortby.trim().length() > 0)) {
			// sortby is compared untrimmed and ignoring case; an unmatched value leaves orderings
			// null.
			if (this.sortby.equalsIgnoreCase("dateadded")) {
				orderings = DBTopic.orderingsByDateAdded(calculateDirection());
			}
			else if (this.sortby.equalsIgnoreCase("actualrating")) {
				orderings = DBTopic.orderingsByActualRating(calculateDirection());
			}
			else if (this.sortby.equalsIgnoreCase("weightedrating")) {
				orderings = DBTopic.orderingsByWeightedRating(calculateDirection());
			}
			else if (this.sortby.equalsIgnoreCase("title")) {
				orderings = DBTopic.orderingsByTitle(calculateDirection());
			}
			else if (this.sortby.equalsIgnoreCase("lastpost")) {
				orderings = DBTopic.orderingsByLastPost(calculateDirection());
			}
		}

		return orderings;
	}

	/**
	 *
	 * @return an <code>NSArray</code> of categories
	 */
	private NSArray fetchCategories(EOEditingContext ec) throws CVDatabaseException {
		NSArray results = null;

		// categoryid takes precedence over the categories list.
		if ((this.categoryid != null) && (this.categoryid.trim().length() > 0)) {
			Tag categoryObject = (Tag) AbstractEO.objectForID(ec, Tag.eoEntityName(), this.categoryid);

			if (categoryObject != null) {
				results = new NSArray(categoryObject);
			}

		}
		else if ((this.categories != null) && (this.categories.trim().length() > 0)) {
			results = super.parseCategories(this.categories);
		}

		return results;
	}

	private DiscussionBoard fetchBoard() {

		DiscussionBoard obj = null;

		// The discussionid lookup comes before the discussion reference key; lookup errors are
		// logged and null is returned.
		if ((discussionid != null) && (discussionid.trim().length() > 0)) {

			try {
				obj = discussionBoardForID(discussionid);
			}
			catch (Throwable e) {
				logger.error("No DiscussionBoard found for guid: " + discussionid, e);
			}
		}
		else if ((this.discussion != null) && (this.discussion.trim().length() > 0)) {

			EOEditingContext ec = EOFactory.editingContext();
			try {
				obj = DiscussionBoard.forReferenceKey(ec, super.getSite(), discussion);
			}
			catch (Throwable e) {
				logger.error("No DiscussionBoard found for refkey: " + discussion, e);
			}
		}

		return obj;
	}

	private void fetchForum() throws Throwable {
		// An enclosing forum record tag overrides both the forumid and forum attributes.
		IMDiscussionForumRecordTag parentTag = (IMDiscussionForumRecordTag) findAncestorWithClass(this,
				IMDiscussionForumRecordTag.class);

		if (parentTag != null) {
			this.forumObject = parentTag.forum();
		}
		else if ((this.forumid != null) && (this.forumid.trim().length() > 0)) {
			this.forumObject = forumForID(forumid);
		}
		else if ((this.forum != null) && (this.forum.trim().length() > 0)) {
			// The reference key has already been trimmed and upper-cased by setForum.
			this.forumObject = DBForum.forReferenceKey(EOFactory.editingContext(),
					super.getSite(),
					this.forum);
		}
	}

	/**
	 * Find the locale to use when searching
	 *
	 * @return the locale for localecode, or the tag's default locale
	 */
	private com.renrevia.model.Locale localeToUse() {
		com.renrevia.model.Locale result = null;

		// A failed or empty lookup of localecode falls back to the tag's default locale.
		if ((this.localecode != null) && (this.localecode.trim().length() > 0)) {
			try {
				result = com.renrevia.model.Locale.determineLocaleForCode(EOFactory.editingContext(), this.localecode);
			}
			catch (CVDatabaseException e) {
				logger.error(e, e);
			}
		}
		else {
			result = super.getLocale();
		}

		if (result == null) {
			result = super.getLocale();
		}

		return result;
	}

	/**
	 * Place the fetched topics into page scope under the dataset name
	 */
	protected int startTagHandler() throws JspException {
		// The default id is applied only when none was set; the result itself is stored under
		// dataset, not under id.
		if (id == null) {
			id = "imdiscussiontopicdata";
		}

		try {

			EOEditingContext ec = EOFactory.editingContext();
			GenericIteratorData data = new GenericIteratorData();

			NSArray result = null;

			if (this.mostpopular) {
				result = fetchMostPopularData(ec);
			}
			else {
				result = fetchTopicData(ec);
			}

			// Even a null or empty result leads to a GenericIteratorData being stored, with count
			// left at its default.
			if ((result != null) && (result.count() > 0)) {
				if (logger.isDebugEnabled()) {
					logger.debug("Records found: " + result.count());
				}

				data.setData(result);
				data.count = result.count();
			}
			else if (logger.isDebugEnabled()) {
				logger.debug("NO RECORDS FOUND!");
			}

			pageContext.setAttribute(dataset, data);
		}
		catch (Throwable e) {
			// The error is added to the tag's messages before it is rethrown.
			messages.add(e);
			throw new JspException(e);
		}

		// The body is always skipped; the topics are reached through the dataset attribute.
		return SKIP_BODY;
	}

	public String getDataset() {
		return dataset;
	}

	public void setDataset(String val) {
		if ((val != null) && !val.equals("")) {
			dataset = val.trim();
		}
	}

	public String getForum() {
		return this.forum;
	}

	public void setForum(String forum) {
		if ((forum != null) && (forum.trim().length() > 0)) {
			// Upper-casing here is what makes the forum reference key that fetchForum uses upper
			// case.
			this.forum = forum.trim().toUpperCase();
		}
	}

	public String getForumid() {
		return this.forumid;
	}

	public void setForumid(String forumid) {
		this.forumid = forumid;
	}

	public String getLocalecode() {
		return this.localecode;
	}

	public void setLocalecode(String localecode) {
		this.localecode = localecode;
	}

	public String getCategories() {
		return this.categories;
	}

	public void setCategories(String categories) {
		this.categories = categories;
	}

	public String getCategoryid() {
		return this.categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getDiscussion() {
		return this.discussion;
	}

	public void setDiscussion(String discussionboard) {
		this.discussion = discussionboard;
	}

	public String getDiscussionid() {
		return this.discussionid;
	}

	public void setDiscussionid(String discussionboardid) {
		this.discussionid = discussionboardid;
	}

	public boolean isMostpopular() {
		return this.mostpopular;
	}

	public void setMostpopular(boolean mostpopular) {
		this.mostpopular = mostpopular;
	}

	public Integer getMaxrecords() {
		return this.maxrecords;
	}

	public void setMaxrecords(Integer maxrecords) {
		this.maxrecords = maxrecords;
	}

	public String getMostpopulartype() {
		return this.mostpopulartype;
	}

	public void setMostpopulartype(String mostpopulartype) {
		this.mostpopulartype = mostpopulartype;
	}

	public int getDays() {
		return this.days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getDirection() {
		return this.direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSortby() {
		return this.sortby;
	}

	public void setSortby(String sortby) {
		this.sortby = sortby;
	}

	public String getFilter() {
		return this.filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getUserid() {
		return this.userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLogin() {
		return this.login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
