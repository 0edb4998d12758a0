/*
 * Base status bar panel holding a message field and a progress bar whose range is 0 to 10000;
 * subclasses arrange them and supply getIndex. showProgress and hideProgress do nothing here, so
 * subclasses that show or hide the bar override them.
 */
package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public abstract class StatusBarCommon extends JPanel implements Hideable
{
	protected DisplayField message;
	protected JProgressBar progress;
	protected static final int MAX = 10000;
	protected static final int MIN = 0;

	public StatusBarCommon(LayoutManager lm)
	{
		super(lm);
		message = new DisplayField(this);
		message.setToolTipText("The status bar - displays various messages.");
		progress = new JProgressBar(MIN, MAX);
	}
	
	public abstract int getIndex();
	
	public String getMessage()
	{
		return message.getText();
	}

	public void hideProgress()
	{
	}
	
	public void setMessage(String msg)
	{
		message.setText(msg);
	}
	
	public void showProgress()
	{
	}
	
	/**
	 * ratio is a percentage: 25 becomes 0.25 × 10000 = 2500, a quarter of the bar; the result is
	 * truncated to an int.
	 */
	public void updateProgress(double ratio)
	{
		progress.setValue((int)(ratio/100.0 * MAX));
	}
}
