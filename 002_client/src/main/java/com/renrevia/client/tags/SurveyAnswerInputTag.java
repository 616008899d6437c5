/*
 * Renders the HTML form control for one survey answer inside an enclosing SurveyAnswerItemTag,
 * choosing the control from the question type passed on by that item tag. Most types get a single
 * control built from the item's current answer node. Drop-down and multi-select lists instead walk
 * every ANSWER element under the same question and join one option per answer, with the first and
 * last options opening and closing the select element. Answers saved earlier in the session
 * preselect choices or refill text. The markup is printed straight to the page.
 */
package com.renrevia.client.tags;

import com.renrevia.client.beans.FormAnswers;
import com.renrevia.client.beans.UserAnswer;
import com.renrevia.client.configuration.Configuration;
import com.renrevia.foundation.exceptions.CVXMLException;
import com.renrevia.foundation.xml.DOMHelper;
import com.renrevia.foundation.xml.XPathHelper;
import com.renrevia.model.AbstractEO;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This tag is responsible for outputing the surveyanswerinputtag. It should be enclosed in a surveyanswer
 */
public class SurveyAnswerInputTag extends FormInputTag
{
    public static Logger logger = Logger.getLogger(SurveyAnswerInputTag.class);

    /**
     * Nearest enclosing SurveyAnswerItemTag, looked up again on each start; it supplies the
     * question type, guid and current answer node.
     */
    private SurveyAnswerItemTag parent;

    /**
     * XPath, relative to the question element, that selects all of its answer elements for list
     * types.
     */
    private final String xpath = "ANSWER";

    /**
     * Number of answers found for a list question. createInputTag compares each answer's SORTORDER
     * with it to decide which option closes the select; it stays 0 for other types.
     */
    private int count = 0;

    private String type;

    private boolean required;

    /**
     * Guid of the current question, matched against each stored UserAnswer.question to find
     * earlier answers.
     */
    private String questionGuid;
    
    /**
     * Optional attribute used as the value only when neither the stored answer nor the
     * INPUTFIELDVALUE element yields non-blank text.
     */
    private String inputtext = null;
    
    /**
     * Optional attribute written as the id of the text, file, checkbox, radio or option markup
     * when set.
     */
    private String attrId=null;

    public int endTagHandler() throws JspException
    {

        // The parent's end handling runs first, and then every field this tag fills is reset. A
        // container may reuse a pooled instance for another answer, which would otherwise inherit
        // the old question, count or attributes.
        int results = super.endTagHandler();
        // clean up the instance variables for re-used pooled tags
        this.parent = null;
        this.type = null;
        this.required = false;
        this.questionGuid = null;
        this.inputtext = null;
        this.count=0;
        this.attrId=null;
        return results;
    }

    public int startTagHandler() throws JspException
    {
        String output = "";
        Element answer = null;

        /*
         * An surveyanswer tag is a key to trap the type of content and write the correct information.
         */
        parent = (SurveyAnswerItemTag)findAncestorWithClass(this, SurveyAnswerItemTag.class);
        // Without an enclosing item tag nothing is printed; only a message is recorded.
        if (parent != null)
        {
            /*
             * First we need to determine what type of survey question this is so that we know which dom tags to use
             */
            this.type = parent.getQuestionType();
            this.required = parent.getQuestionRequired();
            this.questionGuid = parent.getQuestionGuid();

            if (logger.isDebugEnabled())
            {
                logger.debug("answer(s) for question " + this.questionGuid);
            }

            // For list types this one tag renders all options, and the count gathered here is what
            // lets createInputTag place the closing select tag.
            if (this.type.equals("MULTISELECT_LIST") || this.type.equals("DROPDOWN_LIST"))
            {
                // drop down list needs to get the parent node and output all children
                // of the same

                Element question = (Element)parent.getNode().getParentNode();
                try
                {

                    // get all the nodes for the element
                    NodeList xmlNodeList = XPathHelper.findNodesUsingExpression(this.xpath, question);

                    // loop through the nodes
                    if (xmlNodeList != null)
                    {
                        this.count = xmlNodeList.getLength();
                        if (logger.isDebugEnabled())
                        {
                            logger.debug("found " + this.count + " answer(s) for select list");
                        }
                        if (count > 0)
                        {
                            StringBuffer sb = new StringBuffer();
                            // Options are appended in node order, so the select opens and closes
                            // around them only when the answer with SORTORDER 1 comes first and
                            // the one equal to the count comes last.
                            for (int i = 0; i < count; i++)
                            {
                                answer = (Element)xmlNodeList.item(i);
                                sb.append(createInputTag(answer));
                            }
                            output = sb.toString();
                        }
                    }

                }

                catch (CVXMLException e)
                {
                    // An XPath failure is logged and leaves the output empty.
                    logger.error(e, e);
                }

            }
            else
            {
                // just output the proper content type
                answer = (Element)parent.getNode();
                // Every other type renders a single control from the item's own answer node.
                output = createInputTag(answer);
            }

            if (logger.isDebugEnabled())
            {
                logger.debug(output);
            }

            try
            {
                pageContext.getOut().print(output);
            }
            catch (IOException ioe)
            {
                throw new JspException(ioe);
            }
        }
        else
        {
            messages.add("answer tag only allowed as child of surveyquestiontag");
        }
        // The body is never evaluated; all output comes from this handler.
        return SKIP_BODY;
    }

