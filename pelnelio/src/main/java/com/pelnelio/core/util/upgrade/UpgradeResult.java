package com.pelnelio.core.util.upgrade;

/** 
 * This input-output class is responsible for returning a status
 * representing an upgrade result.
 * <p>
 * The result/status is then later interpreted by client code; on
 * the appropriate level.
 */
public class UpgradeResult
{
    /**
     * Shared result for an upgrade that did nothing; its message is empty, so toString gives the
     * status name followed by ": ".
     */
    public static final UpgradeResult NOOP = new UpgradeResult(UpgradeStatus.NOTHING, "");

    private final UpgradeStatus status;
    private final String message;

    /**
     * Constructs an UpgradeResult object with
     * the passed {@code status} and {@code message}.
     * The message may be displayed to the user.
     *
     * @param status An UpgradeStatus value
     * @param message A message, eventually displayed to the user
     */
    public UpgradeResult(UpgradeStatus status, String message)
    {
        this.status = status;
        this.message = message;
    }
    
    /** Returns the upgrade result status. */
    public UpgradeStatus status() { return status; }
    
    /** Returns the message that was passed in the constructor. */
    public String message() { return message; }

    @Override/** {@inheritDoc} */
    public String toString()
    {
        // Dereferences status, so a result built with a null status fails here rather than in the
        // constructor.
        return status.name() + ": " + message;
    }
}
