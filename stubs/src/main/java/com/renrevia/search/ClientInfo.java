// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search;

import java.io.Serializable;

public interface ClientInfo extends Serializable
{
}
