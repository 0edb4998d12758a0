/*
 * Supplies the base for panels that show results: subclasses provide the component, plain text,
 * clearing and writing, and this class builds the shared popup menu around them. That menu offers
 * clear, saving in each supported format through a file chooser, and mailing the text when a
 * mailing list is attached. Titles drive ordering: compareTo compares them case-insensitively, and
 * setTitle asks the ResultWindowManager feature to re-sort its windows. The package-private zOrder
 * is read and written only by ResultWindowManager, which uses it to pick the next window to show.
 */
package com.ellelia.gui;

import com.ellelia.app.App;
import com.ellelia.util.HTMLUtil;
import com.ellelia.util.MailingList;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.UnreachableCodeException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class ResultWindow implements Comparable
{
	/**
	 * Keys under which the folder of the last save in each format is stored with App.putAppData;
	 * only the binary key is read back, to seed its file chooser.
	 */
	public static final String TEXT_DIRECTORY = "ResultWindow.TextDirectory";
	public static final String HTML_DIRECTORY = "ResultWindow.HTMLDirectory";
	public static final String BINARY_DIRECTORY = "ResultWindow.BinaryDirectory";
	
	/**
	 * Format codes passed to supports(); they pick which save items addStandardMenu builds.
	 */
	public static final int AS_TEXT = 0;
	public static final int AS_HTML = 1;
	public static final int AS_BINARY = 2;

	protected String title;
	protected String descriptiveTitle;
	/**
	 * When non-null, addStandardMenu adds a mail item that sends getText() to this list.
	 */
	protected MailingList list = null;
	protected boolean allowDelete = true;
	protected boolean showClearMenuItem = true;
	/**
	 * Raise stamp set by ResultWindowManager.raise; a higher value means raised more recently, and
	 * 0 means never raised.
	 */
	int zOrder = 0;
	/**
	 * Looked up once per window and may be null if the app has no such feature, so every use
	 * checks for null first.
	 */
	StickyDirectoryManager manager;
	
	public ResultWindow(String t)
	{
		manager = (StickyDirectoryManager)App.getApp().getFeature(StickyDirectoryManager.class);
		title = t;
		descriptiveTitle = t;
	}

	/**
	 * Returning false stops ResultWindowManager.delete before the window is removed from the tree,
	 * the combo model or the key table.
	 */
	public boolean aboutToDelete()
	{
		return true;
	}
	
	/**
	 * The clear item is added here whatever showClearMenuItem says; ResultWindowNode's own menu is
	 * the one that checks that flag.
	 */
	public void addStandardMenu(JPopupMenu pm)
	{
		JMenuItem mi;
		JMenu saveAs;
		
		String three = "...";
		
		mi = new JMenuItem(GuiConstants.get("clear"));
		mi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				clear();
			}
		});
		pm.add(mi);
		
		// Counts the supported formats to choose the layout: with two or more, the items go into a
		// "save as" submenu with short labels; with exactly one, the item goes straight into the
		// popup with a trailing "..."; by default only text is supported, so the menu shows "save
		// as text...".
		int numberOfSaveOptions = (supports(AS_TEXT) ? 1 : 0) + 
								  (supports(AS_HTML) ? 1 : 0) + 
								  (supports(AS_BINARY) ? 1 : 0);
		saveAs = null;
		if (numberOfSaveOptions > 0)
		{
			if (numberOfSaveOptions > 1)
			{
				saveAs = new JMenu(GuiConstants.get("save.as"));
				pm.add(saveAs);
			}
			if (supports(AS_TEXT))
			{
				if (saveAs == null)
				{
					mi = new JMenuItem(GuiConstants.get("save.as.text") + three);
					pm.add(mi);
				}
				else
				{
					mi = new JMenuItem(GuiConstants.get("text"));
					saveAs.add(mi);
				}
				mi.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						App app;
						File file;
						JFileChooser jfc;
						OutputStreamWriter writer;

						app = App.getApp();
						// Text and HTML saves start in the sticky directory when the manager
						// exists, while binary saves start in the folder kept under
						// BINARY_DIRECTORY.
						if (manager != null)
							jfc = new JFileChooser(manager.getStickyDirectory());
						else
							jfc = new JFileChooser();
						jfc.setDialogTitle(GuiConstants.get("save.as.text"));
						if (jfc.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION)
						{
							file = jfc.getSelectedFile();
							app.putAppData(TEXT_DIRECTORY, file.getParent());
							try
							{
								writer = new FileWriter(file);
								try
								{
									write(writer);
								}
								finally
								{
									// Closing in finally releases the file even when write throws;
									// the sticky directory is updated only after a write that
									// succeeded.
									writer.close();
								}
								if (manager != null)
									manager.setStickyDirectory(file.getParent());
							}
							catch (IOException ioex)
							{
								// A failed save is only logged, so the user sees no dialog and the
								// menu stays usable.
								App.logException(ioex);
							}
						}	
					}
				});
			}
			if (supports(AS_HTML))
			{
				if (saveAs == null)
				{
					mi = new JMenuItem(GuiConstants.get("save.as.html") + three);
					pm.add(mi);
				}
				else
				{
					String html = "HTML";
					mi = new JMenuItem(html);
					saveAs.add(mi);
				}
				
				mi.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						App app;
						File file;
						JFileChooser jfc;
						OutputStreamWriter writer;

						app = App.getApp();
						if (manager != null)
							jfc = new JFileChooser(manager.getStickyDirectory());
						else
							jfc = new JFileChooser();
						jfc.setDialogTitle(GuiConstants.get("save.as.html"));
						if (jfc.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION)
						{
							file = jfc.getSelectedFile();
							app.putAppData(HTML_DIRECTORY, file.getParent());
							try
							{
								writer = new FileWriter(file);
								try
								{
									writeHTML(writer);
								}
								finally
								{
									writer.close();
								}
								if (manager != null)
									manager.setStickyDirectory(file.getParent());
							}
							catch (IOException ioex)
							{
								App.logException(ioex);
							}
						}
					}
				});
			}
			if (supports(AS_BINARY))
			{
				if (saveAs == null)
				{
					mi = new JMenuItem(GuiConstants.get("save.as.binary") + three);
					pm.add(mi);
				}
				else
				{
					mi = new JMenuItem(GuiConstants.get("binary"));
					saveAs.add(mi);
				}
				mi.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						App app;
						File file;
						JFileChooser jfc;
						String lastDir;

						app = App.getApp();
						// The stored value is cast straight to String, so BINARY_DIRECTORY must
						// only ever hold a folder path or nothing.
						lastDir = (String)app.getAppData(BINARY_DIRECTORY);
						if (lastDir != null)
							jfc = new JFileChooser(lastDir);
						else
							jfc = new JFileChooser();
						jfc.setDialogTitle(GuiConstants.get("save.as.binary"));
						if (jfc.showSaveDialog(app.getConsole()) == JFileChooser.APPROVE_OPTION)
						{
							file = jfc.getSelectedFile();
							app.putAppData(BINARY_DIRECTORY, file.getParent());
							try
							{
								// The subclass opens and writes the file itself, so no writer is
								// created or closed here.
								writeBinary(file);
							}
							catch (IOException ioex)
							{
								App.logException(ioex);
							}						
						}
					}
				});
			}
		}
		
		if (list != null)
		{
			mi = new JMenuItem(GuiConstants.get("mail.to") + three);
			pm.add(mi);
			mi.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					App app = App.getApp();
					app.sendEmail(getText(), list);
				}
			});
		}
	}

	public boolean allowDelete()
	{
		return allowDelete;
	}

	public void allowDelete(boolean ad)
	{
		allowDelete = ad;
	}
	
	public void attachMailingList(MailingList list)
	{		
		this.list = list;
	}

	public abstract void clear();

	public void close()
	{
		ResultWindowManager rwm;

		rwm = (ResultWindowManager) App.getAppFeature(ResultWindowManager.class);
		if (rwm != null)
			rwm.delete(this);
	}

	/**
	 * Titles are compared case-insensitively, so "alpha" sorts before "Beta"; a String argument is
	 * compared against the title in the same way, and any other type gives -1.
	 */
	public int compareTo(Object obj)
	{
		int val = -1;
		
		if (obj instanceof ResultWindow)
		{
			val = title.toLowerCase().compareTo(((ResultWindow)obj).getTitle().toLowerCase());
		}
		else if (obj instanceof String)
		{
			val = title.toLowerCase().compareTo(((String)obj).toLowerCase());
		}
		
		return val;
	}

	public abstract JComponent getComponent();
	
	public String getDescriptiveTitle()
	{
		return descriptiveTitle;
	}
	
	/**
	 * By default no HTML is available; subclasses that support HTML output override this.
	 */
	public String getHTML()
	{
		return null;
	}

	protected JPopupMenu getPopupMenu(MouseEvent me)
	{
		JPopupMenu jpm = new JPopupMenu();
		addStandardMenu(jpm);
		return jpm;
	}
	
	public abstract String getText();
	
	public String getTitle()
	{
		return title;
	}

	public void setDescriptiveTitle(String dt)
	{
		descriptiveTitle = dt;
	}
	
	/**
	 * Re-sorts through the manager so the combo model follows the new title.
	 */
	public void setTitle(String str)
	{
		title = str;
		sortWindows();
	}
	
	public boolean showClearMenuItem()
	{
		return showClearMenuItem;
	}

	private void sortWindows()
	{
		((ResultWindowManager) App.getAppFeature(ResultWindowManager.class)).sortWindows();
	}

	/**
	 * Only text is supported by default; a subclass that returns true for AS_HTML or AS_BINARY
	 * must also override writeHTML or writeBinary, since the base versions throw
	 * UnreachableCodeException.
	 */
	protected boolean supports(int command)
	{
		switch (command)
		{
			case AS_TEXT:
				return true;
		}

		return false;
	}
	
	public String toString()
	{
		return title;
	}

	/**
	 * Called by the text save item with a FileWriter that the caller closes afterward.
	 */
	public abstract void write(Writer writer) throws IOException;

	public void writeBinary(File file) throws IOException
	{
		throw new UnreachableCodeException();
	}

	public void writeHTML(Writer writer) throws IOException
	{
		throw new UnreachableCodeException();
	}

	protected void writeHTMLHeader(PrintWriter writer)
	{
		HTMLUtil.writeHTMLHeader(writer, title);
	}
}
