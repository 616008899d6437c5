package com.renrevia.client.beans;

/**
 * This class is a container for various RenreviaSearch Search Results
 * Data.
 */
public class RenreviaSearchHolder
{
    /**
     * Each result set stays null until a search of that kind fills it in.
     */
    public GenericIteratorData answers = null;
    public GenericIteratorData facets = null;
    public GenericIteratorData ccalinkedanswers = null;
}
