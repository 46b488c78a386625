package com.pelnelio.core.util.diff;

/**
 * One difference found by {@link DiffEngine}: the left indexes deleted and the right indexes
 * added, each as an inclusive start and end, with -1 for none.
 */
public class DiffItem {
    private final int leftStart;
    private int leftEnd;
    private final int rightStart;
    private int rightEnd;

    public DiffItem(int leftStart, int leftEnd, int rightStart, int rightEnd) {
        this.leftStart = leftStart;
        this.leftEnd = leftEnd;
        this.rightStart = rightStart;
        this.rightEnd = rightEnd;
    }

    /**
     * Extends the deleted left indexes to the given one.
     */
    public void setDeleted(int lefti) {
        leftEnd = lefti;
    }

    /**
     * Extends the added right indexes to the given one.
     */
    public void setAdded(int righti) {
        rightEnd = righti;
    }

    public int leftStart() {
        return leftStart;
    }

    public int leftEnd() {
        return leftEnd;
    }

    public int rightStart() {
        return rightStart;
    }

    public int rightEnd() {
        return rightEnd;
    }
}
