package com.renrevia.client.beans;

public class Language {

	public String languageCode = null;
	public String languageName = null;
	public boolean isSelected = false;
	
	/**
	 * The three fields are set only here. toString prints the code and name but not isSelected.
	 */
	public Language(String languagecode, String languagename, boolean isSelected)
	{
		this.languageCode = languagecode;
		this.languageName = languagename;
		this.isSelected = isSelected;
	}
	
	public String toString()
	{
		return "languageCode=" + languageCode + " languageName=" + languageName;
	}
}
