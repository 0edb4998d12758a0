/*
 * Finds a name that no other object from a NamedObjectProvider is using, skipping the given
 * object, the object it wraps and any reference objects. getUniqueName asks getNamedObject whether
 * the suggested name is taken. If it is, getUniqueName strips trailing digits and tries the base
 * name with counters 2, 3, and so on until getNamedObject finds no match.
 */
package com.ellelia.util;

import java.util.Enumeration;

public class UniqueNameProvider {

	private NamedObjectProvider namedObjectProvider;

	public UniqueNameProvider(NamedObjectProvider namedObjectProvider) {
		this.namedObjectProvider = namedObjectProvider;
	}

	protected NamedObject getNamedObject(String name, NamedObject notSelf) {

		NamedObject match = null;
		// When notSelf is a reference, this returns null at once, so every name counts as free for
		// it.
		if (notSelf instanceof NamedObjectReference)
			return match;
		Enumeration e = namedObjectProvider.getNamedObjects();
		NamedObject no;
		NamedObject wrappedObject = null;
		if (notSelf instanceof NamedObjectWrapper) {
			wrappedObject = ((NamedObjectWrapper) notSelf).getNamedObject();
		}

		while (e.hasMoreElements()) {
			no = (NamedObject) e.nextElement();

			if (no == notSelf || no == wrappedObject || no instanceof NamedObjectReference)
				continue;

			if (StringUtil.equals(no.getName(), name)) {
				if (!(no instanceof NamedObjectWrapper)) {
					return no;
				}
				NamedObject mno = ((NamedObjectWrapper) no).getNamedObject();
				if (notSelf != mno && wrappedObject != mno) {
					return no;
				}
			}
		}
		return match;
	}

	public String getUniqueName(String suggestedName, NamedObject notSelf) {
		int n = 2;
		String name = suggestedName, trimmed_name = suggestedName;
		String trimmed;
		int tlen;
		NamedObject no;

		no = getNamedObject(name, notSelf);

		// if the name is already taken, we trim off
		// trailing numbers if any and work from there.

		if (no != null) {
			// remember name as trimmed name to work with

			trimmed = name.trim();

			// trim off trailing numbers

			tlen = trimmed.length();
			// Example: if "Layer 3" is taken, the trailing 3 is stripped, the base becomes
			// "Layer", and the first name tried is "Layer 2".
			while (tlen > 0 &&
					Character.isDigit(trimmed.charAt(tlen - 1))) {
				--tlen;
			}
			name = trimmed.substring(0, tlen).trim();
		}

		while (no != null) {
			trimmed_name = name + " " + Integer.toString(n);
			no = getNamedObject(trimmed_name, notSelf);
			++n;
		}
		return trimmed_name;
	}
}
