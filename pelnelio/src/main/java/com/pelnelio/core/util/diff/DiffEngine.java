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
 * Compares two arrays of tokens, flagging regions from the left and right that
 * are either identical segments, or different
 */
public class DiffEngine<T> {

	/**
	 * Compares arrays of tokens with the given comparator, or by equals() if it is null
	 */
	public DiffEngine(T[] left, T[] right, Comparator<T> comp) {
		// The arrays are held by reference, not copied.
		this.left = left;
		this.right = right;
		this.comparator = comp;
		this.thresholds = null;
	}

	protected List<DiffItem> diffs = new ArrayList<DiffItem>();
	protected T[] left;
	protected T[] right;

	private DiffItem pending;
	private Comparator<T> comparator;	
	private TreeMap<Integer, Integer> thresholds;

	public DiffEngine(T[] left, T[] right) {
		this(left, right, null);
	}

	/**
	 * Returns list of DiffItem describing diffs
	 */
	public List<DiffItem> diff() {
		// Each call traverses again and appends to the same list, so results from repeated calls
		// accumulate.
		traverse();
		if (pending != null) {
			diffs.add(pending);
		}
		return diffs;
	}

	protected void traverse() {
		// matches[i] is the right index paired with left i, or null. Its length stops at the last
		// matched left index, so any left entries after that are handled by the second loop.
		Integer[] matches = getLongestCommonSubseq();
		int lastLeft = left.length - 1;
		int lastRight = right.length - 1;
		int righti = 0, lastMatch = matches.length - 1;
		int lefti = 0;

		// Iterate over different segments
		while (lefti <= lastMatch) {
			Integer bLine = matches[lefti];
			if (bLine == null) {
				onLeftNotRight(lefti, righti);
			} else {
				// emit lines up to match
				while (righti < bLine)
					onRightNotLeft(lefti, righti++);

				onMatch(lefti, righti++);
			}
			lefti++;
		}

		// Now the end of either the left or right is reached
		boolean calledFinishLeft = false;
		boolean calledFinishRight = false;
		// By default the hooks return false, and the leftovers are drained at once. If a subclass
		// returns true, finishedLeft/finishedRight runs once before the remaining entries are
		// emitted.
		while (lefti <= lastLeft || righti <= lastRight) {
			// emit extra B's when left side reached first
			if (lefti == lastLeft+1 && righti <= lastRight) {
				if (!calledFinishLeft && callFinishedLeft()) {
					finishedLeft(lastLeft);
					calledFinishLeft = true;
				}
				else 
				{
					while (righti <= lastRight) {
						onRightNotLeft(lefti,righti++);
					}
				}
			}
			
			// emit extra A's when right side reached first
			if (righti == lastRight+1 && lefti <= lastLeft) {
				if (!calledFinishRight && callFinishedRight()) {
					finishedRight(lastRight);
					calledFinishRight = true;
				}
				else {
					while (lefti <= lastLeft) {
						onLeftNotRight(lefti++,righti);
					}
				}
			}
			
			// While both sides still have entries, one left deletion and one right addition are
			// interleaved.
			if (lefti <= lastLeft)
			{
				onLeftNotRight(lefti++, righti);
			}
			if (righti <= lastRight)
			{
				onRightNotLeft(lefti, righti++);
			}
		}
	}
	
	protected boolean callFinishedLeft() { 
		return false;
	}
	
	protected boolean callFinishedRight() { 
		return false;
	}    
	
	protected void finishedLeft(int lastLeft) 
	{
	}	

	protected void finishedRight(int lastRight) 
	{
	}	
	
	/**
	 * Consecutive unmatched entries on either side grow one pending item. The next match, or the
	 * end of diff(), closes it.
	 */
	protected void onLeftNotRight(int lefti, int righti)
	{
		if (pending == null) {
			pending = new DiffItem(lefti, lefti, righti, -1);
		} else {
			pending.setDeleted(lefti);
		}
	}

	protected void onRightNotLeft(int lefti, int righti)
	{
		if (pending == null) {
			pending = new DiffItem(lefti, -1, righti, righti);
		} else {
			pending.setAdded(righti);
		}		
	}
	
	protected void onMatch(int lefti, int righti) {
		if (pending != null) {
			diffs.add(pending);
			pending = null;
		}
	}

	protected boolean equals(T x, T y) {
		// Without a comparator, left elements must not be null.
		return ( comparator == null ? x.equals(y) : 0 == comparator.compare(x, y) ); 
	}
	
