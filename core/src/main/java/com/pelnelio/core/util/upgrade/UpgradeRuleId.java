package com.pelnelio.core.util.upgrade;

import com.pelnelio.core.util.dag.IGraphNodeId;

/**
 * The graph node id of an {@link IUpgradeRule}; ids with the same name are equal.
 */
public final class UpgradeRuleId implements IGraphNodeId {
    private final String id;

    public UpgradeRuleId(String id) {
        this.id = id;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpgradeRuleId && id.equals(((UpgradeRuleId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
