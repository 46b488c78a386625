/*
 * Adapts the platform's extension registry to the IExtensionMechanism interface. extensions reads
 * the configuration elements that exist now and passes each one to the handler's load, wrapped as
 * an ElementInformation. registerExtensionListener instead attaches a registry listener that wraps
 * each element of extensions added or removed later and hands it to the element handler. The
 * listeners map links registration and removal: removal finds the registry listener by extension
 * point id and handler object, so it works only for the id the handler was registered under.
 * ElementInformation resolves resources, classes, version and state location through the bundle
 * that contributed the element.
 */
package com.pelnelio.core_rcp;

import com.pelnelio.java.utils.extension.IExtensionElementHandler;
import com.pelnelio.java.utils.extension.IExtensionHandler;
import com.pelnelio.java.utils.extension.IExtensionInformation;
import com.pelnelio.java.utils.extension.IExtensionMechanism;
import com.pelnelio.java.utils.log.Log;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryEventListener;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * The extension mechanism over the platform's extension registry: each configuration element is
 * an {@link IExtensionInformation} whose classes are loaded by the contributing bundle.
 */
public class PlatformExtensionMechanism implements IExtensionMechanism {
    /**
     * The registry listeners made for each extension point and handler.
     */
    private final Map<String, Map<IExtensionElementHandler, IRegistryEventListener>> listeners = new ConcurrentHashMap<>();

    /**
     * Asked on each call rather than kept, so every method works against the registry the platform
     * holds at that moment.
     */
    private static IExtensionRegistry registry() {
        return Platform.getExtensionRegistry();
    }

    @Override
    public <T> Stream<T> extensions(String extensionPointId, IExtensionHandler<T> handler) {
        // The stream is lazy, so elements are wrapped and loaded only as the caller consumes it.
        // An id with no contributions gives an empty array and so an empty stream.
        return Arrays.stream(registry().getConfigurationElementsFor(extensionPointId))
                .map(ElementInformation::new)
                .map(handler::load);
    }

    @Override
    public void registerExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
        // Only the extension callbacks do work; the extension point callbacks below are empty, so
        // adding or removing a point itself never reaches the handler.
        IRegistryEventListener listener = new IRegistryEventListener() {
            @Override
            public void added(IExtension[] extensions) {
                handle(extensions, true);
            }

            @Override
            public void removed(IExtension[] extensions) {
                handle(extensions, false);
            }

            @Override
            public void added(IExtensionPoint[] extensionPoints) {
            }

            @Override
            public void removed(IExtensionPoint[] extensionPoints) {
            }

            // Each configuration element of each extension goes to the handler separately, with
            // the flag telling an addition from a removal and the owning extension passed along.
            // An exception is logged and caught per element, so one failing element does not stop
            // the rest: two extensions of three elements each still give six handler calls if the
            // second call throws.
            private void handle(IExtension[] extensions, boolean added) {
                for (IExtension extension : extensions) {
                    for (IConfigurationElement element : extension.getConfigurationElements()) {
                        try {
                            handler.handle(new ElementInformation(element), added, extension);
                        } catch (Exception e) {
                            Log.error("Extension handler failed for " + extensionPointId, e);
                        }
                    }
                }
            }
        };
        // computeIfAbsent makes the per-point map on first use. The handler object is the key, so
        // a later removeExtensionListener with the same handler and id finds this listener.
        listeners.computeIfAbsent(extensionPointId, id -> new ConcurrentHashMap<>()).put(handler, listener);
        // Passing the id as a filter limits the listener to events of this extension point.
        registry().addListener(listener, extensionPointId);
    }

    @Override
    public void removeExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
        Map<IExtensionElementHandler, IRegistryEventListener> forPoint = listeners.get(extensionPointId);
        // Taking the entry out of the map before detaching it means a second removal for the same
        // handler finds null and does nothing. An id that was never registered is also a no-op.
        IRegistryEventListener listener = forPoint == null ? null : forPoint.remove(handler);
        if (listener != null) {
            registry().removeListener(listener);
        }
    }

    /**
     * One configuration element of the registry.
     */
    private static final class ElementInformation implements IExtensionInformation {
        /**
         * Every accessor reads this element live; nothing is copied when the wrapper is made.
         */
        private final IConfigurationElement element;

        ElementInformation(IConfigurationElement element) {
            this.element = element;
        }

        /**
         * The contributor's name is looked up as a bundle symbolic name each time a bundle-based
         * method runs.
         */
        private Bundle bundle() {
            return Platform.getBundle(element.getContributor().getName());
        }

        @Override
        public String getAttribute(String name) {
            return element.getAttribute(name);
        }

        @Override
        public String getName() {
            return element.getName();
        }

        @Override
        public URL getResource(String name) {
            // Searched in the contributing bundle, not in this one; the result is null when the
            // bundle has no such entry.
            return FileLocator.find(bundle(), new Path(name), null);
        }

        @Override
        public List<URL> getAlternateResources(String name) {
            // Copied into an ArrayList, so the caller gets a list it may change.
            return new ArrayList<>(Arrays.asList(FileLocator.findEntries(bundle(), new Path(name))));
        }

        @Override
        public IExtensionInformation[] getChildren(String named) {
            return wrap(element.getChildren(named));
        }

        @Override
        public IExtensionInformation[] getChildren() {
            return wrap(element.getChildren());
        }

        private static IExtensionInformation[] wrap(IConfigurationElement[] elements) {
            // Keeps the registry's order of children; no children give an empty array.
            return Arrays.stream(elements).map(ElementInformation::new).toArray(IExtensionInformation[]::new);
        }

        @Override
        public Class<?> loadClass(String name) {
            try {
                return bundle().loadClass(name);
            } catch (ClassNotFoundException e) {
                // The checked exception becomes an unchecked one that keeps the cause, so
                // loadClass needs no throws clause.
                throw new IllegalArgumentException("Could not load class: " + name, e);
            }
        }

        @Override
        public String version() {
            return bundle().getVersion().toString();
        }

        @Override
        public File stateLocation() {
            return Platform.getStateLocation(bundle()).toFile();
        }

        @Override
        public String getNamespaceIdentifier() {
            return element.getNamespaceIdentifier();
        }

        @Override
        public String getValue() {
            return element.getValue();
        }

        @Override
        public boolean isValid() {
            return element.isValid();
        }
    }
}
