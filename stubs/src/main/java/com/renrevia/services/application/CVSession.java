// Stand-in for the IM platform's application services (not in this project), written from their callers in 002_client.
package com.renrevia.services.application;

import com.webobjects.appserver.WOSession;

public class CVSession extends WOSession
{
}