	/**
	 * An LCS algorithm. Tries to put blocks of matches together.
	 */
	public Integer[] getLongestCommonSubseq() {
		// The common prefix and suffix are matched directly first. Then a threshold-based
		// Hunt-Szymanski LCS runs on the remaining middle.
		int leftStart = 0;
		int leftEnd = left.length - 1;
		int rightStart = 0;
		int bEnd = right.length - 1;
		TreeMap<Integer, Integer> matches = new TreeMap<Integer, Integer>();
		while (leftStart <= leftEnd && rightStart <= bEnd) {
			if ( ! equals(left[ leftStart ], right[ rightStart ]) )
			{
				break;
			}
			matches.put(leftStart++, rightStart++);
		}
		while (leftStart <= leftEnd && rightStart <= bEnd) {
			if ( ! equals(left[ leftEnd ], right[ bEnd ] ) )
			{
				break;
			}
			matches.put(leftEnd--, bEnd--);
		}
		Map<T,List<Integer>> bMatches = null;
		if (comparator == null) {
			// TreeMap is used when the first left element is Comparable, so every right element
			// must then be mutually comparable. With a comparator, lookup agrees with equals(T,T).
			// An empty left side falls back to HashMap.
			if (left.length > 0 && left[0] instanceof Comparable) {
				bMatches = new TreeMap<T, List<Integer>>();
			} else {
				bMatches = new HashMap<T, List<Integer>>();
			}
		} else {
			bMatches = new TreeMap<T, List<Integer>>(comparator);
		}
		for (int bi = rightStart; bi <= bEnd; bi++) {
			T key = right[bi];
			List<Integer> positions = bMatches.get(key);
			if (positions == null) {
				positions = new ArrayList<Integer>();
				bMatches.put(key, positions);
			}
			positions.add(bi);
		}
		thresholds = new TreeMap<Integer, Integer>();
		Map<Integer, Object[]> links = new HashMap<Integer, Object[]>();
		for (int i = leftStart; i <= leftEnd; i++) {
			Object aElement = left[i];
			List<Integer> positions = bMatches.get(aElement);
			if (positions != null) {
				Integer k = 0;
				// Positions are visited in descending order so that one left element cannot extend
				// a chain it already extended in the same row.
				ListIterator<Integer> pit = positions.listIterator(positions
						.size());
				while (pit.hasPrevious()) {
					Integer j = pit.previous();
					k = insert(j, k);
					if (k != null) {
						// links[k] chains (previous link, left index, right index). Following it
						// from the last threshold yields one longest common subsequence, built
						// backwards.
						Object value = (k > 0 ? links.get(k - 1) : null);
						links.put(k, new Object[] { value, i, j });
					}
				}
			}
		}
		if (thresholds.size() > 0) {
			Integer ti = thresholds.lastKey();
			Object[] link = links.get(ti);
			while (link != null) {
				Integer x = (Integer) link[1];
				Integer y = (Integer) link[2];
				matches.put(x, y);
				link = (Object[]) link[0];
			}
		}
		return toArray(matches);
	}

	/**
	 * Convert TreeMap to Integer[] for returning
	 */
	protected static Integer[] toArray(TreeMap<Integer, Integer> map) {
		// Unmatched indices stay null. For example, {0=0, 3=2} gives [0, null, null, 2].
		int size = (map.size() == 0) ? 0 : 1 + map.lastKey();
		Integer[] ary = new Integer[size];
		Iterator<Integer> it = map.keySet().iterator();
		while (it.hasNext()) {
			Integer idx = it.next();
			Integer val = map.get(idx);
			ary[idx] = val;
		}
		return ary;
	}

	/**
	 * Integer i is nonzero
	 */
	protected static boolean isNonzero(Integer i) {
		return (i != null && i != 0);
	}

	/**
	 * Integer val is not null and the threshold stored for index is greater than it
	 */
	protected boolean isGreaterThan(Integer index, Integer val) {
		Integer lhs = thresholds.get(index);
		return (lhs != null && val != null && lhs.compareTo(val) > 0);
	}

	/**
	 * A threshold is stored for index and is less than val, or val is null
	 */
	protected boolean isLessThan(Integer index, Integer val) {
		Integer lhs = thresholds.get(index);
		return (lhs != null && (val == null || lhs.compareTo(val) < 0));
	}

	/**
	 * Last element entered into TreeMap thresholds
	 */
	protected Integer getLastValue() {
		return thresholds.get(thresholds.lastKey());
	}

	/**
	 * Add new last element to thresholds
	 */
	protected void append(Integer value) {
		int addIdx;
		if (thresholds.size() == 0)
			addIdx = 0;
		else
			addIdx = thresholds.lastKey() + 1;
		thresholds.put(addIdx, value);
	}

	/**
	 * Insert or append j into thresholds with k as a hint to where to insert.
	 * Returns index of inserted element or null
	 */
	protected Integer insert(Integer j, Integer k) {
		// thresholds[k] is the smallest right index that ends a common subsequence of length k+1,
		// and it increases strictly with k. If j fits between the hinted slot's neighbours, it
		// overwrites that slot directly.
		if (isNonzero(k) && isGreaterThan(k, j)
				&& isLessThan(k - 1, j)) {
			thresholds.put(k, j);
		} else {
			int hi = -1;
			if (isNonzero(k))
				hi = k;
			else if (thresholds.size() > 0)
				hi = thresholds.lastKey();
			// The binary search finds the first threshold not below j. An equal threshold means
			// nothing changes, so null is returned. The && keeps getLastValue, which throws on an
			// empty map, from running when hi is -1.
			if (hi != -1 && j.compareTo(getLastValue()) <= 0) {
				int lo = 0;
				while (lo <= hi) {
					int index = (hi + lo) / 2;
					Integer val = thresholds.get(index);
					int cmp = j.compareTo(val);
					if (cmp == 0) {
						return null;
					} else if (cmp > 0) {
						lo = index + 1;
					} else {
						hi = index - 1;
					}
				}
				thresholds.put(lo, j);
				k = lo;
			} else {
				// j is above every threshold, so it lengthens the longest chain by one.
				append(j);
				k = hi + 1;
			}
		}
		return k;
	}



}
