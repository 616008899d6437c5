/*
 * Gives tags nested in a MetadataIteratorTag access to the iterator's current element and
 * zero-based position. Both are looked up through the nearest enclosing iterator on every call.
 * Outside an iterator both methods add a message and return a sentinel, and subclasses supply
 * their own start and end handlers.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/*
 * Base tag for tags nested in a MetadataIteratorTag. It provides the current object and the 
 * current index of the enclosing metadata iterator tag.
 */
public abstract class MetadataItemTag  extends BaseTag 
{

	public static Logger logger = Logger.getLogger(MetadataItemTag.class); 

	public Object getCurrentObject()
	{
		Object obj = null;
		// Only the nearest enclosing iterator is used, so in nested iterators the inner one
		// supplies the object.
		MetadataIteratorTag parentTag = (MetadataIteratorTag)findAncestorWithClass(this, MetadataIteratorTag.class);
		if(parentTag != null)
		{
			obj = parentTag.getCurrentObject();
			if(obj == null)
				if(logger.isDebugEnabled())
					logger.debug("MetadataItemTag.getCurrentObject() --- There is no object available for this tag");
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("MetadataItemTag.getCurrentObject() --- No parent MetadataIteratorTag was found fore this tag.");
			
			messages.add("This tag is not enclosed between surrounding MetadataIteratorTag");
			
		}
		return obj;
	}
	
	public int getCurrentIndex()
	{
		// -1 marks that no enclosing iterator was found, while a found iterator returns its index
		// starting at 0.
		int result = -1;
		MetadataIteratorTag parentTag = (MetadataIteratorTag)findAncestorWithClass(this, MetadataIteratorTag.class);
		if(parentTag != null)
		{
			result = parentTag.getIndex();
		}
		else
		{
			if(logger.isDebugEnabled())
				logger.debug("MetadataItemTag.getCurrentIndex() --- No parent MetadataIteratorTag was found fore this tag.");
			
			messages.add("This tag is not enclosed between surrounding MetadataIteratorTag");
			
		}
		return result;
	}
	
    public abstract int startTagHandler() throws JspException;
    
    public abstract int endTagHandler() throws JspException;  
}
