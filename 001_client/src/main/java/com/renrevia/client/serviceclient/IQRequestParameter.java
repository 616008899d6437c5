/*
 * Carries one service call argument with its serialization format and class name; the request
 * builder writes these into each param element.
 */
package com.renrevia.client.serviceclient;

public class IQRequestParameter
{
	private Object paramValue = null;

	/**
	 * The two-argument constructor leaves this at "xml", the only format the request builder can
	 * serialize for non-null values; other formats throw IllegalArgumentException.
	 */
	private String paramFormat = "xml";

	private String paramClass = null;

	public IQRequestParameter(Object paramValue, String paramFormat, String paramClass)
	{
		super();
		this.paramValue = paramValue;
		this.paramFormat = paramFormat;
		this.paramClass = paramClass;
	}

	/**
	 * Format stays at the default "xml".
	 */
	public IQRequestParameter(Object paramValue, String paramClass)
	{
		super();
		this.paramValue = paramValue;
		this.paramClass = paramClass;
	}

	public Object getParamValue()
	{
		return paramValue;
	}

	public void setParamValue(Object paramValue)
	{
		this.paramValue = paramValue;
	}

	public String getParamFormat()
	{
		return paramFormat;
	}

	public void setParamFormat(String paramFormat)
	{
		this.paramFormat = paramFormat;
	}

	public String getParamClass()
	{
		return paramClass;
	}

	public void setParamClass(String paramClass)
	{
		this.paramClass = paramClass;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("IQRequestParameters[");
		sb.append("paramValue = ").append(this.paramValue).append(", ");
		sb.append("paramFormat = ").append(this.paramFormat).append(", ");
		sb.append("paramClass = ").append(this.paramClass).append(", ");
		sb.append("]");
		return sb.toString();
	}

}
