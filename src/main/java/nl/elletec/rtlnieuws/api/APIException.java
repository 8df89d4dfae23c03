package nl.elletec.rtlnieuws.api;

/**
 * This class is used for errors of API requests: an HTTP error (its status as code), a failed
 * connection or an answer that is not the JSON asked for.
 */
public class APIException extends HTTPException {

	private static final long	serialVersionUID	= 2817368451287046531L;

	public APIException( final Throwable p_throwable )
	{
		super( p_throwable );
	}

	public APIException( final String p_code , final String p_message )
	{
		super( p_code , p_message );
	}

	public APIException( final String p_code , final String p_message , final Throwable p_throwable )
	{
		super( p_code , p_message , p_throwable );
	}
}
