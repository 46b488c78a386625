package com.pelnelio.core.util.dag;

/**
 * The ID of an {@link IGraphNode}.
 */
@FunctionalInterface
public interface IGraphNodeId {
    /**
     * Return this node's string literal ID.
     *
     * @return the id
     */
    String id();
}
