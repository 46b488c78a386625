/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pelnelio.core.internal;

class StupidestClassEver {
}
