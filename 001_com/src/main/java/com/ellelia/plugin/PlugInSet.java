/*
 * Ordered list model of plug-ins that acts as a set: addPlugIn ignores an element that is already
 * present, and lookups, differences and removals all use the list model's equality checks. The set
 * operations (difference, become, remove) let the manager work out which plug-ins to start or shut
 * down. startUp drops plug-ins that refuse to start. writeOn and readFrom save the set as a count
 * followed by each plug-in's own record.
 */
package com.ellelia.plugin;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.util.SortableDefaultListModel;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;

import javax.swing.DefaultListModel;

public final class PlugInSet extends SortableDefaultListModel implements Cloneable
{
	private static final int version = 1;
	
	public void addPlugIn( PlugIn plugin1 )
	{
		if ( !contains( plugin1 ) )
		{
			addElement( plugin1 );
		}
	}
	
	public void addPlugInSet( PlugInSet plugininset )
	{
		Enumeration enumeration = plugininset.elements();
		while ( enumeration.hasMoreElements() )
		{
			addPlugIn( ( PlugIn ) enumeration.nextElement() );
		}
	}
	
	public void become( PlugInSet plugininset )
	{
		// Both differences are computed before anything changes, so the additions cannot affect
		// which elements are removed. For example, this {A,B} and target {B,C}: C is added, A is
		// removed, and the result is B, C.
		DefaultListModel defaultlistmodel = plugininset.difference( this );
		DefaultListModel defaultlistmodel1 = difference( plugininset );
		Enumeration enumeration = defaultlistmodel.elements();
		
		while ( enumeration.hasMoreElements() )
		{
			addPlugIn( ( PlugIn ) enumeration.nextElement() );
		}
		enumeration = defaultlistmodel1.elements();
		while ( enumeration.hasMoreElements() )
		{
			removePlugIn( ( PlugIn ) enumeration.nextElement() );
		}
	}
	
	public synchronized Object clone()
	{
		// The copy is a new list that holds the same PlugIn objects.
		PlugInSet plugininset = new PlugInSet();
		Enumeration enumeration = elements();
		while ( enumeration.hasMoreElements() )
		{
			plugininset.addPlugIn( ( PlugIn ) enumeration.nextElement() );
		}
		return plugininset;
	}
	
	public void connect( Console console )
	{
		Enumeration enumeration = elements();
		while ( enumeration.hasMoreElements() )
		{
			( ( PlugIn ) enumeration.nextElement() ).connect( console );
		}
	}
	
	public boolean containsPlugIn( PlugIn plugin1 )
	{
		return contains( plugin1 );
	}
	
	/**
	 * Compares the full class name, not the short name from getName: "com.x.FooPlugIn" matches,
	 * but "FooPlugIn" does not.
	 */
	public boolean containsPlugIn( String s )
	{
		Enumeration enumeration = elements();
		while ( enumeration.hasMoreElements() )
		{
			Object element = enumeration.nextElement();
			if ( element.getClass().getName().equals( s ) )
			{
				return true;
			}
		}
		return false;
	}
	
	public PlugInSet difference( PlugInSet plugininset )
	{
		PlugInSet plugininset1 = new PlugInSet();
		for ( Enumeration enumeration = elements(); enumeration.hasMoreElements(); )
		{
			PlugIn plugin1 = ( PlugIn ) enumeration.nextElement();
			if ( !plugininset.containsPlugIn( plugin1 ) )
			{
				plugininset1.addPlugIn( plugin1 );
			}
		}
		return plugininset1;
	}
	
	public PlugIn getPlugInAt( int i )
	{
		return ( PlugIn ) getElementAt( i );
	}
	
	protected void readExternal( ObjectInput objectinput )
			throws IOException, ClassNotFoundException
	{
		int i = FileUtil.readVersion( objectinput );
		switch ( i )
		{
			case 1:
				int j = objectinput.readInt();
				for ( int k = 0; k < j; k++ )
				{
					PlugIn plugin1 = PlugIn.readFrom( objectinput );
					// Null records, from plug-ins whose class could not be recreated, are skipped,
					// so the set can end up smaller than the stored count.
					if ( plugin1 != null )
					{
						addPlugIn( plugin1 );
					}
				}
				
				break;
				
			default:
				throw new IOException();
		}
	}
	
	public static PlugInSet readFrom( ObjectInput objectinput )
			throws IOException, ClassNotFoundException
	{
		// Reads and ignores the header string that writeOn writes first.
		objectinput.readUTF();
		PlugInSet plugininset = new PlugInSet();
		plugininset.readExternal( objectinput );
		return plugininset;
	}
	
	public void remove( PlugInSet plugininset )
	{
		for ( Enumeration enumeration = plugininset.elements(); enumeration
				.hasMoreElements(); )
		{
			removePlugIn( ( PlugIn ) enumeration.nextElement() );
		}
	}
	
	public boolean removePlugIn( PlugIn plugin1 )
	{
		return removeElement( plugin1 );
	}
	
	public void removePlugInAt( int i )
	{
		removeElementAt( i );
	}
	
	public void shutDown( boolean flag )
	{
		Enumeration enumeration = elements();
		while ( enumeration.hasMoreElements() )
		{
			( ( PlugIn ) enumeration.nextElement() ).shutDown( flag );
		}
	}
	
	public void startUp( App app, boolean flag )
	{
		startUp( app, flag, false );
	}
	
	public void startUp( App app, boolean flag, boolean flag1 )
	{
		for ( int i = 0; i < size(); i++ )
		{
			PlugIn plugin1 = ( PlugIn ) elementAt( i );
			try
			{
				plugin1.startUp( app, flag );
			}
			catch ( PlugInNotCompatibleException plugininotcompatibleexception )
			{
				// flag1 selects the showMessage overload that takes the extra argument 1.
				if ( flag1 )
				{
					App.showMessage( plugin1.toString() + " cannot be loaded: " + plugininotcompatibleexception.getMessage(), 1 );
				}
				else
				{
					App.showMessage( plugin1.toString() + " cannot be loaded: " + plugininotcompatibleexception.getMessage() );
				}
				// Removing index i moves the next element into slot i, so i is decremented to
				// check that slot again. With size 3 and a failure at 1, the element that was at 2
				// is checked next at 1.
				removeElementAt( i );
				i--;
			}
		}
	}
	
	protected void writeExternal( ObjectOutput objectoutput )
			throws IOException
	{
		objectoutput.writeByte( 1 );
		int i = getSize();
		// The count comes before the records so readExternal knows how many to read.
		objectoutput.writeInt( i );
		for ( int j = 0; j < i; j++ )
		{
			getPlugInAt( j ).writeOn( objectoutput );
		}
	}
	
	public void writeOn( ObjectOutput objectoutput )
			throws IOException
	{
		objectoutput.writeUTF( "" );
		writeExternal( objectoutput );
	}
}
