package com.pelnelio.core.util.diff;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * DiffEngine compares two object arrays and returns a list of differences.<br>
 * <br>
 * Changes to an object are modelled by a list of deletions followed by a list
 * of additions.<br>
 * <br>
 * This class may be extended to reveal particular objects of interest.
 *
 * @param <T> the type of objects to compare
 */
public class DiffEngine<T> {
    /**
     * The left side objects.
     */
    protected T[] left;
    /**
     * The right side objects.
     */
    protected T[] right;

    /**
     * Construct the comparison engine.
     *
     * @param left  the left side objects
     * @param right the right side objects
     */
    public DiffEngine(final T[] left, final T[] right) {
        this(left, right, null);
    }

    /**
     * Construct the comparison engine.
     *
     * @param left        the left side objects
     * @param right       the right side objects
     * @param comparator  the object comparison function
     */
    public DiffEngine(final T[] left, final T[] right, final Comparator<T> comparator) {
        this.left = left;
        this.right = right;
        // With a null comparator, elements match by equals, and in the subsequence search by
        // natural order or by hashing.
        this.comparator = comparator;
        thresholds = null;
    }

    /**
     * The list of differences.
     */
    protected List<DiffItem> diffs = new ArrayList<>();
    /**
     * The composite add/remove difference.
     */
    private DiffItem pending;
    /**
     * The object comparison function.
     */
    private Comparator<T> comparator;
    /**
     * For each subsequence length index, the smallest right index that ends a common subsequence of that length.
     */
    private TreeMap<Integer, Integer> thresholds;

    /**
     * Compute the difference list for the object arrays.
     *
     * @return the differences list
     */
    public List<DiffItem> diff() {
        traverse();
        // Changes after the last match stay in pending until here, because only onMatch flushes
        // it. Neither diffs nor pending is cleared, so a second call adds to the same list.
        if (pending != null) {
            diffs.add(pending);
        }
        return diffs;
    }

    /**
     * For each match, addition or deletion call the relevant handler.
     */
    protected void traverse() {
        /*
         * For each A line, which is the matching B line?
         */
        final Integer[] matches = getLongestCommonSubseq();

        final int lastLeft = left.length - 1;
        final int lastRight = right.length - 1;
        int righti = 0;
        int lefti;
        // matches ends at the last matched left index, so left lines after it are handled by the
        // second loop.
        final int lastMatch = matches.length - 1;

        // Reconcile differences prior to end of matching lines
        for (lefti = 0; lefti <= lastMatch; lefti++) {
            final Integer bLine = matches[lefti];
            // Right indices in matches increase with the left index, so righti never passes bLine
            // here.
            if (bLine != null) {
                // If there are lines in B not seen yet, then they are additions.
                while (righti < bLine) {
                    onRightNotLeft(lefti, righti++);
                }
                onMatch(lefti, righti++);
            } else {
                // An unmatched left line inside the matched range is a deletion at the current
                // right position.
                onLeftNotRight(lefti, righti);
            }
        }

        // Handle additions or deletions after end of matches
        boolean calledFinishLeft = false;
        boolean calledFinishRight = false;
        while (lefti <= lastLeft || righti <= lastRight) {
            // finishedLeft runs at most once, before the remaining additions. It does not replace
            // them: they are still reported through onRightNotLeft on later passes.
            if (lefti == lastLeft + 1 && righti <= lastRight) {
                if (!calledFinishLeft && callFinishedLeft()) {
                    finishedLeft(lastLeft);
                    calledFinishLeft = true;
                } else {
                    while (righti <= lastRight) {
                        onRightNotLeft(lefti, righti++);
                    }
                }
            }
            if (righti == lastRight + 1 && lefti <= lastLeft) {
                if (!calledFinishRight && callFinishedRight()) {
                    finishedRight(lastRight);
                    calledFinishRight = true;
                } else {
                    while (lefti <= lastLeft) {
                        onLeftNotRight(lefti++, righti);
                    }
                }
            }
            // While both sides have lines left, a deletion and an addition alternate. With no
            // match between them, they gather in the same pending item.
            if (lefti <= lastLeft) {
                onLeftNotRight(lefti++, righti);
            }
            if (righti <= lastRight) {
                onRightNotLeft(lefti, righti++);
            }
        }
    }

    /**
     * Override this.
     * Return true to call {@link #finishedLeft(int)}.
     *
     * @return {@code false} by default
     */
    protected boolean callFinishedLeft() {
        return false;
    }

    /**
     * Override this.
     * Return true to call {@link #finishedRight(int)}.
     *
     * @return {@code false} by default
     */
    protected boolean callFinishedRight() {
        return false;
    }

