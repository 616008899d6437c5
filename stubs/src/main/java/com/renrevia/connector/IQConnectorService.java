// Stand-in for the IM server's SOAP service (not in this project), written from its callers in 001_client.
package com.renrevia.connector;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface IQConnectorService extends Service
{
	public IQConnector getIQConnector(URL portAddress) throws ServiceException;
}
