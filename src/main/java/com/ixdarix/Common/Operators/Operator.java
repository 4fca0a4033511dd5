/*
 * Holds an operator's numeric id and name. The no-argument constructor leaves them at 0 and null.
 */
package com.ixdarix.Common.Operators;

public class Operator
{
	public int OperatorId;
	public String OperatorName;

	public Operator() { }

	public Operator(final int operatorId, final String operatorName)
	{
		OperatorId = operatorId;
		OperatorName = operatorName;
	}
}
