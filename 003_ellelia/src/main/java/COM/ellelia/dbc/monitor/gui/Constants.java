/*
 * Shared display titles and numeric identifiers, 1 to 5, for the five information trees; classes
 * such as InformationPanel implement this interface to use the names unqualified.
 */
package com.ellelia.dbc.monitor.gui;

interface Constants {

	public static final String SPECIFICATION_PROGRESS = "Specification Progress";

	public static final String SPECIFICATION_ERRORS = "Specification Errors";

	public static final String MEMORY_PROFILER = "Memory Profiler";

	public static final String RUNTIME_PROGRESS ="Runtime Progress";

	public static final String CONTRACT_VIOLATIONS ="Contract Violations";

	public static final int SPECIFICATION_PROGRESS_TREE = 1;

	public static final int SPECIFICATION_ERRORS_TREE = 2;

	public static final int MEMORY_PROFILER_TREE = 3;

	public static final int RUNTIME_PROGRESS_TREE = 4;

	public static final int CONTRACT_VIOLATIONS_TREE = 5;
}
