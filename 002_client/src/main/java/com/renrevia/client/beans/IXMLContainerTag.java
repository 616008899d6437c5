package com.renrevia.client.beans;

import org.w3c.dom.Document;

/**
 * Implemented by tags that hold an XML document.
 */
public interface IXMLContainerTag
{
    /**
     * Returns the XML document this tag holds.
     */
    public Document getDocument();
}
