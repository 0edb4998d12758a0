/*
 * Character source that counts position and lines for parsers built on it. Setup attaches a reader
 * and resets counters, nextChar reads with a one-character pushback slot, and errors go through a
 * swappable MessageStrategy. Callers must call setup before nextChar, which otherwise throws
 * IOException. The counters can be saved and restored with SimpleReaderMemento.
 */
package com.ellelia.util;

import com.ellelia.app.App;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class SimpleReader {
	private Reader in = null;
	/**
	 * Added to line by getLine; setup does not reset it.
	 */
	protected int offset;
	public int curr;
	public int line;
	public int currLineOffset;
	public int start;
	/**
	 * -1 means empty; the slot holds one char, so a second pushChar overwrites the first.
	 */
	private int pushed = -1;
	private int lastReadChar;
	protected MessageStrategy errors;
	protected String currentFile;
	protected StringBuffer sb;


	protected SimpleReader(MessageStrategy errors) {
		this.errors = errors;
		this.sb = new StringBuffer();
		this.offset = 0;
		this.lastReadChar = 0;
	}

	protected void cleanup() {
		this.cleanup( true );
	}

	protected void cleanup( boolean closeStream ) {
		this.currentFile = null;
		if ( closeStream && this.in != null ) {
			try {
				this.in.close();
			} catch (IOException e) {
				App.logException(e);
			}
			this.in = null;
		}
	}

	/**
	 * Returns the old strategy so callers can restore it; passing null makes postError drop
	 * messages.
	 */
	public final MessageStrategy errorStrategy(MessageStrategy s) {
		MessageStrategy result = this.errors;
		this.errors = s;
		return result;
	}

	public String getCurrentFile() {
		return currentFile;
	}

	/**
	 * Used internally to report the last char read
	 *
	 * @return int the last char read
	 */
	protected final int getLastReadChar() {
		return lastReadChar;
	}

  /**
   * Returns the current line in view of the member variable 'offset'.
   *
   * @return the current line + 'offset' lines
   */
  public int getLine() {
    return this.line+this.offset;
  }

	public SimpleReaderMemento getState() { return new SimpleReaderMemento(this); }

	protected final int nextChar() throws IOException {
		int c;

		// curr advances even for a pushed-back char, undoing the decrement in pushChar.
		this.curr++;
		if (this.pushed != -1) {
			c = this.pushed;
			this.pushed = -1;
		} else {
			if (this.in == null) {
				throw new IOException( "null InputStream" );
			}
			c = this.in.read();
			// Only chars read from the stream count lines, so a pushed-back newline is not counted
			// twice.
			if (c == '\n') {
				this.line++;
				this.currLineOffset = this.curr;
			}
		}
		// End of input (-1) leaves lastReadChar at the previous char.
		if (c != -1) {
			lastReadChar = c;
		}
		return c;
	}

	protected void postBasicError(String s) {
		// String.valueOf prints null as "null" when no file is set; the result reads like name:12:
		// msg.
		this.postError(
			new StringBuffer(String.valueOf(this.currentFile)).append(":")
				.append(this.getLine()).append(": ").append(s)
				.toString()
		);
	}

	protected void postError(String s) {
		if (this.errors != null)
			this.errors.post(new ReaderMessage(this, s));
	}

	protected final void pushChar(int c) {
		this.curr--;
		this.pushed = c;
	}

	protected void replaceStream( InputStream in ) {
		if ( this.in != null ) {
			try {
				this.in.close();
			} catch (IOException e) {
				App.logException(e);
			}
		}
		this.in = new BufferedReader( new InputStreamReader( in ) );
	}

	protected void replaceStream( Reader in ) {
		if ( this.in != null ) {
			try {
				this.in.close();
			} catch (IOException e) {
				App.logException(e);
			}
		}
		this.in = new BufferedReader( in );
	}

  public void setOffset( int i ) {
    this.offset = i;
  }

	public void setState( SimpleReaderMemento action ) {
		action.apply( this );
	}

	protected void setup( InputStream in, String currentFile ) {
		Reader r;

		if (in == null)
			r = null;
		else
			r = new BufferedReader( new InputStreamReader( in ) );
		this.setup( r, currentFile );
	}

	/**
	 * Does not clear pushed or offset, which carry over from a previous source.
	 */
	protected void setup(Reader in, String currentFile) {
		this.currentFile = currentFile;
		this.in = in;
		this.line = 1;
		this.curr = 0;
		this.currLineOffset = 0;
	}
}
