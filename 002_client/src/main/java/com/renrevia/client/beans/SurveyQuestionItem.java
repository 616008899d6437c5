/*
 * A mutable record of one survey question's position, response count, percentage, required flag,
 * type and identifiers, held in public fields.
 */
package com.renrevia.client.beans;

public class SurveyQuestionItem
{
    public int index = 0;
    public int responses = 0;
    public float percent = 0;
    public boolean required = false;
    public String guid;
    public String type;
    public String referenceKey = null;
        
    /**
     * Prints every field except referenceKey.
     */
    public String toString()
    {
        return "guid=" + this.guid 
        	+" index=" + this.index 
        	+" responses=" + this.responses 
        	+" percent=" + this.percent 
        	+" required=" + this.required
        	+" type=" + this.type;
    }
}
