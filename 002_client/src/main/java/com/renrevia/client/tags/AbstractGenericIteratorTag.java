package com.renrevia.client.tags;

import com.renrevia.client.beans.Iterator;
import com.webobjects.foundation.NSArray;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**Generic implementation of the component "Iterator"
 */
public abstract class AbstractGenericIteratorTag extends BaseTag    
  {
  public static Logger logger = Logger.getLogger(AbstractGenericIteratorTag.class);
  
  private NSArray array = null;
    
  /** The index of the current element being iterated over.
   * The first repetition of the body of the tag will see
   * repetitionIndex == 0, the second will see
   * repetitionIndex == 1, and so on.
   */
  private int repetitionIndex = -1;

  /* Holds on the last element of current batch to iterate over. */
  protected int lastBatchObjectIndex = 0;
  
  // Number of repetitions to perform
  protected int count = 0;
                                                                                
  /** The associated iterator object.*/
  public Iterator it = null;
  
  /** Number of tags to repeat the body of this tag, per batch */
  public int batchsize = -1;
  
  public int offset = 0;

  /** Do initialization.*/
  public int startTagHandler() throws JspException{
    it = new Iterator();
    if (id==null){ id="iterator";}
    pageContext.setAttribute(id,it);
    
    String offsetString=pageContext.getRequest().getParameter(id+".offset");
    if( offsetString!=null ){
    	try{
    		offset=Integer.parseInt(offsetString);
    	}catch(Exception e){logger.error(e,e);}
    }
    return SKIP_BODY;  
  }

  /** Set the count of repetitions. */
  public void setCount(int val){
    count = val;
    it.count = count;
  }

  /** Get the current index of repetition. */
  public int getRepetitonIndex(){return this.repetitionIndex;}

  /** Reset the current index of repetition. */
  protected void resetRepetitionIndex(){this.repetitionIndex = -1;}

  /**
   * A null or empty array changes nothing. With a batch size, iteration starts at offset, which is
   * reset to 0 when out of range. The last index is offset + batchsize - 1, so offset 10 and
   * batchsize 5 cover elements 10..14.
   */
  public void handleData(NSArray array)
  {
	  if (array != null && array.count() > 0){
		  setArray(array);
		  if (batchsize > -1){
			  if ((offset > array.count()-1) || offset<0){
				  offset=0;
			  }
			  repetitionIndex=offset;
			  lastBatchObjectIndex = repetitionIndex + batchsize - 1;
			  it.index = repetitionIndex;
		  }
		  else{
			  lastBatchObjectIndex = array.count();
	      }
	  }
  }
  /**Advances to the next element while the current batch lasts.*/
  public int doAfterBody() throws JspException{
    //Initialization
    int result = SKIP_BODY;
    //Iterate to next result
    if (this.repetitionIndex < count-1 && repetitionIndex < lastBatchObjectIndex){
      if (logger.isDebugEnabled()){
        if (logger.isDebugEnabled()) logger.debug("doing iteration #"+repetitionIndex);
      }
      // Advances only while below both count-1 and lastBatchObjectIndex, so whichever end comes
      // first stops the repetition.
      repetitionIndex++;
      it.index = repetitionIndex;
      result = EVAL_BODY_AGAIN;
    }
    else result = SKIP_BODY;
    return result;
  }

  /** Clean all pointers and actions after ended with result.*/
  protected int endTagHandler() throws JspException
    {    
    // Tag handler instances can be reused by the container, so all per-use state returns to its
    // defaults.
    resetRepetitionIndex();
    it = null;
    batchsize = -1;
	lastBatchObjectIndex = 0;
    if (id!=null){pageContext.removeAttribute(id);}
    this.offset = 0;
    this.array = null;
    count = 0;
    return EVAL_PAGE;
    }

  public Object getCurrentObject(){
    Object result = null;
    if(array != null && array.count() > 0) {
         result = array.objectAtIndex(repetitionIndex);
    }
    return result;
  }

  public NSArray getArray() {
    return array;
  }
  public void setArray(NSArray array) {
    // setArray puts the index at 0. handleData then moves it to offset when batching, so that
    // order matters.
    repetitionIndex = 0;
    this.array = array;
    if (this.array!=null){
    	setCount(this.array.count());
    }
    
  }
  public int getBatchsize() {
    return batchsize;
  }
  public void setBatchsize(int batchsize) {
    this.batchsize = batchsize;
  }
}
