/*
 * Drives the extension layer through an in-memory IExtensionMechanism added to Extension. An
 * ExtensionManager filters elements by plug-in ID, passes them by element name to its handlers and
 * then runs post-startup hooks. The mechanism reports later additions and removals to the listener
 * the manager registered, until shutdown removes that listener. Filters tell test plug-ins by the
 * segments of their ID, and Extension itself merges mechanisms and keeps info strings for each
 * extension point.
 */
package com.pelnelio.java.utils.extension;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ExtensionTest {
    /** An extension element as a registry would describe it: a name, a plug-in ID, attributes. */
    static IExtensionInformation info(String name, String namespace, boolean valid, String... attributes) {
        // Attributes come as name, value pairs, so the count must be even.
        Map<String, String> attrs = new HashMap<>();
        for (int i = 0; i < attributes.length; i += 2) {
            attrs.put(attributes[i], attributes[i + 1]);
        }
        // The proxy answers from the captured arguments. Its toString gives namespace/name, which
        // is the form the handled lists below compare against.
        return (IExtensionInformation) Proxy.newProxyInstance(ExtensionTest.class.getClassLoader(),
                new Class<?>[] { IExtensionInformation.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getName":
                        return name;
                    case "getNamespaceIdentifier":
                        return namespace;
                    case "isValid":
                        return valid;
                    case "getAttribute":
                        return attrs.get(args[0]);
                    case "loadClass":
                        return Class.forName((String) args[0]);
                    case "toString":
                        return namespace + "/" + name;
                    default:
                        // Any other method goes to the interface's default implementation.
                        return InvocationHandler.invokeDefault(proxy, method, args);
                    }
                });
    }

    /** A mechanism holding its extensions in memory and telling its listeners of changes. */
    static class Mechanism implements IExtensionMechanism {
        /**
         * Elements for each extension point ID.
         */
        final Map<String, List<IExtensionInformation>> points = new HashMap<>();
        /**
         * Listeners for each extension point ID, in the order they registered.
         */
        final Map<String, List<IExtensionElementHandler>> listeners = new HashMap<>();

        @Override
        public <T> Stream<T> extensions(String extensionPointId, IExtensionHandler<T> handler) {
            // Each element passes through the handler as the stream is consumed. An unknown point
            // gives an empty stream.
            return points.getOrDefault(extensionPointId, List.of()).stream().map(handler::load);
        }

        @Override
        public void registerExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
            listeners.computeIfAbsent(extensionPointId, k -> new ArrayList<>()).add(handler);
        }

        @Override
        public void removeExtensionListener(String extensionPointId, IExtensionElementHandler handler) {
            listeners.getOrDefault(extensionPointId, new ArrayList<>()).remove(handler);
        }

        void change(String extensionPointId, IExtensionInformation el, boolean added) throws Exception {
            // Looping over a copy lets a handler add or remove listeners during the loop without a
            // ConcurrentModificationException. No context is passed.
            for (IExtensionElementHandler h : new ArrayList<>(listeners.getOrDefault(extensionPointId, List.of()))) {
                h.handle(el, added, null);
            }
        }
    }

    @Test
    void managersHandleFilteredExtensionsAndTheirChanges() throws Exception {
        Mechanism mechanism = new Mechanism();
        // Only com.x.a/tool reaches the tool handler. com.x.a.tests is dropped by the filter,
        // com.x.b is not valid, other has no handler, and the failing bad handler does not stop
        // the rest.
        mechanism.points.put("com.x.tools", List.of(info("tool", "com.x.a", true), info("tool", "com.x.a.tests", true),
                info("tool", "com.x.b", false), info("other", "com.x.c", true), info("bad", "com.x.d", true)));
        List<String> handled = new ArrayList<>();
        ExtensionManager manager = new ExtensionManager("com.x", "tools", new ExcludeTestPluginsFilter());
        manager.addHandler("tool", (el, added, context) -> handled.add((added ? "+" : "-") + el));
        manager.addHandler("bad", (el, added, context) -> {
            throw new IllegalStateException("handler failed");
        });
        // The hook runs after the handlers, as its place in the expected list shows.
        manager.addPostStartupHook(() -> handled.add("hook"));
        ExtensionManagerRegistry registry = new ExtensionManagerRegistry();
        // The registry holds suppliers of managers, not the managers themselves.
        registry.add(() -> manager);
        assertArrayEquals(new IExtensionManager[] { manager }, registry.getExtensionManagers());

        Extension.instance().addMechanism(mechanism);
        try {
            registry.startup();
            // Starting through the registry and then directly still handles the element once and
            // runs the hook once.
            manager.startup();
            assertEquals(List.of("+com.x.a/tool", "hook"), handled);
            mechanism.change("com.x.tools", info("tool", "com.x.e", true), true);
            // The test plug-in is filtered out of changes too. The removal below reaches the
            // handler with added false.
            mechanism.change("com.x.tools", info("tool", "com.x.e.test", true), true);
            mechanism.change("com.x.tools", info("tool", "com.x.a", true), false);
            assertEquals(List.of("+com.x.a/tool", "hook", "+com.x.e/tool", "-com.x.a/tool"), handled);
            // handle can also be called directly, here with a context.
            manager.handle(info("tool", "com.x.f", true), true, "ctx");
            assertEquals("+com.x.f/tool", handled.get(handled.size() - 1));

            // Shutdown removes the listener, so the change below reaches no handler.
            registry.shutdown();
            handled.clear();
            mechanism.change("com.x.tools", info("tool", "com.x.g", true), true);
            assertEquals(List.of(), handled);
        } finally {
            Extension.instance().removeMechanism(mechanism);
        }
    }

    @Test
    void filtersTellTestPluginsByName() {
        String[] ids = { "com.x", "com.x.tests", "com.x.test.y", "com.x.testing", "com.test" };
        // A dot-separated segment equal to test or tests marks a test plug-in, wherever it stands.
        // com.x.testing has no such segment.
        assertEquals(List.of(true, false, false, true, false), accepted(new ExcludeTestPluginsFilter(), ids));
        assertEquals(List.of(false, true, true, false, true), accepted(new OnlyTestPluginsFilter(), ids));
        // This filter accepts all five IDs.
        assertEquals(List.of(true, true, true, true, true), accepted(new BasePluginFilter(true, false) { }, ids));
    }

    private static List<Boolean> accepted(BasePluginFilter filter, String[] ids) {
        return Stream.of(ids).map(id -> filter.accept(info("e", id, true))).collect(Collectors.toList());
    }

    @Test
    void extensionMergesMechanismsAndRecordsInfo() {
        // A new Extension, apart from the shared instance, starts with no mechanisms.
        Extension extension = new Extension();
        assertEquals(0, extension.extensions("p").count());
        Mechanism first = new Mechanism();
        first.points.put("p", List.of(info("e", "old", true)));
        Mechanism second = new Mechanism();
        IExtensionInformation info = info("e", "new", true, "class", StringBuilder.class.getName(), "broken", "no.such.Type");
        second.points.put("p", List.of(info));
        extension.addMechanism(first);
        extension.addMechanism(second);
        // A mechanism of the same class replaces the earlier one.
        assertEquals(List.of("new/e"), extension.extensions("p").map(Object::toString).collect(Collectors.toList()));
        // createExecutableExtension loads the class named by the attribute and creates an instance
        // of it.
        assertTrue(extension.extensions("p", el -> el.createExecutableExtension("class")).findFirst().get() instanceof StringBuilder);
        // A class name that cannot be loaded gives IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> info.createExecutableExtension("broken"));
        // first was already replaced, so removing it leaves second's element in place.
        extension.removeMechanism(first);
        assertEquals(1, extension.extensions("p").count());
        extension.removeMechanism(second);
        assertEquals(0, extension.extensions("p").count());

        extension.recordExtensionInfo("p", new Object[] { 1, null, "x" });
        // Each value is turned into a string, and null becomes empty.
        assertArrayEquals(new String[] { "1", "", "x" }, extension.extensionInfo("p"));
        assertArrayEquals(new String[] { "p" }, extension.extensionPointIds());
        // A point with no recorded info gives null.
        assertNull(extension.extensionInfo("q"));
    }
}
