/*
 * Writes one property of the RecommendData held by the enclosing RecommendRecordTag into the page.
 * resolveProperty uses reflection to find a public field of RecommendData by the lower-cased
 * attribute name, then converts the value. Strings pass through unchanged, timestamps go through
 * DateTimeUtils with mask or a default pattern, and int and boolean values go through
 * String.valueOf. A missing parent, a null value or any lookup or access failure produces no
 * output.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.RecommendData;
import com.renrevia.foundation.utilities.DateTimeUtils;
import com.webobjects.foundation.NSTimestamp;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import org.apache.log4j.Logger;

public class RecommendPropertyTag extends BaseTag {
	
	
	public static Logger logger = Logger.getLogger(RecommendPropertyTag.class);
	
	
	
	/**
	 * Default pattern used when mask is blank: month/day/year then hour:minute:second.
	 */
	private final String DATE_FORMAT = "%m/%d/%Y %H:%M:%S";
	protected String property = null;
	private String mask = null;
	
	
	public String getAttribute() {
		return property;
	}
	/**
	 * Lower-cased and trimmed, so " Title" matches a field named title; null leaves the previous
	 * value.
	 */
	public void setAttribute(String val) {
		if (val!=null) {
			this.property = val.toLowerCase().trim();
		}
	}

	

	/**
	 * @return the mask
	 */
	public String getMask() {
		return mask;
	}
	public void setMask(String mask) {
		this.mask = mask;
	}
	
	public String resolveProperty() {
		String propertyValue = null;
		if (property !=null) {
			RecommendRecordTag parentTag = (RecommendRecordTag)findAncestorWithClass(this, com.renrevia.client.tags.RecommendRecordTag.class);
			if (parentTag != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("getting category property");
				}
				RecommendData data = (RecommendData)parentTag.getData();
				
				if (data !=null) {
					try {
						// getField finds only public fields, so a private field raises
						// NoSuchFieldException and yields no output.
						Field field = RecommendData.class.getField(property.toLowerCase());
						if (field !=null) {
							 Class type = field.getType();
							  if (type.isInstance(new String())) {
								  Object oVal = field.get(data);
								  if(oVal !=null) {
									  propertyValue = (String)oVal;
								  }
							  }
							  else if (type.isInstance(new NSTimestamp())) {
								  Object oVal = field.get(data);
								  if (oVal!=null) {
									  NSTimestamp date = (NSTimestamp)oVal;
									  // The default is written into mask itself, so it stays for
									  // this tag until endTagHandler clears it.
									  if (mask==null || mask.trim().equals("")) {
										  mask=DATE_FORMAT;
									  }
									  propertyValue = DateTimeUtils.formatDate(date,mask);
								  }
							  }
							  else if (type.isPrimitive()) {
							        if (type == int.class) {
							        	int intVal = field.getInt(data);
							        	propertyValue = String.valueOf(intVal);
							        } 
							        else if (type == boolean.class) {
							        	boolean boolVal =  field.getBoolean(data);
							        	propertyValue = String.valueOf(boolVal);
							        }
							  }
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					
				}
				
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("tag is not embeded inside a getRecommendationData tag");
				}
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Found recommendation attribute tag with no attribute specified");
			}
		}
		return propertyValue;
	}
	
	/**
	 * Writes the resolved value, if any, and returns SKIP_BODY; a write failure becomes a
	 * JspException carrying the exception text.
	 */
	public int startTagHandler() throws JspException {
		int result = SKIP_BODY;
		String propertyValue = resolveProperty();
		try {
			if (propertyValue != null) {
				pageContext.getOut().write(propertyValue);
			}
		} catch (IOException e) {
			throw new JspException(e.toString());
		}
		return result;
	}
	
	/**
	 * Copies any buffered body content to the enclosing writer and stops further body evaluation.
	 */
	public int doAfterBody() throws JspException {
		super.doAfterBody();
		try {
			BodyContent bc = super.getBodyContent(); 
			if (bc != null) {
				JspWriter out = bc.getEnclosingWriter();
				bc.writeOut(out);
			}
		} catch (IOException e) {
			throw new JspException(e);
		}            
		return SKIP_BODY;
	}
	/**
	 * Clears property and mask, including a defaulted mask, before the page continues.
	 */
	public int endTagHandler() throws JspException {
		property = null;
		mask = null;
		return EVAL_PAGE;
	}
}
