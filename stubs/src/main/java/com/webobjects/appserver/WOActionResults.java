// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

public interface WOActionResults
{
	WOResponse generateResponse();
}
