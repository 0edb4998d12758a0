package com.ellelia.dbc.monitor.gui;

import com.ellelia.dbc.ci.InstrumentationStatistics;

/**
 * This tree displays progress of the instrumentation
 * of contracts.
 * It counts the number of classes loaded and instrumented.
 */

public class SpecificationProgressTree extends InformationTree {

	private BasicNode classesLoadedNode = new BasicNode(CLASSES_LOADED_LABEL, true);

 	/**
     * Instrumented classes node.
     */
	private BasicNode classesInstrumentedNode = new BasicNode(CLASSES_INSTRUMENTED_LABEL, true);

	

	/**
	 * Compile-time constants, so the field initializers above may use them before this point.
	 */
	private static final String CLASSES_LOADED_LABEL =       "Number of classes loaded: ";
	private static final String CLASSES_INSTRUMENTED_LABEL = "Number of classes instrumented: ";

	SpecificationProgressTree(InformationPanel informationPanel) {
		super("Specification Progress", false, informationPanel);

		addElement(classesLoadedNode);
		addElement(classesInstrumentedNode);
	}

	/**
	 * Resets tree to zero counts.
	 */
	public void reset() {
		classesLoadedNode.setCounter(0);
		classesInstrumentedNode.setCounter(0);
		
	}

	/**
	 * Statistics stored in an InstrumentationStatistics object
	 * given to an instrumentation statistics tree object.
	 */
    public void updateInformation(InstrumentationStatistics statistics) {

		// Set, not added: the latest InstrumentationStatistics replaces the previous values.
		classesLoadedNode.setCounter(statistics.getNumClassesLoaded());

		classesInstrumentedNode.setCounter(statistics.getNumClassesInstrumented());

	}
}
