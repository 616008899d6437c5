/*
 * Prints an encrypted token for a file named by the enclosing channel attribute tag. The token
 * binds the filename to the client's user agent, the request time and the remote address.
 * startTagHandler finds the enclosing ChannelItemTag and ChannelAttributeTag, and
 * generateSecurityString builds a comma-separated plaintext and passes it to
 * CVEncryption.encryptUrl. If no user agent header is found, the output is "--" instead. Nothing
 * is printed when there is no ChannelItemTag ancestor or it has no node.
 */
package com.renrevia.client.tags;

import com.renrevia.foundation.utilities.CVEncryption;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import org.w3c.dom.Node;

public class SecureFileToken extends BaseTag
{
	public static String DEFAULT_ID = "attribute";


	public SecureFileToken() {
	}

	@Override
    protected int startTagHandler() throws JspException
	{

		// The token is written only inside a ChannelItemTag that holds a node.
		ChannelItemTag parent = (ChannelItemTag)ChannelAttributeTag.findAncestorWithClass(this, 
		    ChannelItemTag.class);
        if (parent != null)
        {
            Node node = parent.getNode();
            if (node != null)
            {
            	try
            	{
            		if (logger.isDebugEnabled())
	            	{
	            		logger.debug(" Insecurefiletoken... loking for the filename " + findAncestorWithClass(this, ChannelAttributeTag.class));
	            		logger.debug(" Insecurefiletoken... loking for the filename " + ((ChannelAttributeTag)findAncestorWithClass(this, ChannelAttributeTag.class)).nodeValue);
					}
            		
            		// The filename is the already-resolved value of the nearest enclosing
            		// ChannelAttributeTag.
            		String filename=((ChannelAttributeTag)findAncestorWithClass(this, ChannelAttributeTag.class)).nodeValue;
            	
		            try
		            {
		            	// Enlarging the buffer fails with IllegalStateException once content has
		            	// been written; that case is only logged.
		            	pageContext.getResponse().setBufferSize(100000);
		            } catch (IllegalStateException e)
		            {
		            	// content has already been written; keep the current buffer size
		            	if (logger.isDebugEnabled())
		            		logger.debug(" buffer size not changed: " + e.getMessage());
		            }
		            pageContext.getOut().print(generateSecurityString(filename));
				} catch (IOException e)
				{
					// Write failures are logged, and the tag still returns SKIP_BODY.
					logger.error(e, e);
				}
		    }
		}

		return SKIP_BODY;

	}

	public String generateSecurityString(String filename)
	{
		if (logger.isDebugEnabled())
			logger.debug(" filename = " + filename);

		String ret ="";
		if (logger.isDebugEnabled())
			logger.debug(" CHECKING THE REQUEST HEADERS ! ");

		// Request time in milliseconds since the epoch, written as decimal digits.
		String time = (new Date()).getTime() + "";
		HttpServletRequest request = getRequest();

		String useragent = request.getHeader("user-agent");
		if (logger.isDebugEnabled())
			logger.debug("User-agent = " +  useragent);

		// Three spellings of the header are tried in turn; the code falls through only while each
		// lookup is null or empty.
		if (useragent == null || useragent.equals(""))
		{
			useragent = request.getHeader("User-agent");
			if (useragent == null || useragent.equals(""))
			{
				useragent = request.getHeader("User-Agent");

				if (useragent == null || useragent.equals(""))
				{
					if (logger.isDebugEnabled())
						logger.debug("Cannot get the user-agent from the request ");

					Enumeration heads = request.getHeaderNames();
					while (heads.hasMoreElements())
					{
						String headname = (String)heads.nextElement();
						if (logger.isDebugEnabled())
							logger.debug(" Header-" + headname + "  " + request.getHeader(headname));

					}
					// With no user agent, all headers are logged and "--" is returned without
					// encrypting anything.
					return "--";
				}
			}
		}

		String ip = request.getRemoteAddr() ;

		if (logger.isDebugEnabled())
			logger.debug("useragent = " + useragent + " ip:" +ip);


		// the token fields are separated by commas, so strip them from the user agent
		if (useragent!=null)
		{
			// Commas are the field separator, so Agent 1, 2 becomes Agent 1 2 and the token keeps
			// exactly four fields.
			useragent = useragent.replace(",", "");
		}


		if (logger.isDebugEnabled())
			logger.debug("useragent = " + useragent + " \n" + "fe.name() + " + filename);


		// Plaintext layout is filename,useragent,time,ip, for example report.pdf,Agent 1
		// 2,12345,10.0.0.1.
		String encryptedtoken = CVEncryption.encryptUrl(filename + "," + useragent  + "," + time+ "," +ip);
		if (logger.isDebugEnabled())
			logger.debug("encrypted token = " + encryptedtoken);

		ret =encryptedtoken;
		return ret;
	}


    @Override
    protected int endTagHandler() throws JspException
    {
        return SKIP_BODY;
    }

}
