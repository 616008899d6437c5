/*
 * Wraps the tag body in portlet markup. When the class loads, the start and end template files
 * named in the configuration are read from the classpath into static strings shared by every
 * instance. The start tag writes the start template with its title, name and resource path
 * placeholders filled in. The end tag writes the end template with its default status, name and
 * resource path filled in, then clears the title and name.
 */
package com.renrevia.client.tags;

import com.renrevia.client.configuration.Configuration;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class PortletGeneratorTag extends BaseTag{

	private static final long serialVersionUID = 1L;
	private static String appResources = Configuration.getStringForKey("appResources");
	
	private static String portletStartTemplateContent = "";
	private static  String portletEndTemplateContent = "";
	
	public static final String PORTLET_TITLE = "#portletTitle#";
	public static final String PORTLET_NAME = "#portletName#";
	public static final String PORTLET_DEFAULT_STATUS= "#defaultStatus#";
	public static final String APPR_ESOURCES_PATH= "#resourcePath#";
	
	public static Logger logger = Logger.getLogger(PortletGeneratorTag.class);
	
	//portlet start/end templates file name
	private static String portletStartTemplate = Configuration.getStringForKey("portletStart.template");
	private static String portletEndTemplate = Configuration.getStringForKey("portletEnd.template");
	
	static{
		//read startTemplate and endTemplate, put them into the two static strings
		byte[] buff = new byte[1024];
		int len = 0;
		StringBuffer sbuffer = new StringBuffer();
		
		try
		{
			InputStream in = PortletGeneratorTag.class.getClassLoader().getResourceAsStream(portletStartTemplate);
			// Reads in chunks of up to 1024 bytes, decoding each with the platform default
			// charset, until read returns -1 at the end of the stream.
			while((len = in.read(buff)) != -1){
				sbuffer.append(new String(buff, 0, len));
			}
			in.close();
			portletStartTemplateContent = sbuffer.toString();
			// Resets the buffer so the end template does not begin with the start template's text.
			sbuffer.setLength(0);
			
			in = PortletGeneratorTag.class.getClassLoader().getResourceAsStream(portletEndTemplate);
			while((len = in.read(buff)) != -1){
				sbuffer.append(new String(buff, 0, len));
			}
			in.close();
			portletEndTemplateContent = sbuffer.toString();
		}
		catch (IOException ioe) {
			
			// On a read failure the error is logged, and any template not yet assigned keeps its
			// empty default.
			logger.error(ioe, ioe);
		}
	}
	
	private String portletTitle; //portlet title
	private boolean closeByDefault;
	private String portletName;
	
	protected int startTagHandler() {

		try {
			// Output errors are logged, not thrown, and the body is included either way.
			pageContext.getOut().println(this.generatePortletStart());
		} catch (IOException e) {
			logger.error(e,e);
		}
		
		return EVAL_BODY_INCLUDE;
	}	
	
	protected int endTagHandler(){
		try {
			pageContext.getOut().println(this.generatePortletEnd());
		} catch (IOException e) {
			logger.error(e,e);
		}
		
		portletTitle = null;
		portletName = null;
		
		return EVAL_PAGE;
	}
	
	private String generatePortletStart(){
		// Every occurrence of each placeholder is replaced, and the shared template string itself
		// stays unchanged.
		String content = new String(portletStartTemplateContent);
		content = content.replace(PORTLET_TITLE, this.portletTitle);
		content = content.replace(PORTLET_NAME, this.portletName);
		content = content.replace(this.APPR_ESOURCES_PATH, this.appResources);
		return content;
	}

	private String generatePortletEnd(){
		String content = new String(portletEndTemplateContent);
		
		// When closeByDefault is true the status placeholder becomes 'none'; when false it becomes
		// 'block'.
		if(this.closeByDefault)
			content = content.replace(PORTLET_DEFAULT_STATUS, "none");
		else
			content = content.replace(PORTLET_DEFAULT_STATUS, "block");
		content = content.replace(PORTLET_NAME, this.portletName);
		content = content.replace(this.APPR_ESOURCES_PATH, this.appResources);
		return content;
	}
	
	public boolean isCloseByDefault() {
		return closeByDefault;
	}

	public void setCloseByDefault(boolean closeByDefault) {
		this.closeByDefault = closeByDefault;
	}


	public String getPortletName() {
		return portletName;
	}

	public void setPortletName(String portletName) {
		this.portletName = portletName;
	}

	public String getPortletTitle() {
		return portletTitle;
	}

	public void setPortletTitle(String portletTitle) {
		this.portletTitle = portletTitle;
	}

}
