/*
 * Builds IQServiceClientImpl instances through static connect overloads and settles the HTTP
 * timeout each one receives. On the first load, iqclientlibrary.properties is read once from the
 * classpath into static fields shared by all callers: a default timeout and a default transport
 * type. Overloads with an Integer timeout or none go through getHttpClientTimeout, where a
 * non-null argument beats the file value and null results when neither is set; overloads with an
 * int timeout load the file only for the transport default and use the given value directly.
 * Overloads without a ClientInfo supply a new ClientInfoImpl, and those without a session ID pass
 * null.
 */
package com.renrevia.client.serviceclient;

import com.renrevia.search.ClientInfo;
import com.renrevia.search.impl.ClientInfoImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This class is to be used to create an IQServiceClient instance.
 */
public class IQServiceClientManager {

    //The properties to configure clientlibrary properties
    private static final String IQ_CLIENTLIBRARY_PROPERTIES_FILENAME = "iqclientlibrary.properties";
    /**
     * Its value must parse with Integer.parseInt; the log message reports it in milliseconds.
     */
    private static final String HTTP_CLIENT_TIMEOUT_PROPERTY = "iq.clientlibrary.http.client.connection.default.timeout";
    /**
     * Its value must match a ClientTransportEnum constant name exactly, such as SOAP, because it
     * goes through valueOf.
     */
    private static final String DEFAULT_TRANSPORT_PROPERTY = "iq.clientlibrary.default.transport";

    //FALSE by default (lazy loading at first connection)
    private static boolean propertiesInitialized = false;

    //Default HTTP client timeout (null if not set by properties file)
    private static Integer httpClientDefaultTimeout = null;
    
    //Transport type
    public static ClientTransportEnum DEFAULT_TRANSPORT_TYPE = ClientTransportEnum.SOAP;

    /**
     * The timeout is the file default if one is set, otherwise null.
     */
    public static IQServiceClient connect(String user, String password, String domain, String repository, String imUrl, String searchUrl, boolean throwExceptionOnError) {
        return new IQServiceClientImpl(user, password, null, domain, repository, imUrl, searchUrl, new ClientInfoImpl(), throwExceptionOnError, getHttpClientTimeout(null));
    }

    /**
     * loadProperties is called even though the int timeout is used directly, so the default
     * transport type is still read from the file; the boxed value is never null.
     */
    public static IQServiceClient connect(String user, String password, String domain, String repository, String imUrl, String searchUrl, boolean throwExceptionOnError, int timeout) {
        loadProperties();
        return new IQServiceClientImpl(user, password, null, domain, repository, imUrl, searchUrl, new ClientInfoImpl(), throwExceptionOnError, new Integer(timeout));
    }

    /**
     * A null timeout falls back to the file default, a non-null one is used as is, and the given
     * iqSessionID is forwarded instead of null.
     */
    public static IQServiceClient connect(String user, String password, String iqSessionID, String domain, String repository, String imUrl, String searchUrl, boolean throwExceptionOnError, Integer timeout) {
        return new IQServiceClientImpl(user, password, iqSessionID, domain, repository, imUrl, searchUrl, new ClientInfoImpl(), throwExceptionOnError, getHttpClientTimeout(timeout));
    }

    /**
     * Same as the first overload except that the caller's ClientInfo is used instead of a new
     * ClientInfoImpl.
     */
    public static IQServiceClient connect(String user, String password, String domain, String repository, String imUrl, String searchUrl, ClientInfo clientInfo, boolean throwExceptionOnError) {
        return new IQServiceClientImpl(user, password, null, domain, repository, imUrl, searchUrl, clientInfo, throwExceptionOnError, getHttpClientTimeout(null));
    }

    public static IQServiceClient connect(String user, String password, String domain, String repository, String imUrl, String searchUrl, ClientInfo clientInfo, boolean throwExceptionOnError, int timeout) {
        loadProperties();
        return new IQServiceClientImpl(user, password, null, domain, repository, imUrl, searchUrl, clientInfo, throwExceptionOnError, new Integer(timeout));
    }

