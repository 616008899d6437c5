/*
 * Reads one field of the SchemaAttributeData bean held by an enclosing SchemaAttributeRecordTag,
 * or by the tag given as parentinlaw, and renders it as text. getProperty finds that parent and
 * reads the named field by reflection. startTagHandler either writes the value straight to the
 * page or, when processbody is set, publishes an Attribute bean under the tag id and buffers the
 * body. doAfterBody then copies the buffered body out once.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.Attribute;
import com.renrevia.client.beans.SchemaAttributeData;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.Tag;

import org.apache.log4j.Logger;

/**
 *  This tag finds a parent schema attribute record tag, and then extracts
* properties from that tag using reflection.  It can only be used  within
* the .body of a schema.attribute.record tag.
*
 * @jsp.tag
 *      name="get.schema.item.attribute"
 *      tagclass="com.renrevia.client.tags.SchemaItemAttributeTag"
 *      variableclass="com.renrevia.client.beans.Attribute"
 *      body-content="JSP"
 *
 * @jsp.attribute
 * 			name="attribute"
 * 			required="true"
 * 			rtexprvalue="true"
 * 			description="depricated"
 *
 * @jsp.variable
	 *   name-given="id"
	 *   variable-class="com.renrevia.client.beans.Attribute"
	 *   scope="AT_BEGIN"
	 */
public class SchemaItemAttributeTag extends BaseTag
 {
	public static Logger logger = Logger.getLogger(SchemaItemAttributeTag.class);
	private String attribute = null;
	private boolean processbody = false;
	private Tag parentinlaw;
	public static String DEFAULT_ID="schemaproperty";
     
   /**
    * @return the name of the schema attribute data field to read
    */
	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String att) {
		this.attribute = att;
	}
	
	/**
	 * @link #setProcessbody
	 * @return
	 */
	public boolean getProcessbody(){
    return processbody;		
	}
	
	/**
	 * @param processbody
	 * @jsp.attribute name="processbody"
				required="false"
				rtexprvalue="false"
				 *  description="checks to see if the body should be processed"
				 */
	public void setProcessbody(boolean processbody){
		this.processbody=processbody;
	}
	

	/**
	 * @param parentinlaw
	 * @jsp.attribute name="parentinlaw"
				required="false"
				rtexprvalue="false"
				 *  description="gets the parent tag"
				 */

	public void setParentinlaw(Tag parentinlaw){
		this.parentinlaw=parentinlaw;
	}
	
	
	public Tag getParentinlaw(){
		return this.parentinlaw;
	}

	public String getProperty() {
		String result = null;
		try {

			SchemaAttributeRecordTag parent = null;
			Tag tempParent = this.getParentinlaw();

			// An enclosing record tag takes precedence. parentinlaw is used only when no ancestor
			// is found and it is itself a record tag.
			parent = (SchemaAttributeRecordTag) findAncestorWithClass(this,
					com.renrevia.client.tags.SchemaAttributeRecordTag.class);
			if (parent == null && tempParent instanceof SchemaAttributeRecordTag) {
				parent = (SchemaAttributeRecordTag) tempParent;
			}
			if (parent != null && this.attribute != null) {
			
				SchemaAttributeData data = parent.getData();
				// The name is lower-cased to match the bean's lower-case public field names, so
				// "isRequired" reads the boolean isrequired field and yields "true" or "false". An
				// unknown name makes getField throw, which is logged below and leaves the result
				// null.
				Field field = SchemaAttributeData.class
						.getField(this.attribute.toLowerCase());
				
				if (field != null) {
					Class type = field.getType();
					// String fields are returned as they are, and int and boolean fields are
					// converted with String.valueOf. Any other field type gives null.
					if (type.isInstance(new String())) {
						Object oVal = field.get(data);
						if (oVal != null) {
							result = (String) oVal;
						}
					} else if (type.isPrimitive()) {
						if (type == int.class) {
							int intVal = field.getInt(data);
							result = String.valueOf(intVal);
						}else if (type == boolean.class) {
							boolean boolVal = field.getBoolean(data);
							result = String.valueOf(boolVal);
						}
					}
				}
			}
			else
			{
				super.writeErrorMessageToJsp("get.schema.item.attribute is not a child of get.schema.item tag");
			}
	
		} catch (Exception e) {
			logger.error(e, e);
		}
		return result;
	}

	protected int startTagHandler() throws JspException {
		int result=SKIP_BODY;	
		
		String val=getProperty();
		
		if(processbody)
		{
		
			
			Attribute attr=new Attribute();
			// exists and value are set only for a non-blank value; otherwise they are left as the
			// new bean has them.
			if(val!=null && !val.trim().equals("")) {
				if(logger.isDebugEnabled())
					logger.debug("resolvedValue exists = "+val);
				
				attr.value=val;
			    attr.exists=true;
			}
			else
			if(logger.isDebugEnabled())
				logger.debug("resolvedValue is null ="+val);
			
			pageContext.setAttribute(super.id, attr);
			// Buffering the body lets doAfterBody copy it to the enclosing writer.
			result = EVAL_BODY_BUFFERED;
			
			
		}
		else
		{
			try{
				if(val!=null){ 
					// Without processbody, a null value writes nothing and the body is skipped.
					pageContext.getOut().write(val);
                }

			}catch(IOException e){
			 throw new JspException(e);
			}
			
		}

		return result;
	}
	public int doAfterBody() throws JspException 
	{	
		super.doAfterBody();
		try
		{
		  BodyContent bc=super.getBodyContent();
		  if(bc!=null)
		  {
			  JspWriter out = bc.getEnclosingWriter();
			  
				bc.writeOut(out);
			  
		  }

		}
		catch(IOException e){
			throw new JspException(e);
		}

		// Returning SKIP_BODY ends the body after one pass, once the buffered content has been
		// written out.
		return SKIP_BODY;
	}

	protected int endTagHandler() throws JspException 
	{
		// Clears the parent and the attribute name so a reused instance starts without them.
		this.parentinlaw=null;
		this.attribute=null;
		
		return EVAL_PAGE;
	}
}
