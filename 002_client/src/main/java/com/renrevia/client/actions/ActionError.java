/*
 * Describes one error from an action: a numeric code, a label that lets ActionErrors find it, and
 * optional message parameters. Each public constructor sets the fields, the setters can change
 * them later, and toString renders all three for logs.
 */
package com.renrevia.client.actions;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class ActionError {
    public static Logger logger = Logger.getLogger(ActionError.class);

    /**
     * 1016 survives only through the private no-argument constructor, because each public
     * constructor overwrites the code.
     */
    protected int errorCode = 1016;
    /**
     * Empty rather than null, so an error built from a code alone still has a label and matches a
     * lookup for the empty label.
     */
    protected String label = "";
    protected List<String> errorMessageParameters = null;

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getErrorMessageParameters() {
        return errorMessageParameters;
    }

    public void setErrorMessageParameters(List<String> errorMessageParameters) {
        this.errorMessageParameters = errorMessageParameters;
    }

    private ActionError() {
    }

    public ActionError(int val) {
        this.errorCode = val;
    }

    public ActionError(String labelVal, int val) {
        this.errorCode = val;
        this.label = labelVal;
    }

    public ActionError(String labelVal, int val, List<String> errorMessageParameters) {
        this.errorCode = val;
        this.label = labelVal;
        this.errorMessageParameters = errorMessageParameters;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActionError {\n");
        sb.append("errorCode=" + errorCode + "\n");
        sb.append("label=" + label + "\n");
        // Parameters are printed only when the list is present and non-empty, joined by commas
        // with no spaces, e.g. [a,b].
        if (errorMessageParameters != null && !errorMessageParameters.isEmpty()) {
            sb.append("errorMessageParameters=[");
            Iterator<String> parameters = errorMessageParameters.iterator();
            while (parameters.hasNext()) {
                sb.append(parameters.next());
                if (parameters.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("]\n");
        }
        sb.append("}");
        return sb.toString();
    }

}
