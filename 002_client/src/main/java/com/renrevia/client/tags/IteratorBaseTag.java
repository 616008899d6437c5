/*
 * Base for tags that repeat their body count times. It publishes an Iterator bean under the tag
 * id, whose index and count fields follow the loop. Subclasses supply the current item through
 * getCurrentObject.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public abstract class IteratorBaseTag extends BaseTag
{
  // ---------------------------------------
  // Constants
  // ---------------------------------------
  public static Logger logger = Logger.getLogger(IteratorBaseTag.class);

  // ---------------------------------------
  // Class and instance variables
  // ---------------------------------------
  protected int repetitionIndex = -1;
  /**
   * Number of repetitions; also copied into the Iterator bean by setCount.
   */
  protected int count = 0;
  public Iterator it = null;

  // ---------------------------------------
  // Default BaseHandler Implementation
  // ---------------------------------------
	public abstract Object getCurrentObject();

  // ---------------------------------------
  // Tag Handlers
  // ---------------------------------------
  public int startTagHandler() throws JspException
  {
  	it = new Iterator();
  	if (id == null)
  		id = "iterator";

		// The default id here must stay "iterator" to match IteratorBaseTEI.
		pageContext.setAttribute(id, it);

  	return SKIP_BODY;
  }

  /**
   * Requires startTagHandler to have run first, since it writes into the Iterator it creates.
   */
  public void setCount(int val)
  {
  	count = val;
  	it.count = count;
  }

  public int getRepetitonIndex()
  { return repetitionIndex; }

  protected void resetRepetitionIndex()
  { repetitionIndex = -1; }

  public int doAfterBody() throws JspException
  {
    int result = SKIP_BODY;

    // Starting from -1 with count 3, the index moves to 0, 1 and 2 across three passes, then
    // stops. The debug message shows the value before the increment.
    if (repetitionIndex < (count - 1) )
    {
    	if(logger.isDebugEnabled()) logger.debug("doing iteration #"+repetitionIndex);
    	repetitionIndex++;
    	it.index = repetitionIndex;
    	result = EVAL_BODY_AGAIN;
    }
    else
    	result = SKIP_BODY;

    return result;
  }

  protected int endTagHandler() throws JspException
  {
    resetRepetitionIndex();
    it = null;
    pageContext.removeAttribute(id);

    return EVAL_PAGE;
  }
}
