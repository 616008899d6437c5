package com.renrevia.client.tags;

import com.renrevia.client.beans.Item;

import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Displays the resource path for a channel (content) item.
 * 
 * Tag should be used as follows:
<pre><code>
&lt;browse:item&gt;
	&lt;a href=&quot;&lt;browse:resourcepath/&gt;/images/myimage.gif&quot;&gt;
		&lt;browse:value attribute=&quot;title&quot;&gt;
	&lt;/a&gt;		
&lt;/browse:item&gt;
</code></pre>
 */
public class ResourcePathContentTag extends ResourcePathBase {
	
	public static Logger logger = Logger.getLogger(ResourcePathContentTag.class);
	
	/**
	 * Prints the resource path of the Item that the enclosing channel item tag stored in page
	 * scope under its id. Nothing is printed when there is no such Item.
	 */
	protected int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		
		ChannelItemTag parent = (ChannelItemTag)findAncestorWithClass(this, ChannelItemTag.class);
		if(parent != null) {
			String parentId = parent.getId();
			// Relies on the parent having published its Item under its own id before this tag
			// runs.
			Item item = (Item)pageContext.getAttribute(parentId);
			if(item != null) {
				try {
		        	pageContext.getOut().print(item.resourcepath);
				} catch (IOException e) {
					throw new JspException(e);
				}
			}
		} else {
			// Outside a channel item only a warning is logged and the page renders on.
			logger.warn("Encounter a ResourcePathContentTag that it is not a child of ChannelItemTag");
		}
		return result;
	}
}
