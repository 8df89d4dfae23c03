package nl.elletec.rtlnieuws.api;

/**
 * This class is used for HTTP errors that can occur during requests.
 */
public class HTTPException extends Exception {

	/**
	 * The default serial version UID.
	 */
	private static final long	serialVersionUID	= -4389897353157210848L;

	/**
	 * Null only when passed in explicitly; the constructors without a code use "unknown".
	 */
	private String				_code;

	/**
	 * Creates a new instance of {@link HTTPException}.
	 */
	public HTTPException()
	{
		// Delegates to the throwable constructor with no cause, giving code "unknown" and the
		// message "Unknown error".
		this( null );
	}

	/**
	 * Creates a new instance of {@link HTTPException}.
	 *
	 * @param p_throwable The parent exception.
	 */
	public HTTPException( final Throwable p_throwable )
	{
		this( "unknown" , "Unknown error" , p_throwable );
	}

	/**
	 * Creates a new instance of {@link HTTPException}.
	 *
	 * @param p_code The error code associated with the error.
	 * @param p_message The error message.
	 */
	public HTTPException( final String p_code , final String p_message )
	{
		this( p_code , p_message , null );
	}

	/**
	 * Creates a new instance of {@link HTTPException}.
	 *
	 * @param p_code The error code associated with the error.
	 * @param p_message The error message.
	 * @param p_throwable The parent exception.
	 */
	public HTTPException( final String p_code , final String p_message , final Throwable p_throwable )
	{
		// The message and cause go to Exception; only the code is kept here.
		super( p_message , p_throwable );

		_code = p_code;
	}

	/**
	 * Returns the error code associated with the error.
	 *
	 * @return The error code.
	 */
	public String getCode()
	{
		return _code;
	}
}
