/*
 * Keeps ActionError objects in the order added and lets callers count, clear, walk or search them.
 * Both lookups scan from the start and return the first error whose label equals the given one, so
 * with duplicate labels the earliest added wins.
 */
package com.renrevia.client.actions;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ActionErrors {

    public static Logger logger = Logger.getLogger(ActionErrors.class);

    protected Vector errors = new Vector();


    /**
     * Null errors are dropped, so size counts only real entries and the casts in the lookups see
     * only ActionError objects.
     */
    public void add(ActionError error) {
        if (error != null) {
            errors.add(error);
        }
    }

    public int size() {
        return errors.size();
    }

    public void reset() {
        // A new vector replaces the old one, so an Enumeration taken earlier keeps walking the old
        // errors.
        errors = new Vector();
    }

    public Enumeration elements() {
        return errors.elements();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < errors.size(); i++) {
            ActionError err = (ActionError)errors.get(i);
            sb.append("error:" + err + ";");
        }

        return sb.toString();
    }

    /**
     * Returns the error code of the first error with the given label, or an empty string.
     */
    public String get(String label) {
        // No match yields an empty string, never null; a matching error with code 1010 yields
        // "1010".
        String result = "";

        if (errors != null) {
            for (int i = 0; i < errors.size(); i++) {
                ActionError err = (ActionError)errors.get(i);
                if (err.label != null && err.label.equals(label)) {
                    result = (new Integer(err.errorCode)).toString();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the first ActionError with the given label, or null.
     */
    public ActionError getActionError(String label) {

        ActionError result = null;

        if (errors != null && !errors.isEmpty()) {
            for (Enumeration errorEnumeration = errors.elements(); errorEnumeration.hasMoreElements();) {
                ActionError error = (ActionError)errorEnumeration.nextElement();

                if (error.label != null && error.label.equals(label)) {
                    result = error;
                    break;
                }
            }
        }
        return result;
    }
}
