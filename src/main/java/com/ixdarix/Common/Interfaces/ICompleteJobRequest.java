/*
 * Empty marker interface that requires no methods of the types that implement it.
 */
package com.ixdarix.Common.Interfaces;

public interface ICompleteJobRequest
{
}
