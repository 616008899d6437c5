// Stand-in for Project Wonder (not in this project), written from its callers in 002_client.
package er.extensions.appserver;

import com.webobjects.appserver.WOApplication;

public class ERXApplication extends WOApplication
{
	/**
	 * Only hands over to WOApplication.main, unlike Wonder's ERXApplication.main, which runs its
	 * own setup first.
	 */
	public static void main(String[] argv, Class<? extends WOApplication> applicationClass)
	{
		WOApplication.main(argv, applicationClass);
	}
}
