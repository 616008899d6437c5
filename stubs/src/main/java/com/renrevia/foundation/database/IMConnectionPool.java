// Stand-in for the IM platform's database foundation (not in this project), written from its callers in 002_client.
package com.renrevia.foundation.database;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;
import org.h2.jdbcx.JdbcConnectionPool;
import org.h2.tools.RunScript;

/**
 * The pool of connections to the IM database, shared by the data model and the client's own SQL. The database is
 * the JDBC URL in the system property <code>im.jdbc.url</code> (by default an embedded H2 file database in the user's
 * home). When it holds no tables yet, the schema is created from the SQL file named by the system property
 * <code>im.schema</code>, or else from <code>schema.sql</code> on the class path (the web application's
 * <code>WEB-INF/schema.sql</code>), then filled with the starting data of <code>data.sql</code> on the class path
 * (<code>WEB-INF/data.sql</code>).
 */
public class IMConnectionPool
{
	private static final Logger logger = Logger.getLogger(IMConnectionPool.class);

	public static final String URL_PROPERTY = "im.jdbc.url";

	public static final String SCHEMA_PROPERTY = "im.schema";

	public static final String DEFAULT_URL = "jdbc:h2:~/.renrevia-im/im";

	private static JdbcConnectionPool pool;

	/**
	 * @return the JDBC URL; an H2 one takes VALUE as a plain name, since the client's SQL names a column VALUE
	 *         (CONTENTVALUE), which H2 2.x reserves
	 */
	public static String url()
	{
		String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
		return url.startsWith("jdbc:h2:") && !url.toUpperCase().contains("NON_KEYWORDS") ? url + ";NON_KEYWORDS=VALUE" : url;
	}

	public static synchronized void initializePool()
	{
		if (pool != null)
		{
			return;
		}
		JdbcConnectionPool created = JdbcConnectionPool.create(url(), System.getProperty("im.jdbc.user", "sa"), System.getProperty("im.jdbc.password", ""));
		created.setMaxConnections(Integer.getInteger("im.jdbc.maxConnections", 32));
		try (Connection connection = created.getConnection())
		{
			if (isEmpty(connection))
			{
				createSchema(connection);
			}
		}
		catch (SQLException | IOException e)
		{
			created.dispose();
			throw new IllegalStateException("Cannot open the IM database " + url() + ": " + e.getMessage(), e);
		}
		pool = created;
		logger.info("IM database: " + url());
	}

	public static Connection getConnection() throws SQLException
	{
		initializePool();
		return pool.getConnection();
	}

	private static boolean isEmpty(Connection connection) throws SQLException
	{
		try (Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()"))
		{
			return rs.next() && rs.getInt(1) == 0;
		}
	}

	private static void createSchema(Connection connection) throws SQLException, IOException
	{
		String location = System.getProperty(SCHEMA_PROPERTY);
		InputStream in = location != null ? new FileInputStream(new File(location)) : IMConnectionPool.class.getResourceAsStream("/schema.sql");
		if (in == null)
		{
			throw new IOException("No schema: set " + SCHEMA_PROPERTY + " or put schema.sql on the class path");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			RunScript.execute(connection, reader);
		}
		logger.info("Created the IM schema from " + (location != null ? location : "schema.sql on the class path"));
		InputStream data = IMConnectionPool.class.getResourceAsStream("/data.sql");
		if (data != null)
		{
			try (Reader reader = new InputStreamReader(data, StandardCharsets.UTF_8))
			{
				RunScript.execute(connection, reader);
			}
			logger.info("Loaded the starting data of data.sql");
		}
	}
}
