package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.UNative;
import COM.ellelia.util.tree.GTreeScrollPane;
import COM.ellelia.util.tree.TreeObjectVector;

import com.ellelia.dbc.DbcOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * This WEST panel allows the user to set the options concerning the desired display
 * on the GUI. Most of the display must be controlled by this tree.
 * The content of this tree is built by the Option class.
 */
public class OptionsPanel
extends JPanel
implements
		Constants
{
	private Option		_specificationProgressOption;
	private Option  	_specificationErrorsOption;
	private Option		_runtimeProgressOption;
	private Option		_contractViolationsOption;
	private Option		_memoryProfilerOption;

	private GTreeScrollPane      _treeScrollPane = new GTreeScrollPane();

													
	/**
	 * Root of the Options tree.
	 */ 
	private TreeObjectVector	_options = new TreeObjectVector();

	private GridBagLayout 		_g;
	private GridBagConstraints 	_constraint;


	/**
	 *@param informationPanel Necessary for each Tree Object of an Option class in
	 * order to toggle the visibility of the proper tree (each option, when
	 * visible, represents one Tree of <b> this.</b>InformationPanel class.).
	 */
	public OptionsPanel(InformationPanel informationPanel) {

		// The pane displays _options as its root. The children are added at the end of this
		// constructor.
		_treeScrollPane.setTreeObject( _options, false, false );
		_g = new GridBagLayout();
		_constraint = new GridBagConstraints();
		setLayout(_g);

		_constraint.anchor  = GridBagConstraints.CENTER;
		_constraint.fill    = GridBagConstraints.BOTH;
		_constraint.gridx   = 0;
		_constraint.gridy   = 0;
		_constraint.weightx = 1.0;
		_constraint.weighty = 1.0;

		add( _treeScrollPane, _constraint );

		Option            specificationProgressOption  = null;
		Option            specificationErrorsOption    = null;


		
		/* Instrumentation Options */
		if ( DbcOptions.DBC_JAVA_VISIBLE ) {
			specificationProgressOption = new Option(informationPanel.getSpecificationProgressTree());
			_specificationProgressOption = specificationProgressOption;
			specificationErrorsOption = new Option(informationPanel.getSpecificationErrorsTree());
			_specificationErrorsOption = specificationErrorsOption;
		}

		/* Runtime Options */
				
		/* Memory Profile option */
		if ( UNative.isDevelopment() ) {
			// The memory option is created only when UNative.isDevelopment() is true, so the field
			// may be null.
			_memoryProfilerOption = new MemoryProfilerOption(informationPanel);
		}
		_runtimeProgressOption = new RuntimeProgressOption( informationPanel);
		_contractViolationsOption = new Option(informationPanel.getContractViolationsTree());

		/* Setup */
		if ( specificationProgressOption   != null  ) {
			_options.addChild(_specificationProgressOption);
		}
		if ( specificationErrorsOption     != null ) {
			_options.addChild(_specificationErrorsOption);
		}

		if (_memoryProfilerOption != null) 
		{
			_options.addChild(_memoryProfilerOption);		
		}
		_options.addChild(_runtimeProgressOption);

		_options.addChild(_contractViolationsOption);
	}

	/**
	 * Resets all Option counters to zero.
	 */
	public void reset() {
		if ( _specificationProgressOption != null ) {
			_specificationProgressOption.setCount(0);
		}
		if ( _specificationErrorsOption != null ) {
			_specificationErrorsOption.setCount(0);
		}
		if (_memoryProfilerOption != null) {
			_memoryProfilerOption.setCount(0);
		}
		_runtimeProgressOption.setCount(0);
		_contractViolationsOption.setCount(0);
		// The repaint is needed so the zeroed counts show up right away.
		_treeScrollPane.repaint();
	}

	/**
	 * @param optionName Label of an option in the Options Tree.
	 */
	public boolean isOptionVisible(String optionName) {
		// Names are compared with ==, so only the same interned literal matches. A string built at
		// run time with equal text does not. Unknown names return false.
		if (_specificationProgressOption != null && optionName == "Specification Progress") {
			return _specificationProgressOption.getState();
		}
		if (_specificationErrorsOption != null && optionName == "Specification Errors") {
			return _specificationErrorsOption.getState();
		}
		if (_memoryProfilerOption != null && optionName == "Memory Profiler") {
			return _memoryProfilerOption.getState();
		}
		if (optionName == "Runtime Progress") {
			return _runtimeProgressOption.getState();
		}
		if (optionName == "Contract Violations") {
			return _contractViolationsOption.getState();
		}
		return false;
	}

	/**
	 * Increments the multiplicity (count) associated with each information tree node.
	 * @param optionName Label of the option whose count is to be increased.
	 */
	public void incrementCount(String optionName) {
		// Names are matched by reference, as in isOptionVisible. An unknown name changes nothing
		// but still triggers a repaint.
		if ( optionName == "Specification Progress" ) {
			_specificationProgressOption.incrementCount();
		} else if ( optionName == "Specification Errors") {
			_specificationErrorsOption.incrementCount();
		} else if ( optionName == "Memory Profiler") {
			_memoryProfilerOption.incrementCount();
		} else if ( optionName == "Runtime Progress") {
			_runtimeProgressOption.incrementCount();
		} else if ( optionName == "Contract Violations") {
			_contractViolationsOption.incrementCount();
		}
		_treeScrollPane.repaint();
	}

	/**
	 * Handles a Runtime Progress Option.
	 */
    private static class RuntimeProgressOption extends Option {
		RuntimeProgressOption( InformationPanel informationPanel ) {
			super(informationPanel
				.getRuntimeProgressInformationTree());
		}

		/**
		 * Runtime Progress shows its counters inside its own tree, so no multiplicity is shown
		 * here.
		 */
		protected boolean showMultiplicity() { return false; }
	}

	/**
	 * Handles a Memory Profiler Option.
	 */
    private static class MemoryProfilerOption extends Option {
		MemoryProfilerOption(InformationPanel informationPanel) {
			super(informationPanel.getMemoryProfilerTree());
		}

		protected boolean showMultiplicity() { return false; }
	}


}
