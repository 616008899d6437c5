package com.renrevia.client.tags;

import com.renrevia.client.configuration.Configuration;
import com.renrevia.esapi.IQEncoder;
import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.foundation.utilities.Application;
import com.renrevia.foundation.utilities.StringUtils;
import com.renrevia.model.EOFactory;
import com.renrevia.model.LocalizedTokens;
import com.renrevia.model.ReplacementTokens;
import com.renrevia.model.Site;
import com.webobjects.foundation.NSArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTag;

import org.apache.log4j.Logger;
import org.owasp.esapi.errors.EncodingException;

/**
 * TextEncoderTag.java - This tag is designed to get the text as body content encode the text and print or put in scope.
 *  
 */
public class TextEncoderTag extends BaseTag 
{   
	/*
	 * Declarations and initializations
	 */
	private static final long serialVersionUID 	= 1234567733L;
	public  static Logger logger				= Logger.getLogger(TextEncoderTag.class);
	
	private String text;
	private String encodetype;
	private boolean isContentAttribute = false;

	private String tempVariableName;
	
	/**
	 * This cache is shared by all instances and threads. It holds brace-wrapped token names such
	 * as "{PRICE}" and is refilled by fetchTokens.
	 */
	public static List tokensCacheList 			= Collections.synchronizedList(new ArrayList());
	/**
	 * The timer starts equal to serverStartTime, so the first fetchTokens call always queries the
	 * database.
	 */
	public static long serverStartTime			= System.currentTimeMillis();
	public static long timer					= serverStartTime;
	/**
	 * The interval is in milliseconds. The default 600000 is 10 minutes between token refreshes.
	 */
	public static long timeInterval				= Configuration.getLongForKey("timeIntervalForFetchTokens",600000L);
	
	public final String ENCODE_TYPE_HTML 			= "HTML";
	public final String ENCODE_TYPE_HTMLATTRIBUTE 	= "HTMLATTRIBUTE";
	public final String ENCODE_TYPE_XML 			= "XML";
	public final String ENCODE_TYPE_XMLATTRIBUTE	= "XMLATTRIBUTE";
	public final String ENCODE_TYPE_CSS 			= "CSS";
	public final String ENCODE_TYPE_JAVASCRIPT 		= "JAVASCRIPT";
	public final String ENCODE_TYPE_URL 			= "URL";

	/**
	 * The isContentAttribute determines if the tag is in  content attribute.
	 * @return isContentAttribute
	 */
	public boolean getIsContentAttribute() {
		return isContentAttribute;
	}

	/**
	 * Determines if the tag is being used in content attribute e.g.:contentattribute tag etc.
	 * @param isContentAttribute
	 */
	public void setIsContentAttribute(boolean isContentAttribute) {
		this.isContentAttribute = isContentAttribute;
	}

	/**
	 * Get the temporary variable name.
	 * @return tempVariableName String
	 */
	public String getTempVariableName() {
		return tempVariableName;
	}

	/**
	 * Sets the temporary variable name
	 * @param tempVariableName the tempVariableName to set
	 */
	public void setTempVariableName(String tempVariableName) {
		this.tempVariableName = tempVariableName;
	}

	/**
	 * Returns null when the domain property is missing, the lookup fails or no site matches.
	 * Errors are logged, never thrown. The domain is trimmed and upper-cased, so " main " looks up
	 * "MAIN".
	 */
	private static Site fetchRepository() 
	{
		String domain = Application.getRepositoryProperty("domain.name");
		Site repo 	  = null;		
		
		if (domain != null) 
		{
			try 
			{
				//Get the default repository and verify the fetch was successful ...
				repo = Site.parentSiteWithRefKey(EOFactory.editingContext(), domain.trim().toUpperCase());
				if(repo == null)
				{
					CVDatabaseException e = new CVDatabaseException();
					e.appendLogInfo("The default site did not come back from the database.");
					
					//throw the exception because we were not able to fetch the default repository ...
					throw e;								
				}
			} 
			catch (java.lang.Exception e) 
			{
				//catches everything ...
				logger.error(e,e);
			} 			
		}
		else
		{
			logger.error("TextEncoderTag Could not parse domainName from repository.properties");
		}
		
		return repo;
	}
	
