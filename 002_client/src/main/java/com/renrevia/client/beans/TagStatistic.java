/*
 * Collects metrics for one tag. The name and optional parameter string come from the constructor,
 * addTagData stores each metric as a string in a lazily created Hashtable, and toString renders it
 * all as an HTML table row.
 */
package com.renrevia.client.beans;

import java.util.Enumeration;
import java.util.Hashtable;

//-----------------------------------------------------------------------------
/**
 * This class uses a hashtable to maintain statistics
 */
public class TagStatistic
{
    private String tagname;
    private String tagparams;
    private Hashtable tagData;

    // Constructor
    public TagStatistic(String tag) {
        // A null tag falls back to the current time in milliseconds as its name.
        if(tag != null) {
            // the tag name is the part before the first ':'
            if (tag.indexOf(":") > 0) {
                String[] temp = tag.split(":");
                // Trailing empty pieces are removed by split, so "count:" yields ["count"] and
                // tagparams stays null.
                if(temp.length > 0) {
                    this.tagname = (String)temp[0];
                    if(temp.length > 1) {
                        this.tagparams = (String)temp[1]; //seperate out params
                    }
                }
                else {
                	this.tagname = tag;
                }
            }
            else {
            	this.tagname = tag;
            }
        }
        else {
            this.tagname = new Long(System.currentTimeMillis()).toString(); // do we really want this? collisions
        }
    }
    
    public TagStatistic(String tagname, String params) {
        this.tagname = tagname;
        this.tagparams = params;
    }
    
    // Accessors and mutators
    public String getTagname() {
        return this.tagname;
    }
    
    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public Hashtable getTagData() {
        return this.tagData;
    }
    
    /**
     * Each overload stores a string, so toString can cast every value; putting an existing key
     * replaces its earlier value.
     */
    public void addTagData(String key, int value) {
        if(this.tagData == null) {
            this.tagData = new Hashtable();
        }
        this.tagData.put(key, new Integer(value).toString());
    }
    
    public void addTagData(String key, long value) {
        if(this.tagData == null) {
            this.tagData = new Hashtable();
        }
        this.tagData.put(key, new Long(value).toString());
    }

    public void addTagData(String key, String value) {
        if(this.tagData == null) {
            this.tagData = new Hashtable();
        }
        this.tagData.put(key, value);
    }
    
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Enumeration keys;
        sb.append("<tr bgcolor=\"FFFFCC\"><td><b>Tag Name:</b> " + this.tagname );
        if(this.tagparams != null) {
            sb.append("<p><b>Parameters</b><ul><li>" + this.tagparams + "</li></ul></p>");
        }
        if(this.tagData != null) {
            keys = this.tagData.keys();
            sb.append("<p><b>Metrics</b><ul>");
            // Metrics come out in Hashtable key order, not in the order they were added.
            while( keys.hasMoreElements() ) {
                String key = (String) keys.nextElement();
                sb.append("<li>" + key + ": " + (String)this.tagData.get(key) + "</li>");
            }
            sb.append("</ul></p></td></tr>");
        }
        return sb.toString();
    }    
}
