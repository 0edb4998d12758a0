package com.ellelia.dbc;

import org.apache.tools.ant.taskdefs.Javac;

/**
 * The Ant javac task for dbc_javac: a javac task whose dbc parameters (e.g.
 * dbc_parameters="-Znologo") AntDbcJavacAdaptor passes to dbc_javac after the javac arguments.
 * Use it with compiler="com.ellelia.dbc.AntDbcJavacAdaptor".
 */
public class AntDbcJavac extends Javac
{
	String _dbc_parameters;

	public void setDbc_parameters(String parameters)
	{
		_dbc_parameters = parameters;
	}
}
