/*
 * Pins the exact XML that IQRequestBuilder.buildRequest produces for a service name, method name,
 * response type and three IQRequestParameter values. Each parameter becomes a param element that
 * carries format, paramClass and isNull. A null value gives isNull true and an empty element, and
 * any other value is wrapped in an element named for its type in lower case, such as string or
 * int.
 */
package com.renrevia.client.serviceclient;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IQRequestBuilderTest
{
	@Test
	public void requestXmlNamesServiceMethodAndEachParameter()
	{
		List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
		parameters.add(new IQRequestParameter("CHANNEL_FAQ", "String"));
		parameters.add(new IQRequestParameter(null, "String"));
		parameters.add(new IQRequestParameter(25, "int"));

		String xml = IQRequestBuilder.buildRequest("CategoryService", "getCategoryListForChannel", "xml", parameters);

		assertEquals("<request><methodClass>CategoryService</methodClass>"
				+ "<requestMethod>getCategoryListForChannel</requestMethod>"
				+ "<responseType>xml</responseType><methodParams>"
				+ "<param format=\"xml\" paramClass=\"String\" isNull=\"false\"><string>CHANNEL_FAQ</string></param>"
				+ "<param format=\"xml\" paramClass=\"String\" isNull=\"true\"></param>"
				+ "<param format=\"xml\" paramClass=\"int\" isNull=\"false\"><int>25</int></param>"
				+ "</methodParams></request>", xml);
	}
}