    /**
     * Override this to handle additions at end of matches.
     *
     * @param lastLeft last left index
     */
    protected void finishedLeft(final int lastLeft) {
    }

    /**
     * Override this to handle deletions at end of matches.
     *
     * @param lastRight last right index
     */
    protected void finishedRight(final int lastRight) {
    }

    /**
     * Override this to handle left side deletions.
     * There are no constraints on a deletion (vs addition) for the indexes
     * {@code <Ai, Aj, Bi>}
     *
     * @param lefti  left index
     * @param righti right index
     */
    protected void onLeftNotRight(final int lefti, final int righti) {
        // Deletions and additions with no match between them extend one pending item until onMatch
        // or diff flushes it.
        if (pending == null) {
            pending = new DiffItem(lefti, lefti, righti, -1);
        } else {
            pending.setDeleted(lefti);
        }
    }

    /**
     * Override this to handle right side additions.
     * There are no constraints on an addition (vs deletion) for the indexes
     * {@code <Ai, Bi, Bj>}
     *
     * @param lefti  left index
     * @param righti right index
     */
    protected void onRightNotLeft(final int lefti, final int righti) {
        if (pending == null) {
            pending = new DiffItem(lefti, -1, righti, righti);
        } else {
            pending.setAdded(righti);
        }
    }

    /**
     * Override this to handle matches (if you must).
     * The {@link #diffs} list contains only changes, so
     * the base class moves {@link #pending} into it on each match.
     *
     * @param lefti  left index
     * @param righti right index
     */
    protected void onMatch(final int lefti, final int righti) {
        if (pending != null) {
            diffs.add(pending);
            pending = null;
        }
    }

    /**
     * This is the hook into the comparison {@link #comparator}.
     *
     * @param x lhs
     * @param y rhs
     * @return equality
     */
    protected boolean equals(final T x, final T y) {
        // Without a comparator, x must not be null, because equals is called on it. Callers pass
        // the left element here.
        return comparator == null ? x.equals(y) : comparator.compare(x, y) == 0;
    }

    /**
     * Compute the longest common subsequence.
     *
     * @return the array of matches
     */
    public Integer[] getLongestCommonSubseq() {
        int leftStart = 0;
        int leftEnd = left.length - 1;
        int rightStart = 0;
        int bEnd = right.length - 1;

        /*
         * Identify the subsequence needing matches to be computed
         */
        final TreeMap<Integer, Integer> matches = new TreeMap<>();

        // A common prefix and suffix are matched directly, so only the middle goes through the
        // threshold search.
        while (leftStart <= leftEnd && rightStart <= bEnd && equals(left[leftStart], right[rightStart])) {
            matches.put(leftStart++, rightStart++);
        }

        while (leftStart <= leftEnd && rightStart <= bEnd && equals(left[leftEnd], right[bEnd])) {
            matches.put(leftEnd--, bEnd--);
        }

        Map<T, List<Integer>> bMatches = null;
        // If the data type is Comparable, use a sorted map, and rely on the compareTo
        // method having good performance.
        // Likewise if a Comparator has been provided.
        // Otherwise the data can probably be put into a hash table.
        if (comparator == null) {
            // Only left[0] decides the map type. Without a comparator, a TreeMap matches the
            // middle by compareTo while the prefix and suffix match by equals, so the two should
            // agree.
            if (left.length > 0 && (left[0] instanceof Comparable)) {
                bMatches = new TreeMap<>();
            } else {
                bMatches = new HashMap<>();
            }
        } else {
            bMatches = new TreeMap<>(comparator);
        }

        /*
         * Insert the b-element of each match into an indexed tree of
         * line-numbers
         */
        for (int bi = rightStart; bi <= bEnd; bi++) {
            final T key = right[bi];
            List<Integer> positions = bMatches.get(key);
            if (positions == null) {
                positions = new ArrayList<>();
                bMatches.put(key, positions);
            }
            positions.add(bi);
        }

        thresholds = new TreeMap<>();
        final Map<Integer, Object[]> links = new HashMap<>();
        // thresholds[k] holds the smallest right index ending a common subsequence of length k+1,
        // in the Hunt–Szymanski manner, so values rise strictly with k.
        for (int i = leftStart; i <= leftEnd; i++) {
            final Object aElement = left[i];
            final List<Integer> positions = bMatches.get(aElement);
            if (positions != null) {
                // k restarts at 0 for each left element. isNonzero treats 0 as no hint, so the
                // first insert searches the whole table.
                Integer k = 0;
                // Right positions are taken from highest to lowest, so a left element cannot
                // extend a subsequence built on one of its own matches.
                final ListIterator<Integer> pit = positions.listIterator(positions.size());
                while (pit.hasPrevious()) {
                    final Integer j = pit.previous();
                    k = insert(j, k);
                    if (k != null) {
                        // Each link points back to the chain ending at length k, forming a list of
                        // {previous, left index, right index}.
                        Object[] value = (k > 0) ? links.get(k - 1) : null;
                        links.put(k, new Object[]{value, i, j});
                    }
                }
            }
        }

        // Following the links from the longest threshold yields one longest common subsequence in
        // reverse. The sorted matches map restores left order.
        if (thresholds.size() > 0) {
            Integer ti = thresholds.lastKey();
            Object[] link = links.get(ti);
            while (link != null) {
                final Integer x = (Integer) link[1];
                final Integer y = (Integer) link[2];
                matches.put(x, y);
                link = (Object[]) link[0];
            }
        }
        return toArray(matches);
    }

