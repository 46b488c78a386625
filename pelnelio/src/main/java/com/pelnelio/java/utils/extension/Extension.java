package com.pelnelio.java.utils.extension;

import com.pelnelio.java.utils.ExceptionUtils;
import com.pelnelio.java.utils.TextUtils;
import com.pelnelio.java.utils.log.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/** Utility class to provide a single point to access extension
 * information.
 * 
 */
public class Extension {
	/** Singleton instance of the extension point manager.
	 */
	private static class LazyInstantiator {
		/**
		 * The holder class defers creating the singleton until instance() is first called; class
		 * initialization makes that creation happen once.
		 */
		private final static Extension INSTANCE = new Extension() ;
	}
	/** Extension information.
	 * <b>Threading:</b> Is concurrent.
	 */
	private final Map<String, String[]> extensions ;
	/** Extension mechanisms
	 */
	private final Map<Class<?>, IExtensionMechanism> mechanisms ;
	
	/** Get singleton instance
	 */
	public static Extension instance() { return LazyInstantiator.INSTANCE ; }

	Extension() {
		// A synchronized wrapper, so single put and get calls may come from any thread.
		extensions = Collections.synchronizedMap(new HashMap<>()) ;
		mechanisms = new HashMap<>() ;
	}
	
	/** Add the extension mechanisms.
	 * Extension mechanisms have to be added before the extension points can be listened to.
	 */
	public void addMechanism(IExtensionMechanism mechanism) {
		// Keyed by class, so adding a second mechanism of the same class replaces the first.
		mechanisms.put(mechanism.getClass(), mechanism) ;
	}
	
	/** Remove an extension mechanism.
	 */
	public void removeMechanism(IExtensionMechanism mechanism) {
		// Removes only when the entry for that class equals this mechanism.
		mechanisms.remove(mechanism.getClass(), mechanism) ;
	}

	/** Stream the extensions of this extension point.
	 * @param extensionPointId Namespace-qualified extension point ID
	 * @return List of objects that one can invoke/read.
	 */
	public Stream<IExtensionInformation> extensions(String extensionPointId) {
		return extensions(extensionPointId, e -> e) ;
	}
	
	/** Stream the extensions of this extension point.
	 * @param extensionPointId Namespace-qualified extension point ID
	 * @param handler Handler for extension information
	 * @return List of objects processed and returned by the handler
	 */
	public <T> Stream<T> extensions(String extensionPointId, IExtensionHandler<T> handler) {
		// With no mechanisms the result is an empty stream; the warning carries a stack to locate
		// the caller.
		if (mechanisms.isEmpty()) {
			Log.warning("No extension mechanisms loaded but accessing for " +extensionPointId, ExceptionUtils.newMinimalStackException()) ;
		}
		
		// Results of all mechanisms are concatenated in HashMap iteration order, which is not
		// fixed.
		return mechanisms.values().stream().flatMap(mechanism -> mechanism.extensions(extensionPointId, handler)) ;
	}

	/** Register to listen for extension changes. 
	 * Simply delegates to available mechanisms
	 * @param extensionPointId Full POINT ID
	 */
	public void registerExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
		if (mechanisms.isEmpty()) {
			Log.warning("No extension mechanisms loaded but accessing for " +extensionPointId, ExceptionUtils.newMinimalStackException()) ;
		}
		
		// Every mechanism gets the same handler, so it may be called once per mechanism.
		mechanisms.values().forEach(mechanism -> mechanism.registerExtensionListener(extensionPointId, handler)) ;
	}
	
	/** Stop listening for extension changes. 
	 * @param extensionPointId Full POINT ID
	 */
	public void removeExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
		if (mechanisms.isEmpty()) {
			Log.warning("No extension mechanisms loaded but accessing for " +extensionPointId, ExceptionUtils.newMinimalStackException()) ;
		}
		
		mechanisms.values().forEach(mechanism -> mechanism.removeExtensionListener(extensionPointId, handler)) ;
	}
	
	/** Record which extensions are available.
	 * @param extensionPointId Extension point. 
	 * @param implementations Array of objects implementing the extension point.
	 */
	public void recordExtensionInfo(String extensionPointId, Object[] implementations) {
		// Stores printable descriptions, not the objects; recording the same point again replaces
		// the earlier array.
		String[] implementationDetails = new String[implementations.length] ;
		for (int i = 0 ; i < implementationDetails.length ; ++i)
			implementationDetails[i] = TextUtils.print(implementations[i]) ;
		extensions.put(extensionPointId, implementationDetails) ;
	}
	
	/** Get extension information
	 * See {@link #recordExtensionInfo(String, Object[])}
	 */
	public String[] extensionInfo(String extensionPointId) {
		// Null for a point never recorded; otherwise the stored array itself.
		return extensions.get(extensionPointId) ;
	}
	
	/** Get the IDs of the extension points.
	 */
	public String[] extensionPointIds() { return extensions.keySet().toArray(new String[0]) ; }
}
