package com.renrevia.client.tags;

import com.renrevia.client.beans.GenericIteratorData;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

/**
 * GenericIteratorTag
 * This allows you to iterate over an NSArray of objects.
 */
public class GenericIteratorTag extends AbstractGenericIteratorTag
{
  
  private String dataset;

  /**
   * @return Returns the dataset.
   */
  public String getDataset()
  {
    return dataset;
  }
  /**
   * @param dataset The dataset to set.
   */
  public void setDataset(String dataset)
  {
    this.dataset = dataset;
  }
  
  /**
   * Determine whether we should process our body.
   * @return EVAL_BODY_INCLUDE if the dataset has data, SKIP_BODY otherwise
   */
  @Override
	public int startTagHandler() throws JspException
  {
    // The parent setup runs before the dataset checks, even when the body is then skipped.
    super.startTagHandler();
    int result = SKIP_BODY;
    Object obj = null;
    GenericIteratorData data = null;
    if (dataset==null)
      {
        // A missing dataset is the only case reported on the page itself. The other failures below
        // are recorded only in messages.
        messages.add("You must specify a dataset");
        super.writeErrorMessageToJsp("You must specify a dataset for the iterator");
        return result;
      }
    if (dataset != null) 
      {
        obj = pageContext.findAttribute(dataset);
        // findAttribute searches the page, request, session and application scopes in turn. A
        // value of another type counts as not found.
        if (obj != null && obj instanceof GenericIteratorData)
          {
            data = (GenericIteratorData)obj;
            if (logger.isDebugEnabled())
            	logger.debug("found data : "+data);
          }
        if (data == null)
          {
            messages.add("Unable to retrieve dataset "+dataset);
            return result;
          }
        // Iterate over the set of data
        NSArray array = data.getData();
        // A null or empty array skips the body, and handleData is reached only when there are
        // rows.
        if (array != null && array.count() > 0)
          {
            result = EVAL_BODY_INCLUDE;
            super.handleData(array);
          }
      }
    return result;
  }
  
  /**
   * Resets the dataset and lets the parent finish the tag.
   */
  @Override
  protected int endTagHandler() throws JspException
  {
    // Clearing dataset keeps a reused handler from iterating the previous one.
    this.dataset=null;
    return super.endTagHandler();
  }
}
