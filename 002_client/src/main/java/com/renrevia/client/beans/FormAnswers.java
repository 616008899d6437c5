package com.renrevia.client.beans;

public class FormAnswers
{
    private java.util.ArrayList qaArray = new java.util.ArrayList();
    
    public FormAnswers()
    {
    }
    
    /**
     * Answers keep insertion order, and get(i) returns the i-th one added.
     */
    public void addObject(UserAnswer obj)
    {
        qaArray.add(obj);
    }
    
    public int size()
    {
        if (qaArray.isEmpty())
        {
            return 0;
        }
        return qaArray.size();
    }
    
    /**
     * An index out of range gives a new empty UserAnswer instead of an exception, so callers may
     * read past the end.
     */
    public UserAnswer get(int i)
    {
        UserAnswer ua = null;
        
        try
        {
            ua = (UserAnswer) qaArray.get(i);
        } 
        catch(IndexOutOfBoundsException e)
        { //doesn't matter what we return, this is out of bounds of the answer list.
            ua = new UserAnswer();
        }
        catch (Throwable t)
        { //Exception on parsing, give back unanswered questions
            ua = new UserAnswer();
        }
        return ua;
    }
    
    public String toString()
    {
        return "list="+qaArray;
    }
}
