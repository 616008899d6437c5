/*
 * Holds the transport type and endpoint URL for a service connection; both can be changed after
 * construction through the setters.
 */
package com.renrevia.client.serviceclient;

public class ServiceClientTransport {

	private String endPointUrl = null;
	private ClientTransportEnum transportType = null;
	
	/**
	 * Stores both arguments as given, with no null check.
	 */
	public ServiceClientTransport(ClientTransportEnum transport, String endPoint) {
		transportType = transport;
		endPointUrl = endPoint; 
	}
	
	public void setEndPointUrl(String endPointUrl) {
		this.endPointUrl = endPointUrl;
	}
	public String getEndPointUrl() {
		return endPointUrl;
	}
	public void setTransportType(ClientTransportEnum transportType) {
		this.transportType = transportType;
	}
	public ClientTransportEnum getTransportType() {
		return transportType;
	}
	
		
}
