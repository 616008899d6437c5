package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSMutableArray;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A class for sorting XML documents by xpath
 * 
 */
public class SortXMLDocument 
{
    /**
     * Sort values that are text are padded or cut to this width, so several values joined into one
     * key line up at fixed offsets.
     */
    public static Logger logger = Logger.getLogger(SortXMLDocument.class);
	private Document doc=null;
	private NSArray xpaths=null;
	private Hashtable table = new Hashtable();
	private static final int charsUsed = 30;
	private String direction = null;
	
	private final static String DESCENDING = "DESCENDING";
	
	/**
	 * COUNT_n holds 10 - n zeros, so a value with n digits comes out ten characters long.
	 */
	private final static String COUNT_0 = "0000000000";
	private final static String COUNT_1 = "000000000";
	private final static String COUNT_2 = "00000000";
	private final static String COUNT_3 = "0000000";
	private final static String COUNT_4 = "000000";
	private final static String COUNT_5 = "00000";
	private final static String COUNT_6 = "0000";
	private final static String COUNT_7 = "000";
	private final static String COUNT_8 = "00";
	private final static String COUNT_9 = "0";
	
/**
 * builds the sorter from a delimited list of xpaths
 * 
 * @param documentToSort
 * @param xpathsToUse
 * @param delimeter
 */
	public SortXMLDocument(Document documentToSort, String xpathsToUse, String delimeter)
	{
		// Adjacent delimiters give no empty token, and each token is trimmed: "a/b , c/d" with ","
		// gives two xpaths.
		StringTokenizer tokenizer = new StringTokenizer(xpathsToUse, delimeter, false);
		NSMutableArray tmp = new  NSMutableArray();

		while(tokenizer.hasMoreTokens())
		{
			String token = tokenizer.nextToken().trim();
			tmp.addObject(token);
		}
		this.doc=documentToSort;
		this.xpaths=tmp;
		}
	
	public SortXMLDocument(Document documentToSort, String xpath)
	{
		this(documentToSort, new NSArray(xpath));
	}
	
	public SortXMLDocument(Document documentToSort, NSArray xpaths)
	{
		this.doc=documentToSort;
		this.xpaths=xpaths;
	}
	
	/**
	 * possible options are:
	 * <ul>
	 * <li>ASCENDING</li>
	 * <li>DESCENDING</li>
	 * </ul>
	 * @param val
	 */
	 public void setDirection(String val)
	 {
		 this.direction = val;
	 }

	 /**
	  * Boolean to see if the sort order is ascending[true]or descending[false]
	  * @return boolean
	  */
	 public boolean isAscending()
	 {
		 boolean result = true;
		 
		 // Only DESCENDING, in any case and with surrounding blanks, reverses the order; null or
		 // any other value means ascending.
		 if(this.direction!=null && this.direction.trim().toUpperCase().equals(DESCENDING)) result = false; 
		 return result;
	 }
	
	 /**
	  * MAKES SURE EACH RETURN FIELD HAS THE SAME CHARSUSED SIZE
	  */
	 private String formattField(String val)
	 {
		 int charsToAppend = 0;
		 
		 if(val!=null)
		 {
			 // "abc" gets 27 trailing spaces and a 40-character value keeps its first 30. Null
			 // comes back as null.
			 if(val.length()<charsUsed)
			 {
				 charsToAppend = charsUsed - val.length();
				 for(int i=0;i<charsToAppend; i++)
				 {
					 val+=" ";
				 }
			 }
			 else if(val.length()>charsUsed)
			 {
				 val = val.substring(0, charsUsed);
			 }
		 }
		 return val;
	 }
	 /**
	  * THIS METHOD WILL ALWAYS RETURN A FIXED LENGTH OF CHARACTER FOR NUMBERS AS A PADDED ZERO
	  * THIS IS NEED FOR SORTING NUMBERS THAT SHOW 100 HAS LESS THAN 20
	  * @param val
	  * @return 1 will return 0000000001
	  * @return String
	  */
	private String paddNumber(String val)
	{	
		// "7" becomes "0000000007" and "42" becomes "0000000042", so digit strings of up to nine
		// digits sort in numeric order.
		switch (val.length())
		{
			case 1: val= COUNT_1+val; break;
			case 2: val= COUNT_2+val; break;
			case 3: val= COUNT_3+val; break;
			case 4: val= COUNT_4+val; break;
			case 5: val= COUNT_5+val; break;
			case 6: val= COUNT_6+val; break;
			case 7: val= COUNT_7+val; break;
			case 8: val= COUNT_8+val; break;
			case 9: val= COUNT_9+val; break;
			default: val=COUNT_0;
		}
		return val;
	}
	
	
	 /**
	  * APPENDS THE PADDENUMBER TO VAL
	  * @param val
	  * @return String
	  */	
	private String formatNumber(String val)
	{
		if(val!=null)
		{
			return paddNumber(val);
		}
		return null;
	}
	
