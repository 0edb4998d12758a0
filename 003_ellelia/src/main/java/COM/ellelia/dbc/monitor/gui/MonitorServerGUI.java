/*
 * Connects the monitor server to the Swing window by passing each object the server hands to
 * process to the main frame on the event dispatch thread. The frame is built in the constructor
 * and announced with notifyAll. If the frame is still null, process waits on the same monitor
 * until it is set. ProcessOneEvent sends each event, by its type, to the matching MainFrame
 * method, and any type not listed fails an assertion.
 */
package com.ellelia.dbc.monitor.gui;

import COM.ellelia.util.Assert;
import COM.ellelia.util.Util;

import com.ellelia.dbc.ci.InstrumentationStatistics;
import com.ellelia.dbc.monitor.MonitorServer;
import com.ellelia.dbc.monitor.events.SpecificationErrorME;
import com.ellelia.dbc.monitor.events.UserProgramExitedME;
import com.ellelia.dbc.monitor.events.UserProgramStartsME;
import com.ellelia.memprof.MemoryInfo;

import javax.swing.SwingUtilities;

import jcontract.ContractException;
import jcontract.RuntimeStatistics;

/**
 * This MonitorServerGUI activates the GUI main windows.  It is from
 * this GUI class that one executes the MainFrame.
 */
public class MonitorServerGUI extends MonitorServer
{
	private MainFrame _mainFrame;

	public MonitorServerGUI()
	{
		// make sure mainframe is created before any event is processed
		createMainFrame();
	}

	/**
	 * Synchronized so that notifyAll runs while holding the monitor, which wakes any thread
	 * blocked in waitForMainFrame.
	 */
	private synchronized void createMainFrame()
	{
		_mainFrame = new MainFrame();
		notifyAll();
	}

	/**
	 * Being synchronized, it handles one event at a time, and invokeAndWait blocks until the frame
	 * has handled the event. An exception from invokeAndWait is printed, and that event is
	 * skipped.
	 */
	protected synchronized void process(Object o)
	{
		if (_mainFrame == null) {
			waitForMainFrame();
		}
	
		try {
			SwingUtilities.invokeAndWait(new ProcessOneEvent(o));
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class ProcessOneEvent implements Runnable {
		
		private Object  event;
		
		ProcessOneEvent(Object object) {
			this.event = object;
		}
		
		public void run() {
			if ( event instanceof String ) {
				String msg      = (String) event;
				
				_mainFrame.handleMessage(msg);
			}
			else if ( event instanceof MemoryInfo ) {
				MemoryInfo memoryInfo = (MemoryInfo) event;
				
				_mainFrame.postInMemoryInformation(memoryInfo);
			}
			else if ( event instanceof jcontract.ContractException ) {
				jcontract.ContractException contractException =
					(jcontract.ContractException) event;
				_mainFrame.postInContractViolationPanel(contractException);
			}
			else if ( event instanceof SpecificationErrorME ) {
				SpecificationErrorME evnt = (SpecificationErrorME) event;
	
				_mainFrame.postInSpecificationErrorPanel(evnt);
			}
			else if( event instanceof UserProgramStartsME ) {
				verbose("UserProgramStarsME");
				_mainFrame.start();
			}
			else if ( event instanceof InstrumentationStatistics ) {
				verbose("InstrumentationStatistics");
				_mainFrame.postInInstrumentationStatistics(event);
			}
			else if ( event instanceof RuntimeStatistics ) {
				verbose("RuntimeStatistics");
				_mainFrame.postInRuntimeStatistics(event);
			}
			else if ( event instanceof UserProgramExitedME ) {
				verbose("UserProgramExitedME");
				_mainFrame.end();
			}
			else {
				Assert.assertFailed("NYI: " + event.getClass().getName());
			}
		}
	}

	private synchronized void waitForMainFrame()
	{
		// The loop re-checks after each wake, because wait can return without a notify. An
		// interrupt is swallowed, and the wait goes on.
		while ( _mainFrame == null )
		try {
			wait();
		} catch (InterruptedException e) { }
	}
	
	public static void verbose(String msg) {
		Util.verbose("MonitorServerGUI", msg);
	}
}
