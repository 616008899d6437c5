/*
 * Carries an action's error list and value set together as one object; the constructor and setters
 * store the given references as they are, null included, and the getters hand the same objects
 * back.
 */
package com.renrevia.client.actions;

/**
 * Holds the errors and values of an action together.
 */
public class ActionWrapper {

    private ActionErrors actionErrors = null;
    private ActionValues actionValues = null;
    
    public ActionWrapper(ActionErrors actionErrors, ActionValues actionValues) {
        this.actionErrors = actionErrors;
        this.actionValues = actionValues;
    }   
    
    public ActionErrors getActionErrors() {
        return actionErrors;
    }
    
    public void setActionErrors(ActionErrors actionErrors) {
        this.actionErrors = actionErrors;
    }
    
    public ActionValues getActionValues() {
        return actionValues;
    }
    
    public void setActionValues(ActionValues actionValues) {
        this.actionValues = actionValues;
    }   
    
}
