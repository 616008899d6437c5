/*
 * Looks up localized messages from ResourceBundles, trying a bundle with the "_custom" suffix
 * before the base bundle of the same name. Loaded bundles are cached per file name and locale in a
 * shared static dictionary. getString works from an explicit file and locale. The get methods use
 * the bundles that setResources stored for the current thread. Both paths replace {0}, {1} and so
 * on with parameters and expand any other {name} placeholder by looking it up as a key.
 */
package com.renrevia.client.resources;

import com.webobjects.foundation.NSMutableDictionary;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageResources implements Serializable
    
  {
  /**
   * Maps a bundle file name to a dictionary from Locale to loaded ResourceBundle; in this class it
   * is read and written only inside synchronized getPropertyDictionary.
   */
  protected static NSMutableDictionary files = new  NSMutableDictionary();  
  
  public static String DEFAULT_PROPERTIES = "ApplicationResources";
  public static String OVERRIDE_PROPERTIES_SURFIX="_custom";
  
  /**
   * Per-thread base and override bundles chosen by setResources and read by the get(propertyCode,
   * ...) methods.
   */
  private static ThreadLocal resources;
  private static ThreadLocal overrideResources;
  static{
	  // Sets the JVM-wide default locale, which getStringFromDefaultLocaleResource uses for its
	  // lookups.
	  Locale.setDefault(Locale.ENGLISH);  
	  resources = new ThreadLocal();  
	  overrideResources = new ThreadLocal();
  }

  private MessageResources() {};

  public static String getString(String fileName, Locale locale,
      String key) {
    return getString(fileName, locale, key, new String[0]);
  }
  
  public static String getString(String fileName, Locale locale,
	      String key, String[] params) {
    // The override bundle is asked first because its lookup returns null on any miss, which lets
    // the base bundle answer.
    String result = getStringFromOverrideResource(fileName, locale, key, params);
    if(result == null) {
      result = getStringFromOriginalResource(fileName, locale, key, params);
    }
    if(result == null) {
      result = getStringFromDefaultLocaleResource(fileName, key, params);
    }
    return result;
  }

  public static String getStringFromDefaultLocaleResource(String fileName, String key, String[] params){
    Locale locale = Locale.getDefault();
    String result = getStringFromOverrideResource(fileName, locale, key, params);
    if(result == null) {
      result = getStringFromOriginalResource(fileName, locale, key, params);
    }
    if(result == null) {
      result = "Missing key: " + key;
    }
    return result;
  }
  
  private static String getStringFromOriginalResource(String fileName, Locale locale,
	      String key, String[] params) {
	    ResourceBundle rb = getResourceBundle(locale, fileName);
	    // When no base bundle can be loaded the result stays the empty string rather than null.
	    String result = "";
	    try {
	      if (rb != null) {
	        result = get(rb, key, params, false);
	      }
	    }
	    catch (MissingResourceException e) {
	      result = "Missing key: " + key;
	    }
	    return result;
	  }

  private static String getStringFromOverrideResource(String fileName, Locale locale,
	      String key, String[] params) {
	    // The override bundle is loaded from the file name plus "_custom", for example
	    // errorcodes_custom for errorcodes.
	    ResourceBundle rb = getResourceBundle(locale, fileName,true);
	    String result = null;
	    try {
	      if (rb != null) {
	        result = get(rb, key, params, true);
	      }
	    }
	    catch (MissingResourceException e) {
	      result = null;
	    }
	    return result;
	  }

  private synchronized static ResourceBundle getResourceBundle(Locale locale, String fileName) {
    return getResourceBundle(locale,fileName,false);
  }

  /**
   * Returns null when locale or file name is null or when loading fails, since every exception is
   * swallowed. On a cache miss the bundle is loaded with getBundle and stored under the requested
   * locale.
   */
  private synchronized static ResourceBundle getResourceBundle(Locale locale, String fileName,boolean override) {
    ResourceBundle rb = null;
    try {
      if (locale == null || fileName == null) {
        return rb;
      }
      NSMutableDictionary bundles = null;
      if(override){
	      bundles = getPropertyDictionary(fileName + OVERRIDE_PROPERTIES_SURFIX);
      } else {
    	  bundles = getPropertyDictionary(fileName);
      }
      // The cache key is the requested locale, so two locales that resolve to the same bundle file
      // get separate entries.
      rb = (ResourceBundle) bundles.objectForKey(locale);
      if (rb == null) {
    	  if(override){
	          rb = ResourceBundle.getBundle(fileName + OVERRIDE_PROPERTIES_SURFIX, locale);
    	  }else{
	    	  rb = ResourceBundle.getBundle(fileName,locale);
    	  }
        if (rb != null) {
          bundles.setObjectForKey(rb, locale);
        }
      }
    } 
    catch (Exception e) {}
    return rb;
  }

  private synchronized static NSMutableDictionary getPropertyDictionary(String fileName) {
    NSMutableDictionary result = null;
    if (fileName != null) {
      result = (NSMutableDictionary) files.objectForKey(fileName);
      if (result == null) {
        result = new NSMutableDictionary();
        files.setObjectForKey(result, fileName);
      }
    }
    return result;
  }

  public static ResourceBundle getResources(){
    return (ResourceBundle)resources.get();
  }

  public static ResourceBundle getOverrideResources(){
	return (ResourceBundle)overrideResources.get();
  }
 
  public static void setResources(Locale locale, String bundle){ 
	if(locale == null) 
		locale = Locale.ENGLISH;
	// "".endsWith(bundle) is true only for an empty bundle name, so null or "" selects
	// ApplicationResources.
	if(bundle==null || "".endsWith(bundle)){
		resources.set(getResourceBundle(locale,MessageResources.DEFAULT_PROPERTIES));
		overrideResources.set(getResourceBundle(locale,MessageResources.DEFAULT_PROPERTIES,true));
	}else{
		resources.set(getResourceBundle(locale,bundle));
		overrideResources.set(getResourceBundle(locale,bundle,true));
	}  
  }
  
  public static void clearResources() {
    resources.set(null);
  }

  public static String get(String propertyCode) {
    return get(propertyCode,new String[0]);
  }

  public static String get(String propertyCode, String param1) {
    return get(propertyCode, new String[] {param1});
  }

  public static String get(String propertyCode, String param1, String param2){
    return get(propertyCode, new String[] {param1,param2});
  }

  public static String get(String propertyCode, String param1, String param2, String param3){
    return get(propertyCode, new String[] {param1,param2,param3});
  }

  public static String get(String propertyCode, String[] params){
	ResourceBundle resources = getOverrideResources();
	// A missing key, or a null override bundle whose getString call throws inside get, gives null
	// here, so the base bundle is tried next.
	String result = get(resources, propertyCode, params, true);
	if(result == null) {
		resources = getResources();
		result = get(resources, propertyCode, params, false);
	}
	return result;
  }
  
  private static String get(ResourceBundle resources, String propertyCode, String[] params, boolean override) {
    String result = null;
    try {
      // The leading space gives the placeholder patterns a character to match before a "{" at the
      // very start; it is removed at the end.
      result = " " + resources.getString(propertyCode);
      // A doubled single quote collapses to one, as in MessageFormat-style text.
      result = result.replaceAll("''","'");    
      for (int x = 0; x < params.length; x++){
        // Matches {x} only when it is not preceded by a backslash and keeps that preceding
        // character through $1. For example, " Hi {0}" with "Ann" gives " Hi Ann". replaceChars
        // escapes "$" in the parameter so replaceAll does not read it as a group reference.
        Pattern p = Pattern.compile("([^\\\\])\\{"+x+"\\}");
        Matcher m = p.matcher(result);
        result = m.replaceAll("$1"+replaceChars(params[x], "$", "\\$"));
      }
      // Any remaining unescaped {name} is treated as a nested key and resolved through this
      // thread's bundles with get(String).
      Pattern p = Pattern.compile("([^\\\\])\\{[^\\}]+\\}");
      Matcher m = p.matcher(result);
      int pos = 0;
      while (m.find(pos)){
        // m.start() is the preceding character, so +2 skips it and the brace, and -1 drops the
        // closing brace; in " a {b.c}" the subkey is b.c.
        String subkey = result.substring(m.start()+2,m.end()-1);
        String value = null;
        try {
          value = get(subkey);
        }
        catch (MissingResourceException e){}
        if (value != null){
          result = result.substring(0,m.start()+1)+value+result.substring(m.end());
          // Scanning resumes at the last character of the inserted value, so that character can
          // act as the required prefix of an immediately following placeholder. reset rebinds the
          // matcher to the new string.
          pos = m.start()+value.length();
          m.reset(result);
        }
        else{
          pos = m.end();
        }
      }
      result = result.substring(1);
    }
    catch (Exception e) {
      // Override lookups fail with null so callers can fall back; base lookups fail with readable
      // "Missing key:" text.
      if(override) {
    	  result = null;
      }else {
    	  result = "Missing key: " + propertyCode;
      }
    }
    return result;
  }
  /**
   * Replaces every occurrence of pOldChars, searching again after each inserted text so the
   * replacement is not rescanned. For example, ("a$b", "$", "\\$") gives a\$b, and a null text
   * gives "".
   */
  public static String replaceChars(String pText, String pOldChars, String pNewChars){
    if( pText==null )
        return("");
    else if (( pText.indexOf(pOldChars) )!=-1){
        StringBuffer sb = new StringBuffer(pText);
        int start = 0;
        int end = 0;
        while( true ){
            start = pText.indexOf( pOldChars, start );
            end = start + pOldChars.length();
            sb.replace( start, end, pNewChars );
            start += pNewChars.length();
            pText = sb.toString();
            if( pText.indexOf( pOldChars, start )==-1 )
                break;
        }
    }
    return( pText );
  }
  /**
   * Prints one lookup from the default bundle under the Chinese locale through the thread-local
   * path.
   */
  public static void main(String[] args){
	setResources(Locale.CHINESE,"");

	System.out.println(MessageResources.get("login.userid.label"));

  }
}
