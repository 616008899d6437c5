/*
 * Marks a request as a named, serializable service that exposes its error and warning response and
 * can be bound to a client.
 */
package com.renrevia.client.serviceclient;

import com.renrevia.infra.trnsp.NamedService;
import com.renrevia.util.ewr.ErrorWarningResponse;

import java.io.Serializable;

public interface IQServiceRequest extends NamedService, Serializable{

    public ErrorWarningResponse getEWR();

    public void setIQServiceClient(BaseServiceClient client);

}
