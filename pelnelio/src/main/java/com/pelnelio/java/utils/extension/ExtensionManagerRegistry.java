/*
 * Keeps extension manager holders in insertion order and starts, disposes or lists their managers;
 * every call asks each holder for its manager again.
 */
package com.pelnelio.java.utils.extension;

import java.util.ArrayList;
import java.util.List;

public class ExtensionManagerRegistry {
	private List<IExtensionManagerHolder> holders = new ArrayList<>(1) ;
	
	public void add(IExtensionManagerHolder holder) {
		holders.add(holder) ;
	}
	
	public void startup() {
		for (IExtensionManagerHolder h: holders) {
			h.getExtensionManager().startup();
		}
	}
	
	public void shutdown() {
		for (IExtensionManagerHolder h: holders) {
			h.getExtensionManager().dispose();
		}
	}

	public IExtensionManager[] getExtensionManagers() {
		// The array has one slot per holder, so an empty registry gives an empty array.
		IExtensionManager[] mgrs = new IExtensionManager[holders.size()] ;
		for (int i=0 ; i < mgrs.length ; ++i)
			mgrs[i] = holders.get(i).getExtensionManager() ;
		return mgrs ;
	}
}
