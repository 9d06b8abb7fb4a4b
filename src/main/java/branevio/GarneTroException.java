/*
 * Builds a chain of checked exceptions, each holding an id, class, method and message plus a link
 * to the earlier exception it wraps. Each construction logs at debug level. propagacionExcepcion
 * walks the chain from this link back to the first and renders every level as text.
 */
package branevio;

import org.apache.log4j.Logger;

public class GarneTroException extends Exception
{
	
	Logger logger = Logger.getLogger ( GarneTroException.class );
	private int id;
	private String classname;
	private String method;
	public String message;
	/**
	 * The earlier exception in the chain; null marks the first link, and that is where the walk
	 * stops.
	 */
	private GarneTroException previous=null;
	private String separator="\n";
	
	public GarneTroException(int id, String classname,String method,String message,GarneTroException previous)
	{
		this.id=id;
		this.classname=classname;
		this.method=method;
		this.message=message;
		this.previous=previous;
		
		logger.debug(classname+" "+message+" "+method);
	}
	
	public String verPropagacionExcepcion()
	{
		// Uses CRLF line endings.
		return propagacionExcepcion("\r\n");
	}

	public String propagacionExcepcion(String sep)
	{
		// This stores sep in the object, so it stays in effect for later calls. Only this object's
		// line() is called, so every level uses sep, whatever separator the linked exceptions
		// hold. A chain of two links gives one header line plus four lines per level, nine lines
		// in all, each ending in sep.
		separator=sep;
		GarneTroException e=this;
		String text;
		int level=0;
		text=line("Propagacion de la Excepcion - Exception Propagation");
		while (e!=null)
		{
			level++;
			text+=line("--Nivel/Level "+level+"--------------------------------------");
			text+=line("Clase/Metodo-Class/Method: "+e.classname+"/"+e.method);
			text+=line("Id          : "+e.id);
			text+=line("Mensaje/Message     : "+e.message);
			e=e.previous;
		}
		return text;
	}

	private String line(String s)
	{
		return s+separator;
	}

}
