/*
 * Holds an NSArray of items plus public count, index, xml text and a DOM document for iteration
 * over results. index starts at -1 and count at 0, and toString reports count, index and xml but
 * not the array or the document.
 */
package com.renrevia.client.beans;

import com.webobjects.foundation.NSArray;

import org.w3c.dom.Document;

public class GenericIteratorData
{
    public static org.apache.log4j.Logger logger =
    org.apache.log4j.Logger.getLogger(GenericIteratorData.class);
    
    protected NSArray data = null;

    public int count = 0;
    public int index = -1;
    public String xml = null;
    public Document doc = null;

    public NSArray getData()
    {
        return data;
    }

    public void setData(NSArray items)
    {
        data = items;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("GenericIteratorData[");
        buffer.append(", count = ").append(count);
        buffer.append(", index = ").append(index);
        buffer.append(", xml = ").append(xml);
        buffer.append("]");
        return buffer.toString();
    }
}
