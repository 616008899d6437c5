/*
 * Holds named values for an action in a Foundation dictionary, such as form input to redisplay;
 * adding with either key or value null does nothing, and lookups with a null key return null.
 */
package com.renrevia.client.actions;

import com.webobjects.foundation.NSMutableDictionary;

import java.util.Enumeration;

import org.apache.log4j.Logger;

public class ActionValues {

    public static Logger logger = Logger.getLogger(ActionValues.class);

    protected NSMutableDictionary values = new NSMutableDictionary();


    public void add(String key, String val) {
        if (val != null && key != null) {
            values.setObjectForKey(val, key);
        }
    }

    public void add(String key, Object val) {
        if (val != null && key != null) {
            values.setObjectForKey(val, key);
        }
    }

    public String get(String key) {
        String result = null;

        if (key != null) {
            // The cast assumes a String; objects stored through add(String, Object), such as an EO
            // record, must be read with getObject or this throws ClassCastException.
            result = (String)values.objectForKey(key);
        }
        return result;
    }

    public Object getObject(String key) {
        Object result = null;

        if (key != null) {
            result = values.objectForKey(key);
        }
        return result;
    }

    public int size() {
        return values.count();
    }

    public void reset() {
        values.removeAllObjects();
    }

    /**
     * Enumerates the values only, without their keys.
     */
    public Enumeration list() {
        return values.objectEnumerator();
    }

    public String toString() {
        return values.toString();
    }
}
