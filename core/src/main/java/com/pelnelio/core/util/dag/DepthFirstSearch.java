package com.pelnelio.core.util.dag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * This class implements a depth-first search which is used to sort
 * algorithmically any directed acyclic graph (DAG). In effect it performs a topological sort.
 */
public class DepthFirstSearch {
    /**
     * The message used by the exception thrown if the graph is not a DAG.
     *
     * @see #sortedList()
     * @see #isItADag(List)
     * @see #isItADag(Stream)
     */
    public static final String EXCEPTION_MESSAGE = "Not a DAG.";

    /**
     * Used to mark a node {@link #NONE none}, {@link #PERMANENT permanent},
     * or {@link #TEMPORARY temporary}.
     */
    private static final int
            NONE = 0,
            TEMPORARY = 1,
            PERMANENT = 2;

    /**
     * Nodes are looked up by ID, so with duplicate IDs the later node wins and both indices
     * resolve to it.
     */
    private final Map<IGraphNodeId, IGraphNode> nodeMap = new HashMap<>();
    private final List<IGraphNodeId> ids = new ArrayList<>();
    /**
     * marks[i] belongs to ids.get(i), and both follow the input order.
     */
    private final int[] marks;

    public DepthFirstSearch(List<? extends IGraphNode> nodes) {
        nodes.forEach(x -> {
            this.ids.add(x.nodeId());
            this.nodeMap.put(x.nodeId(), x);
        });
        // Sized to the input list, so it stays parallel to ids even when IDs repeat.
        this.marks = new int[nodes.size()];
        Arrays.fill(marks, NONE);
    }

    /**
     * Return the index of an unmarked node
     *
     * @return the index, or -1 if all nodes are marked
     */
    private int unmarkedNodeIndex() {
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] == NONE) {
                return i; // Return the first node that is not marked yet
            }
        }
        return -1;
    }

    private IGraphNode getNthNode(int n) {
        return this.nodeMap.get(this.ids.get(n));
    }

    /**
     * Find all nodes that may be {@link GraphRelationship#AFTER after} this Nth {@link IGraphNodeId}.
     *
     * @param indexN The Nth node
     * @return the node indices that have a directed {@link GraphRelationship} from N to them
     * @throws Exception if a {@link #isItADag(List) DAG} was not detected
     */
    private Integer[] nodesWithAnEdgeFrom(int indexN)
            throws Exception {
        List<Integer> nodes = new ArrayList<>();
        IGraphNode n = getNthNode(indexN);
        for (int i = 0; i < this.ids.size(); i++) {
            if (i != indexN) {
                IGraphNode m = getNthNode(i);
                // The relationship is asked both ways, so an edge from N to M exists if N reports
                // BEFORE M or M reports AFTER N. Either node may declare it.
                GraphRelationship mToN = m.relationshipTo(n.nodeId());
                GraphRelationship nToM = n.relationshipTo(m.nodeId());
                if (mToN == GraphRelationship.UNRELATED && nToM == GraphRelationship.UNRELATED) {
                    continue; // M and N aren't related to each other
                }
                // If N reports AFTER and M reports BEFORE, nothing is added here. That edge is
                // found when the edges from M are collected.
                if (nToM == GraphRelationship.BEFORE) {
                    if (mToN == GraphRelationship.BEFORE) {
                        throw new Exception(EXCEPTION_MESSAGE); // M and N can't both be before each other
                    }
                    if (!nodes.contains(i)) {
                        nodes.add(i);
                    }
                } else if (mToN == GraphRelationship.AFTER) {
                    // Both nodes reporting AFTER each other is as contradictory as both reporting
                    // BEFORE.
                    if (nToM == GraphRelationship.AFTER) {
                        throw new Exception(EXCEPTION_MESSAGE);
                    }
                    if (!nodes.contains(i)) {
                        nodes.add(i);
                    }
                }
            }
        }
        // Indices come back in ascending input order. This fixes the visiting order, and so the
        // order of unrelated nodes in the result.
        return nodes.toArray(new Integer[nodes.size()]);
    }

    /**
     * Recursive Depth First Search nested invocation.
     *
     * @param L the sorted list to build
     * @param n the Nth node to visit
     * @throws Exception if a {@link #isItADag(List) DAG} was not detected
     */
    private void visit(List<IGraphNode> L, int n)
            throws Exception {
        if (this.marks[n] == PERMANENT) {
            return;
        }
        // TEMPORARY means the node is on the current recursion path, so reaching it again closes a
        // cycle.
        if (this.marks[n] == TEMPORARY) {
            throw new Exception(EXCEPTION_MESSAGE);
        }
        this.marks[n] = TEMPORARY;
        // The recursion is as deep as the longest path in the graph.
        for (int m : nodesWithAnEdgeFrom(n)) {
            visit(L, m);
        }
        this.marks[n] = PERMANENT;
        // A node is prepended only after all its successors are placed, so it precedes every node
        // reachable from it.
        L.add(0, getNthNode(n));
    }

    /**
     * Return a topologically sorted list of dependencies, in order.
     * <br>
     * Uses a recursive depth first search to produce the list.
     *
     * @return the topologically sorted list
     */
    public List<IGraphNode> sortedList()
            throws Exception {
        List<IGraphNode> L = new ArrayList<>(); // empty list that will contain the sorted nodes
        int unmarkedNode;
        // Marks are never reset. A second call on the same instance returns only the nodes still
        // unmarked, which is an empty list after a full sort.
        while ((unmarkedNode = unmarkedNodeIndex()) != -1) {
            visit(L, unmarkedNode);
        }
        return L;
    }

    /**
     * Are the nodes a DAG (directed acyclic graph)?
     *
     * @param nodes the nodes to test
     * @return true if the nodes may be topologically sorted
     */
    public static boolean isItADag(List<? extends IGraphNode> nodes) {
        final DepthFirstSearch dfs = new DepthFirstSearch(nodes);
        try {
            // Any exception from the sort gives false, including one thrown by a node's
            // relationshipTo.
            dfs.sortedList(); // No exception means nodes is a DAG
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Are the nodes a DAG (directed acyclic graph)?
     *
     * @param nodeStream the nodes to test
     * @return true if the nodes may be topologically sorted
     */
    public static boolean isItADag(Stream<? extends IGraphNode> nodeStream) {
        // This consumes the stream.
        final List<IGraphNode> nodeList = nodeStream.collect(Collectors.toList());
        return isItADag(nodeList);
    }
}
