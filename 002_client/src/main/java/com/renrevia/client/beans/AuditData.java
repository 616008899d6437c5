/*
 * Holds one audit record's ID, its XML as text and as DOM, its attributes and a position index.
 */
package com.renrevia.client.beans;

import org.w3c.dom.Document;

public class AuditData {
    public String recordid = null;

    public Document doc = null;

    public String xml = null;

    public Object[] attributes = null;

    public int index = 0;
}
