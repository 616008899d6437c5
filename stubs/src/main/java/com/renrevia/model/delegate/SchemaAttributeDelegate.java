// Stand-in for the IM platform's model delegates (not in this project), written from their callers in 002_client.
package com.renrevia.model.delegate;

import com.renrevia.model.LookupCode;

/**
 * What kind of input a schema attribute takes, from the system value of its type code: FILE, TEXTAREA, TEXTFIELD,
 * BOOLEAN, WYSIWYG, DATE, DATETIME or TIME.
 */
public class SchemaAttributeDelegate
{
	public static boolean isFileType(LookupCode type)
	{
		return is(type, "FILE");
	}

	public static boolean isTextAreaType(LookupCode type)
	{
		return is(type, "TEXTAREA");
	}

	public static boolean isTextFieldType(LookupCode type)
	{
		return is(type, "TEXTFIELD");
	}

	public static boolean isBooleanType(LookupCode type)
	{
		return is(type, "BOOLEAN");
	}

	public static boolean isWysiwygEditType(LookupCode type)
	{
		return is(type, "WYSIWYG");
	}

	public static boolean isDateType(LookupCode type)
	{
		return is(type, "DATE");
	}

	public static boolean isDateTimeType(LookupCode type)
	{
		return is(type, "DATETIME");
	}

	public static boolean isTimeType(LookupCode type)
	{
		return is(type, "TIME");
	}

	private static boolean is(LookupCode type, String systemValue)
	{
		return type != null && systemValue.equalsIgnoreCase(type.systemValue());
	}
}
