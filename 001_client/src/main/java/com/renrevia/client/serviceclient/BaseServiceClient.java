package com.renrevia.client.serviceclient;

import com.renrevia.search.CCAInfo;
import com.renrevia.search.ClientInfo;
import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;

import java.io.Serializable;
import java.util.List;

/**
 * Contract shared by all service clients. Failures are reported through getEWR(), and a client
 * that is not valid makes no calls. It extends Serializable, so implementation fields must be
 * serializable or transient for serialization to succeed.
 */
public interface BaseServiceClient extends Serializable
{

	/**
	 * Returns the EWR for this client.
	 * 
	 * @return
	 */
	public ErrorWarningResponse getEWR();

	/**
	 * Method to set the EWR for this client.
	 * 
	 * @param ewr
	 */
	public void setEWR(ErrorWarningResponse ewr);

	/**
	 * Call to close this client. If the client is passed around the application
	 * the application should make sure no threads are using the client when
	 * this method is called.
	 */
	public void close();

	/**
	 * Returns whether the client is currently in a valid state.
	 * 
	 * @return
	 */
	public boolean isValid();

	/**
	 * Returns the <code>ClientInfo</code> object from the Service Client.
	 * 
	 * @return
	 */
	public ClientInfo getClientInfo();

	/**
	 * Returns the <code>UserInfo</code> object from the Service Client.
	 * 
	 * @return
	 */
	public UserInfo getUserInfo();

	/**
	 * Returns the <code>SearchInfo</code> object from the Service Client.
	 * 
	 * @return
	 */
	public SearchInfo getSearchInfo();

	/**
	 * Returns the <code>CCAInfo</code> object from the Service Client.
	 * 
	 * @return
	 */
	public CCAInfo getCCAInfo();

	/**
	 * Returns the sessionId from the Service Client.
	 * 
	 * @return
	 */
	public String getSessionId();

	/**
	 * Returns transactionId contained in the Service Call so far
	 * 
	 * @return
	 */
	public int getTransactionId();

	/**
	 * Returns authenticationToken from the Service Client.
	 * 
	 * @return
	 */
	public String getAuthenticationToken();

	/**
	 * Returns true if the client is set to throw exceptions if errors occur.
	 * 
	 * @return
	 */
	public boolean getThrowExceptionOnError();

	/**
	 * Set the transport type that will be used in client calls. If SOAP is
	 * required the calling client can set the value to ClientTransportEnum.SOAP
	 * 
	 * @param transportType
	 */
	public void setTransportType(ClientTransportEnum transportType);

	/**
	 * Sends one service over its own transport and, for SOAP, its own endpoint URL. A null or
	 * blank endPoint keeps the default URL. Calling again for the same service name replaces the
	 * earlier setting.
	 */
	public void overrideTransportForService(String serviceName, ClientTransportEnum transport, String endPoint);

	/**
	 * String based service call taking an already built infoXML and
	 * requestXML and returning the response XML.
	 * 
	 * @param service
	 * @param infoXML
	 * @param requestXML
	 * @return
	 */
	public String processRequest(String service, String infoXML, String requestXML);

	/**
	 * This method can be used to make service calls in a programmatic way. The
	 * infoXml and requestXML are generated within the framework from the
	 * given parameters, so serialized objects can be passed into the service.
	 * 
	 * @param <T>
	 * @param serviceName
	 * @param methodName
	 * @param parameters
	 * @return
	 * @throws IQServiceClientException
	 */
	public IQResponseITO processClientRequest(String serviceName, String methodName, List<IQRequestParameter> parameters)
					throws IQServiceClientException;

}
