/*
 * Handles one multipart content-contribution request in three phases: init parses the request
 * parameters into instance fields and an XPath-to-values dictionary, validate checks the case
 * description, the upload size and each uploaded file, and performAction builds XML documents from
 * that dictionary and passes everything to a ContributionWrapper to write. The phases share state
 * only through instance fields. validateFileType reads the schema that init sets, and fills the
 * two file lists that performAction hands on, so the calls must run in the order init, validate,
 * performAction. init catches its own failures into initializationFailed and initFailureMsg, and
 * performAction turns them into a JspException. After a write, the new document's identifiers go
 * into the extra query string, and release drops the references held in most fields.
 */
package com.renrevia.client.actions;

import com.renrevia.client.beans.ContributionWrapper;
import com.renrevia.client.beans.XMLCreator;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.exceptions.CVDataFormatException;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.utilities.CVAbstractFileManager;
import com.renrevia.foundation.utilities.CVConfigParameterChecker;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.renrevia.foundation.utilities.MIMETypeUtil;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.model.ContentChannel;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.Site;
import com.renrevia.model.Tag;
import com.renrevia.model.UserInformation;
import com.renrevia.model.XMLSchema;
import com.renrevia.model.XMLSchemaAttribute;
import com.renrevia.model.utilities.EOAttributeValidator;
import com.renrevia.model.utilities.logs.security.SecurityAuditLog;
import com.renrevia.services.application.CVConfigurationManager;
import com.renrevia.services.uploads.SCFileItem;
import com.renrevia.services.webcomponents.TempDirectoryFactory;
import com.renrevia.services.wrappers.ContentHelper;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;
import com.webobjects.foundation.NSTimestamp;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.jsp.JspException;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;

public class ContributeAction extends ActionBase {
   public static Logger logger = Logger.getLogger(ContributeAction.class);
   private NSDictionary xpathDict;
   /**
    * Sites resolved from the departments parameter. init rebuilds it from the running temporary
    * list after each token, so it holds every site resolved so far. It stays null when no
    * departments parameter is sent.
    */
   private NSArray viewArray;
   private String channelName;
   /**
    * Looked up by reference key from the channel parameter. It stays null when the lookup throws
    * CVDatabaseException, because that exception is swallowed.
    */
   private ContentChannel channel;
   private Site root;
   /**
    * Either the locale requested by the locale parameter or the site's default locale. Its date,
    * date-time and time formats are used to parse every date-typed parameter in init.
    */
   private Locale loc;
   private UserInformation user;
   /**
    * Department keys that did not resolve to a Site. Any entry here stops performAction from
    * writing the contribution.
    */
   private NSMutableArray deptErrorArray = new NSMutableArray();
   /**
    * Every department token exactly as received, resolved or not. It is used only to list the
    * views in the "Record NOT saved" log message.
    */
   private NSMutableArray deptArray = new NSMutableArray();
   private XMLSchema schema = null;
   /**
    * Raw category tokens, the subject Tags they resolved to, and the tokens that resolved to
    * nothing. A non-empty error list blocks the write in performAction, and the raw list is
    * printed in the not-saved log.
    */
   private NSMutableArray categoryStringArray = new NSMutableArray();
   private NSMutableArray categoryArray = new NSMutableArray();
   private NSMutableArray categoryErrorArray = new NSMutableArray();
   /**
    * Same three-list scheme as categories, but for security tags taken from the groups parameter.
    * The resolved Tags are passed to the wrapper as the user group array.
    */
   private NSMutableArray groupsStringArray = new NSMutableArray();
   private NSMutableArray groupsArray = new NSMutableArray();
   private NSMutableArray groupsErrorArray = new NSMutableArray();
   /**
    * Filled by contentdate parameters in init. A date whose parse fails stays null, and an
    * ActionError keyed by a fixed field name is recorded instead.
    */
   private NSTimestamp displayStartDate = null;
   private NSTimestamp displayEndDate = null;
   private NSTimestamp displayReviewDate = null;
   private NSTimestamp eventStartDate = null;
   private NSTimestamp eventEndDate = null;
   /**
    * Defaults to true. Only a value that trims to "false", in any letter case, turns publishing
    * off.
    */
   private boolean publish = true;
   /**
    * Holds each casenumber value seen by init. It is passed to the wrapper as the case link list.
    */
   private NSMutableArray caseNumberStringArray = new NSMutableArray();
   /**
    * validate checks the case description against the CaseLink descriptionValue attribute rules.
    * The case incident must parse as an int, or init records error 1008.
    */
   private String casedescription = null;
   private String caseincident = null;
   /**
    * Filled by setDocTitleExcerpt from configured XPaths. When empty, performAction falls back to
    * the index master identifiers and then to the new doc id, and truncates the result to 200
    * characters for the title and 255 for the excerpt before URL-encoding.
    */
   private String newdoctitle = null;
   private String newdocexcerpt = null;

   /**
    * Temp-directory copies of the uploads that passed validateFileType. They are split by whether
    * the matching schema attribute is a secured file resource, and each list goes to its own
    * wrapper setter.
    */
   private List<File> validUploadedFiles = new ArrayList<File>();
   private List<File> validSecureUploadedFiles = new ArrayList<File>();

   public ContributeAction() {
      super();
   }

