/*
 * A JSP tag that renders one field of a discussion topic or message form and must sit inside an
 * IMDiscussionMessageFormTag. The attribute value (title, body, attachment, topictype, messagetype
 * or locale) picks the field's name and input type in determineType, which startTagHandler calls
 * first so the parent tag, forum and reputation level are cached before permissions are checked.
 * For a rich-text body, a CKEditor script is printed after the input. getPreFill supplies existing
 * values when editing, or a title when replying, and caches loaded topics and messages in page
 * scope. endTagHandler clears every cached field so the next use of this instance starts from
 * defaults.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.IMDiscussionSecurityData;
import com.renrevia.client.resources.MessageResources;
import com.renrevia.esapi.IQEncoder;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBForum;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBMessageFile;
import com.renrevia.model.DBTopic;
import com.renrevia.model.DBTopicFile;
import com.renrevia.model.EOFactory;
import com.renrevia.model.Locale;
import com.renrevia.model.LookupCode;
import com.renrevia.model.ReputationLevel;
import com.renrevia.services.application.CVLocalizedResourceManager;
import com.renrevia.services.components.WYSIWYGHelper;
import com.renrevia.services.reputation.ReputationServices;
import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class IMDiscussionMessageInputTag extends FormInputTag {
	public static Logger logger = Logger.getLogger(IMDiscussionMessageInputTag.class);
	/**
	 * Set only for the body field, from the parent form's rich-text flag; when true,
	 * startTagHandler prints the editor script after the textarea.
	 */
	public boolean isWysiwyg = false;

	/**
	 * Selects which form field this tag renders; startTagHandler and getInputTagString call
	 * equalsIgnoreCase on it, so it must be set before the tag runs.
	 */
	public String attribute = null;
	//cached parent tag
	private IMDiscussionMessageFormTag parentTag = null;
	/**
	 * Forum and reputation level are filled lazily by determineType or startTagHandler and reused
	 * by both permission checks, then cleared in endTagHandler.
	 */
	private DBForum forum = null;
	private ReputationLevel level = null;

	//flag to indicate if user has permission to add file attachments
	private boolean hasAttachFiles = false;

	/**
	 * Command to get the html area type
	 * @return the lookup code of the html area type
	 */
	public LookupCode htmlAreaType(){
		// Returns null when the lookup fails; the failure is only logged, so the editor script is
		// built with a null area type.
		LookupCode _htmlAreaType = null;
		try{

			_htmlAreaType = LookupCode.lookupCodeForSystemValue(EOFactory.editingContext(),"HTMLAREA_LEVEL","LEVEL_1");

		}catch(CVDatabaseException e){
			logger.error(e,e);
		}
		return _htmlAreaType;
	}

	public void determineType()
	{
		// The parent form provides mode, ids, forum and topic/message kind; without it no field
		// can be configured, hence the hard failure below.
		parentTag = (IMDiscussionMessageFormTag)findAncestorWithClass(this,
				com.renrevia.client.tags.IMDiscussionMessageFormTag.class);

		if(parentTag == null)
		{
			throw new RuntimeException("This tag should be embeded in a IMDiscussionMessageFormTag");
		}

		// An attribute that matches none of the branches leaves name and type as the superclass
		// had them.
		if(attribute!=null){
			if(attribute.equalsIgnoreCase("title")){
				super.setName("title");
				super.setType("text");
			}
			else if(attribute.equalsIgnoreCase("body")){
				isWysiwyg = parentTag.getRichtext();
				super.setName("textvalue");
				super.setType("textarea");
			}
			else if(attribute.equalsIgnoreCase("attachment")){
				super.setName("fileattached");
				super.setType("file");
			}
			else if(parentTag.isTopic() && attribute.equalsIgnoreCase("topictype")){
				super.setName("topictype");
				super.setType("dropdown");
				forum = parentTag.getForumObject();

				// With no logged-in user the level stays null and is passed to the security check
				// as null.
				if(super.getUser()!=null)
					level = ReputationServices.levelForUser(super.reputationForRepository(),super.getUser());

				// Permission code 6 decides whether the full list of topic types is offered.
				boolean canCreateAnnouncements = IMDiscussionSecurityData.checkSecurity(pageContext,forum,super.getUser(), null,level,super.getSecurityTags(), 6,false);
				NSArray types = null;
				if(canCreateAnnouncements)
					types = DBTopic.typeDictionary().allKeys();
				else{
					// Copies the keys into a mutable array so removing key 3 affects only this
					// list, not the shared type dictionary.
					NSMutableArray tmp = new NSMutableArray(DBTopic.typeDictionary().allKeys());
					tmp.removeObject(new Integer(3));
					types = tmp;
				}

				Integer selectedType = null;
				// In EDIT mode the topic's current type becomes the preselected option; a lookup
				// failure is logged and leaves nothing selected.
				if(parentTag.getMode() != null && parentTag.getMode().equalsIgnoreCase("EDIT")){
					try{
						DBTopic topic  = super.topicForID(parentTag.getTopicid());
						if(topic!= null)
							selectedType = (Integer)topic.type();
					}catch(Throwable e){
						logger.error(e,e);
					}
				}
				// Each type key becomes one option whose value is the key as text and whose label
				// is the dictionary entry localized for the user, e.g. key 2 gives value "2".
				for(int i = 0; i < types.count(); i++){


					Integer key = (Integer)types.objectAtIndex(i);
					String value = String.valueOf(key);
					String display = CVLocalizedResourceManager.resourceForKeyAndLocale((String)DBTopic.typeDictionary().objectForKey(key),super.getLocale());
					boolean selected = false;
					if(selectedType!=null && key.intValue() == selectedType.intValue() ){
						selected= true;
					}
					super.addToDropDownOptions(value,display,selected);
				}

			}else 	if(!parentTag.isTopic() && attribute.equalsIgnoreCase("messagetype")){
				super.setName("messagetype");
				// Reuses forum and level if an earlier step of this tag already loaded them.
				if(forum==null)
					forum = parentTag.getForumObject();
				if(super.getUser()!=null && level==null)
					level = ReputationServices.levelForUser(super.reputationForRepository(),super.getUser());

				boolean canCreateAnnouncements = IMDiscussionSecurityData.checkSecurity(pageContext,forum,super.getUser(), null,level,super.getSecurityTags(), 6,false);
				NSArray types = null;

				Integer selectedType = null;
				if(parentTag.getMode() != null && parentTag.getMode().equalsIgnoreCase("EDIT")){
					try{
						DBMessage message  = (DBMessage)AbstractEO.objectForID(EOFactory.editingContext(),DBMessage.eoEntityName(),parentTag.getMessageid());
						if(message!= null)
							selectedType = (Integer)message.type();
					}catch(CVDatabaseException e){
						logger.error(e,e);
					}
				}

				// Permitted users get a dropdown of all message types; others get a hidden field,
				// so the type cannot be changed from the form.
				if(canCreateAnnouncements){
					super.setType("dropdown");
					types = DBMessage.typeDictionary().allKeys();
					for(int i = 0; i < types.count(); i++ ){

						boolean selected = false;
						Integer key = (Integer)types.objectAtIndex(i);
						String value = String.valueOf(key);
						String display = CVLocalizedResourceManager.resourceForKeyAndLocale((String)DBMessage.typeDictionary().objectForKey(key), super.getLocale());
						if(selectedType!=null && key.intValue() == selectedType.intValue()  ){
							selected= true;
						}

						super.addToDropDownOptions(value,display,selected);

					}
				}
				else{
					// The hidden field keeps the message's current type when editing, otherwise
					// defaults to "1"; e.g. editing a message of type 2 submits "2".
					super.setType("hidden");
					if(selectedType!=null)
						super.setValue(String.valueOf(selectedType));
					else
						super.setValue(String.valueOf(1));
				}

			}else 	if(parentTag.isTopic() && attribute.equalsIgnoreCase("locale") ){
				super.setName("localecode");
				super.setType("dropdown");
				// The first option has an empty value and the localized "select one" label,
				// followed by one option per locale of the forum's discussion board, code as value
				// and description as label.
				NSArray locales = parentTag.getForumObject().discussionBoard().locales();
				super.addToDropDownOptions("", CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_SELECT_ONE_LABEL",super.getLocale()));
				if(locales!=null)
				{
					for(int i=0;i < locales.count();i++)
					{
						Locale nextLocale = (Locale)locales.objectAtIndex(i);
						super.addToDropDownOptions(nextLocale.localeCode(),nextLocale.localeDesc());
					}
				}
			}
		}
	}

	/**
	 * determineType must run first because it sets parentTag, which the rest of this method reads.
	 */
	public int startTagHandler() throws JspException
	{
		determineType();

		if(super.getUser()!=null && level==null)
			level = ReputationServices.levelForUser(super.reputationForRepository(),super.getUser());

		if(forum==null)
			forum = parentTag.getForumObject();

		// Attachments are allowed only when a forum exists and permission code 12 passes for this
		// user and level.
		hasAttachFiles = forum !=null && IMDiscussionSecurityData.checkSecurity(pageContext,forum,super.getUser(), null,level,super.getSecurityTags(), 12,false);

		// When adding, a user without attachment permission gets no attachment field at all; in
		// other modes the field still renders, read-only, through getInputTagString.
		if(attribute.equalsIgnoreCase("attachment") && parentTag.getMode() != null && parentTag.getMode().equalsIgnoreCase("ADD")){
			if(!hasAttachFiles){
				return SKIP_BODY;
			}
		}

		// The superclass writes the input first, so the editor script printed below follows the
		// textarea it targets.
		int result = super.startTagHandler();

		//we have to put an extra script for the wysiwyg
		if(isWysiwyg){
			try{
				// This local variable shadows the parentTag field; it looks for an enclosing
				// WysiwygFormTag and emits the script only if one exists and enables the editor.
				WysiwygFormTag parentTag = (WysiwygFormTag)AbstractXMLImputTag.findAncestorWithClass(this,
						WysiwygFormTag.class);
				if(parentTag != null && parentTag.getUseeditor())
				{
					boolean allowFileBrowsing = parentTag.getAllowfilebrowsing();

					//check if the user is logged in, if he isnt we set this value to false
					//so the file browser isnt displayed
					if( allowFileBrowsing && super.getUser() == null )
							allowFileBrowsing = false;

					StringBuffer sb = new StringBuffer();
					// The editor and file-browser URLs are built from the web context path, while
					// the real path points to the editor files on disk.
					String wysiwygPath = ((javax.servlet.http.HttpServletRequest) pageContext.getRequest()).getContextPath() +
						"/resources/application/components/ckeditor/";
					String wysiwygRealPath = ((javax.servlet.http.HttpServletRequest) pageContext.getRequest()).getSession().getServletContext().getRealPath("/")
						+ WysiwygFormTag.EDITOR_REAL_PATH;
					String finderPath = ((javax.servlet.http.HttpServletRequest) pageContext.getRequest()).getContextPath() +
						"/resources/application/components/ckfinder/";

					sb.append("<script type=\"text/javascript\">");
					sb.append(WYSIWYGHelper.getWYSIWYGScript(super.getLocale(),htmlAreaType(),
							wysiwygPath, wysiwygRealPath, finderPath, this.rows,this.name, allowFileBrowsing));

					sb.append("</script>");
					pageContext.getOut().print(sb);
				}
			}
			catch(Exception e)
			{
				// Any failure while building or writing the script is rethrown as a JspException.
				throw new JspException(e);
			}
		}
		return result;
	}

	public int endTagHandler() throws JspException{

		// Resets every per-use field so a reused tag instance carries no field type, value, forum,
		// level or permission into its next use.
		attribute =null;
		isWysiwyg = false;
		setType("text");
		super.value = "";
		parentTag = null;
		forum = null;
		level = null;
		hasAttachFiles = false;
		return super.endTagHandler();

	}

	/**
	 * Returns "" unless a matching record is found; any exception is logged and the value built so
	 * far, normally "", is returned.
	 */
	protected String getPreFill(){
		String result = "";
		if(this.attribute != null){
			try{

				IMDiscussionMessageFormTag parentTag = (IMDiscussionMessageFormTag)findAncestorWithClass(this,
						com.renrevia.client.tags.IMDiscussionMessageFormTag.class);
				if(parentTag!= null){

					//Pre fill information for topics
					EOEditingContext ec = EOFactory.editingContext();

					// Uses the parent's type string rather than isTopic to choose between topic
					// and message prefill.
					if(parentTag.getType() != null && parentTag.getType().equalsIgnoreCase("TOPIC")){

						if(parentTag.getMode() != null && parentTag.getMode().equalsIgnoreCase("EDIT")){
							DBTopic topic = null;

							if(parentTag.getTopicid() != null && parentTag.getTopicid().trim().length() > 0){
								// Loaded topics are cached in page scope under "TOPIC_" plus the
								// id, so the other input tags of the same form reuse one lookup.
								String cacheKey = "TOPIC_"+parentTag.getTopicid();
								topic = (DBTopic)pageContext.getAttribute(cacheKey,PageContext.PAGE_SCOPE);
								if(topic == null){
									topic = (DBTopic)AbstractEO.objectForID(ec, DBTopic.eoEntityName(),parentTag.getTopicid());
									pageContext.setAttribute(cacheKey,topic,PageContext.PAGE_SCOPE);
								}

								if(topic != null){
									// The application-scoped encoder, when present, HTML-encodes
									// the body; without it the raw body is returned.
									final IQEncoder iqEncoder = (IQEncoder)pageContext.getAttribute("iqencoder", pageContext.APPLICATION_SCOPE);
									if(this.attribute.equalsIgnoreCase("title")){
										result = topic.title();
									}
									else if(this.attribute.equalsIgnoreCase("body")){
										//HTML-encode the topic body when an encoder is available
										result = null == iqEncoder?topic.body():iqEncoder.encodeForHTML(topic.body());
									}
									else if(parentTag.isTopic() && this.attribute.equalsIgnoreCase("topictype")){
										result = String.valueOf(topic.type());
									}
									else if(parentTag.isTopic() && this.attribute.equalsIgnoreCase("attachment") && topic.hasAttachments() ){
										// Only the first attachment's filename is prefilled.
										result = ((DBTopicFile)topic.attachments().get(0)).filename();
									}
									else if(parentTag.isTopic() && this.attribute.equalsIgnoreCase("locale") ){
										result = topic.locale().localeCode();
									}
								}
							}
						}
					}
					else if(parentTag.getType() != null && parentTag.getType().equalsIgnoreCase("MESSAGE")){

						if(parentTag.getMode() != null && parentTag.getMode().equalsIgnoreCase("EDIT")){

							if(parentTag.getMessageid() != null && parentTag.getMessageid().trim().length() > 0){
								// Messages use the same page-scope caching under "MESSAGE_" plus
								// the id.
								String cacheKey = "MESSAGE_"+parentTag.getMessageid();
								DBMessage message = (DBMessage)pageContext.getAttribute(cacheKey,PageContext.PAGE_SCOPE);
								if(message == null){
									message = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(),parentTag.getMessageid());
									pageContext.setAttribute(cacheKey,message,PageContext.PAGE_SCOPE);
								}

								if(message != null){
									if(this.attribute.equalsIgnoreCase("title")){
										result = message.title();
									}else if(this.attribute.equalsIgnoreCase("body")){
										//HTML-encode the message body when an encoder is available
										final IQEncoder iqEncoder = (IQEncoder)pageContext.getAttribute("iqencoder", pageContext.APPLICATION_SCOPE);
										result = null == iqEncoder?message.body():iqEncoder.encodeForHTML(message.body());
									}
									else if(this.attribute.equalsIgnoreCase("attachment") && message.hasAttachments() ){
										result = ((DBMessageFile)message.attachments().get(0)).filename();
									}else if(this.attribute.equalsIgnoreCase("messagetype")){
										result = String.valueOf(message.type());
									}
								}
							}
						}
						else{
							//we need to distinguish if it is a reply for a message or a topic

							if(parentTag.getParentid()!=null && parentTag.getParentid().trim().length() > 0 ){
								// In reply mode a parent message id takes priority: its title is
								// copied unchanged.
								String cacheKey = "MESSAGE_"+parentTag.getParentid();
								DBMessage parentMessage = (DBMessage)pageContext.getAttribute(cacheKey,PageContext.PAGE_SCOPE);
								if(parentMessage == null){
									parentMessage = (DBMessage)AbstractEO.objectForID(ec, DBMessage.eoEntityName(),parentTag.getParentid());
									pageContext.setAttribute(cacheKey,parentMessage,PageContext.PAGE_SCOPE);
								}

								//if the message is found, we just take its title
								if(parentMessage!= null){
									if(this.attribute.equalsIgnoreCase("title")){
										result = parentMessage.title();
									}
								}
							}
							//if there is no parent message, we take the topic title
							else if( parentTag.getTopicid() != null  && parentTag.getTopicid().trim().length() > 0 ){
								//try to load topic
								DBTopic topic = null;

								// With no parent message, the topic's title is used with the
								// localized reply prefix and a space before it, e.g. prefix P and
								// title T give "P T".
								String cacheKey = "TOPIC_"+parentTag.getTopicid();
								topic = (DBTopic)pageContext.getAttribute(cacheKey,PageContext.PAGE_SCOPE);
								if(topic == null){
									topic = (DBTopic)AbstractEO.objectForID(ec, DBTopic.eoEntityName(),parentTag.getTopicid());
									pageContext.setAttribute(cacheKey,topic,PageContext.PAGE_SCOPE);
								}

								if(topic!= null){
									if(this.attribute.equalsIgnoreCase("title")){
										String prefix = CVLocalizedResourceManager.resourceForKeyAndLocale("SITE_WIDE_REPLY_PREFIX", super.getLocale());
										result = prefix+" "+topic.title();
									}
								}
							}
						}
					}

				}

			}catch(Exception e){
				logger.error(e,e);
			}
		}
		return result;

	}

	/**
	 * @return the attribute
	 */
	public String getAttribute() {
		return attribute;
	}
	/**
	 * @param attribute the attribute to set
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	/**
	 * Only the attachment field gets custom markup; every other attribute is rendered by the
	 * superclass.
	 */
	public String getInputTagString(){

		StringBuilder sb = new StringBuilder();

		if(attribute.equalsIgnoreCase("attachment")){
			if(hasAttachFiles){
				// An empty value means no file yet, so a file input and a hidden discussionboard
				// flag are written; otherwise the HTML-escaped filename is shown with a Remove
				// button that calls removeFile().
				if(value.equals("")){
					sb.append("<input type =\"file\" name= \"fileattached\" /> ");
					sb.append("<input type=\"hidden\" name=\"discussionboard\" value=\"true\" />");
				}else{
					sb.append("&nbsp;"+StringEscapeUtils.escapeHtml(value)+"&nbsp;");
					String removeLabel = MessageResources.get("Remove");
					sb.append("<button id=\"removeFileButton\" type=\"button\" name=\"Remove\" onclick=\"javascript:removeFile();\" value=\""+StringEscapeUtils.escapeHtml(value)+"\">"+removeLabel+"</button>");

				}
			}else {
				// Without attachment permission the field is read-only: the escaped filename, or
				// the localized "none" label when there is no file.
				if(!value.equals("")) {
					sb.append("&nbsp;"+StringEscapeUtils.escapeHtml(value)+"&nbsp;");
				}else {
					sb.append("&nbsp;"+MessageResources.get("Userprofile.none")+"&nbsp;");
				}
			}

			return sb.toString();
		}
		return super.getInputTagString();
	}


}
