package com.pelnelio.java.utils.api;

/** Token for grouping toggle actions in GUIs.
 * A single token toggles single or multiple actions, so the actions either all belong to the same
 * toggle group, or the same set of actions which may be split into multiple groups at a later time
 */
public interface IToggledToken {
	boolean isInUse() ;
	void setInUse(boolean inUse) ;
	
	/**
	 * inError and errorMessage report failure separately from the in-use flag.
	 */
	boolean inError() ;
	String errorMessage() ;
}