   /**
    * Parses the request once into fields. It does nothing when multiPartRequest or the site is
    * null, which leaves every field at its default. Any RuntimeException or other Throwable is
    * caught and stored in initializationFailed and initFailureMsg, so callers must check that
    * flag. RuntimeExceptions are logged at error level, and other Throwables only at debug level.
    */
   public void init() {
      long start = System.currentTimeMillis();

      // This single editing context serves every locale, channel, site and tag lookup in this
      // method.
      EOEditingContext ec = EOFactory.editingContext();
      try {
         this.root = super.getSite();
         this.user = super.getUser();
         NSMutableDictionary dict = new NSMutableDictionary();
         if (multiPartRequest != null) {
            if (this.root != null) {
               String requestedLocale = multiPartRequest.getParameter("locale");
               if (logger.isDebugEnabled()) {
                  logger.debug("Content Contribution Request Locale = "
                        + requestedLocale);
               }
               // A missing or blank locale code falls back to the site's locale. A code with no
               // Locale, or one not in the site's available locales, throws a RuntimeException,
               // and the outer catch records that as an initialization failure.
               if (requestedLocale != null && requestedLocale.trim().length() > 0) {
                  this.loc = Locale.localeForLocaleCode(ec,
                        requestedLocale);
                  if (this.loc == null) {
                     logger.error("LOCALE NOT FOUND FOR CODE = "
                           + requestedLocale);
                     throw new RuntimeException("LOCALE NOT FOUND FOR CODE = "
                           + requestedLocale);
                  }
                  if (!validateLocale(this.loc)) {
                     logger.error("LOCALE NOT VALID FOR REPOSITORY= "
                           + requestedLocale);
                     throw new RuntimeException("LOCALE NOT VALID FOR REPOSITORY= "
                           + requestedLocale);
                  }
               }
               else {
                  this.loc = super.getLocale();
               }

               // The three formats are read once, before the parameter loop, and reused for every
               // date, datetime and time parameter.
               String dateFormat = this.loc.dateFormat();
               if (logger.isDebugEnabled()) {
                  logger.debug("Date Format = " + dateFormat);
               }
               String dateTimeFormat = this.loc.dateTimeFormat();
               if (logger.isDebugEnabled()) {
                  logger.debug("Date Time Format = " + dateTimeFormat);
               }
               String timeFormat = this.loc.timeFormat();
               if (logger.isDebugEnabled()) {
                  logger.debug("Time Format = " + timeFormat);
               }
               // Each parameter name is dispatched by exact match against the known control names.
               // Any other name is treated as "kind:xpath" and routed into the XPath dictionary.
               Enumeration parms = multiPartRequest.getParameterNames();
               // Keeps only the latest xmlattribute value per XPath. It is used solely by
               // setDocTitleExcerpt to find the title and excerpt values.
               Map channelAttributesXPATHValueMap = new HashMap();
               while (parms.hasMoreElements()) {
                  String name = (String) parms.nextElement();
                  String value = multiPartRequest.getParameter(name);
                  if (name.equals("channel")) {
                     this.channelName = value;
                     try {
                        // A CVDatabaseException is ignored here, so an unknown channel key simply
                        // leaves channel null.
                        this.channel = ContentChannel.forReferenceKey(ec,
                              this.channelName, this.root);
                     }
                     catch (CVDatabaseException e) {
                     }
                  }
                  else if (name.equals("departments")) {
                     NSMutableArray tmpDeptArr = new NSMutableArray();
                     // Department keys are separated only by '+'. For example, "hr+ sales" gives
                     // the tokens "hr" and "sales" after trimming.
                     StringTokenizer tokenizer = new StringTokenizer(value, "+");
                     while (tokenizer.hasMoreElements()) {
                        String dept = ((String) tokenizer.nextElement()).trim();
                        this.deptArray.addObject(dept);
                        Site s = null;
                        try {
                           s = Site.siteFromRefKey(ec, this.root, dept);
                        }
                        catch (CVDatabaseException e) {
                        }
                        // Resolved sites are collected in tmpDeptArr. Keys with no site, including
                        // those whose lookup threw, go to deptErrorArray.
                        if (s != null) {
                           tmpDeptArr.addObject(s);
                        }
                        else {
                           this.deptErrorArray.addObject(dept);
                        }
                        this.viewArray = new NSArray(tmpDeptArr);
                     }
                  }
                  else if (name.equals("categories")) {
                     String cat = null;
                     // Every whitespace character becomes '+' before tokenizing. For example,
                     // "news events+sports" becomes "news+events+sports", which gives three keys.
                     // Runs of '+' produce no empty tokens because StringTokenizer skips
                     // consecutive delimiters.
                     value = value.replaceAll("\\s", "+");
                     StringTokenizer tokenizer = new StringTokenizer(value, "+");
                     while (tokenizer.hasMoreElements()) {
                        cat = ((String) tokenizer.nextElement()).trim();
                        this.categoryStringArray.addObject(cat);
                        Tag tag = null;
                        try {
                           // A lookup exception leaves tag null, so that key is counted as a
                           // category error.
                           tag = Tag.subjectTagForReferenceKeyInDomain(ec,
                                 cat, this.root);
                        }
                        catch (CVDatabaseException e) {
                        }
                        if (tag != null) {
                           this.categoryArray.addObject(tag);
                        }
                        else {
                           this.categoryErrorArray.addObject(cat);
                        }
                     } // end while more tokens
                  }
                  else if (name.equals("groups")) {
                     String cat = null;
                     // Unlike categories, whitespace is not a separator here. "a b+c" gives the
                     // tokens "a b" and "c".
                     StringTokenizer tokenizer = new StringTokenizer(value, "+");
                     while (tokenizer.hasMoreElements()) {
                        cat = ((String) tokenizer.nextElement()).trim();
                        this.groupsStringArray.addObject(cat);
                        Tag tag = null;
                        try {
                           // Groups resolve to security tags in the site's domain, and unresolved
                           // keys go to groupsErrorArray.
                           tag = Tag.securityTagForReferenceKeyInDomain(ec,
                                 cat, this.root);
                        }
                        catch (CVDatabaseException e) {
                        }
                        if (tag != null) {
                           this.groupsArray.addObject(tag);
                        }
                        else {
                           this.groupsErrorArray.addObject(cat);
                        }
                     } // end while more tokens
                  }
                  else if (name.equals("publish")) {
                     // A missing value or anything other than "false" keeps publishing on. For
                     // example, " FALSE " turns it off, while "no" leaves it on.
                     if (value == null || !value.trim().equalsIgnoreCase("false"))
                        this.publish = true;
                     else
                        this.publish = false;
                  }
                  else if (name.equals("casenumber")) {
                     this.caseNumberStringArray.addObject(value);
                  }
                  else if (name.equals("caseincident")) {
                     this.caseincident = value;
                     // A blank incident is accepted without a check. A value such as "12a" fails
                     // Integer.parseInt and records error 1008. The raw text is kept either way.
                     if (this.caseincident != null && this.caseincident.trim().length() > 0) {
                        try {
                           Integer.parseInt(this.caseincident);
                        }
                        catch (Exception e) {
                           errors.add(new ActionError(1008));
                        }

                     }
                  }
                  else if (name.equals("casedescription")) {
                     this.casedescription = value;
                  }

                  else if (name.equals("action") || name.equals("success")
                        || name.equals("error")) {
                     /** These are special cases **/
                     /** the action token indicates that a submit was clicked. This itself isnt an xml attribute
                      *  or a date type */
                  }
                  else {
                     if (logger.isDebugEnabled()) {
                        logger.debug("Name is an xml attribute or date type");
                     }
                     // Blank values are skipped, so an empty form field adds no entry to the
                     // dictionary.
                     if (value != null && !value.trim().equals("")) {
                        if (logger.isDebugEnabled()) {
                           logger.debug("value: " + value);
                           logger.debug("name: " + name);
                        }
                        // let's check if this is a date type
                        StringTokenizer nameTokenizer = new StringTokenizer(name,
                              ":");
                        if (nameTokenizer.countTokens() < 2) {
                           continue;
                        }
                        String actionToken = nameTokenizer.nextToken();
                        String pathToken = nameTokenizer.nextToken();

                        if (logger.isDebugEnabled()) {
                           logger.debug("actionToken: " + actionToken);
                           logger.debug("pathToken: " + pathToken);
                        }
                        if (actionToken.equals("xmlattribute")) {
                           // Looks for an upload whose field name equals this parameter name and
                           // whose file name equals the submitted value. On a match, the value is
                           // reduced to its base name and the file size is recorded under
                           // "pathToken/@SIZE".
                           NSArray fils = multiPartRequest.getUploadedFiles();
                           if (fils != null) {
                              if (logger.isDebugEnabled())
                                 logger.debug(fils);

                              for (int ko = 0; ko < fils.count(); ko++) {
                                 SCFileItem ff = (SCFileItem) fils.objectAtIndex(ko);
                                 if (ff != null) {
                                    if (logger.isDebugEnabled()) {
                                       logger.debug(" file " + ko + " = "
                                             + ff.getFileName());
                                       logger.debug(" field name " + ko + " = "
                                             + ff.getFieldName());
                                    }
                                    if (ff.getFieldName() != null)
                                       if (ff.getFieldName().equals(name)) {
                                          if (value != null && ff.getFileName().equals(value)) {
                                             String tp = ff.getFileName();
                                             String filesize = String.valueOf(ff.getFileSize());
                                             if (logger.isDebugEnabled())
                                                logger.debug(" file size " + ko + " = "
                                                      + filesize);
                                             if (tp != null) {
                                                // '/' is checked first, so only a name without '/'
                                                // is split on the last '\'. For example,
                                                // "C:\docs\report.pdf" becomes "report.pdf".
                                                if (tp.indexOf("/") > -1)
                                                   tp = tp.substring(tp.lastIndexOf("/") + 1, tp.length());
                                                else if (tp.indexOf("\\") > -1)
                                                   tp = tp.substring(tp.lastIndexOf("\\") + 1, tp.length());
                                                value = tp;

                                                // Sizes accumulate in one array per XPath, so two
                                                // uploads for the same field give two size entries
                                                // in arrival order.
                                                NSMutableArray arr = (NSMutableArray) dict.objectForKey(pathToken + "/" + "@SIZE");
                                                if (arr == null) {
                                                   arr = new NSMutableArray();
                                                   dict.setObjectForKey(arr, pathToken + "/" + "@SIZE");
                                                }
                                                arr.addObject(filesize);
                                             }
                                          }
                                       }
                                 }
                              }
                           }
                           if (logger.isDebugEnabled()) {
                              logger.debug(" GETTING MULTIPART REQUEST TYPE = "
                                    + multiPartRequest.getParameter("TYPE"));
                           }
                           // Values accumulate per XPath in the order parameters arrive. Repeated
                           // keys therefore produce a multi-valued array rather than replacing the
                           // earlier value.
                           NSMutableArray arr = (NSMutableArray) dict.objectForKey(pathToken);
                           if (arr == null) {
                              arr = new NSMutableArray();
                              dict.setObjectForKey(arr, pathToken);
                           }
                           arr.addObject(value);

                           // Unlike the dictionary, this map overwrites, so only the last value
                           // for an XPath is available for the title and excerpt.
                           channelAttributesXPATHValueMap.put(pathToken, value);
                        }
                        else if (actionToken.equals("date")) {
                           if (logger.isDebugEnabled()) {
                              logger.debug("PROCESSING DATE XPATH = " + pathToken
                                    + " = " + value);
                           }
                           // If parsing fails, the empty string is still stored, so the XPath key
                           // exists with "" as its value. Error 1009 is keyed by pathToken.
                           String valToSave = "";
                           try {
                              // The value is parsed with the locale's date format, and the
                              // resulting NSTimestamp's toString form is what goes into the XML
                              // dictionary.
                              NSTimestamp date = DateTimeUtils.formatDateThrowException(value,
                                    dateFormat);
                              valToSave = date.toString();
                           }
                           catch (Exception t) {
                              logger.error(t, t);
                              if (StringUtils.hasValue(value))
                                 errors.add(new ActionError(pathToken, 1009));
                           }
                           NSMutableArray arr = (NSMutableArray) dict.objectForKey(pathToken);
                           if (arr == null) {
                              arr = new NSMutableArray();
                              dict.setObjectForKey(arr, pathToken);
                           }
                           arr.addObject(valToSave);
                        }
                        else if (actionToken.equals("datetime")) {
                           // let's get all of the values for date time

                           String[] dateVals = multiPartRequest.getParameterValues(name);
                           if (dateVals != null) {
                              NSArray vals = new NSArray(dateVals);
                              if (logger.isDebugEnabled()) {
                                 logger.debug("PROCESSING DATE TIME XPATH = "
                                       + pathToken + " = " + vals);
                              }
                              StringBuilder sb = new StringBuilder();
                              Enumeration e = vals.objectEnumerator();
                              while (e.hasMoreElements()) {
                                 sb.append((String) e.nextElement());
                                 if (e.hasMoreElements())
                                    sb.append(" ");
                              }
                              String valToSave = "";
                              try {
                                 NSTimestamp date = DateTimeUtils.formatDateThrowException(sb.toString(),
                                       dateTimeFormat);
                                 valToSave = date.toString();
                              }
                              catch (Exception t) {
                                 logger.error(t, t);
                                 if (StringUtils.hasValue(sb.toString()))
                                    errors.add(new ActionError(pathToken, 1009));
                              }
                              if (logger.isDebugEnabled())
                                 logger.debug("CREATE DATE TIME = " + valToSave);
                              NSMutableArray arr = (NSMutableArray) dict.objectForKey(pathToken);
                              if (arr == null) {
                                 arr = new NSMutableArray();
                                 dict.setObjectForKey(arr, pathToken);
                              }
                              arr.addObject(valToSave);
                           }
                        }
                        else if (actionToken.equals("time")) {
                           // let's get all of the values for time

                           String[] dateVals = multiPartRequest.getParameterValues(name);
                           if (dateVals != null) {
                              NSArray vals = new NSArray(dateVals);
                              if (logger.isDebugEnabled()) {
                                 logger.debug("PROCESSING TIME XPATH = " + pathToken
                                       + " = " + vals);
                              }
                              StringBuilder sb = new StringBuilder();
                              Enumeration e = vals.objectEnumerator();
                              while (e.hasMoreElements()) {
                                 sb.append((String) e.nextElement());
                                 if (e.hasMoreElements()) {
                                    sb.append(" ");
                                 }
                              }
                              String valToSave = "";
                              try {
                                 NSTimestamp date = DateTimeUtils.formatDateThrowException(sb.toString(),
                                       timeFormat);
                                 valToSave = date.toString();
                              }
                              catch (Exception t) {
                                 logger.error(t, t);
                                 if (StringUtils.hasValue(sb.toString()))
                                    errors.add(new ActionError(pathToken, 1009));
                              }
                              NSMutableArray arr = (NSMutableArray) dict.objectForKey(pathToken);
                              if (arr == null) {
                                 arr = new NSMutableArray();
                                 dict.setObjectForKey(arr, pathToken);
                              }
                              arr.addObject(valToSave);
                           }
                        }
                        else if (actionToken.equals("contentdate")) {
                           // Names look like "contentdate:MASK:TYPE". The mask is the text between
                           // the first and last colon, so a mask that itself contains colons stays
                           // whole. For example, "contentdate:HH:mm:EVENTENDDATE" gives the mask
                           // "HH:mm" and the type "EVENTENDDATE".
                           String mask = name.substring(name.indexOf(":") + 1, name.lastIndexOf(":"));
                           String dateType = name.substring(name.lastIndexOf(":") + 1);
                           if (logger.isDebugEnabled()) {
                              logger.debug("Checking Dates");
                              logger.debug("mask: " + mask);
                              logger.debug("dateType: " + dateType);
                              logger.debug("value: " + value);
                           }
                           // Only four date types are recognised, and any other type is ignored.
                           // Only CVDataFormatException is caught in these branches, so any other
                           // exception from the parse reaches the outer catch and fails
                           // initialization.
                           if (dateType.trim().equals("DISPLAYSTARTDATE")) {
                              try {
                                 this.displayStartDate = DateTimeUtils.formatDateThrowException(value,
                                       mask);
                                 if (logger.isDebugEnabled()) {
                                    logger.debug("displayStartDate: "
                                          + this.displayStartDate);
                                 }
                              }
                              catch (CVDataFormatException formatException) {
                                 logger.error(formatException.loggedInfo());
                                 errors.add(new ActionError(
                                       "displaystart",
                                       1009));
                              }

                           }
                           else if (dateType.trim().equals("DISPLAYENDDATE")) {
                              try {
                                 this.displayEndDate = DateTimeUtils.formatDateThrowException(value, mask);
                                 if (logger.isDebugEnabled()) {
                                    logger.debug("displayEndDate: "
                                          + this.displayEndDate);
                                 }
                              }
                              catch (CVDataFormatException formatException) {
                                 logger.error(formatException.loggedInfo());
                                 errors.add(new ActionError(
                                       "displayend",
                                       1009));
                              }
                           }
                           else if (dateType.trim().equals("EVENTSTARTDATE")) {
                              try {
                                 this.eventStartDate = DateTimeUtils.formatDateThrowException(value,
                                       mask);
                                 if (logger.isDebugEnabled()) {
                                    logger.debug("eventStartDate: "
                                          + this.eventStartDate);
                                 }
                              }
                              catch (CVDataFormatException formatException) {
                                 logger.error(formatException.loggedInfo());
                                 errors.add(new ActionError(
                                       "eventstart",
                                       1009));
                              }
                           }
                           else if (dateType.trim().equals("EVENTENDDATE")) {
                              try {
                                 this.eventEndDate = DateTimeUtils.formatDateThrowException(value,
                                       mask);
                                 if (logger.isDebugEnabled()) {
                                    logger.debug("eventEndDate: "
                                          + this.eventEndDate);
                                 }
                              }
                              catch (CVDataFormatException formatException) {
                                 logger.error(formatException.loggedInfo());
                                 errors.add(new ActionError(
                                       "eventend",
                                       1009));
                              }
                           }

                        }
                        else if (actionToken.equals("contentdata")) {
                        }
                     }
                     else {
                        if (logger.isDebugEnabled())
                           logger.debug("value is null");
                     }
                  }
               }
               // Runs after the loop so that the map holds every xmlattribute value and
               // channelName has been read.
               setDocTitleExcerpt(channelAttributesXPATHValueMap); // set doc title and excerpt.
               // When nothing was collected, xpathDict remains null.
               if (dict.count() > 0) {
                  if (logger.isDebugEnabled())
                     logger.debug("XPath Dict: " + dict);
                  this.xpathDict = new NSDictionary(dict);
               }
               else if (logger.isDebugEnabled())
                  logger.debug("Xpath Dictionary is empty");
               // The response schema is read from the channel here. validateFileType and
               // performAction both depend on it.
               this.schema = this.channel.responseSchema();
            } // end if root exists
         } // end non null multipart
      }
      catch (RuntimeException e) {
         this.initializationFailed = true;
         this.initFailureMsg = e.getMessage();
         logger.error(e, e);
      }
      catch (Throwable e) {
         this.initializationFailed = true;
         this.initFailureMsg = e.getMessage();
         logger.debug(e, e);
      }

      long end = System.currentTimeMillis();
   }

