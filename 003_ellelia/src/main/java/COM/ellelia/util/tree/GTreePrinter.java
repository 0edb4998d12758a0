package COM.ellelia.util.tree;

import COM.ellelia.util.ErrorMsgDialog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints the picture of a tree, over as many pages as its height needs.
 */
class GTreePrinter implements Runnable, Printable
{
	private GTree tree;
	private BufferedImage image;
	private PrinterJob job;

	GTreePrinter(GTree tree, BufferedImage image) {
		this.tree = tree;
		this.image = image;
	}

	/**
	 * Sets up the job for tob's tree and asks the user; true when printing should go on.
	 */
	boolean prepareJob(TreeObject tob) {
		if (image == null) {
			return false;
		}
		job = PrinterJob.getPrinterJob();
		job.setJobName(String.valueOf(tob));
		job.setPrintable(this);
		return job.printDialog();
	}

	public void run() {
		try {
			job.print();
		} catch (PrinterException e) {
			new ErrorMsgDialog(tree.getFrame(), e);
		}
	}

	public int print(Graphics g, PageFormat pf, int page) {
		double scale = Math.min(1.0, pf.getImageableWidth() / image.getWidth());
		double pageHeight = pf.getImageableHeight() / scale;
		if (page * pageHeight >= image.getHeight()) {
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		g2.scale(scale, scale);
		g2.translate(0, -page * pageHeight);
		g2.drawImage(image, 0, 0, null);
		return PAGE_EXISTS;
	}
}
