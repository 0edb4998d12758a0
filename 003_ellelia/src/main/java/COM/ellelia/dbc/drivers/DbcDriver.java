/*
 * Provides the shared command-line handling for the dbc drivers, with subclasses supplying run,
 * processArg and printUsage. The constructor checks the environment, and runAll then parses
 * arguments, loads preferences, applies command-line overrides and calls run, stopping early on
 * any non-zero code. Parsed flags are kept in fields until the options object exists, because
 * preferences can only be loaded once -Zpreferences_file is known. exit and finish run the
 * subclass hooks and log the end time, then either end the JVM or throw Exit so that runAll
 * returns the status when the driver is embedded.
 */
package com.ellelia.dbc.drivers;

import COM.ellelia.util.Log;
import COM.ellelia.util.UDate;
import COM.ellelia.util.UMisc;

import com.ellelia.dbc.CheckEnvironment;
import com.ellelia.dbc.DbcOptions;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 *  <p> The abstract base class for the dbc command line drivers. </p>
 */
abstract class DbcDriver {

    /** the passed-in arguments */
    private String programName;
    private String[] args;
    
    /**
     * A non-null message from the environment check ends the JVM with status 2 right away,
     * whatever exitJVM says, because runAll has not started and its catch cannot turn this into a
     * returned status.
     */
    DbcDriver(String programName, String[] args) {
        this.programName = programName;
        this.args = args;
        String message = CheckEnvironment.check();
        if (message != null) {
            System.err.println(message);
            System.exit(2);
        }
    }
    
    /**
     * The order is fixed: parseArgs fills preferencesFile before loadOptions reads it, and
     * applyOptions needs the _options that loadOptions sets. A non-zero code from either step is
     * returned without calling run.
     */
    public int runAll() throws IOException {
        try {
            int exitCode = parseArgs();
            if (exitCode != 0)  // zero means continue, non-zero means exit
                return exitCode;
            loadOptions();
            exitCode = applyOptions();
            if (exitCode != 0)  // zero means continue, non-zero means exit
                return exitCode;
            return run();
        } catch (Exit e) {  // exit() of a run inside another program's JVM
            return e.status;
        }
    }
    
    /**
     * The banner prints unless -Znologo is given, because showVersion starts as true. Passing
     * false to DbcOptions.load is the same in both branches; only the preferences source changes.
     */
    private void loadOptions() {
        if (preferencesFile != null) {
            DbcOptions.load(false, new File(preferencesFile));//if -Zpreferences_file specified, use that preferences file
        } else {
            DbcOptions.load(false);
        }
        _options = DbcOptions.instance();
        isJdk12 = UMisc.isJdk12();
        if (showVersion && !noLogo)
            println(DbcOptions.getVersionMessage());
    }
    
    /**
    * Runs the driver.
    *
    * @exception IOException if an I/O error occurs.
    */
    public abstract int run() throws IOException;

    /** flags specific to instrumentation */
    String classpath;
    String outputDir;
    String sourcePath;
    boolean useSourcepath;
    int timingsLevel;
    boolean showMemoryUsage;
    boolean skipLicenseCheck;
    boolean showStatistics;
    String extraClasspath;
    String outputName;

