/*
 * Adds an "ifnull" boolean attribute on top of the inherited pager support. It is reset to false
 * before the parent's end handling so a reused handler does not keep an earlier value.
 */
package com.renrevia.client.tags;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/*
 * example usage:
 * <iterator:index id='doc'>
    <tr><td><a href="${pageScope.docReferenceUrl}"><label value='${axis3/refAs/title}'/></a></td></tr>
    <label value='${axis3/refAs/title}'/>
	<br>
  </iterator:index>
*/
public class IteratorIndexTagSupport extends IteratorTagSupport
{
	// ---------------------------------------
	// Constants
	// ---------------------------------------
	public static Logger logger = Logger.getLogger(IteratorIndexTagSupport.class);

	// ---------------------------------------
	// Class and instance variables
	// ---------------------------------------
	protected boolean ifnull = false;
	
	// ---------------------------------------
	// Constructor
	// ---------------------------------------
	public IteratorIndexTagSupport() {super();}

	public void setIfnull(boolean b){ifnull = b;} 
	public boolean getIfnull(){return ifnull;}

    public int endTagHandler() throws JspException
    {
    	ifnull = false;
        int result = super.endTagHandler();

		return result;
    }

}
