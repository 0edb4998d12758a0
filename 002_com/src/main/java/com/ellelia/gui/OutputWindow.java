/*
 * OutputStream whose bytes are appended to a text area in a frame that the constructor builds and
 * shows at once. The frame has a button that clears the text and one that writes it to output.txt.
 * Both write methods are synchronized on the stream.
 */
package com.ellelia.gui;

import com.ellelia.swing.ClipboardUtil;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class OutputWindow extends OutputStream {
	protected JTextArea area;

	public OutputWindow() {
		this("");
	}

	/**
	 * Construct and show a new output frame whose text area receives
	 * everything written to this stream.
	 */
	public OutputWindow(String title) {
		JFrame frame = null;
		// The default constructor passes an empty title, so the frame title then starts with a
		// space.
		frame = new JFrame(title + " " + GuiConstants.get("output.window"));
		frame.setSize(300, 400);

		Container box1, box2;
		AbstractButton clearButton;
		AbstractButton saveButton;
		JScrollPane scroll;

		box1 = Box.createVerticalBox();
		box2 = Box.createHorizontalBox();
		clearButton = new JButton(GuiConstants.get("clear"));
		saveButton = new JButton(GuiConstants.get("save.to.output.txt"));
		box2.add(clearButton);
		box2.add(saveButton);
		area = new JTextArea();
		ClipboardUtil.addMenu(area);
		scroll = new JScrollPane(area);
		box1.add(box2);
		box1.add(scroll);
		frame.getContentPane().add(box1);

		frame.setVisible(true);

		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				area.setText(null);
			}
		});
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Relative path: the file goes to the working directory and is replaced on
					// each save; any failure only prints a message to standard output.
					String filename = "output.txt";
					FileOutputStream fos = new FileOutputStream(filename);
					try {
						fos.write(area.getText().getBytes());
					} finally {
						fos.close();
					}
				} catch (Exception ex) {
					System.out
							.println(GuiConstants.get("cannot.save.to.file"));
				}
			}
		});
	}

	public synchronized void write(int ch) {
		// Maps each byte value to the char with the same code, whereas the array form decodes with
		// the platform default charset.
		area.append(String.valueOf((char) ch));
	}

	public synchronized void write(byte[] b, int off, int len) {
		// Each call decodes only its own slice of the array.
		area.append(new String(b, off, len));
	}
}
