package com.renrevia.client.tags;

/*
 * This tag is a FormInputTag with a fixed name for the email address the user has inputted 
 * when signing up for a news letter. This tag takes no special attributes outside of the 
 * normal FormInputTag attributes.
 */
public class NewsLetterEmailInputTag  extends FormInputTag
{
     public static final String NEWSLETTER_INPUT_FIELD_NAME = "cv_newsletter_input_field_name";

      public  NewsLetterEmailInputTag()
      {
          super();
          // Every instance starts with this fixed field name. Code reading the submitted email
          // must use the same constant.
          super.setName(NEWSLETTER_INPUT_FIELD_NAME);
      }
}
