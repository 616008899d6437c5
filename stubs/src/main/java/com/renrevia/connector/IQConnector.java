// Stand-in for the IM server's SOAP port (not in this project), written from its callers in 001_client.
package com.renrevia.connector;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IQConnector extends Remote
{
	public String processRequest(String infoXml, String requestXml) throws RemoteException;
}
