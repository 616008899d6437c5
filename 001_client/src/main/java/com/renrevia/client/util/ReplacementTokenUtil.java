package com.renrevia.client.util;

import com.renrevia.im.ito.ContentRecordExtendedITO;

import java.util.Iterator;
import java.util.Map;

/**
 * A utility class to perform Replacement Token substitution on beans which implement ContentRecordITO.
 * 
 */
public class ReplacementTokenUtil
{


    /**
     * Performs Replacement Token substitution on the ContentRecordITO body XML.
     * 
     * @param contentRecordITO
     * @return the substituted ContentRecordITO XML
     */
    public static String replaceTokensInContentXml(ContentRecordExtendedITO contentRecordITO)
    {
        String newXML = null;
        if (contentRecordITO == null)
        {
            throw new IllegalArgumentException("ContentRecordITO not allowed to be null");
        }

        newXML = contentRecordITO.getXml();
        // A null body XML makes replaceTokensInXml throw IllegalArgumentException.
        newXML = replaceTokensInXml(newXML, contentRecordITO.getReplacementTokens());

        return newXML;
    }

    /**
     * Performs Replacement Token substitution on the ContentRecordITO meta data XML.
     * 
     * @param contentRecordITO
     * @return the substituted ContentRecordITO meta data XML
     */
    public static String replaceTokensInContentMetaDataXml(ContentRecordExtendedITO contentRecordITO)
    {

        String newMetaDataXML = null;
        if (contentRecordITO == null)
        {
            throw new IllegalArgumentException("ContentRecordITO not allowed to be null");
        }

        newMetaDataXML = contentRecordITO.getMetaDataXml();
        // A null meta data XML likewise throws IllegalArgumentException.
        newMetaDataXML = replaceTokensInXml(newMetaDataXML, contentRecordITO.getReplacementTokens());

        return newMetaDataXML;
    }

    /**
     * Performs Replacement Token substitution upon the passed XML using the passed Replacement Tokens.
     * 
     * @param transactionXML
     * @param replacementTokenMap
     * @return the XML with all Replacement Tokens substituted, or the original XML if no tokens need to be substituted
     */
    public static String replaceTokensInXml(String transactionXML, Map<String, String> replacementTokenMap)
    {

        String newTransactionXML = null;

        if (transactionXML == null)
        {
            throw new IllegalArgumentException("XML not allowed to be null");
        }
        // With a null or empty map, the same string instance is returned unchanged.
        newTransactionXML = transactionXML;

        // Do token replacement only if there are tokens to replace
        if (!(replacementTokenMap == null || replacementTokenMap.isEmpty()))
        {
            String key;
            // Keys are applied one after another in the map's iteration order, so a value that
            // contains another key may or may not be substituted again.
            for (Iterator<String> iterator = replacementTokenMap.keySet().iterator(); iterator.hasNext();)
            {
                key = (String) iterator.next();
                // Each key is matched literally, not as a regex, and every occurrence is replaced.
                // A null key or value throws NullPointerException. Example: key "{n}" with value
                // "5" turns "a{n}b{n}" into "a5b5".
                newTransactionXML = newTransactionXML.replace(key, (String) replacementTokenMap.get(key));
            }

        }
        return newTransactionXML;
    }
}