    /**
     * Provide an array of matches. The index is a line number in A.
     * The value is the corresponding line number in B; if the line matched a line in A,
     * otherwise an element is null.
     *
     * @param map the sorted matches map
     * @return the array of matches
     */
    protected static Integer[] toArray(final TreeMap<Integer, Integer> map) {
        // The array is sized by the highest matched left index. For example, {0=0, 2=3} gives [0,
        // null, 3]. Left lines after the last match are not covered.
        final int size = (map.size() == 0) ? 0 : (1 + map.lastKey());
        final Integer[] ary = new Integer[size];
        final Iterator<Integer> it = map.keySet().iterator();
        while (it.hasNext()) {
            final Integer idx = it.next();
            final Integer val = map.get(idx);
            ary[idx] = val;
        }
        return ary;
    }

    /**
     * Return true if i is not {@code null} and not zero.
     *
     * @param i an index number
     * @return true if not null, and not zero
     */
    protected static boolean isNonzero(final Integer i) {
        return (i != null) && (i != 0);
    }

    /**
     * Map lookup.
     *
     * @param index left array index
     * @param val   right array index to compare with
     * @return true if value at index is greater than val
     */
    protected boolean isGreaterThan(final Integer index, final Integer val) {
        final Integer lhs = thresholds.get(index);
        return (lhs != null && val != null && lhs.compareTo(val) > 0);
    }

    /**
     * Map lookup.
     *
     * @param index left array index
     * @param val   right array index to compare with
     * @return true if value at index is less than val
     */
    protected boolean isLessThan(final Integer index, final Integer val) {
        final Integer lhs = thresholds.get(index);
        // Unlike isGreaterThan, this treats a null val as larger than any stored value.
        return (lhs != null) && (val == null || lhs.compareTo(val) < 0);
    }

    /**
     * Map lookup.
     *
     * @return the value of the last entry
     */
    protected Integer getLastValue() {
        return thresholds.get(thresholds.lastKey());
    }

    /**
     * Map append.
     *
     * @param value added to map
     */
    protected void append(final Integer value) {
        // Keys stay contiguous from 0, which the binary search in insert relies on.
        final int addIdx = (thresholds.size() == 0) ? 0 : (1 + thresholds.lastKey());
        thresholds.put(addIdx, value);
    }

    /**
     * Insert a value into the sorted thresholds.
     *
     * @param j value to insert
     * @param k initial sort index for value
     * @return k new sort index, or null if the value is already present
     */
    protected Integer insert(final Integer j, Integer k) {
        // Fast path: when j lies strictly between thresholds[k-1] and thresholds[k], it replaces
        // thresholds[k].
        if (isNonzero(k) && isGreaterThan(k, j) && isLessThan(k - 1, j)) {
            thresholds.put(k, j);
        } else {
            int hi = -1;
            // A nonzero k comes from a larger j of the same left element, so this j cannot belong
            // above it and the search is bounded there.
            if (isNonzero(k)) {
                hi = k;
            } else if (thresholds.size() > 0) {
                hi = thresholds.lastKey();
            }
            // A j above every threshold extends the longest subsequence by one.
            if (hi == -1 || j.compareTo(getLastValue()) > 0) {
                append(j);
                k = hi + 1;
            } else {
                // This finds the first threshold greater than j and replaces it. For example,
                // {0=2, 1=5, 2=9} with j 6 puts 6 at index 2 and returns 2.
                int lo = 0;
                while (lo <= hi) {
                    int index = (hi + lo) / 2;
                    Integer val = thresholds.get(index);
                    final int cmp = j.compareTo(val);
                    if (cmp == 0) {
                        // j is already a threshold, so no length improves and the caller adds no
                        // link.
                        return null;
                    } else if (cmp > 0) {
                        lo = index + 1;
                    } else {
                        hi = index - 1;
                    }
                }
                thresholds.put(lo, j);
                k = lo;
            }
        }
        return k;
    }
}
