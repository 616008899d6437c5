// Stand-in for the IM search engine's request data (not in this project), written from its callers in 001_client.
package com.renrevia.search.impl;

import com.renrevia.search.CCAInfo;

public class CCAInfoImpl implements CCAInfo
{
	private static final long serialVersionUID = 1L;
}
