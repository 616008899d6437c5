/*
 * Result of an action: a success flag, false by default, and an error message.
 */
package com.renrevia.client.beans;

public class IMActionTagResultData
{
    public boolean success = false;
    public String errorMessage = null;
}