    /**
     * Flags that take a value move i forward past their value, so "-d out Foo.java" sets outputDir
     * to "out" and passes only "Foo.java" to processArg. A flag with no value after it returns 1
     * through reportError.
     */
    private int parseArgs() {
        String[] args = this.args;
        int length = args.length;
        if (programName.equals("dbc_javac")) {
            if (length==0) return reportError(null);
        }

        for (int i = 0; i < length; ++i) {
            String arg = args[i];
            if (arg.equals("-classpath")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                classpath = args[i];
            } else if (arg.equals("-d")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                outputDir = args[i];
            } else if (arg.equals("-sourcepath")) {
                useSourcepath = true;
                if (++i >= length)
                    return reportError(arg+": argument missing");
                sourcePath = args[i];
            } else if (arg.equals("-Zlog")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                String argi = args[i];
                boolean val;
                if (argi.equalsIgnoreCase("ON"))
                    val = true;
                else if (argi.equalsIgnoreCase("OFF"))
                    val = false;
                else
                    return reportError(arg+": should be of the form -Zlog {on|off}");
                logEnabled = val;
                logSet = true;
            } else if (arg.equals("-help")) {
                return reportError(null);
            } else if (arg.equals("-Zlog_file")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                logFile = args[i];
            } else if (arg.equals("-Ztmp_dir")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                tmpDir = args[i];
            } else if (arg.equals("-Zpreferences_file")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                preferencesFile = args[i];
            } else if (arg.equals("-Zruntime_handler")) {
                if (++i >= length)
                    return reportError(arg+": argument missing");
                runtimeHandler = args[i];
            } else if (arg.equals("-version")) {
                showVersion = true;
            } else if (arg.startsWith("-Z")) {
                if (arg.startsWith("-Z@")) {
                    if (++i >= length)
                        return reportError(arg+": argument missing");
                    // -Z@tag value
                    tagNames.addElement(arg.substring(3, arg.length()));
                    tagValues.addElement(args[i]);
                } else if (arg.equals("-Znologo")) {
                    noLogo = true;
                } else if (arg.equals("-Zno_license")) {
                    skipLicenseCheck = true;
                } else if (arg.equals("-Zverbose")) {
                    verbose = true;
                } else if (arg.equals("-Zversion")) {
                    showVersion = true;
                } else if (arg.equals("-Zstatistics")) {
                    showStatistics = true;
                } else if (arg.equals("-Ztimings")) {
                    // Each repeat of -Ztimings raises the level by one, so passing it twice gives
                    // level 2.
                    timingsLevel++;
                } else if (arg.equals("-Zusage")) {
                    showMemoryUsage = true;
                } else if (arg.equals("-Zjava_compiler")) {
                    if (++i >= length)
                        return reportError(arg+": argument missing");
                    javacCommand = args[i];
                } else if (arg.equals("-Zdefault_concurrency")) {
                    if (++i >= length)
                        return reportError(arg+": argument missing");
                    defaultConcurrency = args[i];
                } else if (arg.equals("-Zhelp")) {
                    return reportError(null);
                } else {
                    return reportError("invalid option: "+arg);
                }
            } else {
                // Every argument that is not a recognized flag and does not start with -Z goes to
                // the subclass, including other dash-prefixed words.
                processArg(arg);
            }
        }
        return 0;
    }

    /**
    * Handles an argument that is not a driver option.
    * @param arg The argument
    */
    abstract void processArg(String arg);

    /**
     * Default compiler command, replaced by the value of -Zjava_compiler.
     */
    String javacCommand = "javac";

    /** the loaded options */
    DbcOptions _options;

    /** turned on by default */
    private boolean showVersion = true;

    /** not turned on by default */
    private boolean noLogo;

    /** not turned on by default */
    private boolean verbose;

    private boolean logEnabled;
    /**
     * Set only when -Zlog is given, so the WriteLog preference is changed only then; logEnabled
     * alone could not tell "-Zlog off" apart from no flag.
     */
    private boolean logSet;
    private String logFile;
    private String tmpDir;
    private String runtimeHandler;
    /**
     * tagNames and tagValues are parallel: parseArgs adds to both in one step, and applyOptions
     * reads them by the same index.
     */
    private Vector tagNames = new Vector();
    private Vector tagValues = new Vector();
    private String defaultConcurrency;
    private String preferencesFile;
    private boolean isJdk12;

    /**
     * Command-line values override the loaded preferences here. Tags are applied in the order
     * given, and the first error from processTagFlag or processDefaultConcurrencyFlag ends the run
     * with status 1.
     */
    private int applyOptions() {
        if (logSet)
            _options.setBoolean("Instrumentation.WriteLog", logEnabled);
        if (logFile != null)
            _options.setOption("Instrumentation.LogFile", logFile);
        if (tmpDir != null)
            _options.setOption("Instrumentation.TmpDirectory", tmpDir);
        if (runtimeHandler != null)
            _options.setOption("Instrumentation.RuntimeHandler", runtimeHandler);
        int size = tagNames.size();
        for (int i = 0; i < size; ++i) {
            String tagName = (String) tagNames.elementAt(i);
            String tagValue = (String) tagValues.elementAt(i);
            String error = _options.processTagFlag(tagName, tagValue);
            if (error != null)
                return reportError(error);
        }
        if (defaultConcurrency != null) {
            String error = _options.processDefaultConcurrencyFlag(defaultConcurrency);
            if (error != null)
                return reportError(error);
        }
        // verbose implies the other reporting flags
        if (verbose) {
            // -Zverbose raises timings to at least level 1 but keeps a higher level such as 2 set
            // by repeated -Ztimings.
            if (timingsLevel == 0)
                timingsLevel = 1;
            showVersion = true;
            showStatistics = true;
            showMemoryUsage = true;
        }
        if (sourcePath == null)
            sourcePath = ".";
        // This reads WriteLog after the -Zlog override above, so "-Zlog on" turns logging on even
        // when the preferences have it off.
        if (_options.getBoolean("Instrumentation.WriteLog")) {
            String option = _options.getOption("Instrumentation.LogFile");
            try {
                Log.setOutputStream(option);
            } catch (IOException e) {
                // If the log file cannot be opened, the absolute path is shown and status 1 stops
                // the run before run() is called.
                println("ERROR: cannot write to: "+new File(option).getAbsolutePath());
                println("    change using the -Zlog_file:... flag");
                return 1;
            }
        }
        // This is called only after Log.setOutputStream, so the header goes to the chosen log
        // file.
        logStartup(args);
        return 0;
    }

