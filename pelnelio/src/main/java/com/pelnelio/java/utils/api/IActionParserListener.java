package com.pelnelio.java.utils.api;

/**
 * Receives the actions a line handler derives from each parsed line.
 */
public interface IActionParserListener<T> {
	/**
	 * @param context Parse context
	 * @param line Line being parsed
	 * @param parts Parts of the line being parsed
	 */
	void parseAction(T context, String line, Object... parts) ;
	
	/** Called to inform the parser that no more parse actions will be forthcoming
	 */
	void endOfInput(T context) ;
}
