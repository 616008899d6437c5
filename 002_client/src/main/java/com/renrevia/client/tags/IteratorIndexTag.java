/*
 * Evaluates its body at most once, using the pager state inherited from IteratorTagSupport.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/*
 * example usage:
 * <iterator:index id='doc'>
  <axis3:ref>
    <tr><td><a href="${pageScope.docReferenceUrl}"><label value='${axis3/refAs/title}'/></a></td></tr>
    <label value='${axis3/refAs/title}'/>
	<br>
  </axis3:ref>
  </iterator:index>



 */
public class IteratorIndexTag extends IteratorTagSupport{

	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger = Logger.getLogger(IteratorIndexTag.class);


	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	
	public IteratorIndexTag(){super(); }
	
	
	// ---------------------------------------
	// Tag Handlers
	// ---------------------------------------

	public int startTagHandler() throws JspException{
		
		int result = SKIP_BODY;
		super.startTagHandler(); 
						
		// On the first page with all items fitting in one page, there is nothing to index, so the
		// body is skipped.
		if (pagerTag.getOffset() == 0 && pagerTag.getItemCount() <= pagerTag.getMaxPageItems())
		
			result = SKIP_BODY;
		else if (pagerTag.getIndex().intValue() == (pagerTag.getItemCount() - 1))
			
			result = EVAL_BODY_INCLUDE;
					
		return result;
	}
}
