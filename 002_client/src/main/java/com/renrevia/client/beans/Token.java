/*
 * Carries a DOM node, an XMLNodeIterator, or both, together with a shared CachedXPathAPI. getNode
 * prefers a node that was set directly and otherwise falls back to the iterator's current element.
 */
package com.renrevia.client.beans;

import org.apache.xpath.CachedXPathAPI;
import org.w3c.dom.Node;

public class Token {
  private CachedXPathAPI  cachedXpath = null;
  private XMLNodeIterator iter        = null;
  private Node            node        = null;

  public Token(XMLNodeIterator aIter, CachedXPathAPI cachedXpath) {
    iter = aIter;
    this.cachedXpath = cachedXpath;
  }

  public Token(XMLNodeIterator aIter, Node aNode, CachedXPathAPI cachedXpath) {
    iter = aIter;
    this.cachedXpath = cachedXpath;
    node = aNode;
  }

  public Token(Node aNode, CachedXPathAPI cachedXpath) {
    node = aNode;
    this.cachedXpath = cachedXpath;
  }

  public CachedXPathAPI getCachedXpath() {
    return cachedXpath;
  }

  public Node getNode() {
    if(node != null){
      return node;
    }
    // Reached only when no node is set, so a Token given a node never asks its iterator, and
    // setNode(null) brings back the iterator fallback.
    return (Node) iter.currentElement();
  }

  public void setNode(Node aNode) {
    node = aNode;
  }

  public String toString() {
    return "node=" + node + " iter=" + iter + " cachedXpath=" + cachedXpath;
  }
}
