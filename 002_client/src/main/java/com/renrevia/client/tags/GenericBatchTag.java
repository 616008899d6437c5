/*
 * Builds paging data for the nearest enclosing AbstractGenericIteratorTag and includes its body
 * only on chosen rows. When a top or bottom row matches, it fills a BatchData from the parent's
 * count, batch size, offset and repetition index, and stores it as a page attribute under the tag
 * id, the name GenericBatchTEI declares. Other rows skip the body. With no such ancestor the body
 * is included and nothing is stored. The end handler puts the display flags, displayonindex and id
 * back to their defaults.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.BatchData;

import javax.servlet.jsp.JspException;

public  class GenericBatchTag extends BaseTag
{
  
  public int displayonindex = 0;
  public boolean displayontop = false;
  public boolean displayonbottom = false;
  private BatchData data = null;
  public static final String DEFAULT_ID = "batch";
  
  public GenericBatchTag()
  {
    id = DEFAULT_ID;
  }

  /**
   * A top row is the batch's first index (offset). A bottom row is the batch's last index,
   * offset+batchsize-1, or, for a short final batch, the overall last index count-1 when it lies
   * below offset+batchsize. Example: count 25, batchsize 10 and offset 20 give a bottom match at
   * index 24.
   */
  private boolean shouldDisplay(AbstractGenericIteratorTag parent)
  {
    boolean result = false;
    if (displayontop && parent.getRepetitonIndex() == parent.offset)
      {
        result = true;
      }
    else
      {
        if (displayonbottom)
          {
            if (parent.offset+parent.batchsize-1 == parent.getRepetitonIndex())
              {
                result = true;
              }
          }
      }
    if (!result)
      {
        if (displayonbottom)
          {
            // let's see if it's the last index and also the last batch 
            if (parent.count-1 == parent.getRepetitonIndex() && parent.getRepetitonIndex() < (parent.offset+parent.batchsize))
              {
                result = true;
              }
          }
      }
    return result;
  }

  @Override
  protected int startTagHandler() throws JspException
  {
    int result = EVAL_BODY_INCLUDE;
    
    AbstractGenericIteratorTag parent = (AbstractGenericIteratorTag)findAncestorWithClass(this,AbstractGenericIteratorTag.class);
    if (parent != null)
      {
        if (shouldDisplay(parent))
          {
            data = new BatchData();
            data.total = parent.count;
            data.batchsize = parent.batchsize;
            if (data.batchsize > 0)
              {
                // Rounded up so a partial last batch counts: 25 items in batches of 10 give
                // ceil(2.5) = 3 batches.
                double nob = (double)data.total/(double)data.batchsize;
                data.numberofbatches = (int)Math.ceil(nob);
                if (parent.offset>0)
                  {
                    // Batches are numbered from 1: offset 20 with batch size 10 gives 20/10+1 = 3.
                    double cb = (double)parent.offset/(double)data.batchsize +1;
                    data.currentbatch= (int)cb;
                  }
                else
                  {
                    data.currentbatch=1;
                  }
                data.index = parent.getRepetitonIndex();
                data.offset = parent.offset;
                data.parentid = parent.getId();
                // The next link's offset parameter is the current offset plus one batch, and from
                // offset 0 it is the batch size. A previous link is built only when the offset is
                // above 0.
                if (data.offset>0)
                  {
                    data.next = "&"+parent.getId()+".offset="+(data.offset+data.batchsize);
                  }
                else
                  {
                    data.next = "&"+parent.getId()+".offset="+(data.batchsize);
                  }
                if (data.offset>0)
                  {
                    data.prev = "&"+parent.getId()+".offset="+(data.offset-data.batchsize);
                  }
                pageContext.setAttribute(this.id, data);
              }
            else
              {
                // A batch size of 0 or less means a single batch holding everything, so only
                // total, batchsize and numberofbatches are filled.
                data.numberofbatches=1;
                pageContext.setAttribute(this.id, data);
              }
          }
        else
          {
            result = SKIP_BODY;
          }
      }
    
    return result;
  }
  
  @Override
  protected int endTagHandler() throws JspException
  {
    int result = EVAL_PAGE;
    this.displayonindex = 0;
    data = null;
    this.id = DEFAULT_ID;
    this.displayonbottom = false;
    this.displayontop = false;
    return result;
  }

  protected BatchData getData()
	{
		return data;
	}

	/**
   * @return Returns the displayonindex.
   */
  public int getDisplayonindex()
  {
    return displayonindex;
  }
  
  /**
   * @param displayonindex The displayonindex to set.
   */
  public void setDisplayonindex(int displayonindex)
  {
    this.displayonindex = displayonindex;
  }
  
  /**
   * @return Returns the displayonbottom.
   */
  public boolean getDisplayonbottom()
  {
    return displayonbottom;
  }
  
  /**
   * @param displayonbottom The displayonbottom to set.
   */
  public void setDisplayonbottom(boolean displayonbottom)
  {
    this.displayonbottom = displayonbottom;
  }

  /**
   * @return Returns the displayontop.
   */
  public boolean getDisplayontop()
  {
    return displayontop;
  }
  
  /**
   * @param displayontop The displayontop to set.
   */
  public void setDisplayontop(boolean displayontop)
  {
    this.displayontop = displayontop;
  }
  
}
