package com.ellelia.dbc.ci;

import COM.ellelia.util.ResizableArray;

/**
 * What generateInstrumentedJava did to one source file: whether it was instrumented (and if not,
 * why), and for each line of the instrumented source the line of the original it comes from.
 */
public class InstrumentationInfo
{
	private String reasonNoInstrumentationNeeded;
	private ResizableArray lineMapInfo;

	InstrumentationInfo(String reasonNoInstrumentationNeeded, ResizableArray lineMapInfo) {
		this.reasonNoInstrumentationNeeded = reasonNoInstrumentationNeeded;
		this.lineMapInfo = lineMapInfo;
	}

	/** null when the file was instrumented, else the reason it was not. */
	public String getReasonNoInstrumentationNeeded() {
		return reasonNoInstrumentationNeeded;
	}

	/** LineMapInfo by line of the instrumented source (from 1). */
	public ResizableArray getLineMapInfo() {
		return lineMapInfo;
	}
}
