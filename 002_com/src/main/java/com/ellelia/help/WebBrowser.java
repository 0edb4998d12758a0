/*
 * Opens URLs in an external browser chosen by type: automatic tries several DDE targets and then
 * the registry's http open command, while the other types run a configured Argv, after an optional
 * DDE attempt. One argument list is kept for each non-automatic type; "%1" marks where the URL
 * goes, and replaceArgs fills it in or appends the URL. setDefaults picks type and lists from the
 * OS name and the registry, and writeExternal/readExternal store type, lists and DDE flag behind a
 * version byte. silent only suppresses user messages; return values are unchanged.
 */
package com.ellelia.help;

import com.ellelia.app.App;
import com.ellelia.nativecode.NativeDDE;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.util.Argv;
import com.ellelia.util.UnreachableCodeException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

/*
		Web Browser Integration
*/

public class WebBrowser implements HtmlViewer {

	/**
	 * One of the BROWSER_ constants; setType does not check the range, and show() treats unknown
	 * values as unconfigured.
	 */
	protected int type;

	protected boolean silent = false;
	public static final int BROWSER_AUTOMATIC = 0;
	public static final int BROWSER_NETSCAPE = 1;
	public static final int BROWSER_EXPLORER = 2;
	public static final int BROWSER_OTHER = 3;

	/**
	 * Format byte; readExternal accepts no other value.
	 */
	private static final int version = 1;
	protected Argv explorerArgs = new Argv();
	protected Argv netscapeArgs = new Argv();
	protected Argv otherArgs = new Argv();
	
	/**
	 * Cleared by setDefaults on non-Windows systems.
	 */
	protected boolean useDDE = true;

	public WebBrowser() {
		setDefaults();
	}

	/**
	 * Tries in order the registry's DDE application/topic/command, three fixed DDE servers, then
	 * the registry open command; returns true at the first success.
	 */
	boolean autoBrowse(String url) {
		// Browser registered for http via DDE
		if(tryBrowse(NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Application"),
					  NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec\\Topic"),
					  NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\ddeexec"), url)) {
			return true;
		}
		// Netscape
		if(tryBrowse("NSShell","WWW_OpenURL","%1", url)) {
			return true;
		}
		// Explorer
		if(tryBrowse("IExplore","WWW_OpenURL","\"%1\",,-1,0,,,,", url)) {
			return true;
		}
		// Opera
		if(tryBrowse("Opera","WWW_OpenURL","\"%1\"", url)) {
			return true;
		}
		// Use setting from registry:
		String cmd = NativeRegistry.getRegistryKey("HKEY_CLASSES_ROOT\\http\\shell\\open\\command");
		if(cmd == null) {
			if(!silent) {
				App.showMessage("No browser configured!", 0);
			}
			return false;
		}

		cmd = replaceArgs(cmd,url);
		try {
			Runtime.getRuntime().exec(cmd);
			return true;
		} catch(IOException ioe) {
			if(!silent) {
				App.showMessage(HelpConstants.get("unable.to.launch.browser")+" [" + cmd + "] : " + ioe, 0);
				return false;
			}
			return false;
		}
	}

	public Argv getArgs() {
		return getArgs(type);
	}

	/**
	 * Only the three non-automatic types have lists; BROWSER_AUTOMATIC throws, which also makes
	 * getArgs() throw in automatic mode.
	 */
	public Argv getArgs(int type) {
		switch(type) {
			case BROWSER_NETSCAPE:
				return netscapeArgs;
			case BROWSER_EXPLORER:
				return explorerArgs;
			case BROWSER_OTHER:
				return otherArgs;
			default:
				throw new UnreachableCodeException();
		}
	}

	public int getType() {
		return type;
	}

	public boolean getUseDDE() {
		return useDDE;
	}

	/**
	 * Field order must match writeExternal: type, explorer, netscape, other, useDDE.
	 */
	protected void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		switch(in.readByte()) {
			case version:
				type = in.readInt();
				explorerArgs = Argv.readFrom(in);
				netscapeArgs = Argv.readFrom(in);
				otherArgs = Argv.readFrom(in);
				useDDE = in.readBoolean();
				break;
			default:
				throw new IOException(HelpConstants.get("unsupported.webBrowser.version"));
		}
	}

	/**
	 * The constructor's setDefaults (including the registry lookup) runs first; readExternal then
	 * overwrites the fields.
	 */
	public static WebBrowser readFrom(ObjectInput in) throws IOException, ClassNotFoundException {
		WebBrowser browser = new WebBrowser();
		browser.readExternal(in);
		return browser;
	}


	/**
	 * Replaces only the first "%1". Example: "open %1 now" with "u" gives "open u now"; "open"
	 * gives "open u".
	 */
	static String replaceArgs(String original, String url) {
		int i = original.indexOf("%1");
		String command = null;
		if(i<0)
		{
			command = original + ' ' + url;
		}
		else
		{
			command = original.substring(0,i)+url+original.substring(i+2);
		}
		return command;
	}

