/*
 * Lists three security modes; the constants carry no data or behavior.
 */
package com.pelnelio.core.util;

public enum SecurityMode {
    Unknown, Simulated, Real
}
