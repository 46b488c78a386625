package com.pelnelio.core.util.generation;

import java.io.File;

/**
 * One generated file held in memory: its text, its target file, and the FileWriteCondition that
 * decides whether it is written.
 */
public interface IContentItem {
	//---------------------------------------------------------------------------
	// Read API for the in-memory content
	/**
	 * @return the textual content of this file
	 */
	public String content();
	/**
	 * @return the file this content belongs to
	 */
	public File file();
	/**
	 * Return the condition under which the file should be written out.
	 * @return one of the constants of FileWriteCondition
	 * @see FileWriteCondition
	 */
	public FileWriteCondition writeCondition();
}
