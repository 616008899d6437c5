// Stand-in for the IM platform's error record (not in this project), written from its callers in 001_client.
package com.renrevia.util.ewr;

import java.io.Serializable;

public class ErrorRecord implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ErrorTypeEnum type;

	private String source;

	private String messageKey;

	private int code;

	public ErrorRecord(ErrorTypeEnum type, String source, String messageKey, int code)
	{
		this.type = type;
		this.source = source;
		this.messageKey = messageKey;
		this.code = code;
	}

	public ErrorTypeEnum getType()
	{
		return type;
	}

	public String getSource()
	{
		return source;
	}

	public String getMessageKey()
	{
		return messageKey;
	}

	public int getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		return type + ":" + source + ":" + messageKey + ":" + code;
	}
}
