// Stand-in for the IM platform's application foundation (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.utilities;

import com.webobjects.appserver.WOApplication;

import er.extensions.appserver.ERXApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;

/**
 * The IM application's base: its settings. Application properties ({@link #getProperty(String)}: temp.dir,
 * JDBCDriver, intervals, ...) come from the file <code>im.properties</code>, repository properties
 * ({@link #getRepositoryProperty(String)}: domain.name, sitemap.search.order, ...) from
 * <code>repository.properties</code>. Each file is looked for at the path in the system property of its name, then
 * in the folder WOROOT (the web application's WEB-INF), then on the class path. A system property of the same name
 * overrides a value from a file. Without a setting, temp.dir is the JVM's temporary folder and JDBCDriver H2's.
 */
public class Application extends ERXApplication
{
	private static final Logger logger = Logger.getLogger(Application.class);

	public static final String APPLICATION_PROPERTIES = "im.properties";

	public static final String REPOSITORY_PROPERTIES = "repository.properties";

	private static Properties applicationProperties;

	protected static PropertiesConfiguration repositoryPropertiesData;

	protected String domainName;

	public Application()
	{
		repositoryPropertiesData = repositoryProperties();
		domainName = getRepositoryProperty("domain.name");
	}

	public static Application appInstance()
	{
		return (Application) WOApplication.application();
	}

	public static String getProperty(String key)
	{
		String value = System.getProperty(key);
		if (value == null)
		{
			value = applicationProperties().getProperty(key);
		}
		return value;
	}

	public static String getRepositoryProperty(String key)
	{
		String value = System.getProperty(key);
		return value != null ? value : repositoryProperties().getString(key);
	}

	/**
	 * The folder for this instance's temporary files (temp.dir), made if it is missing.
	 */
	public File appInstanceTempDirectory()
	{
		File folder = new File(getProperty("temp.dir"), name());
		if (!folder.isDirectory() && !folder.mkdirs())
		{
			throw new IllegalStateException("Cannot make the temporary folder " + folder);
		}
		return folder;
	}

	private static synchronized Properties applicationProperties()
	{
		if (applicationProperties == null)
		{
			Properties defaults = new Properties();
			// a folder path that ends in a separator: GeneratePdfTag appends its file names to it
			String tmp = System.getProperty("java.io.tmpdir");
			defaults.setProperty("temp.dir", tmp.endsWith(File.separator) ? tmp : tmp + File.separator);
			defaults.setProperty("JDBCDriver", "org.h2.Driver");
			Properties properties = new Properties(defaults);
			try (InputStream in = open(APPLICATION_PROPERTIES))
			{
				if (in == null)
				{
					// not kept: the settings file is read once the application's folder (WOROOT) is known
					return properties;
				}
				properties.load(in);
			}
			catch (IOException e)
			{
				throw new IllegalStateException("Cannot read " + APPLICATION_PROPERTIES + ": " + e.getMessage(), e);
			}
			applicationProperties = properties;
		}
		return applicationProperties;
	}

	private static synchronized PropertiesConfiguration repositoryProperties()
	{
		if (repositoryPropertiesData == null)
		{
			PropertiesConfiguration properties = new PropertiesConfiguration();
			properties.setDelimiterParsingDisabled(true);
			try (InputStream in = open(REPOSITORY_PROPERTIES))
			{
				if (in != null)
				{
					properties.load(in);
				}
			}
			catch (IOException | ConfigurationException e)
			{
				throw new IllegalStateException("Cannot read " + REPOSITORY_PROPERTIES + ": " + e.getMessage(), e);
			}
			repositoryPropertiesData = properties;
		}
		return repositoryPropertiesData;
	}

	private static InputStream open(String name) throws IOException
	{
		String path = System.getProperty(name);
		if (path == null && System.getProperty("WOROOT") != null && new File(System.getProperty("WOROOT"), name).isFile())
		{
			path = new File(System.getProperty("WOROOT"), name).getPath();
		}
		if (path != null)
		{
			logger.info("Reading " + name + " from " + path);
			return new FileInputStream(path);
		}
		return Application.class.getResourceAsStream("/" + name);
	}
}
