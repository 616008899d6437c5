/*
 * Turns a recommendation form into a saved content recommendation. init reads the request
 * parameters and passes each one through StringUtils.stringToUTF8 with the request's character
 * encoding, and it runs title and text value through ESAPI. validate requires both of those and
 * checks them against the ContentRecommendation attributes. performAction resolves the channel,
 * locale, content, categories, views and priority, copies each into a locked action editing
 * context, and hands them to a ContentRecommendationWrapper to save. The fetch helpers return null
 * on missing input or database failure, and performAction decides which nulls are fatal.
 */
package com.renrevia.client.actions;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.Content;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.services.wrappers.ContentRecommendationWrapper;
import com.webobjects.eoaccess.EOUtilities;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.ValidationException;

public class RecommendAction extends ActionBase
{

  public static Logger logger = Logger.getLogger(RecommendAction.class);

  // Constants
  public static final String CHANNEL_ATTRIBUTE = "channel";

  public static final String CATEGORIES_ATTRIBUTE = "categories";

  public static final String VIEWS_ATTRIBUTE = "views";

  public static final String PRIORITY_ATTRIBUTE = "priority";

  public static final String CASENUMBER_ATTRIBUTE = "casenumber";

  public static final String TITLE_ATTRIBUTE = "title";

  public static final String TEXTVAL_ATTRIBUTE = "textvalue";

  public static final String LOCALECODE_ATTRIBUTE = "localecode";

  public static final String CONTENTID_ATTRIBUTE = "contentid";

  public static final String DOCID_ATTRIBUTE = "docid";

  // Members
  private String title = null;

  /**
   * Comment body. After init it holds the ESAPI-validated value, or null if validation threw.
   */
  private String textVal = null;

  private String caseNumber = null;

  /**
   * Matched case-insensitively after trimming by getPriority: low, medium and high become 0, 1 and
   * 2.
   */
  private String priorityString = null;

  private String channelString = null;

  /**
   * Reference keys separated by '+' in one parameter, split again by fetchCategories.
   */
  private String categoriesString = null;

  /**
   * Every submitted views value joined with '+', split again by fetchViews.
   */
  private String viewsString = null;

  private String localeCode = null;

  private String contentID = null;

  private String docID = null;

