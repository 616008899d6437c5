// Stand-in for Project Wonder (not in this project), written from its callers in 002_client.
package er.extensions.foundation;

import com.webobjects.foundation.NSNotification;
import com.webobjects.foundation.NSSelector;

public class ERXSelectorUtilities
{
	/**
	 * The selector of a method that takes the notification it observes.
	 */
	public static NSSelector<Void> notificationSelector(String methodName)
	{
		return new NSSelector<Void>(methodName, new Class<?>[] { NSNotification.class });
	}
}
