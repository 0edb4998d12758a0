package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingWorker;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchContextAdaptor;
import com.ellelia.tool.BatchLimitable;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.ThreadUtil;
import com.ellelia.util.UnreachableCodeException;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/****************************************************************************
 * <p>
 * Apply the tool's {@link BatchUsable} if one is provided.
 * Otherwise the passed tool's action method is invoked directly.
 * </p>
 */

public class BatchExecutor extends ModalDialog
{
	//---------------------------------------------------------------------------
	// CLASS VARIABLES
	//---------------------------------------------------------------------------

	/**
	 * Limit handed to limitable batch contexts when the tools are run
	 * without a console.
	 */
	public static int maximumBatch = -1;

	//---------------------------------------------------------------------------
	// INSTANCE VARIABLES
	//---------------------------------------------------------------------------

	JCheckBox cbox;                   // user choice
	JButton cancelButton;
	JButton okButton;                 // user choice
	JPanel choicePanel;
	JPanel progressPanel;
	JProgressBar bar;
	JLabel label;
	JLabel countLabel;
	CardLayout cardLayout;
	JPanel card;
	/**
	 * Written by the OK button listener and read by the worker threads.
	 */
	boolean recursive;
	SwingWorker worker;
	/**
	 * Number of items shown so far; it is the progress bar's value.
	 */
	int barCount;
	boolean done = false;

	//---------------------------------------------------------------------------
	// CONSTRUCTORS
	//---------------------------------------------------------------------------

	/**
	 * Create the executor, asking the user about recursion when needed.
	 * @param tools the tools to apply
	 * @param usable what to apply them to
	 */
	public BatchExecutor(Vector tools, Usable usable)
	{
		this(tools, usable, true);
	}

	/****************************************************************************
	 * @param tools the tools to apply
	 * @param usable what to apply them to
	 * @param askRecursive If true, then ask the user whether to recurse.
	 * Otherwise recursion is assumed.
	 */
	
	public BatchExecutor(final Vector tools, final Usable usable, boolean askRecursive)
	{
		super(getName(tools));
		this.cardLayout = new CardLayout();
		this.card = new JPanel(this.cardLayout);
		
		boolean doit = true;

		// The user is asked only for a BatchUsable that has nested items and when at least one
		// tool does not assume recursion; otherwise recursion is taken as true.
		if (askRecursive && (usable instanceof BatchUsable)
							&& ((BatchUsable) usable).hasNestedItems()
							&& !assumeRecursive(tools, (BatchUsable) usable))
		{
			// The work is deferred: the OK button's listener starts it after the user picks
			// recursion, so nothing runs until then.
			doit = false;  //need to ask user first
			this.choicePanel = new JPanel(new GridBagLayout());
			GridBagLayout gridbag = (GridBagLayout)this.choicePanel.getLayout();
			GridBagConstraints c = new GridBagConstraints();

			c.insets.left = 5;
			c.insets.right = 5;
			c.insets.bottom = 5;
			c.insets.top = 5;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 0;

			String recursively = GuiConstants.get("recursively.process");
			this.cbox = new JCheckBox(recursively + " " + ((BatchUsable) usable).
							getChildrenType(), true);
			this.cbox.setMnemonic('r');
			gridbag.setConstraints(this.cbox, c);
			this.choicePanel.add(this.cbox);

			c.anchor = GridBagConstraints.EAST;
			c.gridx = 0;
			c.gridy = 1;

			this.cancelButton = new JButton(GuiConstants.get("cancel"));
			this.cancelButton.setEnabled(true);
			this.cancelButton.addActionListener(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent evt)
							{
								close();
							}});
			gridbag.setConstraints(this.cancelButton, c);
			this.choicePanel.add(this.cancelButton);

			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 1;

