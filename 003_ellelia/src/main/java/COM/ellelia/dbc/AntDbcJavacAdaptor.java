package com.ellelia.dbc;

import com.ellelia.dbc.drivers.DbcJavac;

import java.io.PrintStream;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.LogOutputStream;
import org.apache.tools.ant.taskdefs.compilers.DefaultCompilerAdapter;
import org.apache.tools.ant.types.Commandline;

/**
 * This class provides a Ant compiler adapter to invoke the Parasoft Jcontract compiler via ANT.
 */
public class AntDbcJavacAdaptor extends DefaultCompilerAdapter
{


    /**
     * _dbc_parameters is split into arguments (e.g. "-Z@pre off") after the javac arguments, and is
     * skipped when null.
     */
    protected void setupDbcCommand(Commandline cmd) {
        AntDbcJavac attributes = (AntDbcJavac) this.attributes;
        if (attributes._dbc_parameters != null) {
            cmd.createArgument().setLine(attributes._dbc_parameters);
        }

    }
	
    private static final int FLAG_NONE = 0;

    public boolean execute() throws BuildException
    {

        attributes.log("Using Parasoft dbc compiler", Project.MSG_VERBOSE);
        Commandline cmd = setupJavacCommand();
		
        setupDbcCommand(cmd);


		
		
		
        // System.out and System.err are process-wide, so the originals are restored in finally
        // even if the compiler throws.
        PrintStream old_err = System.err;
        PrintStream old_out = System.out;
        try {
            PrintStream aps;
            aps = new PrintStream(new LogOutputStream(attributes,
                                                      Project.MSG_WARN));
			
            System.setOut(aps);
            System.setErr(aps);
            DbcJavac.exitJVM = false; // an error fails the build instead of ending Ant's JVM
            DbcJavac dbc_javac = new DbcJavac(cmd.getArguments());
            int rc = dbc_javac.runAll();
            // Only a zero return code counts as success.
            return rc== 0;
        } catch (Exception ex) {
            // BuildException passes through unchanged; other exceptions are wrapped with the task
            // location.
            if (ex instanceof BuildException) {
                throw (BuildException) ex;
            } else {
                throw new BuildException("Error starting compiler", 
                                         ex, location);
            }
        } finally {

            System.setErr(old_err);
            System.setOut(old_out);
        }
    }

}