  @Override
  public void init()
  {
    // One UnsupportedEncodingException from any conversion skips the rest of parsing, so later
    // fields stay null and performAction throws with the stored message.
    try
    {
      // Source charset handed to every stringToUTF8 call below.
      String enc = getServletRequest().getCharacterEncoding();

      // Title
      if (request.getParameter(TITLE_ATTRIBUTE) != null)
      {
        title = StringUtils.stringToUTF8(enc, request.getParameter(TITLE_ATTRIBUTE));

        try
        {
          // Entities are decoded before validation. An empty title skips validation and stays
          // empty, which validate then rejects as missing.
          title = ESAPI.encoder().decodeForHTML(title);
          if (title != null && !title.equals(""))
          {
            // Integer.MAX_VALUE lifts ESAPI's length limit. Length is checked later against the
            // model attribute in validate.
            title = ESAPI.validator().getValidSafeHTML("title", title, Integer.MAX_VALUE, true);
          }
        }
        catch (ValidationException e)
        {
          logger.error("ESAPI Validation failed in title", e);
          // Null makes validate report the title as missing (error 1012).
          title = null;
        }
      }

      // Text value
      if (request.getParameter(TEXTVAL_ATTRIBUTE) != null)
      {
        textVal = StringUtils.stringToUTF8(enc, request.getParameter(TEXTVAL_ATTRIBUTE));

        try
        {
          if (textVal != "")
          {
            // Unlike the title, the text value is validated without decoding HTML entities first.
            textVal = ESAPI.validator().getValidSafeHTML("textValue", textVal, Integer.MAX_VALUE, true);
          }
        }
        catch (ValidationException e)
        {
          logger.error("ESAPI Validation failed in textvalue", e);
          textVal = null;
        }
      }

      // Case Number
      if (request.getParameter(CASENUMBER_ATTRIBUTE) != null)
      {
        caseNumber = StringUtils.stringToUTF8(enc, request.getParameter(CASENUMBER_ATTRIBUTE));
      }

      // Priority
      if (request.getParameter(PRIORITY_ATTRIBUTE) != null)
      {
        priorityString = StringUtils.stringToUTF8(enc, request.getParameter(PRIORITY_ATTRIBUTE));
      }

      // Channel
      if (request.getParameter(CHANNEL_ATTRIBUTE) != null)
      {
        channelString = StringUtils.stringToUTF8(enc, request.getParameter(CHANNEL_ATTRIBUTE));
      }

      // Categories
      if (request.getParameter(CATEGORIES_ATTRIBUTE) != null)
      {
        categoriesString = StringUtils.stringToUTF8(enc, request.getParameter(CATEGORIES_ATTRIBUTE));
      }

      // Views
      if (request.getParameterValues(VIEWS_ATTRIBUTE) != null)
      {
        // Repeated parameters are joined. For example views=A&views=B becomes "A+B".
        String[] viewRefKeyArray = request.getParameterValues(VIEWS_ATTRIBUTE);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < viewRefKeyArray.length; i++)
        {
          sb.append(StringUtils.stringToUTF8(enc, viewRefKeyArray[i]));
          // Separator only between values, so there is no trailing '+'.
          if (i < viewRefKeyArray.length - 1) sb.append("+");
        }

        viewsString = sb.toString();
      }

      // localeCode
      if (request.getParameter(LOCALECODE_ATTRIBUTE) != null)
      {
        localeCode = StringUtils.stringToUTF8(enc, request.getParameter(LOCALECODE_ATTRIBUTE));
      }

      // ContentID
      if (request.getParameter(CONTENTID_ATTRIBUTE) != null)
      {
        contentID = StringUtils.stringToUTF8(enc, request.getParameter(CONTENTID_ATTRIBUTE));
      }

      // DocID
      if (request.getParameter(DOCID_ATTRIBUTE) != null)
      {
        docID = StringUtils.stringToUTF8(enc, request.getParameter(DOCID_ATTRIBUTE));
      }
    }
    catch (UnsupportedEncodingException e)
    {
      // Error 1007 is recorded. Because errors is shared, validate will also fail on this request.
      errors.add(new ActionError(1007));
      initializationFailed = true;
      initFailureMsg = e.getMessage();
      logger.error(e, e);
    }
  }

  @Override
  public boolean validate()
  {
    boolean result = true;
    // Editing context used only to look up attribute definitions for the checks below.
    EOEditingContext validationEC = EOFactory.editingContext();

    // Trimmed, so a whitespace-only title counts as missing.
    if (title == null || title.trim().equals(""))
    {
      errors.add(new ActionError("title", 1012));
    }
    else
    {
      // Checks the value against the ContentRecommendation entity's title attribute.
      if (!EOAttributeValidator.validateEOAttributeString(validationEC, "ContentRecommendation", "title", title))
      {
        errors.add(new ActionError("email", 1010));
      }
    }

    if (textVal == null || textVal.trim().equals(""))
    {
      errors.add(new ActionError("textVal", 1012));
    }
    else
    {
      if (!EOAttributeValidator.validateEOAttributeString(validationEC, "ContentRecommendation", "comments", textVal))
      {
        errors.add(new ActionError("email", 1010));
      }
    }

    // Counts errors added by init as well as the ones above.
    if (errors.size() > 0)
    {
      result = false;
      if (logger.isDebugEnabled())
      {
        logger.debug("RecommendAction validation failed: " + toString());
      }
      // Echoes the entered values back so the form can be redisplayed with them.
      values.add(TITLE_ATTRIBUTE, title);
      values.add(TEXTVAL_ATTRIBUTE, textVal);
    }

    return result;
  }

  private ContentChannel fetchChannel()
  {
    ContentChannel result = null;

    if (channelString != null)
    {
      try
      {
        // Reference keys are trimmed and upper-cased and looked up in the current site, so " news
        // " is searched as "NEWS". Null when absent or on a database error.
        result = ContentChannel.forReferenceKey(EOFactory.editingContext(), channelString.trim().toUpperCase(), super.getSite());
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }

    return result;
  }

  private Locale fetchLocale()
  {
    Locale result = null;

    if (localeCode != null && localeCode.trim().length() > 0)
    {
      try
      {
        // Unlike the other keys, the locale code is passed through untrimmed.
        result = Locale.localeForLocaleCode(EOFactory.editingContext(), localeCode);
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }

    return result;
  }

  private Content fetchContent()
  {
    Content result = null;

    // contentID wins. docID, upper-cased, is consulted only when contentID is missing or blank.
    if (contentID != null && contentID.trim().length() > 0)
    {
      try
      {
        result = Content.getContentForContentID(EOFactory.editingContext(), super.getSite(), contentID.trim());
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }
    else if (docID != null && docID.trim().length() > 0)
    {
      try
      {
        result = Content.getContentForDocumentID(EOFactory.editingContext(), super.getSite(), docID.trim().toUpperCase());
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }

    return result;
  }

  private Tag fetchCategory(String refKey)
  {
    Tag result = null;

    if (refKey != null)
    {
      try
      {
        // Resolves a subject tag in the current site's domain. Null if not found or the lookup
        // fails.
        result = Tag.subjectTagForReferenceKeyInDomain(EOFactory.editingContext(), refKey.trim().toUpperCase(), super.getSite());
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }

    return result;
  }

  private Site fetchView(String refKey)
  {
    Site result = null;

    if (refKey != null)
    {
      try
      {
        // Resolves a view's reference key relative to the current site.
        result = Site.siteFromRefKey(EOFactory.editingContext(), super.getSite(), refKey.trim().toUpperCase());
      }
      catch (CVDatabaseException e)
      {
        logger.error(e, e);
      }
    }

    return result;
  }

  /**
   * Returns null when no categories were given, but an empty array when none of the keys resolve.
   * Unresolved keys are dropped silently, and StringTokenizer skips empty tokens, so "A++B" yields
   * A and B.
   */
  private NSMutableArray fetchCategories()
  {
    NSMutableArray results = null;

    if (categoriesString != null && categoriesString.trim().length() > 0)
    {
      results = new NSMutableArray();
      StringTokenizer st = new StringTokenizer(categoriesString, "+");

      while (st.hasMoreElements())
      {
        String catRefKey = st.nextToken();
        Tag cat = fetchCategory(catRefKey);
        if (cat != null)
        {
          results.addObject(cat);
        }
      }
    }

    return results;
  }

  /**
   * Same contract as fetchCategories: null for no input, and possibly empty if nothing resolves.
   */
  private NSMutableArray fetchViews()
  {
    NSMutableArray results = null;

    if (viewsString != null && viewsString.trim().length() > 0)
    {
      results = new NSMutableArray();
      StringTokenizer st = new StringTokenizer(viewsString, "+");

      while (st.hasMoreElements())
      {
        String viewRefKey = st.nextToken();
        Site site = fetchView(viewRefKey);
        if (site != null)
        {
          results.addObject(site);
        }
      }
    }

    return results;
  }

  /**
   * Any other or missing value yields null, which is passed to the wrapper unchanged.
   */
  private Integer getPriority()
  {
    Integer result = null;

    if (priorityString != null && priorityString != null)
    {
      if (priorityString.trim().equalsIgnoreCase("low"))
      {
        result = new Integer(0);
      }
      else if (priorityString.trim().equalsIgnoreCase("medium"))
      {
        result = new Integer(1);
      }
      else if (priorityString.trim().equalsIgnoreCase("high"))
      {
        result = new Integer(2);
      }
    }

    return result;
  }

  @Override
  public boolean performAction() throws JspException
  {
    // An encoding failure from init surfaces here as a JspException.
    if (initializationFailed)
    {
      throw new JspException(initFailureMsg);
    }

    boolean result = false;
    // The fetch helpers use other editing contexts. Each object is copied into this locked context
    // with localInstanceOfObject before it is related or saved, and the lock is released in
    // finally.
    EOEditingContext aec = EOFactory.actionEditingContext();
    EOFactory.lock(aec);
    try
    {
      Site tempSite = super.getSite();
      Site site = (Site) EOUtilities.localInstanceOfObject(aec, tempSite);
      UserInformation tempuser = super.getUser();
      UserInformation user = (UserInformation) EOUtilities.localInstanceOfObject(aec, tempuser);

      Locale locale = null;
      // An explicit locale code that does not resolve is fatal. Without a code, the locale from
      // getLocale is used.
      if (localeCode != null && localeCode.trim().length() > 0)
      {
        Locale tmpLocale = fetchLocale();
        if (tmpLocale == null)
        {
          throw new Exception("Can't save recommendation. Locale not found with code = " + localeCode);
        }
        locale = (Locale) EOUtilities.localInstanceOfObject(aec, tmpLocale);
      }
      else
      {
        locale = (Locale) EOUtilities.localInstanceOfObject(aec, super.getLocale());
      }

      // Fetch the channel
      ContentChannel channel = fetchChannel();

      // Fetch the content
      Content content = fetchContent();

      // If we have content but no channel, use the content's channel
      if (content != null && channel == null)
      {
        channel = content.contentChannel();
      }

      // With neither source the save stops. This JspException is caught below and wrapped again.
      if (channel == null)
      {
        throw new JspException("CONTENT CHANNEL IS NULL OR NOT VALID. REF KEY = " + channelString);
      }
      channel = (ContentChannel) EOUtilities.localInstanceOfObject(aec, channel);

      // Fetch the content categories
      NSArray categories = fetchCategories();
      // An empty array skips the copy but is still non-null, so the wrapper receives an empty
      // list.
      if (categories != null && categories.count() > 0)
      {
        categories = EOUtilities.localInstancesOfObjects(aec, categories);
      }

      // Fetch the views
      NSArray views = fetchViews();
      if (views != null && views.count() > 0)
      {
        views = EOUtilities.localInstancesOfObjects(aec, views);
      }

      // Get the priority
      Integer priority = getPriority();

      // Now create the wrapper and do the save
      ContentRecommendationWrapper wrapper = new ContentRecommendationWrapper();
      wrapper.setTitle(title);
      wrapper.setComments(textVal);
      wrapper.setCaseNumber(caseNumber);

      if (content != null)
      {
        Content localeInstanceOfContent = (Content) EOUtilities.localInstanceOfObject(aec, content);
        wrapper.setContent(localeInstanceOfContent);
      }

      if (categories != null) wrapper.setSelectedCategories(new NSMutableArray(categories));
      // Without requested views, the recommendation goes to the current site
      if (views != null)
      {
        wrapper.setSelectedViews(new NSMutableArray(views));
      }
      else
      {
        wrapper.setSelectedViews(new NSMutableArray(site));
      }
      wrapper.setSelectedChannel(channel);
      wrapper.setSelectedPriority(priority);
      wrapper.setLocale(locale);
      // Saves in aec on behalf of the session user and the current site, together with mailInfo.
      wrapper.doSave(aec, user, site, super.mailInfo());
      result = true;
    }
    catch (Throwable e)
    {
      // Any failure, including errors, is logged and rethrown, so this method never returns false.
      logger.error(e, e);
      throw new JspException(e);
    }
    finally
    {
      EOFactory.unlock(aec);
    }

    return result;
  }

  @Override
  public void release()
  {
    // Clears all parsed input so the instance starts empty for the next request.
    title = null;
    textVal = null;
    caseNumber = null;
    priorityString = null;
    channelString = null;
    categoriesString = null;
    viewsString = null;
    localeCode = null;
    contentID = null;
    docID = null;
  }
}
