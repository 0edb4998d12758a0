package com.ellelia.util;

import java.util.Stack;

/**
 * This class represents a stack that will only retain the 
 * last <it>n</it> entries it is pushed.  Elements that did not fit
 * within the most recent <it>n</it> are thrown away.
 *
 */
public class BoundedStack extends Stack {
	protected int maxElements;
/**
 * Constructor.
 * @param nIn - the number of elements in the stack
 */
public BoundedStack(int nIn){
	super();
	if (nIn < 1){
		throw new IllegalArgumentException();
	}
	maxElements = nIn;
}
/**
 * Add an element to the stack.
 * @param Object o - the element to be added to the stack
 */
public Object push(Object o){
	// Drops the oldest entries from the bottom until there is room, so after the push the size is
	// at most maxElements.
	while (size() >= maxElements){
		removeElementAt(0);
	}
	return super.push(o);
}
/**
 * Set the new number of elements for this stack.
 * @param nNew - the new number of elements
 */
public void resetMaxElements(int nNew){
	if (nNew < 1){
		throw new IllegalArgumentException();
	}
	maxElements = nNew;
	// Trims to the new limit; push makes its own room. For example, a limit of 3
	// leaves at most 3 entries.
	while (size() > maxElements){
		removeElementAt(0);
	}
}
}
