package com.pelnelio.java.utils.api;

/** Interface to support disposing of resources.
 * A class that implements this will presumably own some resources. The consumer of
 * this class should call dispose to free those resources and allow the implementing
 * class find out when resources are freed (so that it can do something about it).
 * <p>
 * <b>Listener thread</b>
 * <br>This is added for use in, for example, SWT objects where the disposal happens on the GUI thread.
 * In fact, this here only declares some of the functionality and API, and whoever implements this
 * needs to follow the rules and describe what they have. Therefore, this class /does not/ define
 * on which thread the listener gets called.
 * @mt Unknown when listener gets called - see implementation concurrency
 */
public interface IDisposable {
	/** Free resources.
	 * Calling this again has no effect (it will not call listeners again).
	 */
	void dispose() ;
	
	/** Add a listener for disposal.
	 * This allows the implementing object to know when it needs to free up stuff.
	 * The listener will be called only once even if the method is invoked multiple times.
	 * If the object has already been disposed, this may or may not trigger the listener.
	 * <br>
	 * Because this method /only/ adds a listener to be invoked when the public <tt>dispose()</tt>
	 * is called, the listeners will not be called if the implementing class is e.g. garbage
	 * collected without going through the public	<tt>dispose()</tt> method.
	 * Because the class implementing this also choose the thread on which the listeners are
	 * invoked, there is no guarantee that listeners will be called before dispose returns. It
	 * may be executed in another thread at an undefined time in the future. 
	 * @param listener Listener to listen for this. Must not be <tt>null</tt>.
	 */
	void addDisposeListener(Runnable listener) ;
}
