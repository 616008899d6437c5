/*
 * Maps the simple class names of this package to their fully qualified names, so a caller holding
 * a short name such as "LoginAction" can get "com.renrevia.client.actions.LoginAction". The map is
 * filled once by a static initializer when the class loads and is handed out as an unmodifiable
 * view.
 */
package com.renrevia.client.actions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class IMTagActions {

    /**
     * Every value is "com.renrevia.client.actions." followed by its key. Besides action classes,
     * the map also lists helper types such as ActionError, ActionValues and this class itself. The
     * field is public and mutable, and the view returned below reflects any later changes to it.
     */
    public static Map<String, String> classNamesWithPackageName = new HashMap<String, String>();

    static {

        // Thirty distinct keys are registered, so no put overwrites an earlier entry; any new
        // class must be added here by hand.
        classNamesWithPackageName.put("PageEmailAction",
                "com.renrevia.client.actions.PageEmailAction");

        classNamesWithPackageName.put("IMDiscussionMessageAction",
                "com.renrevia.client.actions.IMDiscussionMessageAction");

        classNamesWithPackageName.put("SubscriptionUnsubscribeAction",
                "com.renrevia.client.actions.SubscriptionUnsubscribeAction");

        classNamesWithPackageName.put("RecommendAction",
                "com.renrevia.client.actions.RecommendAction");

        classNamesWithPackageName.put("ActionError",
                "com.renrevia.client.actions.ActionError");

        classNamesWithPackageName.put("ActionWrapper",
                "com.renrevia.client.actions.ActionWrapper");

        classNamesWithPackageName.put("SSPEditProfileAction",
                "com.renrevia.client.actions.SSPEditProfileAction");

        classNamesWithPackageName.put("AddTalkbackAction",
                "com.renrevia.client.actions.AddTalkbackAction");

        classNamesWithPackageName.put("Action",
                "com.renrevia.client.actions.Action");

        classNamesWithPackageName.put("ChangeLocaleAction",
                "com.renrevia.client.actions.ChangeLocaleAction");

        classNamesWithPackageName.put("LoginAction",
                "com.renrevia.client.actions.LoginAction");

        classNamesWithPackageName.put("EditProfileAction",
                "com.renrevia.client.actions.EditProfileAction");

        classNamesWithPackageName.put("GenericFormAction",
                "com.renrevia.client.actions.GenericFormAction");

        classNamesWithPackageName.put("LostPasswordAction",
                "com.renrevia.client.actions.LostPasswordAction");

        classNamesWithPackageName.put("CreateFAQAction",
                "com.renrevia.client.actions.CreateFAQAction");

        classNamesWithPackageName.put("IMDiscussionAbuseAction",
                "com.renrevia.client.actions.IMDiscussionAbuseAction");

        classNamesWithPackageName.put("ContributeAction",
                "com.renrevia.client.actions.ContributeAction");

        classNamesWithPackageName.put("NewsLetterFindEmailAction",
                "com.renrevia.client.actions.NewsLetterFindEmailAction");

        classNamesWithPackageName.put("TakeSurveyAction",
                "com.renrevia.client.actions.TakeSurveyAction");

        classNamesWithPackageName.put("CreateUpdateCaseAction",
                "com.renrevia.client.actions.CreateUpdateCaseAction");

        classNamesWithPackageName.put("NewsLetterSubscribeAction",
                "com.renrevia.client.actions.NewsLetterSubscribeAction");

        classNamesWithPackageName.put("SSPLoginAction",
                "com.renrevia.client.actions.SSPLoginAction");

        classNamesWithPackageName.put("ActionValues",
                "com.renrevia.client.actions.ActionValues");

        classNamesWithPackageName.put("ChannelSearchAction",
                "com.renrevia.client.actions.ChannelSearchAction");

        classNamesWithPackageName.put("IMTagActions",
                "com.renrevia.client.actions.IMTagActions");

        classNamesWithPackageName.put("FullTextSearchAction",
                "com.renrevia.client.actions.FullTextSearchAction");

        classNamesWithPackageName.put("CheckResetPasswordLinkAction",
                "com.renrevia.client.actions.CheckResetPasswordLinkAction");

        classNamesWithPackageName.put("SearchWizardAction",
                "com.renrevia.client.actions.SearchWizardAction");

        classNamesWithPackageName.put("ActionErrors",
                "com.renrevia.client.actions.ActionErrors");

        classNamesWithPackageName.put("ActionBase",
                "com.renrevia.client.actions.ActionBase");

    }

    /**
     * Returns a read-only view: put or remove on it throws UnsupportedOperationException, and a
     * lookup of an unknown name returns null.
     */
    public static Map<String, String> getClassNamesWithPackageName() {

        return Collections
                .unmodifiableMap(IMTagActions.classNamesWithPackageName);
    }
}