	 /**
	  * PARSES THE ELEMENT TO THEIR VALUES ACCORDING TO THE XPATH= EXPEXCTED]
	  * MAKES SURE EACH RETURN FIELD HAS THE SAME CHARSUSED SIZE
	  * @param xPath
	  * @param node
	  * @return String
	  */
	private String formattNode(String xPath, Element node) throws CVXMLException
	{
		String result=null;
		// Null when the xpath matches nothing; the caller then adds no text to the key for that
		// xpath.
		Element e = (Element) XPathHelper.findNodeUsingExpression(xPath, node);
		if(e!=null)
		{
			String isNumber = DOMHelper.textForAttribute(e, "ISNUMBER");
			// Only an ISNUMBER attribute of exactly "Y" selects zero padding; anything else is
			// padded as text.
			if(isNumber!=null && isNumber.equals("Y"))result=formatNumber(DOMHelper.textForElement(e));
			else result =formattField(DOMHelper.textForElement(e));
		}
		return result;
	}
	
	/**
	 * Sorts the XML doc on the xpaths specified-one or more
	 * @return Document
	 */
	public Document sort()
	{
		Document newDoc = null;
		
		try{
			Element element = doc.getDocumentElement();
			NodeList nl = element.getChildNodes();
			
	//		 First load the table with the elements based on the XPATH
			 for(int i=0;i < nl.getLength();i++) 
			 {
				 // Only element children of the root are sorted; text and comment nodes are left
				 // out of the result.
				 if(!(nl.item(i) instanceof Element)) continue;
				 //ITERATES THROUGH ANY NUMBER OF XPATHS SPECIFIED
				 //THE FORMATTED VALUES ARE CONCATENATED INTO ONE SORT KEY
				 StringBuffer xpathValue = new StringBuffer();
				 for(int j=0;j<xpaths.count(); j++)
				 {
					 String nodeVal = formattNode((String) xpaths.objectAtIndex(j), (Element)nl.item(i));
					 if(nodeVal!=null){
						 xpathValue.append(nodeVal);
					 }
				 }
				 // StringBuffer keys compare by identity, so elements with equal sort values still
				 // get separate entries.
				 this.table.put(xpathValue, nl.item(i));
			 }
			 
			 Vector v = new Vector();
			 Enumeration e = this.table.keys(); 
			 //Now load the vector with keys from the table
			 while(e.hasMoreElements()) 
				  v.add(e.nextElement()); 
	//		 then sort them
			 Collections.sort(v, new XpathComparator());
			 StringBuffer xml=new StringBuffer();
			 // The result root is always QUERY_RESULTS, whatever the input root was named.
			 xml.append("<QUERY_RESULTS>");
			if(isAscending())
			{
				for(int i=0;i<v.size();i++){
					xml.append( DOMHelper.print((Element) this.table.get(v.elementAt(i))));
				}
			}
			else
			{
				// Descending walks the ascending order from the end.
				for(int i=v.size();i>0;i--){
					xml.append(DOMHelper.print((Element) this.table.get(v.elementAt(i-1))));
				}
			}
			xml.append("</QUERY_RESULTS>");
			newDoc = DOMHelper.stringToDocument(xml.toString(), true);
		}catch(Throwable t){
		// Any failure, Errors included, is logged, and sort() then returns null.
		logger.error( "SortXMLDocument.sort() unable to sort XML document", t);
		}
		
		return newDoc;
		
	}//end of sort
	
}
