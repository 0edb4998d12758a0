package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.Editor;
import COM.ellelia.util.ElapseTime;
import COM.ellelia.util.JavaSourceLoader;
import COM.ellelia.util.PSImageButton;
import COM.ellelia.util.SourceViewer;
import COM.ellelia.util.StatusBar;
import COM.ellelia.util.UMisc;
import COM.ellelia.util.Util;
import COM.ellelia.util.Verbose;
import COM.ellelia.util.tree.TreeObject;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.ci.InstrumentationStatistics;
import com.ellelia.memprof.MemoryInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

import jcontract.ConcurrencyException;
import jcontract.ContractException;
import jcontract.RuntimeStatistics;

/**
 * Jcontract monitor main window.  Designed to work in conjunction with the MonitorServer.
 * <p>
 * It holds a button bar (Reset and Log buttons), the options panel and the
 * information panel side by side in a split pane, and a status bar.
 * The close button does not close the window directly; while the user's
 * program is running the user is asked to confirm the exit.
 * <p>
 * The bounds of the frame are taken from the getMonitorGUIBounds() method
 * of the DbcOptions class.
 */
public class MainFrame
				extends JContractFrame
				implements
					Constants
{
	private static final String TITLE            = "Jcontract Monitor";
	private static final String VIEW_LOG_TOOLTIP = "View Log file";

	/* Main information panel (center) */
	private      InformationPanel _informationPanel;

	private      Container        _contentPane;

	private      OptionsPanel   _optionsPanel;
	private      MenuBar        _menuBar;
	private      JSplitPane     _splitPane;
	private      ButtonBar      _buttonBar;
	private      StatusBar      _statusBar;
	private      ElapseTime     _elapseTime;
	private      ResetButton    _resetButton;
	private      LogButton      _logButton;
	private      SourceViewer   _sourceViewer;
	/** The source viewer's loader; its path gains the source folder of each violation's file. */
	private      JavaSourceLoader _sourceLoader = new JavaSourceLoader();
	private      String         _sourcePath = ".";
	private      JLabel         _statusLabel;

	private      boolean        _ready;

	/* Whether the user's program is running */
	private      boolean        _programRunning;

	/**
	 * Name of the first class loaded, shown in the title.
	 */
	private           String    _firstClassLoaded;

	/**
	 * Builds and shows the frame.
	 */
	public MainFrame()
	{
		// Editor is given the same options instance as this frame.
		super(DbcOptions.instance());
		Editor.setOptions(DbcOptions.instance());

		// The information panel must exist first. The options panel toggles its trees, and the
		// menu bar's Find searches its tree.
		_informationPanel = new InformationPanel(this);
		_optionsPanel = new OptionsPanel(_informationPanel);
		_menuBar = new MenuBar(_informationPanel.getTree(), this);
		_splitPane          = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		_buttonBar          = new ButtonBar();
		_statusBar          = new StatusBar();
		_elapseTime         = new ElapseTime(3);
		_statusLabel        = new JLabel();

		_ready = true;
		
		_contentPane = getContentPane();

		GridBagLayout g = new GridBagLayout();
		GridBagConstraints constraint = new GridBagConstraints();

		_elapseTime.setMinimumSize(new Dimension(50, 20));
		_statusBar.setFiller(_statusLabel);
		_statusBar.add(_elapseTime);

		/* Buttons */
		_buttonBar.add(_resetButton = new ResetButton(this));
		_buttonBar.add(_logButton = new LogButton(this));

		/* Options panel keeps its preferred width as minimum */
		int minWidth = (int) _optionsPanel.getPreferredSize().getWidth();
		// JSplitPane respects minimum sizes while the divider is dragged, so the options tree
		// cannot be squeezed below its preferred width.
		_optionsPanel.setMinimumSize(new Dimension(minWidth, 10));

		_splitPane.setLeftComponent(_optionsPanel);
		_splitPane.setRightComponent(_informationPanel);
		_splitPane.setOneTouchExpandable(true);

		/* Do not exit upon close button */
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// Because the default close operation does nothing, every close request goes through
		// exitProgram and its confirmation.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) { exitProgram(); }
		});

		// At this point _firstClassLoaded is still null, so the title is just TITLE.
		updateTitle();

		setJMenuBar(_menuBar);
		_contentPane.setLayout(g);

		/* Button bar */
		constraint.anchor       = GridBagConstraints.WEST;
		constraint.gridx        = 0;
		// With RELATIVE rows, each add goes one row lower, so the add order (button bar, split
		// pane, status bar) is the vertical order. GridBagLayout copies the constraints on add, so
		// reusing and changing the same object afterwards is fine.
		constraint.gridy        = GridBagConstraints.RELATIVE;
		constraint.weightx      = 1.0;
		constraint.weighty      = 0;

		_contentPane.add( _buttonBar, constraint );

		/* Split pane */

		constraint.gridx        = 0;
		constraint.weightx      = 1.0;
		// The split pane is the only row with a positive weighty, so it takes all extra height.
		constraint.weighty      = 2.0;

		constraint.anchor       = GridBagConstraints.CENTER ;
		constraint.fill         = GridBagConstraints.BOTH ;

		_contentPane.add( _splitPane, constraint );

		constraint.anchor       = GridBagConstraints.WEST;
		// The status bar stretches only horizontally and keeps its own height.
		constraint.fill         = GridBagConstraints.HORIZONTAL;
		constraint.weighty      = 0;

		_contentPane.add( _statusBar, constraint );

		setPersistBoundsKey(DbcOptions.getMonitorGUIBoundsKey());
		setBounds(DbcOptions.instance().getMonitorGUIBounds());
		
		setBackground(SystemColor.control);
		_contentPane.setBackground(SystemColor.control);

		// The frame is shown only after all components and bounds are in place.
		show();
	}

	private void updateTitle()
	{
		String title = TITLE;

		if ( _firstClassLoaded != null )
		{
			// For example, "app.Main" gives "Jcontract Monitor  -  app.Main".
			title = title + "  -  " + _firstClassLoaded;
		}

		setTitle(title);
	}

	void exitProgram()
	{
		// The exit happens without a question when no program is running. Returning leaves the
		// window open.
		if (  _programRunning
		   && !Util.confirm(this, "The program is still running.\nDo you really want to exit?") )
		{
			return;
		}
		// This ends the whole JVM, not only this window.
		System.exit(0);
	}

	/**
	 * Tells whether the option with the given label is shown.
	 */
	public boolean isOptionVisible(String optionName) {
		return _optionsPanel.isOptionVisible(optionName);
	}

	/**
	 * Creates the source viewer on first use.
	 */
	private SourceViewer getSourceViewer() {

		// The viewer is built on the first contract violation and shared by all later ones.
		if ( _sourceViewer == null ) {
		    _sourceViewer = new SourceViewer(_sourceLoader, getIcon(), DbcOptions.instance());
		   }
		return _sourceViewer;
	   }

	private static boolean hasShutdownHook() {
		return UMisc.hasShutdownHook();
	}





    private void updateStatusLabel() {
        final String status;
        if (_programRunning) {
            status = "Program running...";
        } else {
            status = "Program exited";
        }
        _statusLabel.setText(status);
    }

	/**
	 * Formats this window to show the user that the user's program is running.
	 * Does nothing when no shutdown hook is available.
	 */
	public void start( ) {
		// Without a shutdown hook, _programRunning stays false and both buttons stay enabled.
		// Closing the window then never asks for confirmation.
		if ( ! hasShutdownHook() )
		{
			return ;
		}
		verbose("start() called");

		_programRunning = true;
        // While the program runs, the log can't be opened, but Reset is available.
        _logButton.setEnabled(false);
		_logButton.setToolTipText(VIEW_LOG_TOOLTIP + ": enabled when program exits");
		_resetButton.setEnabled(true);
        _elapseTime.setWorking(true);
				
        updateStatusLabel();
	}

    /**
	 * Formats this window to show the user that the user's program has exited.
	 * Does nothing when no shutdown hook is available.
	 */
	public void end() {
		if ( ! hasShutdownHook() )
		{
			return ;
		}
		verbose("end() called");
		
		_programRunning = false;

		DbcOptions.instance();

		_logButton.setToolTipText( VIEW_LOG_TOOLTIP );
  		_logButton.setEnabled(true);
  	
		// After exit, Reset is disabled, so the finished run's results stay visible.
		_resetButton.setEnabled(false);
        _elapseTime.setWorking(false);

  		updateStatusLabel();
  	}

	void handleMessage(String msg)
	{
		// Only messages with the four-character "FCL:" prefix are handled: "FCL:app.Main" sets
		// "app.Main". Other strings are ignored.
		if ( msg.startsWith("FCL:") ) {
			setFirstClassLoaded(msg.substring(4, msg.length()));
		}
	}

	
	private void setFirstClassLoaded( String firstClassLoaded)
	{
		_firstClassLoaded = firstClassLoaded;
		updateTitle();
	}

	/**
	 * Posts a specification error in the Specification Errors tree.
	 */
	public void postInSpecificationErrorPanel(Object o)
	{
		// OptionsPanel compares names by reference, so this must be the same string literal it
		// uses.
		_optionsPanel.incrementCount("Specification Errors");
		_informationPanel.postInSpecificationErrorPanel(TreeObject.toTreeObject(o));
	}

	/**
	 * Posts in the Contract Violation tree a contract exception.
	 */
	public void postInContractViolationPanel(jcontract.ContractException contractException)
	{
		// The count is incremented even when the tree is hidden.
		_optionsPanel.incrementCount("Contract Violations");

		SourceViewer 		viewer = getSourceViewer();
		ContractExceptionN 	contractViolation = null;
		addSourceFolder(contractException);
	
		// Concurrency violations get their own node type. Every other contract exception uses the
		// general one.
		if (contractException instanceof jcontract.ConcurrencyException) {
			contractViolation = new ConcurrencyExceptionN((jcontract.ConcurrencyException) contractException,viewer);
		}
		else {
			contractViolation = new  ContractExceptionN(contractException, viewer);
		}
		_informationPanel.postInContractViolationPanel(contractViolation);
	}

	/**
	 * Adds to the source path the folder that holds the package of the violation's original file:
	 * up from the file's folder once per package name.
	 */
	private void addSourceFolder(jcontract.ContractException e)
	{
		if (e.getFileName() == null)
			return;
		String className = e.getClassName();
		File root = new File(e.getFileName()).getParentFile();
		for (int i = className.indexOf('.'); i >= 0 && root != null; i = className.indexOf('.', i + 1))
			root = root.getParentFile();
		if (root != null && (_sourcePath + File.pathSeparator).indexOf(File.pathSeparator + root + File.pathSeparator) < 0) {
			_sourcePath += File.pathSeparator + root;
			_sourceLoader.setSourcepath(_sourcePath);
		}
	}

	/**
	 * Posts memory profiling info in the information panel.
	 */
	void postInMemoryInformation(MemoryInfo memoryInfo)
	{
		_informationPanel.postInMemoryInfo(memoryInfo);
	}

	/**
	 * Posts instrumentation statistics in the information panel.
	 * @param o Actually contains a InstrumentationStatistics object.
	 */
	public void postInInstrumentationStatistics(Object o) {
		// The cast throws ClassCastException for any other type. ProcessOneEvent only calls this
		// after an instanceof check.
		InstrumentationStatistics profileS = (InstrumentationStatistics) o;
		_informationPanel.postInInstrumentationStatistics(profileS);
	}

	/**
	 * Posts in the Runtime statistics tree the data represented by the
	 * on-runtime-information <RuntimeStatistics> object.
	 */
	public void postInRuntimeStatistics(Object o) {
		RuntimeStatistics rS = (RuntimeStatistics) o;
		verbose("_numPreExecuted  == " + rS.getNumPreExecuted());
		verbose("_numPostExecuted == " + rS.getNumPostExecuted());
		verbose("_numInvExecuted  == " + rS.getNumInvariantExecuted());
		verbose("_numConcurrencyExecuted  == " + rS.getNumConcurrencyExecuted());
		_informationPanel.postInRuntimeStatistics((RuntimeStatistics) o);
	}

	/**
	 * Main method.  It loads dbc options, and starts up the GUI.
	 */
	public static void main( String args[] )
	{
		// Options must be loaded before the frame, because the constructor reads DbcOptions.
		DbcOptions.load( true );
		new MainFrame();
	}




	private static void verbose(String string) {
		Verbose.println("MainFrame", string);
	}

	/**
	 * Opens the jcontract log file in an editor.  When a shutdown hook
	 * is available the button is disabled while the user's program is
	 * running and enabled when it exits.
	 */
    private static class LogButton extends PSImageButton implements ActionListener {
    	private final MainFrame _mainFrame;

		LogButton(MainFrame mainFrame) {
			super( "jcontract/view_log.gif", null, null, "jcontract/disabled_view_log.gif",
			VIEW_LOG_TOOLTIP, "Log" );
			
			_mainFrame = mainFrame;
			addActionListener(this);

			// Without a shutdown hook, start/end never run, so the button stays enabled
			// permanently.
			if ( hasShutdownHook() ) {
				setEnabled(false);
			}
		}

		public void actionPerformed(ActionEvent ev) {

			Editor.showEditor(_mainFrame, "jcontract.log");
		}
	}

    private static class ResetButton extends PSImageButton implements ActionListener {
    	private final MainFrame _mainFrame;

		ResetButton(MainFrame mainFrame) {
			super( "jcontract/reset.gif", null, null, "jcontract/disabled_reset.gif",
			"Resets \"Contract Violations\" list",
			"Reset" );

			_mainFrame = mainFrame;
			addActionListener(this);

			// With a shutdown hook, Reset is enabled only between start() and end().
			if ( hasShutdownHook() ) {
				setEnabled(false);
			}
		}

		public void actionPerformed(ActionEvent ev) {
			// Both panels are cleared together, so the option counts match the emptied trees.
			getInformationPanel(_mainFrame).reset();
			getOptionsPanel(_mainFrame).reset();
		}
	}

	/**
	 * The static nested buttons use this accessor to reach the frame's panels.
	 */
	private static InformationPanel getInformationPanel(MainFrame frame) {
		return frame._informationPanel;
	}

	private static OptionsPanel getOptionsPanel(MainFrame frame) {
		return frame._optionsPanel;
	}
}
