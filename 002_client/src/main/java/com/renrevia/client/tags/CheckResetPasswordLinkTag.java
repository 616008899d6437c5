/*
 * Supplies a form tag whose constructor fixes the target to CheckResetPasswordLinkAction; all
 * other form behaviour comes from FormTag.
 */
package com.renrevia.client.tags;

import org.apache.log4j.Logger;

/**
 * Form tag that posts to CheckResetPasswordLinkAction.
 */
public class CheckResetPasswordLinkTag extends FormTag{
	public static Logger logger = Logger.getLogger(CheckResetPasswordLinkTag.class);
	
	public CheckResetPasswordLinkTag(){
		super();
		setAction("CheckResetPasswordLinkAction");
	}
}
