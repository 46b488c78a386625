package com.pelnelio.core.util.generation;

/**
 * Enumeration describing the conditions under which a file is written.
 * <br>DO_NOT_WRITE_OUT: this file is not used by the application and should not be written
 * <br>ALWAYS_WRITE: this file should overwrite any existing files
 * <br>DEFAULT_OVERWRITE: the default condition of whether to write the file or not
 * <br>DEFAULT_PROTECT: the default condition of whether to write the file or not
 * 
 * @see IContentItem
 */
public enum FileWriteCondition {
	/**
	 * Each constant carries a distinct short label returned by label(). Keep the labels unique so
	 * that one label maps back to one constant.
	 */
	DO_NOT_WRITE_OUT("NW!"            ),
	ALWAYS_WRITE    ("W!"             ),
	DEFAULT_OVERWRITE( "W?"           ),
	DEFAULT_PROTECT ( "NW?"           );

	private String label;
	
	private FileWriteCondition (String i_label) {
		label = i_label;
	}
	
	public String label() {
		return label;
	}
}
