// Stand-in for the KM cache API (not in this project), written from its callers in 002_client.
package oracle.km.javax.cache;

public class CacheException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public CacheException(String message)
	{
		super(message);
	}
}
