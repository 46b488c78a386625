/*
 * Declares an upgrade step over data of type T that also serves as a graph node whose id is built
 * from the implementing class name.
 */
package com.pelnelio.core.util.upgrade;

import com.pelnelio.core.util.dag.GraphRelationship;
import com.pelnelio.core.util.dag.IGraphNode;
import com.pelnelio.core.util.dag.IGraphNodeId;

public interface IUpgradeRule<T> extends IGraphNode {
	/**
	 * UpgradeContext.runRules calls upgrade only when this returns true.
	 */
	public boolean isRequired(UpgradeContext<T> context, T data);
	public UpgradeResult upgrade(UpgradeContext<T> context, T data);
	
	
	public default IGraphNodeId nodeId() {
		return new UpgradeRuleId(this.getClass().getName());
	}
	
	
	/**
	 * Upgrade rules are not related to other graph nodes.
	 */
	public default GraphRelationship relationshipTo(IGraphNodeId id) {
		return GraphRelationship.UNRELATED;
	}
	
}