	/*
	 *  used make sure that request to fetch tokens from database not executed 
	 *  frequently. By setting the initial timer value same as the server start time
	 *  we make sure first request after server start up would get the tokens from database.
	  
	 *	logic fetch tokens from database after a given time interval rather than for every request.
	 *  To do that first we are checking if difference between current time and last tracking time 
	 *  is greater than time interval then call the token fetch method.  
	 */ 
    public static List fetchTokens() 
    {
	   //fetching tokens from db
		if((System.currentTimeMillis() - timer) >= timeInterval || serverStartTime == timer)
		{
			// The refresh runs when the interval has elapsed or no fetch has completed yet. A null
			// or empty result keeps the previous cache but still resets the timer. An exception
			// skips the timer reset, so the next call retries.
			NSArray tokens = null;
			try 
			{
				tokens = ReplacementTokens.tokensForSite(EOFactory.editingContext(), fetchRepository());
				
				if(tokens != null && tokens.count() > 0)
				{
					// When called from decodeAllTokens, the clear and refill happen under the
					// caller's lock on the list.
					tokensCacheList.clear();
					for(int i = 0; i < tokens.count(); i++)
					{
						ReplacementTokens token = (ReplacementTokens) tokens.objectAtIndex(i);
						// A char plus a String concatenates as text, so token "PRICE" is cached as
						// "{PRICE}".
						tokensCacheList.add('{'+token.tokenName()+'}');
						NSArray<LocalizedTokens> localizedTokens = token.localizedTokens();
						if(localizedTokens != null && !localizedTokens.isEmpty()){
							String tokenBaseName = token.tokenBaseName();
							for (LocalizedTokens localizedToken : localizedTokens){
								// Localized names are the trimmed base name plus "." plus the
								// upper-cased locale code. For example, base "PRICE" with locale
								// "fr" becomes "{PRICE.FR}".
								if(localizedToken.locale()!=token.locale()){
									String localizedTokenName = tokenBaseName.trim()
											.concat('.' + localizedToken.locale().localeCode().toUpperCase());
									if(!tokensCacheList.contains(localizedTokenName))
										tokensCacheList.add('{'+ localizedTokenName + '}');
								}
							}
						}
					}
				}
				//again updating timer value to current time
				timer =System.currentTimeMillis();
			} 
			catch (java.lang.Exception e) 
			{
				if(logger.isDebugEnabled())
					logger.debug("*********************************\nTextEncoderTag.fetchTokens() ERROR Fetching token names\n*********************************\n");
				//catches everything ...
				logger.error(e,e);	
			} 	
		}
		
		// Returns the shared live list, not a snapshot.
		return tokensCacheList;
    }
    
	/*
	 *  for every known token found in the original text, replace its encoded form
	 *  in the encoded text with the original token
	 */
	
