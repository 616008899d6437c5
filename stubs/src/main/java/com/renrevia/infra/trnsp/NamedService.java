// Stand-in for the IM platform's transport naming (not in this project), written from its callers in 001_client.
package com.renrevia.infra.trnsp;

public interface NamedService
{
	public String getServiceName();
}
