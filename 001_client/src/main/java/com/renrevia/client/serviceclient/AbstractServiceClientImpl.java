/*
 * Holds one authenticated session with the service layer and routes named service calls through
 * it. The constructor authenticates once, or, when there is no authentication URL, marks itself
 * valid without a token. Later calls through processRequest or processClientRequest run only while
 * that flag is set. Each one bumps the transaction counter and goes either in-process or as SOAP
 * XML to an endpoint chosen per service. Search responses feed back into the shared session id,
 * search info and user info, which the request builder reads again on the next call. Failures are
 * not thrown but added to the shared error/warning response, which callers read through getEWR.
 */
package com.renrevia.client.serviceclient;

import com.renrevia.connector.IQConnector;
import com.renrevia.connector.IQConnectorService;
import com.renrevia.connector.IQConnectorServiceLocator;
import com.renrevia.connector.IQServiceProcessor;
import com.renrevia.search.AuthenticationResponseITO;
import com.renrevia.search.CCAInfo;
import com.renrevia.search.ClientInfo;
import com.renrevia.search.RequestInfo;
import com.renrevia.search.SearchInfo;
import com.renrevia.search.UserInfo;
import com.renrevia.search.impl.CCAInfoImpl;
import com.renrevia.search.impl.SearchInfoImpl;
import com.renrevia.search.impl.UserInfoImpl;
import com.renrevia.search.util.GIML;
import com.renrevia.util.ewr.ErrorCodes;
import com.renrevia.util.ewr.ErrorTypeEnum;
import com.renrevia.util.ewr.ErrorWarningResponse;
import com.renrevia.util.ito.IQResponseITO;
import com.renrevia.util.ito.IQResponseITOImpl;
import com.renrevia.util.ito.IQResponseSerializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Stub;

public abstract class AbstractServiceClientImpl implements BaseServiceClient
{

	String user;

	String password;

	String imUrl;

	String searchUrl;

	String authenticationToken;

	String sessionId;

	/**
	 * Incremented before each public call, so the first call after construction is sent with 1;
	 * the authentication call in the constructor goes out with 0.
	 */
	int transactionId;

	String repository;

	/**
	 * Errors and warnings pile up here across calls; nothing in this class clears it.
	 */
	ErrorWarningResponse currentEWR;

	/**
	 * Gates every public call; only the constructor sets it, on a valid authentication response or
	 * when no authentication URL is given.
	 */
	boolean valid = false;

	/**
	 * Only reported through getThrowExceptionOnError; nothing in this class throws because of it.
	 */
	boolean throwExceptionOnError = true;

	ClientInfo clientInfo = null;

	UserInfo userInfo = null;

	CCAInfo ccaInfo = null;

	SearchInfo searchInfo = null;

	Integer httpClientTimeout;

	private ClientTransportEnum transportType = IQServiceClientManager.DEFAULT_TRANSPORT_TYPE;

	/**
	 * Keyed by service name; executeServiceCall reads the transport from it, and
	 * processSOAPXmlRequest reads the endpoint.
	 */
	private Map<String, ServiceClientTransport> overrideTransportMap = new HashMap<String, ServiceClientTransport>();

