/*
 * Wraps a Java compiler command so that contract-instrumented classes are built in stages. First
 * the original sources are compiled into a unique temp directory, and each resulting class file is
 * either written to its target or recorded as already present there. Next each top-level class is
 * paired with its source and turned into an instrumented .java file beside its class file, and
 * those files are recompiled into the temp directory with the contract classes on the classpath.
 * The recompiled class files are then patched with the line-map info stored per original source
 * path and written to their targets. The compiler settings in outputDir, javaFiles, argFiles and
 * classpath are swapped before a compiler run and restored after it, and the two hashtables carry
 * paths and instrumentation info from the instrumenting stage to patching and error mapping.
 */
package com.ellelia.dbc.drivers;

import COM.ellelia.util.CF.CF;
import COM.ellelia.util.CF.ClassFile;
import COM.ellelia.util.CF.ClassFileLoader;
import COM.ellelia.util.ExtendedClassLoader;
import COM.ellelia.util.JavaSourceLoader;
import COM.ellelia.util.JavacEM_error;
import COM.ellelia.util.JavacEM_filter;
import COM.ellelia.util.JavacOutputParser;
import COM.ellelia.util.Log;
import COM.ellelia.util.TimeStats;
import COM.ellelia.util.UError;
import COM.ellelia.util.UExec;
import COM.ellelia.util.UIO;
import COM.ellelia.util.ULicense;
import COM.ellelia.util.UMisc;
import COM.ellelia.util.UNative;
import COM.ellelia.util.UString;

