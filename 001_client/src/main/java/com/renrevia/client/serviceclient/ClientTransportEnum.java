/*
 * Chooses between in-process service calls and SOAP calls.
 */
package com.renrevia.client.serviceclient;

public enum ClientTransportEnum
{
	LOCAL,
	SOAP
}
