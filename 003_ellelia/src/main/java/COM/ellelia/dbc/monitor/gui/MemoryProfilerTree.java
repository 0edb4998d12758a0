/*
 * Shows one node in the "Memory Profiler" tree whose text is the memory-used label followed by the
 * latest MemoryInfo's string form.
 */
package com.ellelia.dbc.monitor.gui;

import com.ellelia.memprof.MemoryInfo;

/**
 * Processes Memory Profile information.
 */
public class MemoryProfilerTree extends InformationTree {

	private BasicNode _memoryUsedNode = new BasicNode(MEMORY_USED_LABEL);

	private static final String MEMORY_USED_LABEL =  "Memory Used: ";

	MemoryProfilerTree(InformationPanel informationPanel) {
		super("Memory Profiler", false, informationPanel);

		addElement(_memoryUsedNode);
	}

	/**
	 * Resets tree to zero counts.
	 */
	public void reset() {
		// Renames the node rather than removing it, so the node stays in the tree showing zero.
		_memoryUsedNode.updateName(MEMORY_USED_LABEL + "0");
	}

    public void updateInformation(MemoryInfo memoryInfo) {
		_memoryUsedNode.updateName(MEMORY_USED_LABEL + memoryInfo.toString());
	}
}
