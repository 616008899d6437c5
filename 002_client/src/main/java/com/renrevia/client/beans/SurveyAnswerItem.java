/*
 * A mutable record of one survey answer's index, tally and guid, which toString prints in that
 * order.
 */
package com.renrevia.client.beans;

public class SurveyAnswerItem
{
    public int index = 0;
    public int tally = 0;
    public String guid ;
        
    public String toString()
    {
        return "index=" + this.index +" tally=" + this.tally +" guid=" + this.guid;
    }
}