    public static IQServiceClient connect(String user, String password, String iqSessionID, String domain, String repository, String imUrl, String searchUrl, ClientInfo clientInfo, boolean throwExceptionOnError, Integer timeout) {
        return new IQServiceClientImpl(user, password, iqSessionID, domain, repository, imUrl, searchUrl, clientInfo, throwExceptionOnError, getHttpClientTimeout(timeout));
    }

    /**
     * Example: val 5000 returns 5000 whatever the file says; val null with the property set to
     * 30000 returns 30000; val null with the property missing or not a number returns null.
     * loadProperties runs first so the file default is known before it is checked.
     */
    private static Integer getHttpClientTimeout(Integer val) {
        Integer httpClientTimeout = null;
        loadProperties();
        if (val != null) {
            //HIGHEST PRECEDENCE: Timeout passed explicitly as parameter
            httpClientTimeout = val;
        } else {
            if (httpClientDefaultTimeout != null) {
                //NEXT PRECEDENCE: Default timeout set using Properties file
                httpClientTimeout = httpClientDefaultTimeout;
            }
        }
        return httpClientTimeout;
    }

    /**
     * Load properties from file "iqclientlibrary.properties" 
     */
    private static synchronized void loadProperties() {
        // Checked under the lock, so a thread that waited while another loaded the file returns
        // without reading it again.
        if (propertiesInitialized) return; //just in case loadProperties() more than once thread ends up here

        //Configure defaults for client library
        String fileName = IQ_CLIENTLIBRARY_PROPERTIES_FILENAME;
        // Gets null when the file is missing or unreadable, which leaves both defaults as they
        // were.
        Properties prop = loadProperties(fileName);
        if (prop != null) {
            String clientTimeOutValueStr = prop.getProperty(HTTP_CLIENT_TIMEOUT_PROPERTY);
            if (clientTimeOutValueStr != null) {
                try {
                    // On a NumberFormatException the default timeout stays null, so timeouts fall
                    // back to null unless passed in.
                    httpClientDefaultTimeout = Integer.parseInt(clientTimeOutValueStr);

                    System.out.println("Client Library _default_ HTTP connection timeout is explicitly configured to ["
                            + httpClientDefaultTimeout + "] ms using property [" + HTTP_CLIENT_TIMEOUT_PROPERTY + "] in file:" + fileName);

                } catch (NumberFormatException e) {
                    System.err.println("ERROR: Value [" + clientTimeOutValueStr + "] set for property ["
                            + HTTP_CLIENT_TIMEOUT_PROPERTY + "] in file:" + fileName + " is not a valid number! Setting ignored.");
                }
            }
            String defaultTransportValueStr = prop.getProperty(DEFAULT_TRANSPORT_PROPERTY);
            if (defaultTransportValueStr != null) {
                // valueOf throws IllegalArgumentException for a name that matches no constant;
                // that exception leaves this method before the flag below is set, so the file is
                // read again on the next call.
                DEFAULT_TRANSPORT_TYPE = ClientTransportEnum.valueOf(defaultTransportValueStr);
                
                System.out.println("Client Library _default_ Transport is explicitly configured to ["
                        + DEFAULT_TRANSPORT_TYPE + "] using property [" + DEFAULT_TRANSPORT_PROPERTY + "] in file:" + fileName);
            }
        } else {
            System.out.println("Client Library properties file:" + fileName + " cannot be loaded.");
        }

        propertiesInitialized = true; //ensure properties file is only read once
    }

    private static Properties loadProperties(String fileName) {
        Properties prop = null;
        // Looks the file up by bare name through the class loader of IQServiceClientImpl, so it
        // must sit at the classpath root.
        InputStream is = IQServiceClientImpl.class.getClassLoader().getResourceAsStream(fileName);
        try {
            if (is != null) {
                prop = new Properties();
                prop.load(is);
            } else {
                //Just print, the properties file is optional
                String msg = "INFO: Cannot find " + fileName + " in classpath to load.";
                System.err.println(msg);
            }
        } catch (final IOException e) {
            // A partial load is discarded, so the caller treats the file the same as a missing
            // one.
            prop = null;
            String msg = "ERROR: While loading properties from file:" + fileName;
            System.err.println(msg);
        } finally {
            // Closes the stream on every path; a failure while closing is ignored and does not
            // change the returned result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    //nothing to do when closing fails
                }
            }
            is = null;
        }

        return prop;
    }
}