import com.ellelia.dbc.DbcOptions;
import com.ellelia.dbc.ci.Cache;
import com.ellelia.dbc.ci.ClassInstrumenter;
import com.ellelia.dbc.ci.InstrumentationInfo;
import com.ellelia.dbc.ci.JavacMapper;
import com.ellelia.dbc.monitor.DummyMonitorClient;
import com.ellelia.jp.ErrorHandler;
import com.ellelia.jp.JavaFile;
import com.ellelia.jp.JavaFileLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class  DbcJavac extends DbcDriver {
	
	/**
	 * Set by detectCompiler from the compiler's base name; only isJavac changes the command line,
	 * by adding JVM heap flags in invoke.
	 */
	private boolean isJavac;
	private boolean isJikes;
	private String  javacPath;
	
	/**
	 * Filled by copyClassFile in its marking mode: preexisting holds temp-dir class paths whose
	 * target already existed (left unwritten then), created holds target paths written for the
	 * first time, which deleteCopiedClassFiles removes on failure.
	 */
	private Vector preexistingClassFiles	= new Vector();
	private Vector createdClassFiles		= new Vector();
	
	private final boolean enabled = false;
	/**
	 * Arguments that are neither @ files nor .java files; they are passed to every compiler run
	 * unchanged.
	 */
	private Vector javacOptions		= new Vector();
	private Vector javaFiles		= new Vector(); /* Java source files. */
	private Vector argFiles			= new Vector();
	private Vector instrumentedJavaFiles = new Vector();
	/**
	 * The .java arguments plus every line read from @ files; this list feeds the source loader and
	 * the example-class check.
	 */
	private Vector allSourceFiles	= new Vector();
	
	/**
	 * infoByOriginal maps a canonical original source path to its InstrumentationInfo;
	 * originalByInstrumented maps a canonical instrumented .java path to that original path.
	 */
	private Hashtable infoByOriginal			= new Hashtable();
	private Hashtable originalByInstrumented	= new Hashtable();
	
	/**
	 * Unique directory that receives both compiler outputs and the generated instrumented sources.
	 */
	private String tempDir;
	
	private ClassInstrumenter    instrumenter;
	private JavaFileLoader       _javaFileLoader;
	private ClassFileLoader      classFileLoader;
	private ExtendedClassLoader  _classLoader;

	private boolean instrumentationDone;
	/**
	 * Taken from the source loader in prepare; instrumentClass compares its error count before and
	 * after parsing.
	 */
	private static ErrorHandler errorHandler;
	
	private int filesCompiled;
	private int filesInstrumented;
	private int classFilesGenerated;
	/**
	 * -1 means not measured yet; getMemoryUsage fills it on first use.
	 */
	private long memoryUsage = -1;
	
	private static final int TIMER_WIDTH_LARGE  = 30;
	private static final int TIMER_WIDTH_MEDIUM = 14;
	private static final int TIMER_WIDTH_SMALL  = 8;

	/**
	 * Stage timers, printed at the first indent level; the subtimers below are printed nested only
	 * when the timing level is above 1.
	 */
	private TimeStats totalTimer		 = new TimeStats("Total");
	private TimeStats compileOriginalTimer  = new TimeStats("compiling original classes",
															TIMER_WIDTH_LARGE);
	private TimeStats instrumentTimer	 = new TimeStats("instrumenting",
															TIMER_WIDTH_LARGE);
	private TimeStats compileInstrumentedTimer
										  = new TimeStats("compiling instrumented classes",
															TIMER_WIDTH_LARGE);
	private TimeStats patchClassTimer	 = new TimeStats("patching .class files",
															TIMER_WIDTH_LARGE);

	// subtimers
	private TimeStats parseTimer		 = new TimeStats("parsing", 
															TIMER_WIDTH_MEDIUM);
	private TimeStats reconstructTimer   = new TimeStats("reconstructing",
															TIMER_WIDTH_MEDIUM);
	private TimeStats copyTimer 		 = new TimeStats("copying",
															TIMER_WIDTH_SMALL);
	private TimeStats patchTimer		 = new TimeStats("patching",
															TIMER_WIDTH_SMALL);
	private TimeStats moveTimer 		 = new TimeStats("moving",
															TIMER_WIDTH_SMALL);

/*****************************\
*********** Methods ***********
\*****************************/

public static void main (String[] args) throws IOException {
	// The value returned by runAll becomes the process exit status.
	System.exit((new DbcJavac(args)).runAll());
}

public DbcJavac(String[] args) {
	super("dbc_javac", args);	
}

public int run() {
	// Records this JVM's java.home in the file named by DbcOptions before any stage runs.
	UIO.writeUTF(DbcOptions.getJavaHomeFilePath(),
				   System.getProperty("java.home"));
	
	
	// actually do the work
	totalTimer.start();
	prepare();
	
	// Without a valid license, or with skipLicenseCheck set, the run stops with status 1 unless
	// every listed source is an example class.
	if ( (!ULicense.jcontractIsLicenseOK() || skipLicenseCheck)
		   && !allExampleClasses() ) {
		ULicense.jcontractShowNoLicense("dbc_javac");
		exit(1);
		return 1;	
	}
	
	if (hasNoFiles()) {
		Log.println();
		Log.println("Nothing to do, exiting");
		exit(0);	
		return 0;			
	}
	
	// Each stage below has already called exit with its own message when it returns nonzero, so
	// run only passes the code back.
	compileOriginalTimer.start();
	int exitCode = compileOriginal();
	if (exitCode != 0)
		return exitCode;
	compileOriginalTimer.end();
		
	instrumentTimer.start();
	
	copyTimer.start();
	exitCode = copyClassFiles();
	if (exitCode != 0)
		return exitCode;
	copyTimer.end();
		
	exitCode = instrumentAll();
	if (exitCode != 0)
		return exitCode;
		
	instrumentationDone = true;	
	instrumentTimer.end();
		
	// When no file needed instrumentation the second compile is skipped; copyClassFiles wrote only
	// class files with new targets, so the ones whose targets already existed are written now.
	// Example: with classes A and B new and C preexisting, A and B were written earlier and C
	// here.
	if (filesInstrumented > 0) {
		// The copies of original classes are removed because patchAndMoveClassFiles writes the
		// instrumented versions to the same targets.
		deleteCopiedClassFiles();
			
		compileInstrumentedTimer.start();
		exitCode = compileInstrumented();
		compileInstrumentedTimer.end();
		if (exitCode != 0) {
			deleteCopiedClassFiles();
			exit(exitCode,
				 "instrumented classes have errors (Java compiler: " +
				 javacPath + ')');
			return exitCode;
		}
			
		patchClassTimer.start();
		exitCode =  patchAndMoveClassFiles();
		if (exitCode != 0)
			return exitCode;
		patchClassTimer.end();				
	  }
	  else
	  {
		exitCode = copyOldClassFiles();
		if (exitCode != 0)
			return exitCode;		  
	  }
		
	exit(0);
	return 0;			
	}
	
	
void processArg(String arg) 
	{
	/* Argument file. */
	if (arg.length() > 0 && arg.charAt(0) == '@') 
	{
		argFiles.add(arg);

		// Drops the leading '@' to get the name of the file to read.
		String fileName = arg.substring(1, arg.length());
		try 
		{ 
			Vector lines = UIO.toLines(new File(fileName));
			// Each returned line is treated as one source path for the loader.
			allSourceFiles.addAll(lines);
		}
		catch (IOException e) 
		{
			/* Ignored; the argument file is still passed to javac. */
		}
	}
	else if (UString.endsWithIgnoreCase(arg, ".java")) 
	{  
		/* A java file. */
		javaFiles.add(arg);
		allSourceFiles.add(arg);
	} 
	else 
	{  
		/* It's a javac option or a file that isn't a java file.
		   Either way, javac will handle it. */
		javacOptions.add(arg);
	  }
	}


    /**
     * A run with only compiler options and no sources still counts as work and goes on to compile.
     */
    private boolean hasNoFiles() {	
    	if (javacOptions	  .size() > 0) 	return false;
    	if (allSourceFiles.size() > 0) 	return false;
    		
    	return true;	
    }
	
    /**
    * Are all the source files, argument files' included, example classes ?
    */ 
    private boolean allExampleClasses() {
    	// An empty source list yields true.
    	int n = allSourceFiles.size();
    	for (int i = 0; i < n; i++)
    		if (!UNative.isExampleClass((String) allSourceFiles.elementAt(i)))
    			return false;		
    	return true;
    }
				
void printUsage() {
	System.err.println("Usage: dbc_javac [dbc_javac options] [javac options]");
	System.err.println();
	System.err.println("dbc_javac options:");
	System.err.println("    -Z@(pre|post|invariant|concurrency|exception|assert|verbose) on|off");
	System.err.println("        : turns on/off instrumentation of that contract tag.");
	System.err.println("    -Zdefault_concurrency concurrent|guarded|sequential");
	System.err.println("        : sets @concurrency contract from methods without an explicit one.");
	System.err.println("    -Zstatistics                 : shows instrumentation statistics.");
	System.err.println("    -Ztimings                    : shows timing information.");
	System.err.println("    -Zverbose                    : verbose output.");
	System.err.println("    -Zlog on|off                 : turns logging mode on or off.");
	System.err.println("    -Zlog_file path|stdout|stderr: specifies log file.");
	System.err.println("    -Zpreferences_file path      : specifies the preferences file to use.");
	System.err.println("    -Zruntime_handler class_name : runtime handler to associate to the classes.");
	System.err.println("    -Zjava_compiler compiler     : compiler to compile instrumented classes.");
}	

/**
 * Must run before any stage: it fixes the compiler path, creates tempDir and sets up the loaders
 * that instrumentAll and patchClassFile use.
 */
private void prepare() 
	{
	detectCompiler(); 
	
	tempDir = UIO.makeUniqueFilePath(_options.tmpDirectory(),
									 "jc", null);
	Log.println();
	Log.println("Temp dir: " + tempDir);
	UIO.mkdirs(tempDir);
		
	instrumenter = new ClassInstrumenter(new DummyMonitorClient());
		
	// The loaders are taken from the instrumenter, so parsing here and instrumentation use the
	// same objects.
	_javaFileLoader = instrumenter.getJavaFileLoader();
	classFileLoader = instrumenter.getClassFileLoader(); 
	_classLoader = instrumenter.getExtendedClassLoader();
		
	errorHandler = _javaFileLoader.getErrorHandler();
		
		/* Source files. */
	_javaFileLoader.setSourcepath(sourcePath);
	// Passing allSourceFiles lets the loader see sources listed inside @ files as well as direct
	// arguments.
	_javaFileLoader.setFileList(allSourceFiles);
		
	if (Log.active()) {
		Log.println();
		Log.println("Sourcefiles:");
		int n = allSourceFiles.size();
		for (int i = 0; i < n; i++)
			Log.println("    " + (String) allSourceFiles.elementAt(i));				
		}

	/* This sets the paths to the new file first so that when the compiler */
	/* looks for the class file of a target file, the newly compiled file */
	/* will be found first. */
	classFileLoader.setFindFirstIn(tempDir);
	_classLoader	   .setFindFirstIn(tempDir);
}
	
	
/**
 * Takes the text after the last separator as the executable name, trying the platform separator
 * first and then '/'. Example: "/usr/bin/javac" gives "javac" and sets isJavac; "jikes" sets
 * isJikes; "javac.exe" sets neither.
 */
private void detectCompiler() 
{
	String exeName = javacCommand;
	int lastSepIndex = exeName.lastIndexOf(File.separatorChar);
	if (lastSepIndex == -1)
		lastSepIndex = exeName.lastIndexOf('/');
	if (lastSepIndex != -1)									  
		exeName = exeName.substring(lastSepIndex+1, exeName.length());
	if (exeName.equals("javac"))
		isJavac = true;
	else if (exeName.equals("jikes"))
		isJikes = true;

	/* Compute javacPath: the full path to the javac/jikes compiler. */
	if ((new File(javacCommand)).isAbsolute())
		javacPath = javacCommand;
	else {
		// A relative command is resolved through jwhich, whose result is used as a directory.
		// Example: "javac" with "/usr/bin" returned gives "/usr/bin/javac".
		String dir = UNative.jwhich(javacCommand);
		javacPath = dir
			+ File.separator		
			+ exeName;
		}
		
	if (Log.active()) {
		Log.println();
		Log.println("Java compiler: " + javacPath);
		}
	} 
	
/**
 * Redirects outputDir to tempDir for this run so invoke passes "-d tempDir" and no target is
 * touched yet; the contract classes are not added to the classpath.
 */
private int compileOriginal() {
	String savedOutput = outputDir;
	outputDir = tempDir;

	setStatus("compiling original classes");
	Log.println();
	Log.println("Compiling original classes with:");
	int ret = invoke(false);
	if (ret != 0) {
		exit(ret, "errors reported by " + javacCommand);
		return ret;
		}
		
	// Restored only on success; the failure path has already ended the run.
	outputDir = savedOutput;	
	return 0;
	}
				
/**
* Generate instrumented Java files for the class files
* that were compiled into the temp directory.
*/
private int instrumentAll() {
	// A null listing is treated as zero class files, and the count is kept for the statistics
	// output.
	String[] classFiles = UIO.filesList(tempDir, ".class");		
	int n =	classFiles != null ? classFiles.length : 0;
	classFilesGenerated = n;

	if(0 == n) {
		exit(0);
		return 0;
	} 
		
	setStatus("instrumenting files");
	Log.println();
	Log.println("Instrumenting files: ");
		
	// for each class with className
	//	if inner class, then continue;  // top class will handle it
	for (int i = 0; i < n; i++) {
		String p = classFiles[i];
		// Skips class files whose name contains '$', since the top class's pass covers its source.
		if (p.indexOf('$') != -1)
			continue;
			
			try { instrumentClass(p); }
			catch (Exception e) {
					
				e.printStackTrace();
					
				deleteCopiedClassFiles();
				exit(1,
					 "internal error: instrumenting \"" + p + "\": " + 
					 e.toString());
				return 1;
				}
			// Called after every class, including those skipped inside instrumentClass.
			instrumenter.periodicallyResetCaches();
		}
		
	/* we're done, reset all the caches to free memory */	
	_javaFileLoader.cacheReset();
	classFileLoader.cacheReset();
		
	/* now, let's take a look for errors and quit if there are any */
	if (errorHandler.getNumErrors() > 0) {
		deleteCopiedClassFiles();
			
		exit(1, "contract code has errors");
		return 1;
		}
		
	return 0;  /* everything went okay */
	}

		
/**
* Generate Java files for a class file from the tempDir.
*/
private void instrumentClass(String classFilePath) throws Exception {
	// Only top-level classes are handled; their SourceFile attribute and class name locate the
	// original source.
	ClassFile cf = new ClassFile(classFilePath);
	if ( ! cf.isTopClass() )  /* Can't find source files for inner classes */
		return;				  /* so they'll get processed by the top class */
				
	String cn  = cf.getClassName();
	String sfa = cf.getSourceFileAttr(); 
		
	// parse java file 
	JavaFile jf;
	parseTimer.start();
	// The difference in error counts isolates errors raised by this one lookup.
	int numErrors = errorHandler.getNumErrors();
	jf = _javaFileLoader.find(cn, sfa);
	int newErrors = errorHandler.getNumErrors() - numErrors;
	parseTimer.end();
	if (newErrors > 0)
		return;  // ignore bytecode if a parsing error was issued
		
	if (jf == null) {
		// A class file was found for which there is no corresponding
		// Java file.
		UError.NYI(cn);
		Log.println("    ERROR: cannot find: " + cn);
		return;
		}
		
	// Replaces the 6-character ".class" suffix with ".java". Example: "/tmp/jc1/p/A.class" gives
	// "/tmp/jc1/p/A.java", so instrumented sources lie in the same tree as the original class
	// files.
	String instrumentedJavaPath
		= classFilePath.substring(0, classFilePath.length()-6) + ".java";
	String   sourceJavaPath
		= UIO.canonicalPath(jf.getPath()); 
	Log.println("    "+sourceJavaPath+":");
		
	reconstructTimer.start();
	InstrumentationInfo inst_info
		= instrumenter.generateInstrumentedJava(jf,
												instrumentedJavaPath,
												cf);
	reconstructTimer.end();
		
	// Both paths are stored canonical so patchClassFile, which canonicalizes its own lookup, finds
	// the same keys.
	instrumentedJavaPath = UIO.canonicalPath(instrumentedJavaPath);
	originalByInstrumented.put(instrumentedJavaPath, sourceJavaPath);
	infoByOriginal.put(sourceJavaPath, inst_info);	
	instrumentedJavaFiles.add(instrumentedJavaPath);

	// Counts every top class reaching this point; filesInstrumented grows only when the
	// instrumenter gives no reason to skip.
	filesCompiled++;
	String reason = inst_info.getReasonNoInstrumentationNeeded();
	if (reason == null)
		filesInstrumented++;
			
	String status = reason != null ?
					"not instrumented: " + reason :
					"instrumented";
	setStatus("    " + sourceJavaPath + ": " + status);
			
	Log.println("        class " + status);
	}

	
/**
* Returns a exit code, 0 if the compilation succeeded.
*/
private int compileInstrumented() {
	// Swaps the compiler inputs so invoke compiles only the instrumented files into tempDir;
	// argFiles becomes null so invoke skips the @ files. All four fields are restored whatever the
	// result.
	String save_outputDir    = outputDir;
	Vector save_javaFiles    = javaFiles;
	Vector save_argFiles     = argFiles;
	String save_classpath    = classpath;
		
	outputDir = tempDir;
	argFiles = null;
	javaFiles = instrumentedJavaFiles;
	// Example: extraClasspath "x.jar" and classpath "lib" give "x.jar:lib" on Unix, and
	// invoke(true) then appends the contract-class path.
	if (extraClasspath != null) {
		if (classpath != null)
			classpath = extraClasspath + File.pathSeparator + classpath;
		else classpath = extraClasspath;
	}
		
	setStatus("compiling instrumented classes");
	Log.println();
	Log.println("Compiling instrumented classes with:");
	int ret = invoke(true);

	outputDir = save_outputDir;
	javaFiles = save_javaFiles;
	argFiles = save_argFiles;
	classpath = save_classpath;
	return ret;		
	}

	
/**
 * Every class file in tempDir goes through copyClassFile in marking mode; on the first exception
 * the files written so far are deleted.
 */
private int copyClassFiles() {
	Log.println();
	Log.print("Copying .class files: ");
	String[] classFiles = UIO.filesList(tempDir, ".class");	
	int n =	classFiles != null ? classFiles.length : 0;
		
	for (int i = 0; i < n; i++) {
		String p = classFiles[i];
		try { copyClassFile(p, true); }
		catch (Exception e) {
			e.printStackTrace();
			deleteCopiedClassFiles();
			exit(1, "internal error copying new .class files: " + e.toString());
			return 1;
			}
		}

	Log.println("done");
	return 0;
	}
	

/**
* Copies the class files whose target already existed
* to their target paths; used when no file needed instrumentation.
*/
private int copyOldClassFiles() {
	// Uses the list built by copyClassFiles; with marking off, copyClassFile overwrites each
	// target without recording it.
	int n = preexistingClassFiles.size();
	for (int i = 0; i < n; i++) {
		String path = (String) preexistingClassFiles.elementAt(i);
		try { copyClassFile(path, false); }
		catch (Exception e) {
			e.printStackTrace();
				
			deleteCopiedClassFiles();
			exit(1,
				 "internal error copying old .class files: " + e.toString());
			return 1;
			}
		}
	return 0;
	}
		

/**
* @param markNewClasses if true, class files whose target already exists
* are recorded and not copied, and new class files copied
* are marked as such.
*/
private void copyClassFile(String path, boolean markNewClasses)
		throws IOException {
		
	// The class file is parsed and written out through ClassFile.write rather than copied byte for
	// byte.
	ClassFile cf = new ClassFile(path);
	String targetPath = findTargetPath(path, cf);
	boolean preexistedFile = UIO.pathExists(targetPath);
	
	if (markNewClasses) {
		if (preexistedFile) {
			preexistingClassFiles.addElement(path);
			return;
			}
		else createdClassFiles.addElement(targetPath);
		}
	  /* end if markNewClasses */
	
	UIO.mkParentDirs(targetPath);	
		
	// The stream is closed in the finally block even when the write throws.
	FileOutputStream os = new FileOutputStream(targetPath);
	try {
		cf.write(os);
		}
	finally {
		os.close();
		}
	}
		

/**
 * Delete results are ignored and the list is not cleared, so repeated calls retry the same paths.
 */
private void deleteCopiedClassFiles() {
	int n = createdClassFiles.size();
	Log.println();
	Log.println("Deleting non-inst classes copied: " + n);
	for (int i = 0; i < n; i++) {
		String path = (String) createdClassFiles.elementAt(i);
		File f = new File(path);
		f.delete();
		}
	}
	
/**
* Reads each .class file and 
*   patches each .class file with its InstrumentationInfo.
*   move the new class file to its target path.
*/
private int patchAndMoveClassFiles() {
	// Every class file in tempDir, now the instrumented compile's output, is patched and written;
	// the loop stops at the first nonzero result.
	String[] classFiles = UIO.filesList(tempDir, ".class");	

	Log.println();
	Log.println("Patching and moving .class files:");
	setStatus("patching .class files");
	for (String path : classFiles) {
		try {
			int ret = patchAndMoveClassFile(path);
			if (ret != 0)
				return ret;
			}
		catch (Exception e) {
			e.printStackTrace();
				
			exit(1,
				 "internal error: patching .class files: " + e.toString());
			return 1;
			}
		}

	return 0;
	}
	
	
/**
 * The old target is deleted and its parent directories are made before the patched class is
 * written there.
 */
private int patchAndMoveClassFile(String tmpClassPath)
			throws IOException {
	moveTimer.start();
	ClassFile cf = new ClassFile(tmpClassPath);
	String cn           = cf.getClassName();
	String targetPath = findTargetPath(tmpClassPath, cf);
	// findTargetPath has already called exit with a message when it returns null.
	if (targetPath == null)
		return 1;
		
	UIO.delete(targetPath);
	UIO.mkParentDirs(targetPath);
		
	Log.println("    "+cn+" -> "+targetPath);
		
	moveTimer.end();
		
	patchTimer.start();
	int ret = patchClassFile(cf);
	if (ret != 0)
		return ret;
	patchTimer.end();
		
	moveTimer.start();
	FileOutputStream os = new FileOutputStream(targetPath);
	try {
		cf.write(os);
		}
	finally {
		os.close();
		}
	moveTimer.end();
				
	return 0;
	}
	
/**
 * Class merging is not handled; otherwise the class's original source is found again from class
 * name and SourceFile attribute, canonicalized to match the key stored by instrumentClass, and its
 * line map is applied.
 */
private int patchClassFile(ClassFile cf) {
	if (_options.doClassMerging()) {
		exit(1, "NYI: DbcJavac.patchClassFile()");
		return 1;
		}
	else {
		String cn           = cf.getClassName();
		String sfa          = cf.getSourceFileAttr();
		String sourceJavaPath = _javaFileLoader.findPath(cn, sfa);
		sourceJavaPath        = UIO.canonicalPath(sourceJavaPath);
		InstrumentationInfo inst_info
			= (InstrumentationInfo) infoByOriginal.get(sourceJavaPath);
		
		// A class with no stored info is logged and reported through UError.NYI, but the method
		// still returns 0.
		if (inst_info != null)
			Cache.patchOneClass(cf, inst_info.getLineMapInfo());
		else {
			Log.println("    "
						+ "ERROR: unexpected class: " + cn);
			UError.NYI(cn);
		}
	}
	return 0;
}			
		

private String findTargetPath(String tmpClassFilePath, ClassFile cf) {
	String className = cf.getClassName();
	
	// With an output directory, the target is that directory plus a relative path derived from the
	// class name.
	if (outputDir != null) {
		String dir = outputDir;
		if ( ! outputDir.endsWith(File.separator) )
			dir += File.separatorChar;
		return dir + CF.classnameToClassfilePath(className);
		}
	else {
	  // Without an output directory the class file is placed beside its source: first by matching
	  // javaFiles, then through the loader.
	  String javaSourceFilename				/* from "SourceFile" class file attr. */
				= cf.getSourceFileAttr();
	  String relativeJavaPathExpected			  /* from className & javaSourceFilename */
				= JavaSourceLoader.getFullRelativePath(className, javaSourceFilename);
	  File sourceFile	 = new File(javaSourceFilename);
	
	  int nf = javaFiles.size();
	  for (int i = 0; i < nf; i++) {
		String path = (String) javaFiles.elementAt(i);
		// Both slash kinds are turned into the platform separator so the suffix test works however
		// the argument was written.
		path = path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
		if (path.endsWith(relativeJavaPathExpected)
				|| (new File(path)).equals(sourceFile)) 
			return resolveTargetPath(tmpClassFilePath, path);
		}
		
	  String javaFilePath = _javaFileLoader.findPath(className, javaSourceFilename);
	  if (javaFilePath != null)
		return resolveTargetPath(tmpClassFilePath, javaFilePath);
	  
	  if (argFiles.size() > 0)
		System.err.println("NYI: @files");
	  System.err.println("NYI: findTargetPath:"
					+ " path = " + tmpClassFilePath
					+ ", cn = " + className);
	  System.err.println("   src_file_attr      = " + javaSourceFilename);
	  System.err.println("   relative_java_path = " + relativeJavaPathExpected);
	  exit(1, "internal error: couldn't find target path for: " + className);
	  return null;
	  }
	}
	

/**
* tmpClassFilePath is the full path to the class file to be merged in.
* classFilePath is the path of a .java file.
*/
private String resolveTargetPath(String tmpClassFilePath, String classFilePath) {
	// Keeps the class file's name and takes the source's directory. Example:
	// "/tmp/jc1/p/A$B.class" with "src/p/A.java" gives "src/p/A$B.class".
	String classFilename = new File(tmpClassFilePath).getName();
	String classDir = new File(classFilePath).getParent();
	return new File(classDir, classFilename).getPath();
	}
				  

private String getJContractClasspath() {
	String opath = DbcOptions.getJContractHome()
						  + File.separatorChar + "bin"
						  + File.separatorChar + "jcontract.jar";
	String jcontrb;
	if (UIO.pathExists(opath))
		jcontrb = opath;
	else {
		// Fallback when jcontract.jar isn't installed: paths under $HOME/dv.
		String home = UNative.getenv("HOME");
		// Example: with HOME "/h" on Unix this gives "/h/dv:/h/dv/gui:/h/dv/ThirdParty/antlr.jar".
		jcontrb = home + File.separatorChar + "dv" 
				   + File.pathSeparatorChar
		           + home + File.separatorChar + "dv" + File.separatorChar
		           + "gui" + File.pathSeparatorChar
		           + home + File.separatorChar + "dv"
				   + File.separatorChar + "ThirdParty" + File.separatorChar
				   + "antlr.jar";
		}
	return jcontrb;
	}			


private String getClasspath(boolean thenAddContractClasses) {
	String cp = classpath;
	String jcontrb = getJContractClasspath();
	// The contract path is appended after the user classpath only for the instrumented compile, so
	// user classes come first.
	if (thenAddContractClasses) {
		if (cp != null) cp += File.pathSeparatorChar + jcontrb;
		else			cp  = jcontrb;
		}
	return cp;
	}

	
/**
 * Builds the command in fixed order: compiler, heap flags for javac, -classpath, -sourcepath, -d,
 * options, .java files, @ files. It runs the process, streams its messages to stderr and returns
 * the compiler's exit value.
 */
private int invoke(boolean thenAddContractClasses) {
	Vector arguments = new Vector();
	arguments.add(javacCommand);
	if (isJavac) {
		arguments.add("-J-Xms8m");
		arguments.add("-J-Xmx128m");
		}
		
	String cp = getClasspath(thenAddContractClasses);
	if (cp != null) {
		arguments.add("-classpath");
		arguments.add(cp);
		}
		
	if (useSourcepath) {
		arguments.add("-sourcepath");
		arguments.add(sourcePath);
		}
		
	if (outputDir != null) {
		arguments.add("-d");
		arguments.add(outputDir);
		}

	if (javacOptions != null)
			arguments.addAll(javacOptions);

	if (javaFiles != null)
			arguments.addAll(javaFiles);

	if (argFiles != null)
			arguments.addAll(argFiles);

	String[] args = UString.toStringArray(arguments);
			
	if (Log.active())
		Log.println("    " + UString.shows(args));
		
	Process proc;
	try { proc = UExec.execGetProcess(args); }
	catch (IOException e) {
		exit(1, "cannot execute: " + args[0]);
		return 1;
		}
		
	JavacOutputParser outputParser = new JavacOutputParser(proc);
	JavacEM_filter filter;
	// Messages are filtered only for the instrumented compile and when
	// Internal.PatchJavacErrorMessages is set; otherwise they pass through unchanged.
	if (_options.getBoolean("Internal.PatchJavacErrorMessages")
		&& thenAddContractClasses)
		filter = new JavacEMFilter();
	else filter = null;

		outputParser.processMessages(System.err, filter);
			
	return outputParser.getExitValue();
}
	
	
	
/**
 * Canonicalizes the file named in the compiler message, looks up the stored path and info, and
 * lets JavacMapper build the message that is shown.
 */
private JavacEM_error mapJavacErrorMessage(JavacEM_error error) {
	String sourceJavaPath	= UIO.canonicalPath(error.getFile());
	String instrumentedJavaPath
				= (String) originalByInstrumented.get(sourceJavaPath);
	InstrumentationInfo inst_info
				= (InstrumentationInfo) infoByOriginal.get(instrumentedJavaPath);	
	return JavacMapper.mapJavacErrorMessage(error,
										instrumentedJavaPath,
										inst_info);
	}
	
			
/** Ends the run: the summary and the result line, then the temp dir is removed. */
void afterFinish(int exitStatus, String message) {
	printSummary();
	reportResult(exitStatus, message);
	}

void onErrorLog() {
	printSummaryToLog();
	}

/**
 * totalTimer is stopped here, so the total time runs until the summary is printed.
 */
void printSummary() {
	printStatistics();
	totalTimer.end();
	printTimings();
	}

/**
 * The log copy always uses timing level 2 and does not depend on showStatistics.
 */
void printSummaryToLog() {
	Log.println();
	printStatistics(Log.getOutputStream());
	Log.println();
	printTimings(2, Log.getOutputStream());
	}

/**
 * The counts line appears only when the run succeeded after instrumentation finished; otherwise
 * the message is printed if one was given.
 */
void reportResult(int exitCode, String message) {
	if (exitCode == 0 && instrumentationDone)
		println("files compiled: " + filesCompiled
			+ ", files instrumented: " + filesInstrumented);
	else if (message != null)
		println(message);
	// tempDir and the instrumented sources in it remain unless options exist and
	// deleteInstrumentedJava is set.
	if (_options != null
		&& _options.deleteInstrumentedJava()
		&& tempDir != null)
		UIO.rmdir(tempDir);
	}

private void printStatistics() {
	if ( ! showStatistics) 
		return;
	printStatistics(null);
	}
	
private void printStatistics(PrintStream ps) {
	println("-Zstatistics:", ps);
	println("    .java files compiled: " + filesCompiled, ps);
	println("    .java files instrumented: " + filesInstrumented, ps);
	println("    .class files generated: " + classFilesGenerated, ps);
	}
	
private void printTimings() {
	printTimings(timingsLevel, null);
	}

/**
 * Level 0 prints nothing, level 1 prints the stage timers, and higher levels add the subtimers
 * under their stages.
 */
private void printTimings(int level, PrintStream ps) {
	if (level == 0)
		return;
		
	println("-Ztimings:", ps);
	println("    Total Time" + totalTimer.getPlainMessage(), ps);
	println("        " + compileOriginalTimer.getMessage(), ps);
	println("        " + instrumentTimer.getMessage(), ps);
	if (level > 1) {
		println("            " + parseTimer.getMessage(), ps);
		println("            " + reconstructTimer.getMessage(), ps);
		}
	println("        " + compileInstrumentedTimer.getMessage(), ps);
	println("        " + patchClassTimer.getMessage(), ps);
	if (level > 1) {
		println("            " + copyTimer.getMessage(), ps);
		println("            " + patchTimer.getMessage(), ps);
		println("            " + moveTimer.getMessage(), ps);
		}
		
	if (showMemoryUsage)
		println("-Zusage: memory usage = " + getMemoryUsage(), ps);	
	}
	
/**
 * Memory is measured once, on the first call, and the same value is reused afterwards.
 */
private long getMemoryUsage() {
	if (memoryUsage == -1)
		memoryUsage = UMisc.memoryUsage();
	return memoryUsage;
	}


/**
 * Routes each compiler message through the enclosing instance's mapJavacErrorMessage, by way of
 * the static mapError.
 */
private class JavacEMFilter implements JavacEM_filter {
	public JavacEM_error filter(JavacEM_error error) {
		return DbcJavac.mapError(DbcJavac.this, error);
		}
	}
	
static JavacEM_error mapError(DbcJavac jc, JavacEM_error error) {
	return jc.mapJavacErrorMessage(error);
	}
	
}  /* end class */