   /**
    * Set document title and excerpt.
    * @param channelAttributesXPATHValueMap The map contains channel attributes and related XPATH values. 
    */
   private void setDocTitleExcerpt(Map channelAttributesXPATHValueMap) {
      // Reads the '+'-separated channel list from the ccaDraftContentChannels configuration key.
      // Entries look like "channelKey-titleXPath-excerptXPath". For example, with
      // "chA-content/title-content/summary" and channelName "chA", the title is read from the map
      // at "content/title" and the excerpt at "content/summary". Only the first entry for the
      // channel is used.
      if (channelAttributesXPATHValueMap == null || channelAttributesXPATHValueMap.size() == 0) {
         // there is nothing to do.
         return;
      }

      // Get configuration key from infocenter.properties.
      String configChannels = Configuration.getStringForKey("ccaDraftContentChannels");
      // A missing or blank configuration is logged and leaves the title and excerpt null, so
      // performAction's fallbacks apply.
      if (configChannels == null || configChannels.trim().equals("")) {
         logger.error("No configuration of \"ccaDraftContentChannels\" from \"infocenter.properties\".");
         return;
      }
      String[] channelRefKeyArr = {};
      channelRefKeyArr = configChannels.split("\\+"); // split by '+'.

      if (channelRefKeyArr == null || channelRefKeyArr.length == 0) {
         logger.error("The configuration of \"ccaDraftContentChannels\" in \"infocenter.properties\" is blank.");
         return;
      }

      for (int i = 0; i < channelRefKeyArr.length; i++) {
         // The channel key is the text before the first '-'. An entry without '-' is compared
         // whole.
         int index = channelRefKeyArr[i].indexOf("-");
         String channelRefKey = channelRefKeyArr[i];
         if (index > -1) {
            channelRefKey = channelRefKeyArr[i].substring(0, index);
         }

         // Entries for other channels are skipped. Once an entry matches, the loop always ends at
         // one of the breaks below.
         if (!this.channelName.equals(channelRefKey)) {
            continue;
         }

         // Everything after the first '-' holds the XPaths. A matched entry with nothing after the
         // dash leaves both fields unset.
         String titleExcerptString = channelRefKeyArr[i].substring(index + 1);
         // Nothing configured after the channel key.
         if (titleExcerptString == null || "".equals(titleExcerptString.trim())) {
            break;
         }

         // Retrieval title and excerpt.
         titleExcerptString = titleExcerptString.trim();
         String titleXPATH = titleExcerptString;
         String excerptXPATH = "";
         // The second '-' separates the title XPath from the excerpt XPath. Without it, the whole
         // remainder is the title XPath and the excerpt is looked up under "".
         int indexSec = titleExcerptString.indexOf("-");
         if (indexSec > -1) {
            excerptXPATH = titleExcerptString.substring(indexSec + 1);
            titleXPATH = titleExcerptString.substring(0, indexSec);
         }
         // Map keys are raw pathTokens without a leading "//". The configured XPaths must be
         // written in that form to match, and a key with no value yields null.
         this.newdocexcerpt = (String) channelAttributesXPATHValueMap.get(excerptXPATH);
         this.newdoctitle = (String) channelAttributesXPATHValueMap.get(titleXPATH);

         break;
      }// end for.

   }

