package com.ellelia.dbc.monitor.gui;

import jcontract.RuntimeStatistics;

/**
 * This tree displays progress of the runtime checking
 * of contracts in a running application.
 * It counts the instrumented classes loaded and the contract checks executed.
 */

public class RuntimeProgressInformationTree extends InformationTree {

 	/**
     * Loaded instrumented classes node.
     */
	private BasicNode instrumentedClassesNode = new BasicNode(INSTRUMENTED_CLASSES_LABEL, true);

	/**
     * Pre nodes entered.
     */
	private BasicNode _numPreExecuted		 = new BasicNode(PRE_CHECKS_LABEL, true);

    /**
     * Post nodes entered.
     */
	private BasicNode _numPostExecuted		 	= new BasicNode(POST_CHECKS_LABEL, true);

	/**
     * Invariant nodes entered.
     */
	private BasicNode invariantChecksNode	 = new BasicNode(INVARIANT_CHECKS_LABEL, true);

	/**
     * Instrumented Concurrency nodes (that were added by the Instrumenter) entered.
     */
	private BasicNode _numConcurrencyExecuted	 = new BasicNode(CONCURRENCY_CHECKS_LABEL, true);

	/**
     * Assert nodes entered.
     */
	private BasicNode _numAssertExecuted	 = new BasicNode(ASSERT_CHECKS_LABEL, true);


	/**
	 * These are compile-time constants, so the field initializers above may use them before this
	 * point.
	 */
	private static final String INSTRUMENTED_CLASSES_LABEL = "Instrumented Classes loaded: ";
	private static final String PRE_CHECKS_LABEL 	       = "@pre checks: ";
	private static final String POST_CHECKS_LABEL	 = "@post checks: ";
	private static final String INVARIANT_CHECKS_LABEL     = "@invariant checks: ";
	private static final String CONCURRENCY_CHECKS_LABEL = "@concurrency checks: ";
	private static final String ASSERT_CHECKS_LABEL = "@assert checks: ";

	RuntimeProgressInformationTree(InformationPanel informationPanel) {
		super("Runtime Progress", false, informationPanel);

		// The add order is the display order of the six counters.
		addElement(instrumentedClassesNode);
		addElement(_numPreExecuted);
		addElement(_numPostExecuted);
		addElement(invariantChecksNode);
		addElement(_numConcurrencyExecuted);
		addElement(_numAssertExecuted);
		
	}

	/**
	 * Resets tree to zero counts.
	 */
	public void reset() {
		// All six counters are zeroed. The order here differs from the display order but doesn't
		// matter.
		instrumentedClassesNode.setCounter(0);
		_numPostExecuted		.setCounter(0);
		_numPreExecuted		.setCounter(0);
		invariantChecksNode	.setCounter(0);
		_numConcurrencyExecuted.setCounter(0);
		_numAssertExecuted.setCounter(0);
	}

    public void updateInformation(RuntimeStatistics statistics) {

		// Counters are set, not added, so the tree always shows the values of the latest
		// statistics object.
		instrumentedClassesNode	.setCounter(statistics.getNumInstClassesInitialized());
 		_numPreExecuted		.setCounter(statistics.getNumPreExecuted());
		_numPostExecuted		.setCounter(statistics.getNumPostExecuted());
		invariantChecksNode	.setCounter(statistics.getNumInvariantExecuted());
		_numConcurrencyExecuted		.setCounter(statistics.getNumConcurrencyExecuted());
		 _numAssertExecuted.setCounter(statistics.getNumAssertExecuted());
	}
}