			this.okButton = new JButton(GuiConstants.get("ok"));
			this.okButton.addActionListener(
						new ActionListener()
						{
							public void actionPerformed(ActionEvent evt)
							{
								if (cbox.isSelected())
								{
									recursive = true;
								}
								else
								{
									recursive = false;
								}

								// The progress card is shown before go because goBatch reads the
								// recursion choice and sets the count label on the progress panel.
								cardLayout.show(card, GuiConstants.get("progress"));
								go(tools, usable);
							}});
			gridbag.setConstraints(this.okButton, c);
			this.choicePanel.add(this.okButton);
			card.add(this.choicePanel, GuiConstants.get("choose"));

		}
		else
		{
			this.recursive = true;
		}
		
		addWindowListener(
					new WindowAdapter()
					{
						public void windowClosed(WindowEvent event)
						{
							if (worker != null)
							{
								ThreadUtil.interrupt(worker);
							}
						}

						// Closing the window marks the tools canceled before interrupting the
						// worker. windowClosed only interrupts.
						public void windowClosing(WindowEvent event)
						{
							if (worker != null)
							{
								setToolsCanceled(tools, true);
								ThreadUtil.interrupt(worker);
							}
						}});

		AbstractButton button;

		this.progressPanel = new JPanel(new GridBagLayout());
		this.progressPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		GridBagLayout gridbag = (GridBagLayout)this.progressPanel.getLayout();
		GridBagConstraints c = new GridBagConstraints();

		c.insets.left = 5;
		c.insets.right = 5;
		c.insets.bottom = 5;
		c.insets.top = 5;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridy = 2;

		button = new JButton(GuiConstants.get("cancel"));
		button.addActionListener(
					new ActionListener()
					{
						public void actionPerformed(ActionEvent evt)
						{
							// Does nothing until a worker has been started.
							if (worker != null)
							{
								ThreadUtil.interrupt(worker);
								setToolsCanceled(tools, true);
							}
						}});
		gridbag.setConstraints(button, c);
		this.progressPanel.add(button);

		c.gridwidth = 1;
		
		if (usable instanceof BatchUsable)
		{
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = 1;
			c.weightx = 1;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			// Created only for a BatchUsable. Otherwise it stays null, and update skips the bar.
			this.bar = new JProgressBar();
			this.bar.setMinimum(0);
			this.bar.setMaximum(1);
			this.bar.setValue(0);
			this.barCount = 0;
			gridbag.setConstraints(this.bar, c);
			this.progressPanel.add(this.bar);
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
		}
		else
		{
			this.bar = null;
		}

		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		this.label = new JLabel("");
		gridbag.setConstraints(this.label, c);
		this.progressPanel.add(this.label);

		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		// The blank text reserves width at pack time for the count text that is set later.
		this.countLabel = new JLabel("                                   ");
		gridbag.setConstraints(this.countLabel, c);
		this.progressPanel.add(this.countLabel);

		this.card.add(this.progressPanel, GuiConstants.get("progress"));
		getContentPane().add(this.card);
		setModal(false);
		setResizable(true);
		App.centerDialog(this);
		// When go returns false the batch had no items; goBatch has already closed the dialog and
		// shown a message, so the constructor returns without packing or showing it.
		if (doit)
		{
			if (!go(tools, usable))
			{
				return;
			}
		}
		// Packing happens after go, so the count label already holds its text.
		pack();
		setVisible(true);
		show();
	}

	//---------------------------------------------------------------------------
	// METHODS
	//---------------------------------------------------------------------------

	/****************************************************************************
	 * <p>
	 * Apply a <code>Tool</code> to a <code>Usable</code>, performing
	 * batch processing and showing progress to the user if the tool's Usable is
	 * a <code>BatchUsable</code>.
	 * Without a console the tool is applied directly and this method
	 * returns null.
	 * </p>
	 * @param tool the tool to be applied
	 * @param usable what to apply it to or null
	 * @return the batch executor, or null if nothing applies or there is no console.
	 * @see #apply(Vector, Usable)
	 * @see #go(Vector,Usable)
	 */
	public static BatchExecutor apply(Tool tool, Usable usable)
							throws
							InterruptedException
	{
		Vector tools = new Vector();
		
		tools.addElement(tool);
		return apply(tools, usable);
	}
	
	/****************************************************************************
	 * Apply a <code>Vector</code> of <code>Tool</code> s to a
	 * <code>Usable</code>.
	 * @param tools vector of tools to be applied
	 * @param usable what to apply it to
	 * @return the batch executor, or null if nothing applies or there is no console.
	 * @see #apply(Vector, Usable, boolean)
	 * @see #go(Vector, Usable)
	 */
	public static BatchExecutor apply(Vector tools, Usable usable)
							throws
							InterruptedException
	{
		return apply(tools, usable, true);
	}

	/****************************************************************************
	 * Apply a <code>Vector</code> of <code>Tool</code> s to a
	 * <code>Usable</code>.
	 * @param tools vector of tools to be applied
	 * @param usable what to apply it to
	 * @param ask ask the user about recursion or not
	 * @return the batch executor, or null if nothing applies or there is no console.
	 * @see #apply(Vector tools, Usable usable, boolean ask, boolean config)
	 */
	public static BatchExecutor apply(Vector tools, Usable usable, boolean ask)
							throws
							InterruptedException
	{
		return apply(tools, usable, ask, true);
	}
	
	/****************************************************************************
	 * Apply a <code>Vector</code> of <code>Tool</code> s to a
	 * <code>Usable</code>.
	 * @param tools vector of tools to be applied
	 * @param usable what to apply it to
	 * @param ask ask the user about recursion or not
	 * @param config if true, make the tools' result windows visible;
	 * otherwise only update the result window manager
	 * @return the batch executor, or null if nothing applies or there is no console.
	 */
	public static BatchExecutor apply(Vector tools, Usable usable, boolean ask, boolean config)
		throws
			InterruptedException
	{
		App app = App.getApp();
		boolean inConsole = app.getConsole() != null;
		
		// When every tool ignores arguments, the usable is forced to null and the tools are not
		// filtered. An empty vector also counts as all ignoring.
		if (!ignoreArguments(tools))
		{
		    if (usable == null)
		    {
		        // A null argument falls back to the application's active usable. If there is still
		        // none, the message is prefixed with the tool's name when only one tool was given.
		        usable = app.getActiveUsable();
		    }
		    if (usable == null)
		    {
		    	if (tools.size() == 1)
		    	{
		    		Tool tool = (Tool) tools.elementAt(0);
		    		App.showMessage(tool.getName() + ": " +
	                    		GuiConstants.get("no.objects.to.work.on"),
				            	1);
		    	}
		    	else
		    	{
					App.showMessage(GuiConstants.get("no.objects.to.work.on"),
				            	1);
		    	}
				return null;
		    }
		    
		    Vector appliable = new Vector();

		    for (Enumeration enu = tools.elements();
		    					enu.hasMoreElements();)
		    {
		        Tool tool = (Tool) enu.nextElement();

		        if (toolAccepts(tool, usable))
		        {
		        	appliable.addElement(tool);
		        }
		    }
		    
		    if (appliable.size() == 0)
		    {
		        return null;
		    }
		    // From here on only the tools that accept the usable are used. If none accept it,
		    // nothing runs and null is returned.
		    tools = appliable; 
		    
		    if (!(usable instanceof BatchUsable))
		    {
		        // Expand a tool usable that wraps a batch usable.
		        if ( (usable instanceof ToolUsable)
		    			&& (((ToolUsable) usable).getSpecific() instanceof
		                    BatchUsable))
		        {
		            // A ToolUsable whose specific object is a BatchUsable is unwrapped, so it is
		            // processed as a batch with progress.
		            usable = (Usable) ((ToolUsable) usable).getSpecific();
		        }
		    }
		}
		else
		{
		    usable = null;
		}

		// Old messages are cleared and result windows prepared before any tool runs. With config
		// false the window manager is only updated and the window is not brought forward.
		if (inConsole)
		{
		    // clear old messages from previous application of this tool
			for (Enumeration enu = tools.elements();
								enu.hasMoreElements();)
			{
			    Tool tool = (Tool) enu.nextElement();

			    tool.clear();

			    // Also switch to the tool's result window, if one exists.
			    ResultWindow win = tool.getResultWindow();

			    if (win != null)
			    {
			        Console console = app.getConsole();

					if (console != null)
					{
					    if (config)
					    {
					        console.makeVisible(tool, win);
					    }
					    else
					    {
					       	console.updateResultWindowManager(tool, win);
					    }
					}
				}
			}
		}

		if (inConsole)
		{
		    return new BatchExecutor(tools, usable, ask);
		}
		else if (!(usable instanceof BatchUsable))
		{
		    if (usable == null || usable instanceof ToolUsable)
		    {
				for (Enumeration enu = tools.elements();
									enu.hasMoreElements();)
				{
				    Tool tool = (Tool) enu.nextElement();

				    tool.apply((ToolUsable) usable, null);
				}

				return null;
			}

			throw new UnreachableCodeException();
		}
		else
		{
		    BatchUsable batch = (BatchUsable) usable;
		    
		    try
		    {
				for (Enumeration enu = tools.elements();
									enu.hasMoreElements();)
				{
				    Tool tool = (Tool) enu.nextElement();
				    // Without a console recursion is always assumed, and limitable contexts get
				    // maximumBatch.
				    BatchContext bc =
								tool.beginBatch(batch, true);
				    
				    try
				    {
				        if (bc instanceof BatchLimitable)
				        {
				            BatchLimitable limit = (BatchLimitable) bc;
						    
						    limit.setLimit(maximumBatch);
						}
						
				        batch.iterate(tool, bc);
				    }
				    finally
				    {
				        // Ending the batch and clearing the cancel flag in finally keeps a failed
				        // or canceled tool from affecting the next call.
				        tool.endBatch(bc);
				        tool.setIsCanceled(false);
				    }
				}
			}
			catch (BatchCancelledException e)
			{
				App.logException(e);
			}

		    return null;
		} 
	}

	/**
	 * @param tools the tools to check
	 * @param usable the batch to check against
	 * @return true if all tools assume recursion.
	 */
	protected static boolean assumeRecursive(Vector tools, BatchUsable usable)
	{
		// For an empty vector this returns true, so no recursion question is asked.
		for (Enumeration enu = tools.elements(); enu.hasMoreElements();)
		{
			Tool tool = (Tool) enu.nextElement();

			if (!tool.assumeRecursive(usable))
			{
			   	return false;
			}
		}
		return true;
	}
	
	/*****************************************************************************
	 * Close this dialog and mark it as done.
	 */
	
	public void close()
	{
		// done is set after the dialog is closed, so isClosed reports true only once the close has
		// run.
		super.close();
		this.done = true;
	}

	/*****************************************************************************
	 * @param tools  
	 * @return the tool name.
	 */
	 	
	private static String getName(Vector tools)
	{
		// A single tool's name becomes the dialog title. Otherwise a generic title is used.
		if (tools.size() == 1)
		{
			return ((Tool) tools.elementAt(0)).getName();
		}
		return GuiConstants.get("checking.multiple.tools");
	}
	
	/*****************************************************************************
	 * @param usable either a BatchUsable or a ToolUsable
	 * @param tools The tools to apply.
	 * @return false if the tools do not apply.
	 */	
	
	boolean go(Vector tools, Usable usable)
	{
		App.showMessage(null); // clear any errors

		if (usable == null)
		{
		    // A null usable reaches this point only when all tools ignore arguments.
		    return goNull(tools);
		}
		else if (usable instanceof BatchUsable)
		{
		    return goBatch(tools, (BatchUsable) usable);
		}
		else if (usable instanceof ToolUsable)
		{
		    return goItem(tools, (ToolUsable) usable);
		}

		throw new UnreachableCodeException();
	}
    
	/*****************************************************************************
	 * @param tools tools to apply.
	 * @param usable item to apply the tools to.
	 * @return true if able to apply the tools to given object.
	 */	
	
	boolean goBatch(Vector tools, final BatchUsable usable)
	{
		int count;

		try
		{
		    // This first pass only counts the items the tools will visit, using the same recursion
		    // flag. It runs on the calling thread before the worker starts, and the count sizes
		    // the progress bar.
		    ToolCounter counter = new ToolCounter(tools);
		    BatchContext bc =
		   						counter.beginBatch(usable, this.recursive);
		    
			usable.iterate(counter, bc);
			counter.endBatch(bc);
			count = counter.getCount();
		}
		catch (BatchCancelledException e)
		{
			throw new UnreachableCodeException();
		}
		catch (InterruptedException e)
		{
			throw new UnreachableCodeException();
		}

		// The bar is non-null here because the constructor creates it whenever the usable is a
		// BatchUsable. Its maximum of 1 is replaced by the real item count.
		this.bar.setMaximum(count);
		this.countLabel.setText(count + " " + GuiConstants.get("file") +
				(count == 1? "": "s") + " " + GuiConstants.get("to.process"));

		// Zero items means no tool applies to anything under the selection, so the dialog closes
		// and a message is shown instead of starting a worker.
		if (count == 0) // No batch items. Display an error.
		{
			close();

			StringBuffer buff = new StringBuffer();
			if (tools != null && tools.size() == 1)
			{
				buff.append("\"" + ((Tool) tools.elementAt(0)).getName() + "\" ");
				buff.append(GuiConstants.get("does.not") +
						" "); // e.g. "Color Java" does not apply to selected Resources
			}
			else
			{
				buff.append(GuiConstants.get("non.of.the.tools") + " ");
			} //e.g. No tools apply to selected Resources
			
			buff.append(GuiConstants.get("apply.to.selected") + // does not apply to selected
					" " +
					usable.getPrettyTypeString()); //  e.g. does not apply to selected source file

			if (usable.hasNestedItems())
			{
				buff.append(" " + GuiConstants.get("or.any.of")
									// or any of
								+ " " +
								usable.getChildrenType());
								// e.g. or any of *.java files
			}

			buff.append(GuiConstants.get("dot"));
			App.showMessage(buff.toString(), 0
			);
			return false;
		}

		this.worker = new SwingWorker()
		{
		    public Object construct()
		    {
		        try
		        {
		        	BatchContextAdaptor adaptorBatchContext = null;
		        	
				    for (Enumeration enu = tools.elements();
				    					enu.hasMoreElements();)
				    {
						Tool tool = (Tool) enu.nextElement();
						BatchContext adapted =
					    					tool.beginBatch(usable, recursive);
						
						// Mark the context as part of an assorted batch
						// when more than one item is processed.
						if ((count > 1) && adapted instanceof BatchContextAdaptor)
						{
							adaptorBatchContext = (BatchContextAdaptor) adapted;
							adaptorBatchContext.setIsAssortedBatch(true); 
						}	
	
						try
						{
							ToolMonitor monitor =
												new ToolMonitor(BatchExecutor.this, tool);
	
							usable.iterate(monitor, adapted);
						}
						finally
						{
						    tool.endBatch(adapted);
	
						    // Make sure we clear cancel status,
						    // so that other tools in batch get processed.
						    setToolsCanceled(tools, false);
						    
						    if (adaptorBatchContext != null)
						    {
						        adaptorBatchContext.setIsAssortedBatch(false);
						    }
						} 
					}
				}
				catch (BatchCancelledException e)
				{
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					App.logException(e);
				}
				catch (InterruptedException e)
				{
				}
				catch (Exception e)
				{
					App.logException(e);
					if(e.getMessage() != null) {
				    	App.showMessage(GuiConstants
				    		.get("task.interrupted.due.to.exception") //Task interrupted due to exception
				    	 + ": " + e.getMessage());							
					}
					else {						
						App.showMessage(GuiConstants
								.get("task.interrupted.due.to.exception") 
								//Task interrupted due to exception
								 + ": " + e);						

					}
				}
				return null;
			}

			// The console is used without a null check. apply builds this dialog only when a
			// console exists.
			public void finished()
			{
		        BatchExecutor.this.close();
				App.getApp().getConsole().setEnabled(true);
			}
		};
		this.worker.start();
		return true;
	}
 
	/*****************************************************************************
	 *
	 * @return true if able to apply the tool to given object.
	 */
	boolean goItem(Vector tools, final ToolUsable usable)
	{
		// The item is shown once before the worker starts. Because the usable is not a
		// BatchUsable, the bar is null and is not advanced.
		update(usable);

		this.worker = new SwingWorker()
		{
			public Object construct()
					throws
						InterruptedException
			{
		        for (Enumeration enu = tools.elements();
		        					enu.hasMoreElements();)
		    	{
					Tool tool = (Tool) enu.nextElement();
				    // The tools run one after another on the worker thread. Each tool's cancel
				    // flag is cleared so the next tool still runs.
				    tool.apply(usable, null);

				    // Make sure we clear cancel status,
				    // so that other tools in batch get processed.
				    
				    tool.setIsCanceled(false);
				}
				return null;
			} // end construct

			public void finished()
			{
		        BatchExecutor.this.close();
				App.getApp().getConsole().setEnabled(true);
			}
		};

		this.worker.start();
		return true;
	}
	
	/**
	 * 
	 * @return true if able to apply the tool to given object.
	 * @see #go(Vector, Usable)
	 */
	boolean goNull(Vector tools)
	{
		this.worker = new SwingWorker()
		{
			public Object construct()
						throws
							InterruptedException
			{
		        for (Enumeration enu = tools.elements();
		        					enu.hasMoreElements();)
		    	{
					Tool tool = (Tool) enu.nextElement();
				    // Tools that ignore arguments are given no usable.
				    tool.apply(null, null);
				    tool.setIsCanceled(false);
				}
				return null;
			} // end construct

			public void finished()
			{
		        BatchExecutor.this.close();
				App.getApp().getConsole().setEnabled(true);
			}
		};

		this.worker.start();
		return true;
	}

	/**
	 * @param tools
	 * @return true if all tools ignore arguments.
	 * @see #go(Vector,Usable)
	 */
	
	protected static boolean ignoreArguments(Vector tools)
	{
		for (Enumeration enu = tools.elements();
							enu.hasMoreElements();)
		{
			Tool tool = (Tool) enu.nextElement();
	
			if (tool.ignoreArguments() == false)
			{
			    return false;
			}
		}
		return true;
	}

	/**
	 * @return true if this dialog has been closed.
	 */
	public boolean isClosed()
	{
		return this.done;
	}

	/**
	 * @param tools
	 * @param v
	 */
	final void setToolsCanceled(Vector tools, boolean v)
	{
		for (Enumeration enu = tools.elements();
							enu.hasMoreElements();)
		{
		   	Tool tool = (Tool) enu.nextElement();
	
			tool.setIsCanceled(v);
		}
	}
    
	/**
     * Return true if the tool accepts the given usable.
	 * @param tool  tool
	 * @param usable usable
	 * @return true if accepts 
     */
	public static boolean toolAccepts(Tool tool, Usable usable)
	{
	    // A batch that the tool rejects is dropped without looking at its children.
	    if (usable instanceof BatchUsable)
		{
			if (!tool.accepts((BatchUsable) usable))
			{
			    // don't even bother looking at the children
				return false;
			}
		}
	
		// Leaf usables are accepted by a DropSite only if it accepts a drop of that usable. Tools
		// that are not DropSites always accept leaves.
		if (tool instanceof DropSite && !(usable instanceof BatchUsable))
		{
			// Even if we have a proper value check if it is
			// acceptable by itself for leaf usables.  
			// If it is not then assume that the children (if any)
			// are therefore unacceptable. 
			DropSite dropSite = (DropSite) tool;
			
			if (!dropSite.acceptsDrop(null, usable))
			{
		    	return false;
			}
		}

		return true;
	}
	
	/**
	 * Show the current item and advance the progress bar.
	 */
	void update(ToolUsable usable)
	{
	    // A BatchTitle supplies its own label text; other items show their string form.
	    if (usable instanceof BatchTitle)
	    {
			BatchTitle title = (BatchTitle) usable;
			this.label.setText(title.getBatchTitle());
	    }
	    else
	    {
			this.label.setText(usable.toString());
		}

	    if (this.bar != null)
	    {
	        ++this.barCount;
			this.bar.setValue(this.barCount);
		}
	}
}
/* end class BatchExecutor
 ******************************************************************************/
