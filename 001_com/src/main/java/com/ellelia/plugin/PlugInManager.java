/*
 * Owns the application's live plug-in set, taken from the preferences, and runs each plug-in
 * through its lifecycle. Each plug-in added is started and, when a console exists, connected, and
 * all of them are shut down through an exit listener. New plug-ins come from jar files, from
 * directories of jars or from class names. The tryLoading methods ignore or report failures
 * instead of throwing.
 */
package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.gui.Console;

import java.io.File;
import java.io.IOException;
import java.util.NoSuchElementException;

public class PlugInManager
{
	protected App app;
	protected PlugInSet plugInSet;
	
	public PlugInManager( App app1 )
	{
		app = app1;
		plugInSet = app.getPreferences().getPlugInSet();
		plugInSet.startUp( app, false );
		if ( app.getConsole() != null )
		{
			plugInSet.connect( app.getConsole() );
		}
		
		AppExitListener appExitListener = new AppExitListener()
		{
			public void appExiting()
			{
				PlugInManager.this.appExiting();
			}
		};
		
		app.atExit( appExitListener );
	}
	
	public void addPlugIns( PlugInSet plugininset )
	{
		// Only plug-ins not already in the set (compared by equality) are started, so existing
		// ones are never started twice.
		PlugInSet plugininset1 = plugininset.difference( plugInSet );
		plugininset1.startUp( app, true );
		if ( app.getConsole() != null )
		{
			plugininset1.connect( app.getConsole() );
		}
		plugInSet.addPlugInSet( plugininset1 );
	}
	
	public PlugInSet addPlugIns( File file )
			throws ClassNotFoundException, IOException, IllegalAccessException,
			InstantiationException
	{
		addPlugIns( PlugIn.loadPlugIns( file, plugInSet ) );
		return plugInSet;
	}
	
	protected void appExiting()
	{
		plugInSet.shutDown( false );
	}
	
	public void connect( Console console )
	{
		plugInSet.connect( console );
	}
	
	public boolean contains( String s )
	{
		return plugInSet.containsPlugIn( s );
	}
	
	public PlugInSet getPlugInSet()
	{
		return plugInSet;
	}
	
	public void removePlugIn( PlugIn plugin1 )
			throws NoSuchElementException
	{
		if ( !plugInSet.contains( plugin1 ) )
		{
			throw new NoSuchElementException();
		}
		else
		{
			// The plug-in is shut down before it leaves the set, so it can still act as a member
			// while shutting down.
			plugin1.shutDown( true );
			plugInSet.removePlugIn( plugin1 );
			return;
		}
	}
	
	public void setPlugInSet( PlugInSet plugininset )
	{
		// The same difference is taken twice because startUp on plugininset2 removes plug-ins that
		// throw PlugInNotCompatibleException. plugininset1 minus plugininset2 is then the set of
		// failed plug-ins, which are dropped from the incoming set before it is applied.
		PlugInSet plugininset1 = plugininset.difference( plugInSet );
		PlugInSet plugininset2 = plugininset.difference( plugInSet );
		PlugInSet plugininset3 = plugInSet.difference( plugininset );
		plugininset2.startUp( app, true, true );
		if ( app.getConsole() != null )
		{
			plugininset2.connect( app.getConsole() );
		}
		plugininset3.shutDown( true );
		plugininset.remove( plugininset1.difference( plugininset2 ) );
		// become changes the current set in place, so the same PlugInSet object stays shared with
		// every holder.
		plugInSet.become( plugininset );
	}
	
	public void tryLoading( File file )
	{
		if ( file.isDirectory() )
		{
			// Only the directory's direct entries are tried; subdirectories are not searched.
			String names[] = file.list();
			for ( int i = 0; i < names.length; i++ )
			{
				tryLoadingFile( new File( file, names[ i ] ) );
			}
		}
		else
		{
			tryLoadingFile( file );
		}
	}
	
	public void tryLoading( String s )
	{
		PlugIn plugin1 = null;
		try
		{
			// A plug-in counts as already loaded if an instance of the same fully qualified class
			// is in the set.
			if ( plugInSet.containsPlugIn( s ) )
			{
				return;
			}
			plugin1 = ( PlugIn ) Class.forName( s ).newInstance();
			plugin1.startUp( app, true );
			if ( app.getConsole() != null )
			{
				plugin1.connect( app.getConsole() );
			}
			plugInSet.addPlugIn( plugin1 );
		}
		catch ( ClassNotFoundException e )
		{
		}
		catch ( PlugInNotCompatibleException plugininotcompatibleexception )
		{
			// plugin1 is still null if the incompatibility was thrown during construction, and
			// then no message is shown.
			if ( plugin1 != null )
			{
				App.showMessage( plugin1.toString() + " cannot be loaded: " + plugininotcompatibleexception.getMessage() );
			}
		}
		catch ( Exception exception )
		{
			App.logException( exception );
		}
	}
	
	private void tryLoadingFile( File file )
	{
		try
		{
			// Failures are ignored, so one bad file does not stop the other files in a directory
			// from loading.
			addPlugIns( file );
		}
		catch ( Exception e )
		{
		}
	}
}
