package com.pelnelio.java.utils.api;

/** Line handler
 */
public interface ILineHandler<T> {
	/** Parse a line to determine what to do. 
	 * @param listener Listener called to do what the line indicates
	 */
	void handle(T context, String line, IActionParserListener<T> listener) ;
	
	/** Call the listener to indicate end of input.
	 * @param listener Listener to call
	 */
	void endOfInput(T context, IActionParserListener<T> listener) ;
}