   /**
    * Returns true only when the site has a list of available locales and that list contains the
    * given locale. It reads the site through getSite rather than the root field.
    */
   private boolean validateLocale(Locale locale) {
      boolean val = false;
      if (super.getSite().availableLocales() != null) {
         if (super.getSite().availableLocales().containsObject(locale))
            val = true;
         else
            val = false;
      }
      else
         val = false;
      return val;
   }

   // Called from validate
   private void validateFileType() {
      // Checks each uploaded file in turn: its name against the configured regex, then for invalid
      // characters, then, after writing it to the session temp directory, its MIME type when
      // enabled. A file that fails any check is audit-logged and reported as error 5203, and the
      // later checks are skipped for it. Files that pass are sorted into the plain or secure
      // upload list. If no configuration manager is found, no check is made and neither list is
      // filled.
      NSArray<SCFileItem> files = (multiPartRequest != null) ? multiPartRequest.getUploadedFiles() : null;
      if (files != null) {
         Pattern fileNamePattern = null;
         String comments = null;
         boolean checkMIME = false;
         CVConfigurationManager confManager = CVConfigurationManager.cachedInstanceForRepository(this.getSite().referenceKey());
         if (confManager == null) {
            // Cannot get CVConfigurationManager. Unable to validate, just return
            return;
         }
         // A null format disables the regex check. An invalid regex is logged and also leaves
         // fileNamePattern null, so the check is skipped.
         String fileFormat = confManager.valueForKey(CVConfigParameterChecker.getFieldNameAsString("IMCONTENT_FILE_UPLOAD_FORMAT"));

         if (fileFormat != null) {// Check if the uploaded file matches the IMCONTENT_FILE_UPLOAD_FORMAT
            try {
               fileNamePattern = Pattern.compile(fileFormat);
            }
            catch (PatternSyntaxException e) {
               logger.error("Value for configuration parameter, IMCONTENT_FILE_UPLOAD_FORMAT, is not a valid valid regular expression.", e);
            }
         }
         // Whether the MIME type of each uploaded file is checked
         checkMIME = Boolean.parseBoolean(confManager.valueForKey(CVConfigParameterChecker.getFieldNameAsString("CONTENT_MIME_TYPE_VALIDATE")));

         String invalidCharacters = confManager.valueForKey(CVConfigParameterChecker.
               getFieldNameAsString("FILE_ATTACHMENT_INVALID_CHARACTERS"));

         for (SCFileItem file : files) {
            // Commons IO FilenameUtils should be used to remove the path depending on source OS
            String fileName = FilenameUtils.getName(file.getFileName());
            boolean fileError = false;
            File newFile = null;
            // fileNamePattern is null when no format is configured or its syntax is bad
            if (fileNamePattern != null) {
               // matches() requires the whole name to match. For example, ".*\.pdf" accepts
               // "a.pdf" but rejects "a.pdf.exe".
               Matcher fileNameMatcher = fileNamePattern.matcher(fileName);
               if (!fileNameMatcher.matches()) {
                  fileError = true;
                  comments = "UPLOADED FILENAME " + fileName + " FAIL REGEX PATTERN FROM INFOCENTER CONTENT";
                  SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_REGEX_PATTERN, loc, this.root, this.user, comments, this.request.getRemoteAddr());
               }
            }
            // Check for Invalid characters.
            if (!fileError && StringUtils.containInvalidCharacters(fileName, invalidCharacters)) {
               fileError = true;
               comments = "UPLOADED FILENAME " + fileName + " CONTAIN INVALID CHARACTERS FROM INFOCENTER CONTENT";
               SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_INVALID_CHARACTERS, loc, this.root, this.user, comments, this.request.getRemoteAddr());
            }
            if (!fileError) {
               try {
                  // Write uploaded file content to temp folder
                  String tempDirPath = TempDirectoryFactory.sessionTempDirectory(getSession()).getAbsolutePath();
                  String newFileName = CVAbstractFileManager.fileNameFromPathAndFileName(file.getFileName());
                  newFile = new File(tempDirPath, newFileName);
                  file.write(newFile);
                  if (checkMIME) { // Check if the uploaded file matches MIME type
                     fileError = !MIMETypeUtil.validate(newFile);
                     if (fileError) {
                        comments = "UPLOADED FILENAME " + fileName + " MISMATCH MIME TYPE FROM INFOCENTER CONTENT";
                        SecurityAuditLog.info(SecurityAuditLog.SecurityAction.FILE_UPLOAD_FAIL_MIME_TYPE_MISMATCH, loc, this.root, this.user, comments, this.request.getRemoteAddr());
                     }
                  }
               }
               catch (IOException ioe) {
                  logger.error("Error: Failed to access session temp directory", ioe);
                  fileError = true;
               }
               catch (Exception e) {
                  logger.error("Error: Failure while writing uploaded files", e);
                  fileError = true;
               }
            }

            if (!fileError) {
               String fieldName = file.getFieldName();

               // The field name "xmlattribute:content/file" becomes "//content/file". This is
               // compared case-insensitively with each schema attribute's XPath to decide whether
               // the file is secured.
               String xpath = getFileAttrXpath(fieldName);

               boolean isSecuredFileResource = false;
               // Requires the schema set by init. The first attribute that matches and is a
               // secured file resource routes the file to the secure list.
               NSArray<XMLSchemaAttribute> attributeList = this.schema.schemaAttributes();
               for (XMLSchemaAttribute attribute : attributeList) {
                  String schemaAttrXpath = attribute.xpath();
                  if (schemaAttrXpath.equalsIgnoreCase(xpath)) {
                     if (attribute.isSecuredFileResource()) {
                        isSecuredFileResource = true;
                        break;
                     }
                  }
               }

               if (isSecuredFileResource) {
                  this.validSecureUploadedFiles.add(newFile);
               }
               else {
                  this.validUploadedFiles.add(newFile);
               }
            }
            else { // file error occur and record error. display message for user.
               // Assumes the field name contains a colon. Element 1 is the attribute part, for
               // example "content/file", and the error is keyed by it together with the file name
               // parameter.
               String[] fieldNameArray = file.getFieldName().split(":");
               String attribute = fieldNameArray[1];
               if (logger.isDebugEnabled()) {
                  logger.debug("FILETYPE VALIDATION FAILED");
               }
               ArrayList<String> errorMessageParameters = new ArrayList<String>();
               errorMessageParameters.add(fileName);
               errors.add(new ActionError(attribute, 5203, errorMessageParameters));
               // The extra query string gets errorcode=5203 only when "5203" is not already in it,
               // so several failing files set it once.
               if (!(super.getExtraQueryString() != null && super.getExtraQueryString().contains(Integer.toString(5203)))) {
                  super.setExtraQueryString("&errorcode=5203");
               }
            }
         }
      }
   }

   /**
    * Drops everything up to and including the first colon and prefixes "//". For example,
    * "xmlattribute:a/b" becomes "//a/b".
    */
   private String getFileAttrXpath(String fieldName) {
      //fieldName format xmlattribute:xpath
      String xpath = fieldName.substring(fieldName.indexOf(":") + 1);
      xpath = "//" + xpath;
      return xpath;
   }

   /**
    * Override validate base class
    *
    * @return true if data in the request has been validated successfully,
    *  otherwise false.
    */
   public boolean validate() {
      // Returns true only when the shared errors list is empty. That includes errors such as 1008
      // and 1009 recorded earlier by init, not only those added here.
      boolean result = false;

      EOEditingContext validationEC = EOFactory.editingContext();

      // validate the case link description
      if (!EOAttributeValidator.validateEOAttributeString(validationEC, "CaseLink", "descriptionValue", this.casedescription)) {
         this.errors.add(new ActionError("casedescription", 1010));
         super.appendToExtraQueryString("&errorcode=1010");
      }

      // Check if file upload size exceeds maximum
      if (multiPartRequest != null) {
         // When the upload itself raised an exception, error 5204 is recorded and the per-file
         // checks are skipped, so no file reaches the upload lists.
         if (multiPartRequest.getUploadException() != null) {
            if (logger.isDebugEnabled())
               logger.debug("FILE SIZE VALIDATION FAILED");
            errors.add(new ActionError("files", 5204));
            super.appendToExtraQueryString("&errorcode=5204");
         }
         else {
            validateFileType();
         }
      }

      if (errors.size() == 0)
         result = true;
      else
         result = false;
      if (logger.isDebugEnabled()) {
         logger.debug("Is valid? " + result);
      }

      return result;
   }

   /**
    * Throws when init failed, and requires the root, locale and user, or throws a JspException
    * that names the missing ones. It builds the response XML from xpathDict, checks each
    * non-content attribute's text against its regex, and returns false before writing when any
    * check fails. Otherwise it writes through ContributionWrapper only when there are no
    * department, category or group errors and the user is an admin. Any other case is logged as
    * not saved and returns false.
    */
   public boolean performAction() throws JspException {
      boolean result = true;
      if (this.initializationFailed)
         throw new JspException(this.initFailureMsg);
      if (this.root != null && this.loc != null && this.user != null) {
         try {
            XMLCreator creator = new XMLCreator();
            org.w3c.dom.Document doc = creator.createDocumentFromDict(this.schema, this.xpathDict);

            org.w3c.dom.Document metaDoc = null;

            // Perform ESAPI validation for text input box.
            NSArray<XMLSchemaAttribute> attributeList = this.schema.schemaAttributes();
            String attributeValue = "";
            boolean esapiValidationFailed = false;
            for (XMLSchemaAttribute attribute : attributeList) {
               // Attributes without a parent are content-level attributes and are not checked.
               // Every other attribute's text is tested, and every failure is recorded before the
               // early return.
               if (attribute.parent() == null) { // It is content attribute. Need to skip
                  continue;
               }
               attributeValue = DOMHelper.textForElement(attribute.xpath(), doc);
               if (!ContentHelper.schemaAttributeRegexPatternMatcher(attribute, attributeValue)) {
                  if (logger.isDebugEnabled()) {
                     logger.debug("ESAPI security failed for text " + attributeValue);
                  }
                  // Error 5206 is keyed by the rejected text itself, and each rejection also gets
                  // a security log entry with the client address.
                  errors.add(new ActionError(attributeValue, 5206));
                  esapiValidationFailed = true;
                  ContentHelper.schemaAttributeESAPISecurityLog(attribute, null, attributeValue, null, this.request.getRemoteAddr(), this.user, this.loc, this.root);
               }
            }
            
            if (esapiValidationFailed) {
               return false;
            }

            // The metadata document is built from the same xpathDict against the channel's
            // metadata schema, so one set of request values feeds both documents.
            if (this.channel.hasMetaDataSchema()) {
               creator = new XMLCreator();
               metaDoc = creator.createDocumentFromDict(this.channel.metaDataSchema(), this.xpathDict);
            }
            int errorCount = this.deptErrorArray.count();
            int categoryErrorCount = this.categoryErrorArray.count();
            int groupsErrorCount = this.groupsErrorArray.count();
            if (this.channel != null && errorCount == 0 && categoryErrorCount == 0 && groupsErrorCount == 0
                  && this.user.isAdminUser()) {
               // now let's write our content
               ContributionWrapper wrapper = new ContributionWrapper();
               wrapper.setUser(this.user);
               wrapper.setOwnerSite(this.root);
               wrapper.setLocale(this.loc);
               wrapper.setDepartments(this.viewArray);
               wrapper.setCategoryArray(this.categoryArray);
               wrapper.setUserGroupArray(this.groupsArray);
               wrapper.setChannel(this.channel);
               wrapper.setSchema(this.schema);
               wrapper.setXML(doc);
               wrapper.setSession(this.request.getSession(false));
               // Only files that passed validateFileType are handed on. The deleted files are
               // explicitly null because a new contribution has nothing to delete.
               wrapper.setUploadedFiles(new NSArray(this.validUploadedFiles));
               wrapper.setSecureUploadedFiles(new NSArray(this.validSecureUploadedFiles));
               wrapper.setStagingConnectionInfo(super.getStagingFtpConnectionInfo());
               wrapper.setConnectionInfo(super.getFtpConnectionInfo());
               wrapper.setDeletedFiles(null);
               wrapper.setPublish(this.publish);
               wrapper.setDisplayStartDate(this.displayStartDate);
               wrapper.setDisplayEndDate(this.displayEndDate);
               wrapper.setEventStartDate(this.eventStartDate);
               wrapper.setEventEndDate(this.eventEndDate);
               wrapper.setDisplayReviewDate(this.displayReviewDate);
               wrapper.setClientIpAddress(this.request.getRemoteAddr());
               wrapper.setMetaDocument(metaDoc);
               wrapper.setMailInfo(super.mailInfo());
               wrapper.setCaseLinkList(this.caseNumberStringArray);
               wrapper.setCasedescription(this.casedescription);
               wrapper.setCaseincident(this.caseincident);

               wrapper.writeContent();
               // Query parameters are added only when the write produced an object id. For a
               // channel without workflow, the string is
               // "&newguid=G&newcontenttextid=T&username=U&newdocid=D&newdocversion=1.0". With
               // workflow, newdocid becomes "S:D" and the version is 0.1.
               if (wrapper.getNewObjectID() != null) {
                  StringBuffer sb = new StringBuffer();
                  sb.append("&newguid=" + wrapper.getNewObjectID());
                  sb.append("&newcontenttextid=" + wrapper.getNewContentTextID());
                  sb.append("&username=" + this.user.login());
                  if (!channel.hasWorkflow()) {
                     sb.append("&newdocid=" + wrapper.getNewDocID());
                     sb.append("&newdocversion=1.0");
                  }
                  else {
                     sb.append("&newdocid=S:" + wrapper.getNewDocID());
                     sb.append("&newdocversion=0.1");
                  }

                  // Falls back from the configured title to the index master identifiers, then to
                  // the new doc id. The first test does not trim, so a title made only of spaces
                  // is kept as it is.
                  if (this.newdoctitle == null || "".equals(this.newdoctitle)) {
                     this.newdoctitle = wrapper.getNewIndexMasterIdentifiers();
                     if (this.newdoctitle == null || "".equals(this.newdoctitle.trim())) {
                        this.newdoctitle = wrapper.getNewDocID();
                     }
                  }

                  // The excerpt uses the same two-step fallback as the title.
                  if (this.newdocexcerpt == null || "".equals(this.newdocexcerpt)) {
                     this.newdocexcerpt = wrapper.getNewIndexMasterIdentifiers();
                     if (this.newdocexcerpt == null || "".equals(this.newdocexcerpt.trim())) {
                        this.newdocexcerpt = wrapper.getNewDocID();
                     }
                  }

                  String newDocTitleStr = "";
                  String newDocExcerptStr = "";
                  // Truncates before encoding. A 300-character title keeps its first 200
                  // characters, which are then UTF-8 URL-encoded, so the encoded length can exceed
                  // 200. Only CRLF pairs become "+", which is an encoded space; a lone line feed
                  // stays as %0A.
                  if (this.newdoctitle != null) {
                     newDocTitleStr = URLEncoder.encode(
                           this.newdoctitle.substring(0, (this.newdoctitle.length() > 200) ? 200 : this.newdoctitle.length()), "utf-8");
                     // URLEncoder.encode turns "\r\n" into %0D%0A; replace it with "+".
                     newDocTitleStr = newDocTitleStr.replaceAll("%0D%0A", "+");
                  }
                  if (this.newdocexcerpt != null) {
                     newDocExcerptStr = URLEncoder.encode(
                           this.newdocexcerpt.substring(0, (this.newdocexcerpt.length() > 255) ? 255 : this.newdocexcerpt.length()), "utf-8");
                     // URLEncoder.encode turns "\r\n" into %0D%0A; replace it with "+".
                     newDocExcerptStr = newDocExcerptStr.replaceAll("%0D%0A", "+");
                  }

                  // Both parameters are always appended, as empty strings when no title or excerpt
                  // text was found.
                  sb.append("&newdoctitle=" + newDocTitleStr);
                  sb.append("&newdocexcerpt=" + newDocExcerptStr);
                  // The whole assembled string is passed to setExtraQueryString in one call.
                  super.setExtraQueryString(sb.toString());
               }
            }
            else {
               // The log lists every received key, not only the failing ones, and includes the
               // generated XML. When the only cause is that the user is not an admin, just the
               // header and the XML are printed.
               StringBuffer sb = new StringBuffer("Record NOT saved!\n");
               sb.append("User ");
               sb.append(this.user.firstName());
               sb.append(" ");
               sb.append(this.user.lastName());
               sb.append(" in domain ");
               sb.append(this.root.referenceKey());
               sb.append(" tried to contribute content\n");
               sb.append(DOMHelper.printOmitXMLDeclaration(doc));
               sb.append("\n");
               if (this.channel == null) {
                  sb.append("to the following channel : ");
                  sb.append(this.channelName);
                  sb.append("\n");
               }
               if (errorCount > 0) {
                  sb.append("to the following views : ");
                  int count = this.deptArray.count();
                  for (int i = 0; i < count; i++) {
                     sb.append((String) this.deptArray.objectAtIndex(i));
                     if (i != count - 1)
                        sb.append(", ");
                  }
               }
               if (categoryErrorCount > 0) {
                  sb.append("to the following categories : ");
                  int count = this.categoryStringArray.count();
                  for (int i = 0; i < count; i++) {
                     sb.append((String) this.categoryStringArray.objectAtIndex(i));
                     if (i != count - 1)
                        sb.append(", ");
                  }
               }
               if (groupsErrorCount > 0) {
                  sb.append("to the following user groups : ");
                  int count = this.groupsStringArray.count();
                  for (int i = 0; i < count; i++) {
                     sb.append((String) this.groupsStringArray.objectAtIndex(i));
                     if (i != count - 1)
                        sb.append(", ");
                  }
               }
               logger.info(sb.toString());
               result = false;
            }
         }
         catch (CVDatabaseException e) {
            logger.error("CVD ", e);
            // A database error whose message contains the wrapper's invalid-character text becomes
            // errorcode 1021 with a false result. Any other database error is rethrown as a
            // JspException.
            if (e.getMessage().indexOf(ContributionWrapper.convertInvalidCharacterErrorMessage) > -1) {
               super.appendToExtraQueryString("&errorcode=1021");
               result = false;
            }
            else {
               throw new JspException(e);
            }
         }
         catch (CVXMLException e) {
            throw new JspException(e);
         }
         catch (UnsupportedEncodingException e) {
            errors.add(new ActionError(1007));
         }
      }
      else {
         // Names whichever of the repository, user or locale is missing. Each missing one is
         // printed as "null".
         StringBuffer sb = new StringBuffer("A fatal error occurred while adding a contribution! repository ");
         if (this.root != null)
            sb.append(this.root.referenceKey());
         else
            sb.append("null");
         sb.append(", user ");
         if (this.user != null) {
            sb.append(this.user.firstName());
            sb.append(" ");
            sb.append(this.user.lastName());
         }
         else
            sb.append("null");
         sb.append(", locale ");
         if (this.loc != null)
            sb.append(this.loc.localeCode());
         else
            sb.append("null");
         throw new JspException(sb.toString());
      }
      return result;
   }

   /**
    * Drops per-request references and returns publish to its default of true. The upload lists,
    * case fields, review date and the title and excerpt are left as they are.
    */
   public void release() {
      this.channel = null;
      this.channelName = null;
      this.xpathDict = null;
      this.schema = null;
      this.root = null;
      this.loc = null;
      this.user = null;
      this.categoryStringArray = null;
      this.categoryArray = null;
      this.categoryErrorArray = null;
      this.groupsStringArray = null;
      this.groupsArray = null;
      this.groupsErrorArray = null;
      this.viewArray = null;
      this.deptArray = null;
      this.deptErrorArray = null;
      this.publish = true;
      this.displayEndDate = null;
      this.displayStartDate = null;
      this.eventStartDate = null;
      this.eventEndDate = null;
   }

   /**
    * The case accessors read and write the same fields that init fills. validate reads
    * casedescription, and performAction passes both fields to the wrapper.
    */
   public String getCasedescription() {
      return casedescription;
   }

   public void setCasedescription(String casedescription) {
      this.casedescription = casedescription;
   }

   public String getCaseincident() {
      return caseincident;
   }

   public void setCaseincident(String caseincident) {
      this.caseincident = caseincident;
   }
}
