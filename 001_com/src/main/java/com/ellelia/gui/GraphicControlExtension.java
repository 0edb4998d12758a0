/*
 * Writes a GIF Graphic Control Extension block holding the disposal method, user-input and
 * transparency flags, frame delay and transparent colour index. The setters only OR bits into the
 * packed byte, so a bit once set stays set, and calling a setter twice combines the values.
 */
package com.ellelia.gui;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  Graphic Control Extension.
 */
class GraphicControlExtension {

	public static int DefaultDisposal = 0;
	public static int NoDisposal = 1;
	public static int RestoreBackground = 2;
	public static int RestorePrevious = 3;

	public byte bits = 0;
	public short delayTime = 0;
	public byte transparentIndex = 0;


	public GraphicControlExtension() {
	}

	public void SetDisposalMethod(byte method) {
		// The disposal method takes bits 2–4 of the packed byte; only its low three bits are kept.
		bits |= (method & 7) << 2;
	}

	public void SetTransparencyFlag(byte flag) {
		bits |= flag & 1;
	}

	public void SetUserInput(byte input) {
		bits |= (input & 1) << 1;
	}


	/**
	 *  Write the descriptor.
	 */
	public void Write(OutputStream os) throws IOException {
		// Extension introducer, Graphic Control label, then the fixed block size of 4.
		os.write(0x21);
		os.write(0xF9);
		os.write(4);
		os.write(bits);
		BitUtils.WriteWord(os, delayTime);
		os.write(transparentIndex);
		// A zero-length block ends the extension.
		os.write(0);
	}

}