    /**
     * Does nothing unless the log is active; otherwise it writes the version, installation
     * directory, sorted preferences, the arguments joined by single spaces, and the start time.
     */
    private void logStartup(String[] args) {
        if (!Log.active())
            return;
        Log.println("dbc_javac: "+DbcOptions.getVersionMessage());
        Log.println();
        Log.println("Jcontract installation directory:");
        Log.println("    "+DbcOptions.getJContractHome());
        Log.println();
        Log.println("Jcontract Preferences:");
        DbcOptions.instance().listSorted(Log.getOutputStream(), "    ");
        Log.println();
        Log.print("Arguments: ");
        for (int i = 0; i < args.length; ++i) {
            if (i > 0)
                Log.print(' ');
            Log.print(args[i]);
        }
        Log.println();
        Log.println();
        Log.println("Started on: "+UDate.now());
    }

    /**
     * Always prints usage and returns 1 when there is a message and 0 when there is none, as for
     * -help. The version banner goes to stderr first unless -Znologo was given.
     */
    final int reportError(String msg) {
        if (!noLogo) {
            System.err.println(programName+": "+DbcOptions.getVersionMessage());
            System.err.println();
        }
        if (msg != null) {
            System.err.println(msg);
            System.err.println();
        }
        printUsage();
        return msg!=null ? 1 : 0;
    }

    abstract void printUsage();

    /**
     * Prints the program name and a colon with nothing after it, so an empty line still shows
     * which driver wrote it.
     */
    private void println() {
        System.out.println(programName+':');
    }

    /**
    * Print to stdout or stream
    * @param stream Where to print
    */
    void println(PrintStream stream) {
        // A null stream means stdout, where the line carries the program-name prefix.
        if (stream!=null)
            stream.println();
        else
            println();
    }

    /**
    * Print to stdout
    * @param str The string to print
    */
    void println(String str) {
        println(str, null);
    }

    /**
    * Print to stdout or stream
    * @param str The string to print
    * @param stream Where to print
    */
    void println(String str, PrintStream stream) {
        // Output to an explicit stream is not prefixed; only stdout lines get "programName: " in
        // front.
        if (stream!=null)
            stream.println(str);
        else {
            System.out.print(programName+": ");
            System.out.println(str);
        }
    }

    void verboseln(String str) {
        // Prints only with -Zverbose or after applyOptions has run; before that, verbose holds
        // only what parseArgs set.
        if (!verbose)
            return;
        println(str);
    }

    /** Shows the step the driver is at, with -Zverbose. */
    void setStatus(String status) {
        verboseln(status);
    }

    /** false when the driver runs inside another program's JVM, which exit() must not end */
    public static boolean exitJVM = true;

    /**
     * Ends a run inside another program's JVM; runAll returns its status. An Error, like ThreadDeath,
     * so that the driver's catch (Exception) blocks let it through.
     */
    static class Exit extends Error {
        /**
         * Status that runAll returns in place of ending the JVM.
         */
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * Shorthand for exit with no error message, so finish logs no ERROR line.
     */
    final void exit(int exitStatus) {
        exit(exitStatus, null);
    }

    final void finish(int exitStatus) {
        finish(exitStatus, null);
    }

    /**
     * finish runs first so the hooks and the end-time line happen in both modes. When exitJVM is
     * false the thrown Exit is caught and returned by runAll only if the call came from inside
     * runAll.
     */
    final void exit(int exitStatus, String message) {
        finish(exitStatus, message);
        if (exitJVM)
            System.exit(exitStatus);
        throw new Exit(exitStatus);
    }

    /**
    * for subclass to cleanup...
    */
    void beforeFinish(){}

    /**
    * for subclass to act on an active log
    */
    void onErrorLog(){}

    /**
    * for subclass to do other things
    */
    void afterFinish(int exitStatus, String message){}

    /**
     * The hooks run in this order: beforeFinish, then the ERROR line and onErrorLog only while the
     * log is active, then afterFinish with the status and message, then the end time.
     */
    final void finish(int exitStatus, String message) {
        beforeFinish();
        if (Log.active()) {
            if (message != null) {
                Log.println();
                Log.println("ERROR: " + message);
            }

            onErrorLog();
        }

        afterFinish(exitStatus, message);

        Log.println();
        Log.println("Ended on: " + UDate.now());
    }

}
