/*
 * Shows its body only when a reply is allowed on a topic or a message, with the result flipped
 * when the inherited negate option applies. startTagHandler calls showReply, which uses the type
 * attribute to choose the message path or the topic path. Each path fetches its object by id or
 * from the enclosing record tag, then checks it. A reply is refused for a missing object, an
 * announcement, or a closed topic.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.AbstractEO;
import com.renrevia.model.DBMessage;
import com.renrevia.model.DBTopic;
import com.renrevia.model.EOFactory;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class IMDiscussionConditionalReplyTag extends ConditonalBaseTag {
  public static Logger logger = Logger.getLogger(IMDiscussionConditionalReplyTag.class);
  private String type = null;
  private String topicid = null;
  private String messageid = null;

  @Override
  public int endTagHandler() throws JspException {
    // Clears this tag's attributes before the parent's own end handling runs.
    type = null;
    topicid = null;
    messageid = null;
    return super.endTagHandler();
  }
  
  private DBTopic fetchTopic() {
    DBTopic topicObject = null;
    if (topicid != null && topicid.trim().length()>0) {
      try {
        topicObject = super.topicForID(topicid);
      } catch (Throwable e) {
        logger.error(e, e);
      }
    }
    else {
      // Without a topic id, the topic comes from an enclosing IMDiscussionTopicRecordTag; with
      // neither, null is returned and no reply is shown.
      IMDiscussionTopicRecordTag parentTag = (IMDiscussionTopicRecordTag)findAncestorWithClass(this, IMDiscussionTopicRecordTag.class);
      if (parentTag != null) {
        topicObject = (DBTopic) parentTag.topic();
      }
    }
    return topicObject;
  }
  
  private DBMessage fetchMessage() {
    DBMessage messageObject = null;
    if (messageid != null && messageid.trim().length()>0) {
      try {
        // Messages are cached in page scope under MESSAGE_ plus the id, so several tags checking
        // the same message share one database lookup; a message that is not found is not cached.
        String key = "MESSAGE_" + messageid;
        messageObject = (DBMessage)pageContext.getAttribute(key, PageContext.PAGE_SCOPE);
        if (messageObject == null) {
          messageObject = (DBMessage)AbstractEO.objectForID(EOFactory.editingContext(), DBMessage.eoEntityName(), messageid);
          if (messageObject != null) {
            pageContext.setAttribute(key, messageObject, PageContext.PAGE_SCOPE);
          }
        }
      } catch (CVDatabaseException e) {
        logger.error(e, e);
      }
    }
    else {
      IMDiscussionMessageRecordTag parentTag = (IMDiscussionMessageRecordTag)findAncestorWithClass(this, IMDiscussionMessageRecordTag.class);
      if (parentTag != null) {
        messageObject = (DBMessage) parentTag.message();
      }
    }
    return messageObject;
  }
  
  private boolean processMessage(DBMessage message) {
    boolean result = true;
    if (message != null) {
      if (message.isAnnouncementType()) {
        result = false;
      }
      else if (message.topic().isClosed()) {
        result = false;
      }
    }
    else {
      result = false;
    }
    return result;
  }
  
  private boolean processTopic(DBTopic topic) {
    boolean result = true;
    if (topic != null) {
      if (topic.isAnnouncementType()) {
        result = false;
      }
      else if (topic.isClosed()) {
        result = false;
      }
    }
    else {
      result = false;
    }
    return result;
  }
  
  private boolean showReply() throws JspException {
    boolean result = false;
    if (type != null && type.trim().length()>0) {
      // Type matching ignores case and surrounding spaces; any type other than MESSAGE or TOPIC
      // yields false, so the body is skipped unless negated.
      if (type.trim().equalsIgnoreCase("MESSAGE")) {
        result = processMessage(fetchMessage());
      }
      else if (type.trim().equalsIgnoreCase("TOPIC")) {
        result = processTopic(fetchTopic());
      }
    }
    else {
      // A missing or blank type is an error rather than a false result.
      throw new JspException("There must be a type defined for the display reply tag");
    }
    return result;
  }

  @Override
  protected int startTagHandler() throws JspException {
    int returnType = SKIP_BODY;
    if (showReply()) {
      returnType = EVAL_BODY_INCLUDE;
    }
    // Applied after the reply decision, so with negation a closed topic, for example, shows the
    // body instead of hiding it.
    returnType = super.reverseIfNegate(returnType);
    return returnType;
  }
  
  /**
   * @return Returns the message.
   */
  public String getMessageid() {
    return messageid;
  }
  /**
   * @param message The message to set.
   */
  public void setMessageid(String message) {
    this.messageid = message;
  }
  /**
   * @return Returns the topic.
   */
  public String getTopicid() {
    return topicid;
  }
  /**
   * @param topic The topic to set.
   */
  public void setTopicid(String topic) {
    this.topicid = topic;
  }
  /**
   * @return Returns the type.
   */
  public String getType() {
    return type;
  }
  /**
   * @param type The type to set.
   */
  public void setType(String type) {
    this.type = type;
  }
}
