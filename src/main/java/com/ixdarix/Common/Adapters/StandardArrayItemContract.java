/*
 * Marker interface with no members for list item types to implement.
 */
package com.ixdarix.Common.Adapters;

public interface StandardArrayItemContract {
}
