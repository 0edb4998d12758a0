/*
 * Line diff. The constructor reads or takes two line arrays, makes equal lines share one String
 * through partition so later comparisons can use ==, and sizes the diagonal arrays. run calls
 * compareseq, which trims the common head and tail, marks one-sided spans as changed, and
 * otherwise asks diag for the middle point of a shortest edit script and recurses on both halves.
 * diff and vectorDiff then walk xChanged and yChanged to print or collect the removed and added
 * lines.
 */
package com.ellelia.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Diff takes two sequences of text lines and computes the minimal 
 * set of differences between the two sequences, using an O(ND)
 * difference algorithm.
 */
public class Diff implements Runnable {

private String xvec[];				// first sequence 
private String yvec[];				// second sequence 
/**
 * Indexed by diagonal k = x - y plus dbase. Each slot holds the furthest x reached on that
 * diagonal in the forward search.
 */
private int fdiag[];				// forward diagonals 
private int bdiag[];				// backward diagonals 
/**
 * dbase = ylen + 1 maps the lowest sentinel diagonal, -ylen - 1, to index 0 and the highest, xlen
 * + 1, to the last of the xlen + ylen + 3 slots.
 */
private int dbase;
private boolean xChanged[];			// true for unmatched x's 
private boolean yChanged[];			// true for unmatched y's 

public Diff(File xFile, File yFile) throws FileNotFoundException, IOException {
	this(lines(xFile), lines(yFile));
}
public Diff(String[] xFile, String[] yFile) {
	xvec = new String[xFile.length];
	yvec = new String[yFile.length];
	partition(xFile, yFile);
	int diaglen = xFile.length + yFile.length + 3;
	fdiag = new int[diaglen];
	bdiag = new int[diaglen];
	dbase = yFile.length + 1;
	xChanged = new boolean[xFile.length];
	yChanged = new boolean[yFile.length];
}
/**
 * loop over all elements of each sequence and
 * compare equivalent elements for equality.
 */
private void compareseq(int xoff, int xlim, int yoff, int ylim) {
	// slide down the first sequence
	int xi = xoff;
	int yi = yoff;
	while (xi < xlim && yi < ylim) {
		// != is enough here because partition made equal lines the same object.
		if (xvec[xi] != yvec[yi]){
			break;
		}
		++xi;
		++yi;
	}

	// slide up the first sequence
	int xj = xlim;
	int yj = ylim;
	while (xj > xi && yj > yi) {
		if (xvec[xj - 1] != yvec[yj - 1]){
			break;
		}
		--xj;
		--yj;
	}

	// Doesn't overlap with other so it must be a change 
	if (xi == xj) {
		// The x range is used up, so every remaining y line is an insertion.
		while (yi < yj) {
			yChanged[yi++] = true;
		}
		return;
	}
	if (yi == yj) {
		// The y range is used up, so every remaining x line is a deletion.
		while (xi < xj) {
			xChanged[xi++] = true;
		}
		return;
	} // Find a point of correspondence in the middle of the seqs 
	Partition part = new Partition();
	// After trimming, both ranges are non-empty and differ at both ends, so at least two edits are
	// needed; a count of 1 would be a one-sided change, which the cases above already handled.
	int c = diag(xi, xj, yi, yj, part);
	if (c == 1) {
		throw new InternalError();		// We shouldn't be passed identical sequences
	}
	// Each half is solved on its own, and the recursion depth grows with the number of
	// differences.
	compareseq(xi, part.xmid, yi, part.ymid);
	compareseq(part.xmid, xj, part.ymid, yj);
}
/**
 * Find the midpoint of the shortest edit script for an x and y
 * interval.
 * @return the edit value
 */
private int diag(int xoff, int xlim, int yoff, int ylim, Partition part) {
	// Diagonal k = x - y, and these are the k values reachable inside the box.
	int xymin = xoff - ylim;	// lowest valid diagonal
	int xymax = xlim - yoff;	// highest valid diagonal
	int fmid = xoff - yoff;		// forward midpoint
	int fmin = fmid;
	int fmax = fmid;
	int bmid = xlim - ylim;		// backwards midpoint 
	int bmin = bmid;
	int bmax = bmid;
	// When the forward and backward start diagonals differ by an odd amount, the paths can meet
	// only after a forward step, so overlap is checked in the forward pass; when the difference is
	// even, it is checked in the backward pass.
	boolean odd = ((fmid - bmid) & 1) == 1;

     fdiag[dbase + fmid] = xoff;
	bdiag[dbase + bmid] = xlim;

	// Each iteration through this loop increases the maximum edit
	// level by 1 and increases the forward and backward intervals 
	// by one element
	for (int ec = 1;; ++ec) {
	  // Extend the forward interval 
		if (fmin > xymin) {
			// When the interval can grow, the new outer neighbor gets -1 so the comparison below
			// never picks it. At the box edge the bound moves inward by one instead, which keeps
			// the parity of the stepping by 2.
			fdiag[dbase + --fmin - 1] = -1;
		} else {
			++fmin;
		}
		if (fmax < xymax) {
			fdiag[dbase + ++fmax + 1] = -1;
		} else {
			--fmax;
		}
		for (int d = fmax; d >= fmin; d -= 2) {
			int x, y;
			int t1 = fdiag[dbase + d - 1];
			int t2 = fdiag[dbase + d + 1];
			// Takes a step from the diagonal below (x + 1) or the one above (same x, y + 1),
			// whichever reaches further, then slides along matching lines.
			if (t1 >= t2) {
				x = t1 + 1;
			} else {
				x = t2;
			}
			y = x - d;
			while (x < xlim && y < ylim) {
				if (xvec[x] != yvec[y]){
					break;
				}
				++x;
				++y;
			}
			fdiag[dbase + d] = x;
			// The backward path on this diagonal has already reached x or lower, so x, y lies on a
			// shortest script; 2 * ec - 1 is its edit count.
			if (odd && bmin <= d && d <= bmax && bdiag[dbase + d] <= x) {
				part.xmid = x;
				part.ymid = y;
				return 2 * ec - 1;
			}
		}

		// Extend the backward interval
		if (bmin > xymin) {
			// Integer.MAX_VALUE mirrors the forward -1 sentinel, so the t1 < t2 choice below never
			// selects it.
			bdiag[dbase + --bmin - 1] = Integer.MAX_VALUE;
		} else {
			++bmin;
		}
		if (bmax < xymax) {
			bdiag[dbase + ++bmax + 1] = Integer.MAX_VALUE;
		} else {
			--bmax;
		}
		for (int d = bmax; d >= bmin; d -= 2) {
			int x;
			int y;
			int t1 = bdiag[dbase + d - 1];
			int t2 = bdiag[dbase + d + 1];
			if (t1 < t2) {
				x = t1;
			} else {
				x = t2 - 1;
			}
			y = x - d;
			while (x > xoff && y > yoff) {
				if (xvec[x - 1] != yvec[y - 1]){
					break;
				}
				--x;
				--y;
			}
			bdiag[dbase + d] = x;
			// In the even case, overlap is found here and the edit count is 2 * ec.
			if (!odd && fmin <= d && d <= fmax && x <= fdiag[dbase + d]) {
				part.xmid = x;
				part.ymid = y;
				return 2 * ec;
			}
		}
	}
}
public static int diff(File x, File y, PrintStream out) throws FileNotFoundException, IOException {
	Diff a = new Diff(x,y);
	a.run();
	int numDelta = 0;
	int xlen = a.xChanged.length;
	int ylen = a.yChanged.length;
	// Walks both change arrays in step: each pass prints a run of changed x lines with "<", skips
	// one unchanged x line, then does the same for y with ">". For x = [a, b] and y = [a, c] it
	// prints < b and > c and returns 2.
	for (int xdx=0,ydx=0; xdx < xlen || ydx < ylen; ) {
		if (xdx < xlen) {
			while (xdx < xlen && a.xChanged[xdx]) {
				out.println("< " + a.xvec[xdx++]);
				numDelta++;
			}
			xdx++;
		}
		if (ydx < ylen) {
			while (ydx < ylen && a.yChanged[ydx]) {
				out.println("> " + a.yvec[ydx++]);
				numDelta++;
			}
			ydx++;
		}
	}
	return numDelta;
}
private static String[] lines(File x) throws IOException {
	BufferedReader f = new BufferedReader(new FileReader(x));
	String line;
	Vector v = new Vector();
	try {
		while ((line = f.readLine()) != null) {
			v.addElement(line);
		}
	} finally {
		f.close();
	}
	String[] l = new String[v.size()];
	v.copyInto(l);
	return l;
}
/**
 * Prepare to find differences between the two sequences.
 * Equal lines are stored as one shared String instance in
 * the xvec and yvec arrays, so lines can be compared by identity.
 */
private void partition(String[] xFile, String[] yFile) {
	Hashtable h = new Hashtable();
	String s;
	for (int i=0; i < xFile.length; i++) {
		// The first occurrence of each line text becomes the shared instance, so equal lines in x
		// and y refer to one String.
		s = (String)h.get(xFile[i]);
		if (s == null) {
			s = xFile[i];
			h.put(xFile[i],s);
		}
		xvec[i] = s;
	}
	for (int i=0; i < yFile.length; i++) {
		s = (String)h.get(yFile[i]);
		if (s == null) {
			s = yFile[i];
			h.put(yFile[i],s);
		}
		yvec[i] = s;
	}
}
/**
 * Run the algorithm and record the results in the boolean arrays
 */
public void run() {
	compareseq(0, xvec.length, 0, yvec.length);
}
public static Vector vectorDiff(File x, File y) throws FileNotFoundException, IOException {
	Diff a = new Diff(x,y);
	// Stays null when nothing changed, so identical files give null rather than an empty Vector.
	Vector temp = null;
	a.run();
	int xlen = a.xChanged.length;
	int ylen = a.yChanged.length;
	for (int xdx=0,ydx=0; xdx < xlen || ydx < ylen; ) {
		if (xdx < xlen) {
			while (xdx < xlen && a.xChanged[xdx]) {
				if (temp == null) {
					temp = new Vector();
				}
				// Same walk as diff, but it records "- " for x lines and "+ " for y lines.
				temp.addElement("- " + a.xvec[xdx++]);
			}
			xdx++;
		}
		if (ydx < ylen) {
			while (ydx < ylen && a.yChanged[ydx]) {
				if (temp == null) {
					temp = new Vector();
				}
				temp.addElement("+ " + a.yvec[ydx++]);
			}
			ydx++;
		}
	}
	return temp;
}
}
