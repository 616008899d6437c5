/*
 * Carries one category's display fields and its child category list for a view. A static helper
 * sorts a category list by choosing a Tag sort method from a field name and direction.
 */
package com.renrevia.client.beans;

import com.renrevia.foundation.exceptions.CVDatabaseException;
import com.renrevia.model.Locale;
import com.renrevia.model.Tag;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSComparator;

import org.apache.log4j.Logger;

public class CategoryData {
    public static Logger logger = Logger.getLogger(CategoryData.class);
    
    /**
     * This field is reachable only through getCategories and setCategories, which store and return
     * the array as given.
     */
    private NSArray categories = null;
    
    public int count = 0;
    
    public String name = null;
    
    public String referencekey = null;
    
    public int sortorder = 0;
    
    public String description = null;
    
    public String guid = null;
    
    public boolean haschildren = false;
    
    public String parentid = null;
    
    public String parentreferencekey = null;
    
    public int level = 0;
    
    /**
     * Starts at -1, unlike the other numeric fields, which start at 0.
     */
    public int index = -1;
    
    public NSArray getCategories() {
        return categories;
    }
    
    public void setCategories(NSArray items) {
        categories = items;
    }
    
    /**
     * static method for sorting a list of categories
     * 
     * @param listToBeSorted - List To Be Sorted
     * @param locale - Locale
     * @param sortby - Sort By
     * @param direction - Direction
     * @return NSArray
     * @throws CVDatabaseException
     * @throws com.webobjects.foundation.NSComparator.ComparisonException
     */
    public static NSArray sortCategories(NSArray listToBeSorted, Locale locale, 
    		String sortby, String direction) throws CVDatabaseException, NSComparator.ComparisonException {
    	
    	// A null list yields null.
    	NSArray results = null;
		if(listToBeSorted != null){
			boolean ascending = true;
			// Only "descending", trimmed and in any case, gives descending order. Null or any
			// other value sorts ascending.
			if( ((direction != null) && (direction.trim().equalsIgnoreCase("descending")))) {
				ascending = false;
			}
			if( ((sortby != null) && (sortby.trim().equalsIgnoreCase("sortorder")))) {
				results = Tag.sortListBySortOrder(listToBeSorted, ascending);
			} else if( ((sortby != null) && (sortby.trim().equalsIgnoreCase("referencekey")))) {
				results = Tag.sortListByReferenceKey(listToBeSorted, ascending);
			} else {
				// Any other sortby, including null, sorts by name, and this is the only branch
				// that uses the locale.
				results = Tag.sortListByName(listToBeSorted, locale, ascending);
			}
		}
		return results;
    }
    
    /**
     * Returns a string representation of the object.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // The first separator comes straight after the bracket, so the text starts "CategoryData[,
        // count = ". sortorder, description and the child list are not included.
        buffer.append("CategoryData[");
        buffer.append(", count = ").append(this.count);
        buffer.append(", name = ").append(this.name);
        buffer.append(", referencekey = ").append(this.referencekey);
        buffer.append(", guid = ").append(this.guid);
        buffer.append(", haschildren = ").append(this.haschildren);
        buffer.append(", parentid = ").append(this.parentid);
        buffer.append(", parentreferencekey = ").append(this.parentreferencekey);
        buffer.append(", level = ").append(this.level);
        buffer.append(", index = ").append(this.index);
        buffer.append("]");
        return buffer.toString();
    }
}