	public AbstractServiceClientImpl(String user, String password,
			String iqSessionID, String domain, String repository, String imUrl,
			String searchUrl, ClientInfo clientInfo,
			boolean throwExceptionOnError, Integer clientTimeout)
	{

		this.currentEWR = new ErrorWarningResponse();
		this.imUrl = imUrl;
		this.password = password;
		this.user = user;
		this.searchUrl = searchUrl;
		this.repository = repository;
		this.clientInfo = clientInfo;
		this.searchInfo = new SearchInfoImpl();
		this.userInfo = new UserInfoImpl();
		this.ccaInfo = new CCAInfoImpl();
		this.throwExceptionOnError = throwExceptionOnError;
		this.sessionId = iqSessionID;
		this.httpClientTimeout = clientTimeout;

		try {
			// Field initializers have already run here, so authentication uses the default
			// transport; overrides added later through overrideTransportForService cannot affect
			// it.
			if (imUrl != null && imUrl.length() != 0)
			{
				List<IQRequestParameter> parameters = new ArrayList<IQRequestParameter>();
				// The authentication call receives the parameters in this order: user, password,
				// repository, domain.
				parameters.add(new IQRequestParameter(user, "String"));
				parameters.add(new IQRequestParameter(password, "String"));
				parameters.add(new IQRequestParameter(repository, "String"));
				parameters.add(new IQRequestParameter(domain, "String"));

				IQResponseITO<AuthenticationResponseITO> response = executeServiceCall(
						"AuthenticationService", "authenticationResponse",
						parameters);

				if (response != null && response.isValid())
				{
					AuthenticationResponseITO arIto = response.getObjectResult();
					this.valid = true;
					this.authenticationToken = arIto.getAuthenticationToken();
					// A session id passed to the constructor takes precedence over the one the
					// authentication service returns.
					if (this.sessionId == null)
					{
						this.sessionId = arIto.getSessionId();
					}
					this.userInfo = arIto.getUserInfo();
				}
				else
				{
					currentEWR
							.addError(
									ErrorTypeEnum.APPLICATION_VALIDATION,
									"ServiceClient",
									"authentication.token.not.valid",
									5001);

					// A null response means executeServiceCall already recorded the transport
					// error, so there is nothing more to copy.
					if (response != null)
					{
						currentEWR.addErrors(response.getEWR().getErrors());
						currentEWR.addWarnings(response.getEWR().getWarnings());
					}
				}
			}
			else
			{
				// No authentication URL: the client is treated as valid without a token.
				this.valid = true;
				this.authenticationToken = "";
				if (this.sessionId == null)
				{
					this.sessionId = "FORCED_SESSION";
				}
				this.userInfo.setId(user);
			}
		} catch (IQServiceClientException e) {
			currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
					"ServiceClient", "unexpected.error",
					101);
			e.printStackTrace();
		}

	}

	@Override
	public String processRequest(String service, String infoXML,
			String requestXML)
	{
		String rv = "";

		// Do nothing if user is not valid.
		if (valid)
		{
			// Always sent as SOAP with caller-built XML, whatever the transport setting; the
			// result stays "" when the client is invalid or the call fails.
			try
			{
				transactionId++;
				rv = processSOAPXmlRequest(service, infoXML, requestXML);
			} catch (ServiceException sex) {
				currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
						"ServiceClient", "unexpected.error",
						101);
				sex.printStackTrace();
			} catch (AxisFault e) {
				// A timeout gets its own error code so callers can tell it apart from the generic
				// 101.
				if (hasSocketTimeoutError(e))
				{
					currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
							"ServiceClient", "client.timeout.error",
							ErrorCodes.CLIENT_TIMEOUT_ERROR);
				}
				else
				{
					currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
							"ServiceClient", "unexpected.error",
							101);
				}
				e.printStackTrace();
			} catch (RemoteException rex) {
				currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
						"ServiceClient", "unexpected.error",
						101);
				rex.printStackTrace();
			} catch (MalformedURLException e) {
				currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
						"ServiceClient", "unexpected.error",
						101);
				e.printStackTrace();
			}
		}

		return rv;
	}

	@Override
	public IQResponseITO processClientRequest(String serviceName,
			String methodName, List<IQRequestParameter> parameters)
			throws IQServiceClientException
	{
		IQResponseITO rv = null;

		// Do nothing if user is not valid.
		if (valid)
		{
			transactionId++;
			rv = executeServiceCall(serviceName, methodName, parameters);
			// Null only after executeServiceCall caught a transport failure; this copies every
			// error in currentEWR, including those from earlier calls.
			if (rv == null)
			{
				// A transport error: answer with the errors it left, not with null.
				rv = new IQResponseITOImpl();
				rv.getEWR().addErrors(currentEWR.getErrors());
			}
		}
		else
		{
			// An invalid client returns null and records error 5001 rather than attempting the
			// call.
			currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
					"ServiceClient", "client.not.valid.error",
					5001);
		}
		return rv;
	}

	private <T> IQResponseITO<T> executeServiceCall(String serviceName,
			String methodName, List<IQRequestParameter> parameters)
			throws IQServiceClientException
	{
		IQResponseITO<T> rv = null;
		try
		{
			ClientTransportEnum transportToUse = this.transportType;
			// A per-service override takes precedence over the client-wide transport type.
			if (overrideTransportMap.get(serviceName) != null)
			{
				transportToUse = overrideTransportMap.get(serviceName).getTransportType();
			}

			switch (transportToUse)
			{
				case SOAP:
					String requestXml = IQRequestBuilder.buildRequest(
							serviceName, methodName, "xml", parameters);
					String infoXml = IQRequestBuilder.buildInfos(serviceName,
							this);
					rv = processSOAPRequest(serviceName, infoXml, requestXml);
					break;
				case LOCAL:
					// Local calls get the raw values only; each parameter's format and class are
					// dropped.
					List<Object> parameterObjects = new ArrayList<Object>();
					if (parameters != null && !parameters.isEmpty())
					{
						for (IQRequestParameter requestParam : parameters)
						{
							parameterObjects.add(requestParam.getParamValue());
						}
					}
					rv = processLocalRequest(serviceName, methodName,
							parameterObjects);
					break;
				// Not caught below, so it reaches the caller instead of being recorded in
				// currentEWR.
				default:
					throw new IQServiceClientException(
							"Transport Method not defined for client");
			}

		} catch (ServiceException sex) {
			currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
					"ServiceClient", "unexpected.error",
					101);
			sex.printStackTrace();
		} catch (AxisFault e) {
			if (hasSocketTimeoutError(e))
			{
				currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
						"ServiceClient", "client.timeout.error",
						ErrorCodes.CLIENT_TIMEOUT_ERROR);
			}
			else
			{
				currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
						"ServiceClient", "unexpected.error",
						101);
			}
			e.printStackTrace();
		} catch (RemoteException rex) {
			currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
					"ServiceClient", "unexpected.error",
					101);
			rex.printStackTrace();
		} catch (MalformedURLException e) {
			currentEWR.addError(ErrorTypeEnum.APPLICATION_ERROR,
					"ServiceClient", "unexpected.error",
					101);
			e.printStackTrace();
		}
		return rv;

	}

	private <T> IQResponseITO<T> processLocalRequest(String serviceName,
			String methodName, List<Object> parameters)
	{
		IQResponseITO<T> rv = null;

		RequestInfo requestInfo = IQRequestBuilder.buildRequestInfoObject(
				serviceName, this);
		rv = IQServiceProcessor.processService(serviceName, methodName,
				parameters, requestInfo);

		// Local search results update the session state the same way SOAP responses do in
		// processSOAPXmlRequest.
		if (serviceName.compareTo("SearchService") == 0)
		{
			Object obj = (Object) rv.getObjectResult();
			updateSearchServiceResponseData(obj);
		}

		return rv;
	}

	private <T> IQResponseITO<T> processSOAPRequest(String service,
			String infoXML, String requestXML) throws MalformedURLException,
			ServiceException, RemoteException
	{
		IQResponseITO<T> rv = null;
		String responseXml = processSOAPXmlRequest(service, infoXML, requestXML);
		// For SearchService the response XML is deserialized twice: once inside
		// processSOAPXmlRequest to update state, and again here for the caller.
		rv = IQResponseSerializer.fromXml(responseXml);
		return rv;
	}

	private String processSOAPXmlRequest(String service, String infoXML,
			String requestXML) throws MalformedURLException, ServiceException,
			RemoteException
	{
		String responseXml = "";
		URL url = null;
		String endpoint = imUrl;
		// For example, "SearchService" goes to searchUrl and "AuthenticationService" goes to
		// imUrl, unless an override endpoint applies below.
		if (service.compareTo("SearchService") == 0)
		{
			endpoint = searchUrl;
		} else {
			endpoint = imUrl;
		}

		if (overrideTransportMap.get(service) != null)
		{
			String overrideEndPoint = overrideTransportMap.get(service).getEndPointUrl();
			// A blank override endpoint such as "  " keeps the default URL, while the override's
			// transport type still applies in executeServiceCall.
			if (overrideEndPoint != null && overrideEndPoint.trim().length() > 0)
			{
				endpoint = overrideTransportMap.get(service).getEndPointUrl();
			}
		}

		url = new URL(endpoint);

		IQConnectorService connectorService = new IQConnectorServiceLocator();
		IQConnector port = connectorService.getIQConnector(url);

		// The timeout has to be set on the stub before the request is sent for it to apply to this
		// call.
		setProperties(port);

		responseXml = port.processRequest(infoXML, requestXML);

		if (service.compareTo("SearchService") == 0)
		{
			@SuppressWarnings("unchecked")
			IQResponseITO<Object> response = (IQResponseITO<Object>) IQResponseSerializer
					.fromXml(responseXml);

			Object obj = (Object) response.getObjectResult();
			updateSearchServiceResponseData(obj);
		}
		return responseXml;
	}

	private void updateSearchServiceResponseData(Object obj)
	{
		if (obj instanceof GIML)
		{
			GIML giml = (GIML) obj;
			// Only the first session id seen is kept; later search responses cannot replace it.
			if (sessionId == null)
			{
				sessionId = giml.getSessionId();
			}
			giml.updateSearchInfo(searchInfo);
			giml.updateUserInfo(userInfo);
		}
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	@Override
	public ClientInfo getClientInfo()
	{
		return clientInfo;
	}

	@Override
	public UserInfo getUserInfo()
	{
		return userInfo;
	}

	@Override
	public CCAInfo getCCAInfo()
	{
		return ccaInfo;
	}

	@Override
	public SearchInfo getSearchInfo()
	{
		return searchInfo;
	}

	@Override
	public ErrorWarningResponse getEWR()
	{
		return currentEWR;
	}

	@Override
	public void setEWR(ErrorWarningResponse ewr)
	{
		// Replaces the accumulator; errors gathered earlier are not carried into the new object.
		this.currentEWR = ewr;
	}

	@Override
	public String getSessionId()
	{
		return sessionId;
	}

	@Override
	public int getTransactionId()
	{
		return transactionId;
	}

	@Override
	public String getAuthenticationToken()
	{
		return authenticationToken;
	}

	@Override
	public boolean getThrowExceptionOnError()
	{
		return throwExceptionOnError;
	}

	/**
	 * Applies the configured HTTP client timeout to the connector stub.
	 * 
	 * @param port
	 */
	void setProperties(IQConnector port)
	{
		if (port == null)
			return;
		// Only Axis stubs get the timeout; a null timeout leaves the stub's own default in place.
		if (port instanceof Stub)
		{
			Stub stub = (Stub) port;
			if (httpClientTimeout != null)
			{
				stub.setTimeout(httpClientTimeout);
			}
		}

	}

	/*
	 * Detects a socket timeout from the text of the fault string.
	 */
	private static boolean hasSocketTimeoutError(AxisFault e)
	{
		// A fault string such as "java.net.SocketTimeoutException: Read timed out" matches both
		// substrings; either one alone is enough.
		return e != null
				&& e.getFaultString() != null
				&& (e.getFaultString().contains("SocketTimeoutException") || e
						.getFaultString().contains("Read timed out"));

	}

	@Override
	public void setTransportType(ClientTransportEnum transportType)
	{
		this.transportType = transportType;
	}

	@Override
	public void overrideTransportForService(String serviceName,
			ClientTransportEnum transport, String endPoint)
	{
		// A second call for the same service name replaces the earlier override.
		overrideTransportMap.put(serviceName, new ServiceClientTransport(transport, endPoint));
	}

}
