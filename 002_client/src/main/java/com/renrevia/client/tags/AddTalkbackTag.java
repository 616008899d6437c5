package com.renrevia.client.tags;

import com.renrevia.foundation.utilities.CVEncryption;

import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Implementation of op:addTalkback tag lib, permit you submit a new talkback associated to some ringer (or answer). 
 */
public class AddTalkbackTag extends WysiwygFormTag
{
	
	
  public static Logger logger = Logger.getLogger(AddTalkbackTag.class);

  // Indicates id of parent record/ringer/answer. 
  private String parentrecordid = null;
  public void setParentrecordid(String val){parentrecordid = val;}
  public String getParentrecordid(){return parentrecordid;}

  private String emailto = null;
  
  private String emailfrom = null;
  
  private String emailfooter = null;  
  
  private boolean richtext = false;

  /**Constructor Default*/
  public AddTalkbackTag()
    {
    setAction("AddTalkbackAction");
    }

  /**
   * @return Returns the emailto.
   */
  public String getEmailto()
  {
    return emailto;
  }

  /**
   * @param emailto The emailto to set.
   */
  public void setEmailto(String emailto)
  {
    this.emailto = emailto;
  }

  /**
   * @return Returns the emailfrom.
   */
  public String getEmailfrom()
  {
    return emailfrom;
  }

  /**
   * @param emailfrom The emailfrom to set.
   */
  public void setEmailfrom(String emailfrom)
  {
    this.emailfrom = emailfrom;
  }

  /**
   * @return Returns the emailfooter.
   */
  public String getEmailfooter()
  {
    return emailfooter;
  }

  /**
   * @param emailfooter The emailfooter to set.
   */
  public void setEmailfooter(String emailfooter)
  {
    this.emailfooter = emailfooter;
  }

  /*****************HTML Body Handler**************************/
  public int startTagHandler() throws JspException
    {    
	addHiddenField("parentrecord", parentrecordid);
    
    // the addresses travel encrypted, so that a request cannot choose them
    addHiddenField("emailto", emailto == null ? null : CVEncryption.encryptUrl(emailto));
    
    addHiddenField("emailfrom", emailfrom == null ? null : CVEncryption.encryptUrl(emailfrom));
    
    addHiddenField("emailfooter", emailfooter);
    
    setAllowfilebrowsing(false);
    
    return super.startTagHandler();
    }

  /*****************HTML Body Handler**************************/
  public int endTagHandler() throws JspException
    {    
	parentrecordid = null;
	emailto = null;
	emailfrom = null;
	emailfooter = null;
  richtext = false;
    return super.endTagHandler();
    }

	/**
	 * @return Returns the richtext.
	 */
	public boolean getRichtext() {
		return richtext;
	}
	/**
	 * @param richtext The richtext to set.
	 */
	public void setRichtext(boolean richtext) {
		this.richtext = richtext;
	}
}