	/**
	 * Stores the given object itself, so later edits to it change this browser.
	 */
	public void setArgs(int type, Argv argv) {
		switch(type) {
			case BROWSER_NETSCAPE:
				netscapeArgs = argv;
			break;
			case BROWSER_EXPLORER:
				explorerArgs = argv;
			break;
			case BROWSER_OTHER:
				otherArgs = argv;
			break;
			default:
				throw new UnreachableCodeException();
		}
	}

	/**
	 * Called from the constructor on freshly created, empty lists, which these calls fill.
	 */
	protected void setDefaults() {
		type = BROWSER_AUTOMATIC;
		if(System.getProperty("os.name").startsWith("Win")) {
				explorerArgs.parseArgs("iexplore %1");
			String ns = NativeRegistry.getRegistryKey(
			  "HKEY_CURRENT_USER\\SOFTWARE\\Netscape"+
			  "\\Netscape Navigator\\Main\\Install Directory");
 			if(ns == null) {
				netscapeArgs.addArg("netscape");
			} else {
				netscapeArgs.addArg(ns);
			}
			netscapeArgs.addArg("%1");
		} else {
			type = BROWSER_NETSCAPE;
			useDDE = false;
			netscapeArgs.parseArgs("netscape -remote openURL(%1)");
		}
	}

	public void setSilent(boolean silentMode) {
		silent = silentMode;
	}


	public void setType(int type) {
		this.type = type;
	}

	public void setUseDDE(boolean useit) {
		useDDE = useit;
	}

	/**
	 * Tries DDE only when enabled and ddeApp is non-null, and falls back to launching a process
	 * when the DDE call fails.
	 */
	boolean show(Argv args, boolean useDDE, String ddeApp, String ddeTopic, String ddeFormat, String url) {
		if(useDDE && ddeApp != null) {
			ddeFormat = replaceArgs(ddeFormat,url);
			// Win native DDE call:
			if (NativeDDE.issueCommand(ddeApp, ddeTopic, ddeFormat)) {
				return true;
			}
		}
		if(args.size() == 0) {
			if(!silent) {
				App.showMessage(HelpConstants.get("no.browser.configured"),0);
			}
			return false;
		}
		else {
			Argv myArgs = null;
			try {
				myArgs = args.getCopy();
				boolean hasPercent = false;
				// Find the first argument holding the URL placeholder.
				Enumeration e = myArgs.elements();
				int foundPercent = 0;
				while(e.hasMoreElements()) {
					String s = (String)e.nextElement();
					if(s.indexOf("%1") >= 0) {
						hasPercent = true;
						break;
					}
					foundPercent++;
				}
				if(hasPercent) {
					myArgs.setElementAt(replaceArgs((String)myArgs.elementAt(foundPercent),url),foundPercent);
				} else {
					myArgs.addElement(url);
				}
				Process p = myArgs.exec();
				// Look for netscape running ...
				if(myArgs.size() > 1 && myArgs.elementAt(1).equals("-remote")) {
					BufferedReader rdr = new BufferedReader(
						new InputStreamReader(p.getErrorStream()));
					String answer;
					try {
						answer = rdr.readLine();
					} finally {
						rdr.close();
						p.getInputStream().close();
						p.getOutputStream().close();
					}
					if(answer != null && answer.lastIndexOf("not running") != -1) {
						Argv launcher = new Argv();
						launcher.addArg((String)myArgs.elementAt(0));
						launcher.addArg(url);
						launcher.exec();
					}
				}
				return true;
			} catch(IOException ioe) {
				if(!silent) {
					App.showMessage(HelpConstants.get("unable.to.launch.browser")+" [" + myArgs + "] : " + ioe, 0);
					return false;
				}
				return false;
			}
		}
	}

	/**
	 * The OTHER type never uses DDE. Any exception is logged and yields false, as does an unknown
	 * type.
	 */
	public boolean show(String url) {
		try {
			switch(type) {
				case BROWSER_AUTOMATIC:
					return autoBrowse(url);
				case BROWSER_NETSCAPE:
					return show(netscapeArgs,useDDE,"NSShell","WWW_OpenURL","%1", url);
				case BROWSER_EXPLORER:
					return show(explorerArgs,useDDE,"IExplore","WWW_OpenURL","\"%1\",,-1,0,,,,", url);
				case BROWSER_OTHER:
					return show(otherArgs,false,null,null,null,	url);
				default:
					if(!silent) {
						App.showMessage(HelpConstants.get("no.browser.configured"),0);
					}
				break;
			}
		} catch(Exception e) {
			App.logException(e);
		}

		return false;
	}

	/**
	 * Fails without a DDE call when any registry lookup returned null.
	 */
	boolean tryBrowse(String app, String topic, String command, String url) {
		if(app != null && topic != null && command != null) {
			// Win native DDE call:
			command = replaceArgs(command, url);
			if (NativeDDE.issueCommand(app, topic, command)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The version byte is written first so readExternal can reject layouts it does not know.
	 */
	protected void writeExternal(ObjectOutput op) throws IOException {
		op.writeByte(version);
		op.writeInt(type);
		explorerArgs.writeOn(op);
		netscapeArgs.writeOn(op);
		otherArgs.writeOn(op);
		op.writeBoolean(useDDE);
	}

	public final void writeOn(ObjectOutput op) throws IOException {
		writeExternal(op);
	}


}