	private String decodeAllTokens(IQEncoder iqEncoder, String encodetype, String encodedText, String originalText)
	{
		// Puts known tokens back into their literal form after encoding, so placeholders survive
		// verbatim. This applies only when the tag is a content attribute. Otherwise encodedText
		// is returned unchanged.
		String tempTokenName = null;
		//If the tag is not being used as content attribute there is no need to check for tokens
		if(isContentAttribute)
		{
			// Iterating a synchronizedList requires holding its lock. The refresh happens under
			// the same lock, so a concurrent refresh cannot change the list mid-iteration.
			synchronized(tokensCacheList) 
			{
				fetchTokens();
				
				if(tokensCacheList.size() > 0) 
				{
					//Now check all the encoded text for tokens
					Iterator ite = tokensCacheList.iterator();
					
					while(ite.hasNext()) 
					{
						tempTokenName = (String) ite.next();
						// The token is looked up in the unencoded text. Its encoded form is then
						// replaced in the encoded text.
						if(originalText.indexOf(tempTokenName) > -1) 
						{
						if (ENCODE_TYPE_HTML.equalsIgnoreCase(encodetype)) 
							encodedText = encodedText.replace(iqEncoder.encodeForHTML(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_HTMLATTRIBUTE.equalsIgnoreCase(encodetype))
							encodedText = encodedText.replace(iqEncoder.encodeForHTMLAttribute(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_XML.equalsIgnoreCase(encodetype))
							encodedText = encodedText.replace(iqEncoder.encodeForXML(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_XMLATTRIBUTE.equalsIgnoreCase(encodetype))
							encodedText = encodedText.replace(iqEncoder.encodeForXMLAttribute(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_CSS.equalsIgnoreCase(encodetype))
							encodedText = encodedText.replace(iqEncoder.encodeForCSS(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_JAVASCRIPT.equalsIgnoreCase(encodetype))
							encodedText = encodedText.replace(iqEncoder.encodeForJavaScript(tempTokenName), tempTokenName);
						else if (ENCODE_TYPE_URL.equalsIgnoreCase(encodetype)) 
						{
							try 
							{
								encodedText = encodedText.replaceAll(iqEncoder.encodeForURL(tempTokenName), tempTokenName);
							} 
							catch (EncodingException e) 
							{
								logger.error("Encode failed: iqEncoder.encodeForURL, text: "+tempTokenName,e);
							}
						} 
						else 
							encodedText = encodedText.replaceAll(iqEncoder.encodeForHTML(tempTokenName), tempTokenName);
						}
					}
				}
			}
		}
		return encodedText;
	}
	
	/**
     * Resolves the encode type, falling back to the configured default or HTML, and buffers the body.
     * @return an int that specifies what to do with the body of the tag.
     */
	protected int startTagHandler() throws JspException 
	{
		// The encode type is resolved in this order: the tag attribute, then the trimmed
		// "TextDefaultEncoderType" setting, then "HTML".
		if(StringUtils.hasNoValue(encodetype)) 
		{
			//encodetype will be null when the user doesn't supply a value. This fetch the default encoder type 
			//from the configuration, if there is no entry there plug in the last resort default
			//Basically, this tag encode HTML if we have no other instruction from the user.	
			encodetype = Configuration.getStringForKey("TextDefaultEncoderType");
			if(StringUtils.isNotNull(encodetype))
				encodetype = encodetype.trim();
			
			if(StringUtils.hasNoValue(encodetype))
				encodetype = ENCODE_TYPE_HTML;//last resort – default for no defaults at all in the configuration or the user.
		}
        // Buffering keeps the body as BodyContent so endTagHandler can read and encode it instead
        // of the raw body being written.
        return BodyTag.EVAL_BODY_BUFFERED;
    }

    /**
     * Encodes the text (attribute or body content) based on encodetype and prints it or stores it in the temporary variable.
     * @return an int that specifies what to do with the remainder of the page.
     */
    protected int endTagHandler() throws JspException 
    {
    	// The text attribute takes precedence. The body is used only when no text was set.
    	if (null == text) 
    	{
			BodyContent bc = super.getBodyContent();
			if (null != bc) 
				text = bc.getString();
		}
    	
    	if(StringUtils.isNotNull(text))
    	{
	        //get the IQEncoder. This should be in the application scope, if it is null the text is left unencoded
	        IQEncoder iqEncoder = (IQEncoder) pageContext.getAttribute("iqencoder",
					PageContext.APPLICATION_SCOPE);
	        
	        // Without an encoder in application scope, the text is written or stored unencoded.
	        if(null != iqEncoder)
	        {
	        	//get the original text to match with encodedText 
	        	String tempText = text;
	        	
		        // Matching is case-insensitive. An unrecognised type is encoded as HTML.
		        if (ENCODE_TYPE_HTML.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForHTML(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_HTML,text,tempText);
		        }
		        else if (ENCODE_TYPE_HTMLATTRIBUTE.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForHTMLAttribute(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_HTMLATTRIBUTE,text,tempText);
		        }
		        else if (ENCODE_TYPE_XML.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForXML(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_XML,text,tempText);
		        }
		        else if (ENCODE_TYPE_XMLATTRIBUTE.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForXMLAttribute(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_XMLATTRIBUTE,text,tempText);
		        }
		        else if (ENCODE_TYPE_CSS.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForCSS(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_CSS,text,tempText);
		        }
		        else if (ENCODE_TYPE_JAVASCRIPT.equalsIgnoreCase(encodetype)) {
		            text = iqEncoder.encodeForJavaScript(text);
		            //check for tokens
		            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_JAVASCRIPT,text,tempText);
		        }
		        else if (ENCODE_TYPE_URL.equalsIgnoreCase(encodetype)) {
		            // If encodeForURL throws, text keeps its unencoded value and is still output
		            // below.
		            try {
		                text = iqEncoder.encodeForURL(text);
			            //check for tokens
			            text = decodeAllTokens(iqEncoder,ENCODE_TYPE_URL,text,tempText);
		            }
		            catch (EncodingException e) {
		                logger.error("Encode failed: iqEncoder.encodeForURL, text: "+text,e);
		            }
		        }
		        else
		        {
			         text = iqEncoder.encodeForHTML(text);
			         //check for tokens
			         text = decodeAllTokens(iqEncoder,ENCODE_TYPE_HTML,text,tempText);
		        }
	        }
	        else
	        {
	        	logger.error("IQEncoder does not exist in application scope, could not encode the text.");
	        }
	        
 	        try 
 	        {
 	        	// With no variable name the result is printed. Otherwise it is stored in page
 	        	// scope under that name and nothing is printed.
 	        	if(tempVariableName == null)
 	        	{
		            JspWriter out = pageContext.getOut();
		            out.print(text);
 	        	}
 	        	else
 	        	{ 
 	        		pageContext.setAttribute(tempVariableName, text);
 	        	}
	        } catch (IOException e) {
	            logger.error(e);
	        }
    	}
        //reset these values for the next time the tag is called within the page, regardless of scope.
        encodetype = null;
        // setText and setEncodetype ignore null. Without these resets, a reused instance would
        // keep the previous call's values.
        text = null;
        isContentAttribute = false;
        tempVariableName = null;
        return EVAL_PAGE;
    }

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	
	/**
	 * @param text the text to set.
	 */
	public void setText(String text) {
		// Null leaves the previous value in place. Non-null text is trimmed, so body content and
		// attribute text differ in whitespace handling.
		if(StringUtils.isNotNull(text))
			this.text = text.trim();
	}
	
	/**
	 * @return the encodetype
	 */
	public String getEncodetype() {
		return encodetype;
	}
	
	/**
	 * @param encodetype the encodetype to set.
	 */
	public void setEncodetype(String encodetype) {
		if(StringUtils.isNotNull(encodetype))
			this.encodetype = encodetype.trim();
	}

}
