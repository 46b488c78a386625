/*
 * Tests DepthFirstSearch's topological sort and its DAG check on small nodes. Each node states its
 * relation to another by that node's id text, and either side of a pair may state the edge. Cycles
 * and contradictory pairs must be rejected.
 */
package com.pelnelio.core.util.dag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class DepthFirstSearchTest {
    /** A node that states its relationship to other nodes by their id text; it keeps one id. */
    static class Node implements IGraphNode {
        final String id;
        final IGraphNodeId nodeId;
        final Map<String, GraphRelationship> relations = new HashMap<>();

        Node(String id) {
            this.id = id;
            // Each call returns the same id object. relationshipTo matches by id text, so any id
            // with the same text finds the stated relation.
            this.nodeId = () -> id;
        }

        Node rel(GraphRelationship r, String other) {
            relations.put(other, r);
            return this;
        }

        @Override
        public IGraphNodeId nodeId() {
            return nodeId;
        }

        @Override
        public GraphRelationship relationshipTo(IGraphNodeId other) {
            // A node with no stated relation to the other counts as UNRELATED.
            return relations.getOrDefault(other.id(), GraphRelationship.UNRELATED);
        }
    }

    static String ids(List<IGraphNode> nodes) {
        return nodes.stream().map(n -> n.nodeId().id()).collect(Collectors.joining(""));
    }

    @Test
    void sortsNodesTopologically() throws Exception {
        // a before b, c after b, d unrelated; either side may state an edge, and unrelated nodes keep their order
        List<Node> nodes = List.of(
                new Node("c").rel(GraphRelationship.AFTER, "b"),
                new Node("d"),
                new Node("b"),
                new Node("a").rel(GraphRelationship.BEFORE, "b"));
        // From the input c, d, b, a, the two edges force a, b, c, and d lands after b and before
        // c, giving abdc.
        assertEquals("abdc", ids(new DepthFirstSearch(nodes).sortedList()));
        assertTrue(DepthFirstSearch.isItADag(nodes));
    }

    @Test
    void refusesCyclesAndContradictions() {
        List<Node> cycle = List.of(
                new Node("a").rel(GraphRelationship.BEFORE, "b"),
                new Node("b").rel(GraphRelationship.BEFORE, "c"),
                new Node("c").rel(GraphRelationship.BEFORE, "a"));
        // A cycle makes sortedList throw with the class's fixed message, and isItADag rejects the
        // same nodes.
        Exception e = assertThrows(Exception.class, () -> new DepthFirstSearch(cycle).sortedList());
        assertEquals(DepthFirstSearch.EXCEPTION_MESSAGE, e.getMessage());
        assertFalse(DepthFirstSearch.isItADag(cycle));

        // isItADag also accepts a stream. Two nodes that each claim to come before the other, or
        // each after, contradict each other and fail the check.
        assertFalse(DepthFirstSearch.isItADag(Stream.of(
                new Node("a").rel(GraphRelationship.BEFORE, "b"),
                new Node("b").rel(GraphRelationship.BEFORE, "a"))));
        assertFalse(DepthFirstSearch.isItADag(List.of(
                new Node("a").rel(GraphRelationship.AFTER, "b"),
                new Node("b").rel(GraphRelationship.AFTER, "a"))));
    }
}
