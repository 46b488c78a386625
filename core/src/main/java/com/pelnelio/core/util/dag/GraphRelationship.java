package com.pelnelio.core.util.dag;

/**
 * Allows two nodes in a graph to communicate their relationship to each other.
 */
public enum GraphRelationship {
    /**
     * Each value gives the calling node's position relative to the other node.
     */
    AFTER,
    BEFORE,
    UNRELATED
}
