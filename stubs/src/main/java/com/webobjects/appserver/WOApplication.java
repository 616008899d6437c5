// Stand-in for WebObjects' application server (not in this project), written from its callers in 002_client.
package com.webobjects.appserver;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSLog;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The application, one in the JVM: the last one made is {@link #application()}. Its settings are system properties
 * (WOAdaptor, WOCachingEnabled, WOWorkerThreadCountMin/Max, WOApplicationName); {@link #main(String[], Class)}
 * takes them from <code>-Name value</code> arguments. Pages are found by name among the classes of the
 * application's package and the packages below it.
 */
public class WOApplication
{
	private static volatile WOApplication application;

	private final Map<String, Class<? extends WOComponent>> componentClasses = new ConcurrentHashMap<String, Class<? extends WOComponent>>();

	private volatile boolean allowsConcurrentRequestHandling = false;

	public WOApplication()
	{
		application = this;
	}

	public static WOApplication application()
	{
		return application;
	}

	/**
	 * This only copies -Name value pairs into system properties and constructs the application. In
	 * WebObjects, main also goes on to run the application and serve requests; nothing is started
	 * here.
	 */
	public static void main(String[] argv, Class<? extends WOApplication> applicationClass)
	{
		for (int i = 0; i + 1 < argv.length; i += 2)
		{
			if (argv[i].startsWith("-"))
			{
				System.setProperty(argv[i].substring(1), argv[i + 1]);
			}
		}
		try
		{
			applicationClass.getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create the application " + applicationClass.getName(), e);
		}
	}

	public String name()
	{
		return System.getProperty("WOApplicationName", getClass().getSimpleName());
	}

	public String adaptor()
	{
		return System.getProperty("WOAdaptor", "WOServletAdaptor");
	}

	public NSArray<String> adaptors()
	{
		return new NSArray<String>(adaptor());
	}

	public boolean allowsConcurrentRequestHandling()
	{
		return allowsConcurrentRequestHandling;
	}

	public void setAllowsConcurrentRequestHandling(boolean value)
	{
		allowsConcurrentRequestHandling = value;
	}

	public boolean isConcurrentRequestHandlingEnabled()
	{
		return allowsConcurrentRequestHandling && workerThreadCountMax() > 1;
	}

	public boolean isCachingEnabled()
	{
		return Boolean.parseBoolean(System.getProperty("WOCachingEnabled", "true"));
	}

	/** WebObjects 5 no longer limits instances by licence. */
	public boolean licensingAllowsMultipleInstances()
	{
		return true;
	}

	/** WebObjects 5 no longer limits threads by licence. */
	public boolean licensingAllowsMultipleThreads()
	{
		return true;
	}

	public int workerThreadCountMin()
	{
		return Integer.getInteger("WOWorkerThreadCountMin", 16);
	}

	public int workerThreadCountMax()
	{
		return Integer.getInteger("WOWorkerThreadCountMax", 256);
	}

	public void terminate()
	{
		// Only logs the name here, whereas terminate in WebObjects also stops the running
		// application.
		NSLog.out.appendln(name() + " terminated");
	}

	/**
	 * A new session: the class <code>Session</code> of the application's package, if it has one.
	 */
	public WOSession createSessionForRequest(WORequest request)
	{
		try
		{
			Class<?> sessionClass = Class.forName(getClass().getPackage().getName() + ".Session", true, getClass().getClassLoader());
			return (WOSession) sessionClass.getConstructor().newInstance();
		}
		catch (ClassNotFoundException e)
		{
			return new WOSession();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create a session", e);
		}
	}

	public WOComponent pageWithName(String name, WOContext context)
	{
		Class<? extends WOComponent> componentClass = componentClasses.computeIfAbsent(name, this::findComponentClass);
		try
		{
			return componentClass.getConstructor(WOContext.class).newInstance(context);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("Cannot create the page " + name, e);
		}
	}

	private Class<? extends WOComponent> findComponentClass(String name)
	{
		String base = getClass().getPackage().getName();
		String found = null;
		try
		{
			Enumeration<URL> roots = getClass().getClassLoader().getResources(base.replace('.', '/'));
			while (found == null && roots.hasMoreElements())
			{
				URL root = roots.nextElement();
				found = "jar".equals(root.getProtocol()) ? findInJar(root, name) : findInFolder(new File(root.toURI()), base, name);
			}
			if (found == null)
			{
				throw new IllegalArgumentException("No page named " + name + " under " + base);
			}
			return Class.forName(found, true, getClass().getClassLoader()).asSubclass(WOComponent.class);
		}
		catch (IOException | URISyntaxException | ClassNotFoundException e)
		{
			throw new IllegalStateException("Cannot look for the page " + name, e);
		}
	}

	private static String findInFolder(File folder, String packageName, String name)
	{
		if (new File(folder, name + ".class").isFile())
		{
			return packageName + "." + name;
		}
		File[] children = folder.listFiles(File::isDirectory);
		for (int i = 0; children != null && i < children.length; i++)
		{
			String found = findInFolder(children[i], packageName + "." + children[i].getName(), name);
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static String findInJar(URL root, String name) throws IOException
	{
		JarURLConnection connection = (JarURLConnection) root.openConnection();
		String prefix = connection.getEntryName() + "/";
		try (JarFile jar = new JarFile(connection.getJarFileURL().getFile()))
		{
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();)
			{
				String entry = entries.nextElement().getName();
				if (entry.startsWith(prefix) && entry.endsWith("/" + name + ".class"))
				{
					return entry.substring(0, entry.length() - ".class".length()).replace('/', '.');
				}
			}
		}
		return null;
	}
}
