// Stand-in for the IM server's SOAP service locator (not in this project), written from its callers in 001_client.
package com.renrevia.connector;

import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Service;

public class IQConnectorServiceLocator extends Service implements IQConnectorService
{
	private static final long serialVersionUID = 1L;

	public IQConnector getIQConnector(URL portAddress) throws ServiceException
	{
		try
		{
			return new IQConnectorSoapBindingStub(portAddress, this);
		}
		catch (AxisFault e)
		{
			throw new ServiceException(e);
		}
	}
}
