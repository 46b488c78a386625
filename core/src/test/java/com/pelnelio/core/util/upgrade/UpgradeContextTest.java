/*
 * Checks that UpgradeContext.runRules applies IUpgradeRule objects to one shared, mutable piece of
 * data and gathers their results in run order. Rules are first ordered by the relationships they
 * declare, through DepthFirstSearch. Only rules whose isRequired returns true are run. The second
 * test shows that a NOOP result is not kept, that a rule that throws adds no result and later
 * rules still run, and that an empty rule list gives no results.
 */
package com.pelnelio.core.util.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.pelnelio.core.util.dag.DepthFirstSearch;
import com.pelnelio.core.util.dag.GraphRelationship;
import com.pelnelio.core.util.dag.IGraphNode;
import com.pelnelio.core.util.dag.IGraphNodeId;

class UpgradeContextTest {
    /** Renames "old" entries; runs only when one is present. */
    static class RenameRule implements IUpgradeRule<List<String>> {
        @Override
        public boolean isRequired(UpgradeContext<List<String>> context, List<String> data) {
            return data.contains("old");
        }

        @Override
        public UpgradeResult upgrade(UpgradeContext<List<String>> context, List<String> data) {
            // The list is changed in place. The context holds this same object, so rules that run
            // later see "new".
            data.replaceAll(s -> s.equals("old") ? "new" : s);
            return new UpgradeResult(UpgradeStatus.AUTOMATIC, "renamed");
        }

        /** Must run before the check rule. */
        @Override
        public GraphRelationship relationshipTo(IGraphNodeId id) {
            // A fresh CheckRule works as the key because instances of one class have equal node
            // ids, as the first test asserts.
            return id.equals(new CheckRule().nodeId()) ? GraphRelationship.BEFORE : GraphRelationship.UNRELATED;
        }
    }

    /** Always runs, and asks the user to verify what the earlier rules left. */
    static class CheckRule implements IUpgradeRule<List<String>> {
        @Override
        public boolean isRequired(UpgradeContext<List<String>> context, List<String> data) {
            return true;
        }

        @Override
        public UpgradeResult upgrade(UpgradeContext<List<String>> context, List<String> data) {
            return new UpgradeResult(UpgradeStatus.USER_VERIFICATION, "check " + data);
        }
    }

    @Test
    void runsRulesInOrderAndCollectsResults() throws Exception {
        List<IUpgradeRule<List<String>>> rules = new ArrayList<>();
        // The rules are added in reverse of the required order, so the sort has to reorder them.
        rules.add(new CheckRule());
        rules.add(new RenameRule());
        // the rules sort themselves by their stated order
        List<IUpgradeRule<List<String>>> sorted = new ArrayList<>();
        // sortedList gives IGraphNode values, so each one is cast back to the rule type.
        for (IGraphNode n : new DepthFirstSearch(rules).sortedList()) {
            @SuppressWarnings("unchecked")
            IUpgradeRule<List<String>> rule = (IUpgradeRule<List<String>>) n;
            sorted.add(rule);
        }

        List<String> data = new ArrayList<>(List.of("old", "x"));
        UpgradeContext<List<String>> context = UpgradeContext.runRules(sorted, data);
        assertSame(data, context.data());
        assertEquals(List.of("new", "x"), data);
        // CheckRule's message shows the renamed data, which proves that RenameRule ran first.
        assertEquals("[AUTOMATIC: renamed, USER_VERIFICATION: check [new, x]]", context.results().toString());

        assertEquals(new CheckRule().nodeId(), new CheckRule().nodeId());
        assertNotEquals(new CheckRule().nodeId(), new RenameRule().nodeId());
    }

    @Test
    void keepsNoNothingResultAndGoesOnPastAThrowingRule() {
        IUpgradeRule<List<String>> nothing = new IUpgradeRule<>() {
            @Override
            public boolean isRequired(UpgradeContext<List<String>> context, List<String> data) {
                return true;
            }

            @Override
            public UpgradeResult upgrade(UpgradeContext<List<String>> context, List<String> data) {
                return UpgradeResult.NOOP;
            }
        };
        IUpgradeRule<List<String>> throwing = new IUpgradeRule<>() {
            @Override
            public boolean isRequired(UpgradeContext<List<String>> context, List<String> data) {
                return true;
            }

            @Override
            public UpgradeResult upgrade(UpgradeContext<List<String>> context, List<String> data) {
                throw new IllegalStateException("broken rule");
            }
        };
        UpgradeContext<List<String>> context = UpgradeContext.runRules(
                List.of(nothing, throwing, new RenameRule(), new CheckRule()), new ArrayList<>(List.of("a")));
        // RenameRule is not required: no "old" in the data
        assertEquals(1, context.results().size());
        // The one result left is CheckRule's: the NOOP was dropped, the throwing rule gave none,
        // and RenameRule found no "old".
        assertEquals(UpgradeStatus.USER_VERIFICATION, context.results().get(0).status());
        // With no rules the data is never looked at, so a String works as well as a list.
        assertTrue(UpgradeContext.runRules(List.of(), "data").results().isEmpty());
    }
}
