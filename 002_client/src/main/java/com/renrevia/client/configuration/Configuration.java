/*
 * Lazily loads client settings from properties files under WEB-INF and answers typed lookups by
 * key. setServletContext must run before the first lookup, because file paths are resolved through
 * the stored context. On first access, a base file and then a second file are loaded into one
 * shared PropertiesConfiguration. After that, an optional custom file overrides or adds keys. The
 * result is cached in a static field and every getter reads from it.
 */
package com.renrevia.client.configuration;

import java.io.Serializable;
import java.util.Iterator;

import javax.servlet.ServletContext;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * 
 * Singleton Class - Init the configuration of the client
 * 
 */
public class Configuration
implements Serializable {

	/**
	 * Built on the first lookup and reused afterwards; once assigned, it is not reloaded.
	 */
	private static PropertiesConfiguration propertiesConfiguration = null;
	private static Configuration configuration = null;
	
	/**
	 * Stored by setServletContext and read only while the property files are first located.
	 */
	private static ServletContext servletContext;
	
	public static Logger logger = Logger.getLogger(Configuration.class);

	/**
	 * Private Constructor
	 */
	private Configuration() {

	}

	/**
	 * Load The configuration file
	 * @return
	 */
	private static PropertiesConfiguration getPropertiesConfiguration() {
		// Loading happens only on the first call; later calls return the cached instance directly.
		if( propertiesConfiguration == null ) {
			try {
				propertiesConfiguration = new PropertiesConfiguration();
				
				// getRealPath can return null or an empty string depending on the container, so
				// three spellings of the path are tried in turn: relative, leading slash, then
				// backslashes.
				String infocenterPath = servletContext.getRealPath("WEB-INF/infocenter.properties");
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("/WEB-INF/infocenter.properties");
				}
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("\\WEB-INF\\infocenter.properties");
				}			
				propertiesConfiguration.load(infocenterPath);
				logger.info("Loaded config from Infocenter.properties.");
				
			} catch ( Throwable e ) {
				logger.error( "Infocenter.properties file not found - " + e.getMessage() + " :" + servletContext.getRealPath("WEB-INF/infocenter.properties") +":", e);
				e.printStackTrace();					
			}
			
			// The second file loads into the same configuration, so its keys are added to those of
			// the first file.
			try {
				String infocenterPath = servletContext.getRealPath("WEB-INF/infocenter2.properties");
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("/WEB-INF/infocenter2.properties");
				}
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("\\WEB-INF\\infocenter2.properties");
				}			
				propertiesConfiguration.load(infocenterPath);
				logger.info("Loaded config from Infocenter2.properties.");
				
			} catch ( Throwable e ) {
				logger.error( "Infocenter.properties file not found - " + e.getMessage() + " :" + servletContext.getRealPath("WEB-INF/infocenter2.properties") +":", e);
				e.printStackTrace();					
			}			

			// The custom file is optional, and any failure here is logged at info level while the
			// base settings stay as loaded.
			try {
				PropertiesConfiguration customConfig = new PropertiesConfiguration();
				
				String infocenterPath = servletContext.getRealPath("WEB-INF/infocenter_custom.properties");
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("/WEB-INF/infocenter_custom.properties");
				}
				if (infocenterPath == null || infocenterPath.isEmpty()){
					infocenterPath = servletContext.getRealPath("\\WEB-INF\\infocenter_custom.properties");
				}			
				customConfig.load(infocenterPath);
				logger.info("Loaded override config for Infocenter.properties.");

				logger.info("Merge override config with Infocenter.properties.");
				propertiesConfiguration = mergeOverrideConfiguration(propertiesConfiguration, customConfig);
				
			} catch ( Throwable e ) {
				logger.info( "No override config for Infocenter.properties." );
			}
		}
		return propertiesConfiguration;
	}
	
	
	/**
	 * For each override key, any existing value is cleared before the new one is added, so the
	 * override replaces the base value instead of appending to it. For example, base timeout=30
	 * and override timeout=60 leave timeout=60. A null or empty override returns the base
	 * unchanged, and a null base is replaced by a new empty configuration.
	 */
	private static PropertiesConfiguration mergeOverrideConfiguration(PropertiesConfiguration oriConfig, PropertiesConfiguration overConfig){
		if(overConfig != null && !overConfig.isEmpty()){
			if(oriConfig == null){
				oriConfig = new PropertiesConfiguration();
			}
			for (Iterator it = overConfig.getKeys(); it.hasNext();) {
				String key = (String) it.next();
				// getString gives only the first value of a multi-valued key, so only that value
				// is copied across.
				String value = overConfig.getString(key);
				if(oriConfig.containsKey(key)){
					String oldValue = oriConfig.getString(key);
					// Without clearing, addProperty would append to the existing value and turn
					// the key into a list.
					oriConfig.clearProperty(key);
					logger.info("Override config key:"+key+". Replace old value="+oldValue+" with new value="+value );
				}else{
					logger.info("Append new config key:"+key+"with new value="+value );					
				}
				oriConfig.addProperty(key, value);
			}
		}
		return oriConfig;
	}

	/**
	 * @param sc
	 */
	public static void setServletContext(ServletContext sc) {
		servletContext = sc;
	}

	/**
	 * The literal text null, in any letter case, is treated as absent; for example, key=NULL
	 * returns null.
	 */
	public static String getStringForKey( String key ) {
		String result = getPropertiesConfiguration().getString(key);
		return (result != null && !result.equalsIgnoreCase("null") ? result
				: null);
	}

	/**
	 * The primitive getters without a default make the library throw for a missing key, since null
	 * cannot be returned. Use the overloads that take a default when a key may be absent.
	 */
	public static boolean getBooleanForKey(String key) {
		return getPropertiesConfiguration().getBoolean(key);
	}

	public static int getIntForKey(String key) {
		return getPropertiesConfiguration().getInt(key);
	}

	public static long getLongForKey(String key) {
		return getPropertiesConfiguration().getLong(key);
	}

	public static float getFloatForKey(String key) {
		return getPropertiesConfiguration().getFloat(key);
	}

	public static double getDoubleForKey(String key) {
		return getPropertiesConfiguration().getDouble(key);
	}

	public static byte getByteForKey(String key) {
		return getPropertiesConfiguration().getByte(key);
	}

	public static short getShortForKey(String key) {
		return getPropertiesConfiguration().getShort(key);
	}

	/**
	 * The default is applied before the null-text check, so a default of "null" also yields null.
	 */
	public static String getStringForKey( String key, String defaultVal ) {
		String result = getPropertiesConfiguration().getString(key, defaultVal);
		return (result != null && !result.equalsIgnoreCase("null") ? result
				: null);
	}

	public static boolean getBooleanForKey(String key, boolean defaultVal) {
		return getPropertiesConfiguration().getBoolean(key, defaultVal);
	}

	public static int getIntForKey( String key, int defaultInt ) {
		return getPropertiesConfiguration().getInt(key, defaultInt);
	}

	public static long getLongForKey( String key,long defaultLong) {
		return getPropertiesConfiguration().getLong(key, defaultLong);
	}
	
	public static float getFloatForKey( String key,float defaultFloat) {
		return getPropertiesConfiguration().getFloat(key, defaultFloat);
	}
	
	public static double getDoubleForKey( String key,double defaultDouble) {
		return getPropertiesConfiguration().getDouble(key, defaultDouble);
	}	
	
	public static byte getByteForKey( String key,byte defaultByte) {
		return getPropertiesConfiguration().getByte(key, defaultByte);
	}	
	
	public static short getShortForKey( String key,short defaultShort) {
		return getPropertiesConfiguration().getShort(key, defaultShort);
	}


}