    /**
     * Builds the markup for one answer element. The value is taken first from text stored in the
     * session for this question and answer, then from the INPUTFIELDVALUE child, then from the
     * inputtext attribute, and is then HTML-escaped. An XML error reading the field name or value
     * yields an empty string for this answer only.
     */
    private String createInputTag(Element answer)
    {
        // The RECORDID attribute is the answer guid that session answers are matched on.
        String answerGuid = DOMHelper.textForAttribute(answer, "RECORDID");
        String ans = DOMHelper.textForElement(answer);
        // Missing answer text becomes empty, so the label appended after checkbox, radio and
        // option markup is blank rather than null.
        if(ans==null)
        {
            ans="";
        }
        // SORTORDER is compared as text with "1" and with the answer count for list types.
        String order = DOMHelper.textForAttribute(answer, "SORTORDER");;
        String defAns = DOMHelper.textForAttribute(answer, "DEFAULTANSWER");
        boolean defaultAnswer=false;
        if(defAns!=null && defAns.equals(AbstractEO.yes()))
        {
            defaultAnswer=true;
        }

        String inputname = null, inputvalue="";
        boolean userHasSelectedItem = false;
        
        // Earlier answers sit in session scope under surveyanswers as a FormAnswers list. Every
        // entry is scanned, so a later text match for the same question and answer replaces an
        // earlier one.
        Object obj = pageContext.getAttribute("surveyanswers", PageContext.SESSION_SCOPE);
        if (obj != null)
        {
            FormAnswers fa = (FormAnswers)obj;
            for (int i = 0; i < fa.size(); i++)
            {
                UserAnswer ua = (fa).get(i);
                if (this.questionGuid.equals(ua.question) && answerGuid.equals(ua.answer))
                {
                    // For free-text and file types a stored value refills the control; for any
                    // other type a match only marks this choice as selected.
                    if (ua.type.equals("TEXT_FIELD") || ua.type.equals("TEXT_AREA")||ua.type.equals("SURVEY_CLOB_TEXT") || ua.type.equals("SURVEY_FILE"))
                    {
                        inputvalue=ua.value;
                    }
                    else
                    {
                        userHasSelectedItem = true;
                    }
                }
            }
        }

        try
        {
            inputname = DOMHelper.textForElement("INPUTFIELDNAME", answer);
            
            // Example: stored text "blue" is kept; blank stored text, or no stored answer, falls
            // back to the INPUTFIELDVALUE element, and null from there becomes empty.
            if(inputvalue==null || inputvalue.trim().equals("")) 
            {
                inputvalue = DOMHelper.textForElement("INPUTFIELDVALUE", answer);
                if(inputvalue==null)
                {
                    inputvalue="";
                }
            }
        }
        catch (CVXMLException e)
        {
            logger.error("Error retrieving inputname and inputvalue", e);
            return "";
        }
        
        // The inputtext attribute is the last fallback, used only while the value is still blank.
        if(this.inputtext!=null && this.inputtext.trim().length()>0 
                && (inputvalue==null||inputvalue.trim().equals("")))
        {
            inputvalue = this.inputtext;
        }
        // the value may come from user input and is written into the markup
        inputvalue = escapeHtml(inputvalue);
        /*
         * Now we need to handle the original case and build the proper input type based on the type of answer.
         */
        StringBuffer sb = new StringBuffer();
        // The control is chosen by matching the question type copied from the item tag as an exact
        // string.
        if (this.type.equals("TEXT_FIELD"))
        {
            sb.append("<input type=\"text\" name=\"" + inputname + "\" ");
            sb.append(getSize());
            sb.append(" value=\"" + inputvalue + "\" ");
            if(attrId!=null)
            {
                sb.append(" id=\""+this.attrId+"\" ");
            }
            sb.append(getCss());
            sb.append("/>");
        }
        else
            if (this.type.equals("TEXT_AREA") || this.type.equals("SURVEY_CLOB_TEXT"))
            {
                // Text areas carry the value as content, use a fixed 8 by 40 size and take no id
                // attribute.
                sb.append("<textarea rows=\"8\" cols=\"40\" name=\"" + inputname + "\" " + getCss() + ">");
                sb.append(inputvalue);
                sb.append("</textarea>");
            }
            else
                if (this.type.equals("CHECK_BOX"))
                {
                    sb.append("<input type=\"checkbox\" name=\"");
                    sb.append(inputname);
                    sb.append("\" value=\"");
                    sb.append(inputvalue);
                    if(this.attrId!=null)
                    {
                        sb.append("\" id=\"");
                        sb.append(this.attrId);
                    }
                    sb.append("\" ");
                    // A selection stored in the session and a default answer both add the same
                    // checked attribute, so either one checks the box.
                    if (userHasSelectedItem)
                    {
                        sb.append(" checked=\"checked\" ");
                    }
                    else if(defaultAnswer)
                    {
                        sb.append(" checked=\"checked\" ");
                    }
                    sb.append(getCss());
                    sb.append("/>");
                    sb.append(ans);
                }
                else
                    if (this.type.equals("RADIO_BUTTON"))
                    {
                        
                        // The isFiveStar page-scope attribute, read as a Boolean, switches radio
                        // questions to clickable star images.
                        boolean isFiveStar = ((Boolean)pageContext.getAttribute("isFiveStar")).booleanValue();
                        if(isFiveStar)
                        {
                            sb.append("<img name=\"");
                            sb.append(inputname);
                            sb.append("\" value=\"");
                            sb.append(inputvalue);
                            sb.append("\" ");
                            // Each star starts as the grey image under the configured appResources
                            // path and shows the answer text as its title. Its onclick and
                            // onmouseover handlers pass the image to the page functions
                            // applyRating and displayRating.
                            sb.append("src=\""+Configuration.getStringForKey("appResources")+"images/star_grey_16x16.gif\" ");
                            sb.append(getCss());
                            sb.append("title=\""); 
                            sb.append(ans);
                            sb.append("\""); 
                            sb.append(" width=\"16px\" height=\"16px"); 
                            sb.append("\"");

                            sb.append("  onclick='applyRating(this);return false;' onmouseover='displayRating(this)' ");
                            sb.append("/>");
                           
                           
                        }else {

                        sb.append("<input type=\"radio\" name=\"");
                        sb.append(inputname);
                        sb.append("\" value=\"");
                        sb.append(inputvalue);
                        if(this.attrId!=null)
                        {
                            sb.append("\" id=\"");
                            sb.append(this.attrId);
                        }
                        sb.append("\" ");
                        if (userHasSelectedItem)
                        {
                            sb.append(" checked=\"checked\" ");
                        }
                        else if(defaultAnswer)
                        {
                            sb.append(" checked=\"checked\" ");
                        }
                        sb.append(getCss());
                        sb.append("/>");
                        sb.append(" " + ans);
                        }
                    }
                    else
                        if (this.type.equals("DROPDOWN_LIST") || this.type.equals("MULTISELECT_LIST"))
                        {
                            // Example with three answers ordered 1, 2 and 3: answer 1 also writes
                            // the opening select, using multiple and size 5 for multi-select or
                            // size 1 for drop-down. Answer 3 matches count 3 and writes the
                            // closing tag, and answer 2 writes only its option.
                            if (order.equals("1"))
                            {
                                sb.append("<select ");
                                if (this.type.equals("MULTISELECT_LIST"))
                                {
                                    sb.append("multiple=\"multiple\" size=\"5\" ");
                                }
                                else
                                {
                                    sb.append("size=\"1\" ");
                                }
                                sb.append(" " + getCss());
                                sb.append(" name=\"" + inputname + "\">");
                            }
                            sb.append("<option value=\"");
                            sb.append(inputvalue);
                            if(this.attrId!=null)
                            {
                                sb.append("\" id=\"");
                                sb.append(this.attrId);
                            }
                            sb.append("\"");
                            if (userHasSelectedItem)
                            {
                                sb.append(" selected=\"selected\"");
                            }
                            else if(defaultAnswer)
                            {
                                sb.append(" selected=\"selected\"");
                            }
                            sb.append(">");
                            sb.append(ans);
                            sb.append("</option>");
                            if (order.equals(String.valueOf(this.count)))
                            {
                                sb.append("</select>");
                                
                            }
                        }
                        else
                            if (this.type.equals("SURVEY_FILE"))
                            {
                                sb.append("<input type=\"file\" name=\"" + inputname + "\" ");
                                sb.append(getSize());
                                sb.append(" value=\"" + inputvalue + "\" ");
                                if(attrId!=null)
                                {
                                    sb.append(" id=\""+this.attrId+"\" ");
                                }
                                sb.append(getCss());
                                sb.append("/>");
                            }
                            else
                            {
                                // An unknown type produces no markup, only a message.
                                messages.add("Unknown answer type!");
                            }
        return sb.toString();
    }

    /**
     * Escapes the characters that are special in HTML text and attribute values.
     */
    private static String escapeHtml(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Each of the five characters special in HTML becomes its entity and every other character
        // is copied, so "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
            case '&':
                escaped.append("&amp;");
                break;
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&#39;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    public String toString()
    {
        return "SurveyAnswerInputTag";
    }

    /**
     * @return Returns the inputtext.
     */
    public String getInputtext()
    {
        return inputtext;
    }
    /**
     * @param inputText The inputtext to set.
     */
    public void setInputtext(String inputText)
    {
        this.inputtext = inputText;
    }
    
    /**
     * @return Returns the attrId.
     */
    public String getAttrId()
    {
        return attrId;
    }
    /**
     * @param attrId The attrId to set.
     */
    public void setAttrId(String attrId)
    {
        this.attrId = attrId;
    }
}
