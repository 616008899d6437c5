// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.webobjects.appserver.WODirectAction;
import com.webobjects.appserver.WORequest;

public class CVDirectAction extends WODirectAction
{
	public CVDirectAction(WORequest request)
	{
		super(request);
	}
}
