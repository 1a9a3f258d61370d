/*
 * An IOException that carries a numeric message code, format arguments and a nested cause, so
 * callers such as LoadTask can branch on the code and on the cause's type.
 */
package unnamed;

import java.io.IOException;

public class AppException extends IOException 
{
	
	private int code;
	private Object[] args;
	private Throwable cause;
	
	public AppException (final int code, final Throwable t, final Object[] args) 
	{
		this.code = code;
		this.cause = t;
		this.args = args;
	}   
	
	public final int getCode () 
	{
		return this.code;
	}   
	
	public final Object[] getArgs () 
	{
		return this.args;
	}   
	
	public final Throwable getNestedCause () 
	{
		return this.cause;
	}   
	
}
