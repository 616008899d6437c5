/*
 * Page component returned by the default direct action; it holds no logic of its own.
 */
package com.renrevia.client;

import com.webobjects.appserver.WOComponent;
import com.webobjects.appserver.WOContext;

 public class Main extends WOComponent
 {
	public Main(WOContext context)
	{
		super(context);
	}
}
