package com.renrevia.client.beans;

import com.renrevia.services.application.CVApplication;
import com.renrevia.services.application.CVConfigurationManager;
import com.webobjects.appserver.WOApplication;

import org.apache.log4j.Logger;

/**
 *  This class can be used to get a value for a parameter 
 * from the client configuration if the parameter exists.  
 * If it does not exist, this will return an empty string.
 * 
 */
public class ClientApplicationParameters {
	
	/**
	 * logging utility to output application messages
	 */
	public static Logger logger = Logger.getLogger(ClientApplicationParameters.class);
	
    /**
     * Returns the value associated with a client parameter key
     *
     * @param key The key
     *
     * @return The value
     */
    public static String getParameter(String key) {
        // Never returns null; the result is empty when there is no manager or the key has no
        // value.
        String resource = "";

        CVApplication app = (CVApplication) (Object) WOApplication.application();
        CVConfigurationManager manager = app.getClientConfManager();

        if (manager != null) {
            resource = manager.valueForKey(key);

            if (resource == null) {
                resource = "";
            }
        }

        return resource;
    }

    /**
     * returns whether the value of the key is true
     *
     * @param key String
     * @return boolean
     */
    public static boolean getBooleanParameter(String key) {
        // Without a client configuration manager every flag reads as false.
        boolean value = false;
        CVApplication app = (CVApplication) (Object) WOApplication.application();
        CVConfigurationManager manager = app.getClientConfManager();
        if (manager != null) {
            value = manager.isValueTrue(key);
        }
        return value;
    }

    protected static boolean notEmpty(String value) {
        // A string made only of whitespace counts as empty.
        return (value != null) && !value.trim().equals("");
    }
    
	public static boolean parseBoolean(String str, boolean def) {
		boolean rv = def;

		if (str != null) {
			// The default applies only to null; any other string except "true" in any case gives
			// false, so parseBoolean("yes", true) is false.
			rv = Boolean.parseBoolean(str);
		}

		return rv;
	}	
    
	public static int parseInt(String str, int def) {
		int rv = def;

		if (str != null) {
			try {
				// A string that does not parse keeps the default, including one with surrounding
				// spaces such as " 12".
				rv = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				// not a number, keep the default
			}
		}

		return rv;
	}	
}
