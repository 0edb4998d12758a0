/*
 * SAX handler that reads a document only until the first element named targetName. It keeps that
 * element's attributes for getTargetAttributes and stops the parse by throwing
 * StopParsingException. External entities go to an EntityResolver looked up from the running App,
 * if the App offers one.
 */
package wizard.node;

import com.ellelia.app.App;

import java.io.IOException;

import org.xml.sax.AttributeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.HandlerBase;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class TargetFinder extends HandlerBase {
	String targetName;
	AttributeList targetAttributes; 
	/**
	 * Cached EntityResolver Class, loaded on first use by resolveEntity.
	 */
	static Class entityResolverClass; 



	public TargetFinder(String targetName) {
		this.targetName = targetName;
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	public AttributeList getTargetAttributes() {
		return targetAttributes;
	}

	/**
	 * Returns null when the App has no resolver, which lets the parser resolve the entity itself;
	 * an IOException from the resolver is wrapped in a SAXException.
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
		InputSource inputsource = null;
		EntityResolver entityresolver = (EntityResolver)App.getApp().getFeature(
				entityResolverClass != null ? entityResolverClass :
		(entityResolverClass = classForName("org.xml.sax.EntityResolver")));
		if(entityresolver != null)
			try {
				inputsource = entityresolver.resolveEntity(publicId, systemId);
			}
			catch(IOException ioexception) {
				throw new SAXException(ioexception);
			}
		return inputsource;
	}

	public final void startElement(String elementName, AttributeList attributelist) {
		// aborts parsing as soon as the target element has been found
		if(elementName.equals(targetName)) {
			targetAttributes = attributelist;
			throw new StopParsingException();
		}
	}
}
