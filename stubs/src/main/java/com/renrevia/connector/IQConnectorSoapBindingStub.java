// Stand-in for the IM server's SOAP client stub (not in this project), written from its callers in 001_client.
package com.renrevia.connector;

import java.net.URL;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.encoding.XMLType;

public class IQConnectorSoapBindingStub extends Stub implements IQConnector
{
	public static final String NAMESPACE = "urn:IQConnector";

	public IQConnectorSoapBindingStub(URL endpointURL, javax.xml.rpc.Service service) throws AxisFault
	{
		super.cachedEndpoint = endpointURL;
		super.service = service;
	}

	public String processRequest(String infoXml, String requestXml) throws RemoteException
	{
		try
		{
			Call call = (Call) super.service.createCall();
			call.setTargetEndpointAddress(super.cachedEndpoint);
			if (super.cachedTimeout != null)
			{
				call.setTimeout(super.cachedTimeout);
			}
			call.setOperationName(new QName(NAMESPACE, "processRequest"));
			call.addParameter("infoXml", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("requestXml", XMLType.XSD_STRING, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_STRING);
			return (String) call.invoke(new Object[] { infoXml, requestXml });
		}
		catch (javax.xml.rpc.ServiceException e)
		{
			throw AxisFault.makeFault(e);
		}
	}
}
