/*
 * Runs a tool over a usable object, either inline when the application has no console or through a
 * non-modal progress dialog. apply picks the target: it falls back to the active usable, lets a
 * DropSite tool reject a non-batch drop, and unwraps a ToolUsable whose specific object is
 * batchable. It then clears the tool's result window and either builds this dialog or iterates the
 * batch directly. The dialog first shows a "choose" card asking about recursion when the batch has
 * nested items, and otherwise starts at once. go sends batches to goBatch, which counts the items
 * to size the bar and then does the real pass on a SwingWorker, and single items to goItem. The
 * progress Cancel button interrupts that worker, and the worker's finished closes the dialog and
 * re-enables the console.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingWorker;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchLimitable;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.UnreachableCodeException;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

public class BatchExecutor
    extends ModalDialog
{
    /**
     * Maximum batch size, passed on to batch contexts that support a limit.
     * Defaults to -1.
     */
    public static int maximumBatch = -1;

    JCheckBox cbox;
    JButton b1, b2;
    JPanel p1, p2;
    JProgressBar bar;
    JLabel label, label0;
    CardLayout cardLayout = new CardLayout();
    JPanel card = new JPanel(cardLayout);
    /**
     * Set only by the OK button from the checkbox. On a quick start it keeps its default of false,
     * so both the counting pass and the real pass begin non-recursively.
     */
    boolean recursive;
    /**
     * Null until go runs. The progress card's Cancel calls interrupt on it, and in chooser mode
     * that card is not shown until OK has started go.
     */
    SwingWorker worker;
    /**
     * Count of items reported through update, used directly as the progress bar value.
     */
    int barCount;

    public BatchExecutor(final Tool tool, final Usable usable)
	{
		super(tool.getName());
		boolean quickStart = true;

		// The recursion chooser only makes sense when the batch can contain nested items, so only
		// then is the start deferred to the OK button.
		if ((usable instanceof BatchUsable) &&
			((BatchUsable) usable).hasNestedItems())
		{
			quickStart = false;
			p1 = new JPanel(new GridBagLayout());
			GridBagLayout gbag = (GridBagLayout) p1.getLayout();
			GridBagConstraints c = new GridBagConstraints();
			c.insets.left = 5;
			c.insets.right = 5;
			c.insets.bottom = 5;
			c.insets.top = 5;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 0;
			cbox = new JCheckBox("Recursively process subdirectories", true);
			cbox.setMnemonic('r');
			gbag.setConstraints(cbox, c);
			p1.add(cbox);

			// Cancel and OK share the grid cell at column 0, row 1; the EAST and WEST anchors push
			// them to opposite sides of it.
			c.anchor = GridBagConstraints.EAST;
			c.gridx = 0;
			c.gridy = 1;
			b1 = new JButton("Cancel");
			b1.setEnabled(true);
			b1.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ignored)
					{
						// Closes without ever creating a worker, so nothing runs.
						close();
					}
				});
			gbag.setConstraints(b1, c);
			p1.add(b1);

			c.anchor = GridBagConstraints.WEST;
			c.gridx = 0;
			c.gridy = 1;
			b2 = new JButton("OK");
			b2.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ignored)
					{
						if (cbox.isSelected())
						{
							recursive = true;
						} else
						{
							recursive = false;
						}

						// Flips to the progress card before go, whose counting pass runs on the
						// event thread before the worker starts.
						cardLayout.show(card, "progress");
						go(tool, usable);
					}
				});
			gbag.setConstraints(b2, c);
			p1.add(b2);
			card.add(p1, "choose");
		}

		// The progress card is always built; it is the only card when quickStart holds.
		p2 = new JPanel(new GridBagLayout());
		p2.setBorder(new EmptyBorder(5, 5, 5, 5));

		GridBagLayout gbag = (GridBagLayout) p2.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.insets.left = 5;
		c.insets.right = 5;
		c.insets.bottom = 5;
		c.insets.top = 5;

		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridwidth = 2;
		c.gridy = 2;
		JButton bc = new JButton("Cancel");
		bc.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ignored)
				{
					// Interrupts the running worker; goBatch's construct treats
					// InterruptedException as a silent cancel.
					worker.interrupt();
				}
			});
		gbag.setConstraints(bc, c);
		p2.add(bc);
		c.gridwidth = 1;

		// Only batches get a progress bar; for single items bar stays null and update skips it.
		if (usable instanceof BatchUsable)
		{
			c.anchor = GridBagConstraints.CENTER;
			c.gridx = 1;
			c.weightx = 1;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;

			bar = new JProgressBar();
			bar.setMinimum(0);
			// Placeholder range of 0..1 until goBatch sets the real item count as the maximum.
			bar.setMaximum(1);
			bar.setValue(0);
			barCount = 0;

			gbag.setConstraints(bar, c);
			p2.add(bar);
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
		} else
		{
			bar = null;
		}

		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		label = new JLabel("");
		gbag.setConstraints(label, c);
		p2.add(label);
		c.gridwidth = 1;
		c.fill = GridBagConstraints.NONE;

		c.gridx = 0;
		c.gridy = 0;
		// A run of spaces gives the label a width when pack sizes the dialog; goBatch later
		// replaces it with the file count.
		label0 = new JLabel("                                   ");
		gbag.setConstraints(label0, c);
		p2.add(label0);

		// CardLayout shows the first card added, so "choose" appears first when it exists and
		// "progress" otherwise.
		card.add(p2, "progress");
		this.getContentPane().add(card);

		this.setModal(false);
		this.setResizable(true);
		this.pack();
		App.centerDialog(this);

		// A quick start begins the work before the dialog is made visible.
		if (quickStart)
		{
			go(tool, usable);
		}

		this.setVisible(true);
		this.show();
	}

    /**
     * Blocks the caller only in direct mode, where the batch runs on the calling thread; with a
     * console it returns once the dialog has been constructed.
     */
    public static void apply(Tool t, Usable u)
        throws InterruptedException
    {
        App a = App.getApp();
        boolean directExecute = false;

        // No console means no GUI to host the dialog, so the work runs inline.
        if (a.getConsole() == null)
        {
            directExecute = true;
        }

        /**
         * Determine object to work on.
         */
        if (u == null)
        {
            //
            // No usable given, so get the active usable.
            //
            u = a.getActiveUsable();
        }

        if (u == null)
        {
            // Reached when neither the argument nor the active usable exists; the message is shown
            // and nothing runs.
            App.showMessage(t.getName() + ": No object to work on.", 1);
            return;
        }

        if (t instanceof DropSite)
        {
            /**
             * We are applying this tool to a drop.  If the tool doesn't like the drop, short
             * circuit the execution.
             */
            if (!(u instanceof BatchUsable))
            {
                // The drop check is only made for non-batch usables, with null as the first
                // argument to acceptsDrop.
                if (!((DropSite) t).acceptsDrop(null, u))
                {
                    return;
                }
            }
        }

        if (!(u instanceof BatchUsable) && (u instanceof ToolUsable) &&
            (((ToolUsable) u).getSpecific() instanceof BatchUsable))
        {
            // Replaces a ToolUsable with its batchable specific object, so the batch path below
            // and in go handles it.
            u = (Usable) ((ToolUsable) u).getSpecific();
        }

        if (directExecute == false)
        {
            // Passing false may yield no window, hence the null check before clearing.
            ResultWindow rw = a.getConsole().getResultWindow(t, false);

            if (rw != null)
            {
                rw.clear();
            }
        }

        if (!directExecute)
        {
            // The constructor does all the work, so the instance is not kept.
            new BatchExecutor(t, u);
        } else
        {
            if (u instanceof BatchUsable)
            {
                BatchUsable b = (BatchUsable) u;

                try
                {
                    // Direct mode always iterates recursively, with no chooser.
                    BatchContext c = t.beginBatch(b, true);

                    // The limit is applied only when the context supports it; the default of -1 is
                    // passed through as is.
                    if (c instanceof BatchLimitable)
                    {
                        ((BatchLimitable) c).setLimit(maximumBatch);
                    }

                    b.iterate(t, c);

                    t.endBatch(c);
                } catch (BatchCancelledException e)
                {
                    App.logException(e);
                }
            } else if (u instanceof ToolUsable)
            {
                t.apply((ToolUsable) u, null);
            } else
            {
                // Every usable that reaches here is expected to be either a BatchUsable or a
                // ToolUsable.
                throw new UnreachableCodeException();
            }
        }
    }

    void go(Tool t, Usable u)
    {
        // Clears any earlier status message before starting.
        App.showMessage(null);

        if (u instanceof BatchUsable)
        {
            goBatch(t, (BatchUsable) u);
        } else if (u instanceof ToolUsable)
        {
            goItem(t, (ToolUsable) u);
        } else
        {
            throw new UnreachableCodeException();
        }
    }

    /**
     * Runs in two passes over the same usable with the same recursive flag. The counting pass runs
     * on the calling thread, and the real pass runs on the worker, so the bar maximum matches the
     * number of items reported.
     */
    void goBatch(final Tool tool, final BatchUsable usable)
    {
        int max = 0;

        /**
         * Count number of files.
         */
        try
        {
            ToolCounter tc = new ToolCounter(tool);
            BatchContext ctx = tc.beginBatch(usable, recursive);

            usable.iterate(tc, ctx);
	    tc.endBatch(ctx);

            max = tc.getCount();
        } catch (BatchCancelledException e)
        {
            // The counting pass is not expected to cancel or be interrupted; if it does, an
            // UnreachableCodeException propagates to the caller.
            throw new UnreachableCodeException();
        } catch (InterruptedException e)
        {
            throw new UnreachableCodeException();
        }

        bar.setMaximum(max);
        // Pluralises the count, e.g. max 1 gives "1 file to process" and max 3 gives "3 files to
        // process".
        label0.setText(max + " file" + (max == 1 ? "" : "s") + " to process");

        /**
         * Now do the scan.
         */
        worker = new SwingWorker()
            {
                public Object construct()
                {
                    try
                    {
                        BatchContext ctx = tool.beginBatch(usable, recursive);
                        // The monitor is given this dialog, so the progress display can be driven
                        // as each item is applied.
                        ToolMonitor tm = new ToolMonitor(BatchExecutor.this, tool);
                        usable.iterate(tm, ctx);

                        tool.endBatch(ctx);
                    } catch (BatchCancelledException e)
                    {
                        // cancelled by the user
                    } catch (java.lang.ArrayIndexOutOfBoundsException e)
                    {
                        App.logException(e);
                    } catch (InterruptedException e)
                    {
                        // interrupted by the cancel button
                    } catch (java.lang.Exception e)
                    {
                        App.logException(e);
                        App.showMessage("Task interrupted due to exception: " + e);
                    }

                    return null;
                }

                public void finished()
                {
                    // Runs after construct whatever its outcome. The console is non-null here,
                    // because the dialog is only built when a console exists.
                    close();
                    App.getApp().getConsole().setEnabled(true);
                }
            };

        worker.start();
    }

    void goItem(final Tool tool, final ToolUsable usable)
    {
        // Shows the single item's title once. bar is null on this path, since go sends every
        // BatchUsable to goBatch, so no bar moves.
        update(usable);

        worker = new SwingWorker()
            {
                public Object construct()
                    throws InterruptedException
                {
                    tool.apply(usable, null);

                    return null;
                }

                public void finished()
                {
                    close();
                    App.getApp().getConsole().setEnabled(true);
                }
            };

        worker.start();
    }

    void update(ToolUsable u)
    {
        // Items that implement BatchTitle choose their own label text; all others fall back to
        // toString.
        if (u instanceof BatchTitle)
        {
            BatchTitle b = (BatchTitle) u;

            label.setText(b.getBatchTitle());
        } else
        {
            label.setText(u.toString());
        }

        if (bar != null)
        {
            // Each call advances the bar by exactly one item.
            barCount++;
            bar.setValue(barCount);
        }
    }
}
