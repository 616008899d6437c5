package com.renrevia.client.tags;

import com.renrevia.client.beans.SurveyAnswerItem;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;
import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Node;

/**
 * This tag scripts a SurveyAnswerItem bean for the current answer node of the enclosing SurveyAnswerIteratorTag.
 */
public class SurveyAnswerItemTag extends ChannelItemTag 
{

  public static Logger logger = Logger.getLogger(SurveyAnswerItemTag.class);
  
  /*
   * This is the attribute which represents the tally for an answer
   */  
  private final String TALLY_ATTR = "TALLY";
  
  /* a reference to this tag's parent */
  private SurveyAnswerIteratorTag parent = null;

  /**
   * This is the name of the attribute to create and script into the pageContext.
   */
  public static final String DEFAULT_ID = "ansrecord";


  /**
   * This is the standard constructor.
   * 
   */
  public SurveyAnswerItemTag() {
      /*
       * Always reset the ID to its default on construction
       */
      super();
      this.id = DEFAULT_ID;
  }

  public String getQuestionType() {
      // Only usable while parent is set, between startTagHandler and endTagHandler. Nested input
      // tags call these getters during their own start handling.
      return this.parent.getQuestionType();
  }
  
  public boolean getQuestionRequired() {
      return this.parent.getQuestionRequired();
  }
  
  public String getQuestionGuid() {
      return this.parent.getQuestionGuid();
  }
  
  /**
   * Takes the current node of the parent iterator, builds a SurveyAnswerItem with its index, tally and guid and
   * scripts it into the page context.
   * 
   * @see com.renrevia.client.tags.BaseTag#startTagHandler()
   */
  public int startTagHandler() throws JspException {
      // The body is evaluated even when no iterator is found.
      int result = EVAL_BODY_INCLUDE;
      /* find the parent tag and get the token */
      this.parent = (SurveyAnswerIteratorTag)findAncestorWithClass(this, SurveyAnswerIteratorTag.class);
  
      if (this.parent != null) {
      	this.token = this.parent.getToken();
      	// Shares the iterator's cached XPath for the tally and guid lookups below.
      	CachedXPathAPI cachedXpath = this.parent.getCachedXpath();
          /* Using the iterator to get the current node */
          this.setNode((Node)this.parent.getIterator().currentElement());
          /*
           * This is the index of the current node (position) in the collection
           */
          pageContext.setAttribute((this.id + "index"), new Integer(this.parent.getIterator().currentElementCount()));
          
          if (logger.isDebugEnabled()) {
              if (this.getNode() != null) {
                  logger.debug("Node: " + this.getNode());
              } else
                  logger.debug("No node was found for this item to use");
          }
          
          SurveyAnswerItem it = new SurveyAnswerItem();
          // The same position is also scripted as the id plus "index", for example ansrecordindex
          // with the default id.
          it.index = this.parent.getIterator().currentElementCount();
          try {
              String tal = DOMHelper.textForElement(TALLY_ATTR,this.getNode(),cachedXpath);
              // A missing or blank TALLY leaves the bean's default tally. Lookup and parse
              // failures are logged as warnings and never fail the tag.
              if(tal!=null && !tal.trim().equals("")) {
                  it.tally = Integer.parseInt(tal);
              }                
          }catch(CVXMLException e) {
              logger.warn("Error getting tally for answer node", e);
          }catch(NumberFormatException e) {
              logger.warn("Error parsing tally for answer node",e);
          }catch(Throwable t) {
              logger.warn("Error", t);
          }                               
          
          try {
              // A failed guid lookup is only logged and leaves guid unset on the bean.
              it.guid = DOMHelper.textForElement("RECORDID",this.getNode(),cachedXpath);
          }catch(CVXMLException e) {
              logger.warn("Error getting answer guid", e);
          }catch(Throwable t) {
              logger.warn("Error", t);
          }                               
          
          
          /* stamp the objects into the page context */
          pageContext.setAttribute(this.id, it);
      } else {
          // Without an iterator no bean or index is scripted, but the body still runs.
          messages.add("A surveyansweritem tag must be a child of a SurveyAnswerIteratorTag tag");
      }
      return result;
  }

  /**
   * This method resets the tag after the parent's end handling.
   * 
   * @see com.renrevia.client.tags.BaseTag#endTagHandler()
   */
  public int endTagHandler() throws JspException {
      // Inherited end handling runs first, then id and parent are reset for pooled reuse.
      int results = super.endTagHandler();
      // clean up the instance variables for re-used pooled tags
      this.id = DEFAULT_ID;
      this.parent = null;
      return results;
  }
}
