package com.pelnelio.core.util.dag;

/**
 * An interface that can be used by a topological sort function.
 */
public interface IGraphNode {
    /**
     * Return this node's unique ID.
     *
     * @return this node's ID.
     */
    IGraphNodeId nodeId();

    /**
     * Return the relationship between this node and another.
     *
     * @param other the other node
     * @return this node's relationship to the other node
     */
    GraphRelationship relationshipTo(IGraphNodeId other);
}
