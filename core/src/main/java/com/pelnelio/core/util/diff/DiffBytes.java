package com.pelnelio.core.util.diff;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DiffBytes implements by-line byte comparison.
 */
public class DiffBytes {
    /**
     * A by-line comparison of the {@link #left()} vs {@link #right()} byte arrays.
     */
    public class DiffByteLine {
        private int index;
        private boolean areSame;
        /**
         * A side is null when its array has no bytes at this offset.
         */
        private byte[] left, right;

        DiffByteLine(int n, byte[] left, byte[] right) {
            this.index = n;
            this.left = left;
            this.right = right;
            // A chunk present on only one side never counts as the same.
            if (left != null && right != null) {
                this.areSame = Arrays.equals(left, right);
            } else {
                this.areSame = false;
            }
        }

        /**
         * Are these left and right byte arrays the same?
         *
         * @return array equality
         */
        public boolean same() {
            return this.areSame;
        }

        public Object parent() {
            return DiffBytes.this;
        }

        public int index() {
            return this.index;
        }

        public byte[] left() {
            return this.left;
        }

        public byte[] right() {
            return this.right;
        }
    }

    private boolean areSame;
    private List<DiffByteLine> lines = new ArrayList<>();
    private byte[] left, right;

    /**
     * Construct a by-line byte comparison.
     *
     * @param left         left side
     * @param right        right side
     * @param bytesPerLine chunk size to traverse
     */
    public DiffBytes(byte[] left, byte[] right, int bytesPerLine) {
        // same() tells a null array from an empty one, while lines() and the lengths treat null as
        // empty.
        if (left == null && right == null) {
            areSame = true;
        } else if (left == null || right == null) {
            areSame = false;
        } else /* neither are null */ {
            areSame = Arrays.equals(left, right);
        }
        left = left != null ? left : new byte[0];
        right = right != null ? right : new byte[0];
        this.left = left;
        this.right = right;

        // The loop runs to the end of the longer array. bytesPerLine must be positive, because
        // with zero n never advances.
        for (int n = 0; n < left.length || n < right.length; n += bytesPerLine) {
            byte[] sub1, sub2;
            // Past the end of an array this length drops to zero or below. For example, with a
            // right length of 5, bytesPerLine 4 and n 8, it gives -3, so that side is null. A left
            // length of 10 gives chunks of 4, 4 and 2.
            int l1 = n + bytesPerLine >= left.length ? left.length - n : bytesPerLine;
            int l2 = n + bytesPerLine >= right.length ? right.length - n : bytesPerLine;
            if (l1 > 0) {
                sub1 = new byte[l1];
                System.arraycopy(left, n, sub1, 0, l1);
            } else {
                sub1 = null;
            }
            if (l2 > 0) {
                sub2 = new byte[l2];
                System.arraycopy(right, n, sub2, 0, l2);
            } else {
                sub2 = null;
            }
            // The index is the chunk's byte offset, not a line count.
            this.lines.add(new DiffByteLine(n, sub1, sub2));
        }
    }

    @Override
    public String toString() {
        return "Diff_bytes";
    }

    /**
     * Return the by-line comparisons.
     *
     * @return the lines array
     */
    public DiffByteLine[] lines() {
        // This returns a new array each call.
        return this.lines.toArray(new DiffByteLine[0]);
    }

    /**
     * Return if the byte arrays are the same or not.
     *
     * @return equality
     */
    public boolean same() {
        return this.areSame;
    }

    /**
     * Return the left length
     *
     * @return array length
     */
    public int leftLength() {
        return this.left.length;
    }

    /**
     * Return the right length
     *
     * @return array length
     */
    public int rightLength() {
        return this.right.length;
    }
}
