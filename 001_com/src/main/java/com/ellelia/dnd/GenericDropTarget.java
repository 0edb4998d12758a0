/*
 * Receives drag-and-drop drops and turns them into either a trimmed text string or a list of
 * files, which go to the overridable dropString and dropFiles hooks. drop delegates to handleDrop,
 * which refuses anything that does not offer copying, then scans the offered flavors from last to
 * first for plain text or a file list. Once a handler has called acceptDrop, it always reports the
 * outcome through dropComplete and returns true, so drop never rejects a drop it already accepted.
 * A false result or an exception before acceptance leads to rejectDrop. The static debug flag only
 * switches console tracing.
 */
package com.ellelia.dnd;

import com.ellelia.app.App;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public class GenericDropTarget implements DropTargetListener
{
	/**
	 * Shared by every instance; when false, the default hooks do nothing.
	 */
	public static boolean	debug	 = false;

	public void dragEnter(DropTargetDragEvent e)
	{
	}

	// There is nothing to do for this implementation
	public void dragExit(DropTargetEvent e)
	{
	}

	public void dragOver(DropTargetDragEvent e)
	{
	}

	public void dragScroll(DropTargetDragEvent e)
	{
	}

	/**
	 * This is the key method that receives the events.
	 */
	public void drop(DropTargetDropEvent e)
	{
		try
		{
			// False means no flavor was handled and nothing was accepted, so the drop is refused.
			boolean handled = handleDrop(e);
			if (!handled)
				e.rejectDrop();
		}
		catch (Exception ex)
		{
			e.rejectDrop();
		}
	}

	public void dropActionChanged(DropTargetDragEvent e)
	{
	}

	/**
	 * Default hook that only prints each file when debug is set; subclasses override it to act on
	 * the drop. Every element is cast to File.
	 */
	protected void dropFiles(List files)
	{
		if (!debug)
			return;

		for (Iterator i = files.iterator(); i.hasNext();)
		{
			File file = (File)i.next();
			System.out.println("dropFiles("+file+")");
		}
	}

	protected void dropString(String value)
	{
		if (debug)
			System.out.println("dropString("+value+")");
	}

	protected boolean handleDrop(DropTargetDropEvent e)
	{
		// Check if the drop is acceptable
		int da = e.getSourceActions();
		// Bitmask test: a source whose actions lack the copy bit, such as move only, is refused
		// before any data is touched.
		if ((da & DnDConstants.ACTION_COPY) == 0)
			return false;

		// Get the flavors that are provided by the
		// drop object
		DataFlavor[] dfs = e.getCurrentDataFlavors();

		if (debug)
		{
			Transferable transfer = e.getTransferable();
			System.out.println("Got drop event: " + transfer.getClass());
			for (int i = 0; i < dfs.length; i++)
				System.err.println(i+": "+dfs[i].getMimeType());
		}

		// Start at the end and use the first flavor that can be handled:
		// plain text or a list of files.
		for (int i = dfs.length - 1; i >= 0; i--)
		{
			if (DataFlavor.plainTextFlavor.equals(dfs[i]))
			{
				if (debug)
					System.out.println("  - picked "+i);
				// Both handlers always return true, so the first matching flavor from the end
				// stops the scan even if reading its data fails.
				if (handlePlainText(e, dfs[i]))
					return true;
			}
			else if (DataFlavor.javaFileListFlavor.equals(dfs[i]))
			{
				if (debug)
					System.out.println("  - picked "+i);
				if (handleFileList(e, dfs[i]))
					return true;
			}
		}
		return false;
	}

	protected boolean handleFileList(DropTargetDropEvent e, DataFlavor df)
	{
		DropTargetContext dtc = e.getDropTargetContext();
		// The drop is accepted before the data is requested, and from here on this method always
		// returns true.
		e.acceptDrop(DnDConstants.ACTION_COPY);

		try
		{
			// Grab the list of files
			Transferable tr = e.getTransferable();
			List files = (List)tr.getTransferData(df);

			// Hand the files on
			dropFiles(files);

			// Mark that drop is completed.
			dtc.dropComplete(true);
		}
		catch (IOException ex)
		{
			// Exception in attempting to access the data.
			// Log it and mark the drop as failed.
			App.logException(ex);

			// Mark that drop is completed.
			dtc.dropComplete(false);
		}
		catch (UnsupportedFlavorException ufe)
		{
			App.logException(ufe);

			// Mark that drop is completed.
			dtc.dropComplete(false);
		}
		// True even after a failure, because the drop was already accepted and dropComplete(false)
		// has reported the outcome.
		return true;
	}

	protected boolean handlePlainText(DropTargetDropEvent e, DataFlavor df)
	{
		// Set the return status so we know what to tell the
		// drag originator
		boolean dropSuccessful = false;

		// get the context from the DropTargetEvent.
		DropTargetContext dtc = e.getDropTargetContext();

		// Accept the TransferData.
		e.acceptDrop(DnDConstants.ACTION_COPY);

		Transferable t = e.getTransferable();
		InputStream str = null;

		try
		{
			// Get the data as a stream
			str = (InputStream) t.getTransferData(df);
		}
		catch (IOException ioex)
		{
			// The data could not be read; bail.
			dtc.dropComplete(dropSuccessful);
			return true;
		}
		catch (UnsupportedFlavorException sfex)
		{
			dtc.dropComplete(dropSuccessful);
			return true;
		}

		// If the input stream is null after being loaded from the
		// Transferable, roll out.

		if (str == null)
		{
			dtc.dropComplete(dropSuccessful);
			return true;
		}

		// Copies one character at a time into a StringWriter until read returns -1, decoding with
		// the flavor's charset, or the platform default charset when the flavor names none.
		try
		{
			// Read the stream into a String.
			String charset = df.getParameter("charset");
			Reader reader = charset == null ? new InputStreamReader(str) : new InputStreamReader(str, charset);
			StringWriter writer = new StringWriter();
			boolean ok = true;
			while (ok)
			{
				int ch = reader.read();
				System.out.println(ch);
				if (ch == -1)
					ok = false;
				else
				{
					writer.write(ch);
				}
			}

			String dropString = writer.toString();

			// Get rid of leading and trailing whitespace.
			dropString = dropString.trim();

			dropString(dropString);

			// If everything went ok, then set the return status appropriately
			dropSuccessful = true;
		}
		catch (Exception ex)
		{
			// Any failure while reading leaves dropSuccessful false, so the source is told the
			// drop failed.
			ex.printStackTrace();
			System.err.println(ex.getMessage());
		}
		finally
		{
			try
			{
				str.close();
			}
			catch (IOException closeEx)
			{
			}
		}

		// Mark that drop is completed.
		dtc.dropComplete(dropSuccessful);
		// Finished
		return true;
	}
}
