/*
 * Topologically sorts graph nodes by depth-first search and throws when their pairwise
 * relationships form a cycle or contradict each other. Nodes are addressed by their position in
 * the constructor's list: ids and nodeMap turn a position into a node, and marks holds each
 * position's visit state. sortedList starts visit at each still-unmarked position, and visit works
 * out outgoing edges on demand from relationshipTo. Marks are never reset, so a second sortedList
 * call on the same instance returns an empty list.
 */
package com.pelnelio.core.util.dag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DepthFirstSearch {

  public static final String EXCEPTION_MESSAGE = "Not a DAG.";
    
  private static final int NONE = 0;
  private static final int TEMPORARY = 1;
  private static final int PERMANENT = 2;
  
  private final Map<IGraphNodeId,IGraphNode> nodeMap = new HashMap<>();
  private final List<IGraphNodeId> ids = new ArrayList<>();

  private final int[] marks;

  public DepthFirstSearch(List<? extends IGraphNode> nodes)
  {
    nodes.forEach(x->{
      ids.add(x.nodeId());
      // Nodes that share an id keep separate positions, but both positions resolve to the last
      // node stored under that id.
      nodeMap.put(x.nodeId(), x);
    });
    this.marks = new int[nodes.size()];

    Arrays.fill(marks, NONE);
  }

  private int unmarkedNodeIndex()
  {
    for ( int i = 0; i < marks.length; i++ )
    {
      if ( marks[ i ] == NONE )
      {
        return i;
      }
    }

    return -1;
  }

  private IGraphNode getNthNode(int n)
  {
    return nodeMap.get(ids.get(n));
  }

  /**
   * Position i is a successor of indexN when indexN reports being BEFORE it or when it reports
   * being AFTER indexN. Each pair costs two relationshipTo calls.
   */
  private Integer[] nodesWithAnEdgeFrom(int indexN) throws Exception
  {
	  	List<Integer> nodes = new ArrayList<>();

	  	IGraphNode n = getNthNode(indexN);
	  	for (int i=0;i<ids.size();i++) {
	  		if (i==indexN) {
	  			continue;
	  		}
  			IGraphNode m = getNthNode(i);
	  		GraphRelationship mToN = m.relationshipTo(n.nodeId());
	  		GraphRelationship nToM = n.relationshipTo(m.nodeId());
	  		if (mToN!=GraphRelationship.UNRELATED 
  			   || nToM!=GraphRelationship.UNRELATED) {
	  			if (nToM==GraphRelationship.BEFORE) {
	  				// Two nodes that each claim to come first cannot be ordered.
	  				if (mToN==GraphRelationship.BEFORE) {
	  					throw new Exception(EXCEPTION_MESSAGE);
	  				}
  					if (!nodes.contains(i)) {
  						nodes.add(i);
  			  		}
	  			} else if (mToN==GraphRelationship.AFTER) {
	  				if (nToM==GraphRelationship.AFTER) {
	  					throw new Exception(EXCEPTION_MESSAGE);
	  				}
  					if (!nodes.contains(i)) {
  						nodes.add(i);
  			  		}
	  			}
	  		}
	  	}
    return nodes.toArray(new Integer[nodes.size()]);
  }

  private void visit(List<IGraphNode> L, int n) throws Exception
  {
    if ( marks[ n ] == PERMANENT )
    {
      return;
    }

    if ( marks[ n ] == TEMPORARY )
    {
      // Reaching a node that is still on the current path means a cycle.
      throw new Exception(EXCEPTION_MESSAGE);
    }

    marks[ n ] = TEMPORARY;

    for ( int m : nodesWithAnEdgeFrom( n ) )
    {
      visit( L, m );
    }

    marks[ n ] = PERMANENT;

    // Prepending after all successors finish puts each node ahead of them. For example, with A
    // BEFORE B, visit(A) adds B first, then A, giving [A, B].
    L.add( 0, getNthNode(n) );
  }

  public List<IGraphNode> sortedList() throws Exception
  {
    List<IGraphNode> L = new ArrayList<>();

    int unmarkedNodeIndex;

    while ( ( unmarkedNodeIndex = unmarkedNodeIndex() ) != -1 )
    {
      visit( L, unmarkedNodeIndex );
    }

    return L;
  }

  // Helper methods.

  public static boolean isItADag(List<? extends IGraphNode> nodes) {
    DepthFirstSearch dfs = new DepthFirstSearch(nodes);
    try
    {
      dfs.sortedList();
    }
    catch(Exception e)
    {
      // Any exception, including one thrown by a node's relationshipTo, is reported as not a DAG.
      return false;
    }
    return true;
  }

  public static boolean isItADag(Stream<? extends IGraphNode> nodeStream) {
    List<IGraphNode> nodeList =
    		nodeStream.collect(Collectors.toList()); 
  		return isItADag(nodeList);
  }
}
