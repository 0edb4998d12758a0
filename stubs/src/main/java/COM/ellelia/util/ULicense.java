package COM.ellelia.util;

/**
 * Stand-in for the licence service that dbc_javac consults (the service itself is not part of
 * this tree). It always refuses: no key, setting or date makes jcontractIsLicenseOK() answer
 * yes. Only the sources under the install's examples folder are compiled without a licence
 * (see DbcJavac.run and UNative.isExampleClass).
 */
public class ULicense
{
	/** Always false: the licence service is not available. */
	public static boolean jcontractIsLicenseOK() {
		return false;
	}

	/** Prints the refusal for the given program. */
	public static void jcontractShowNoLicense(String program) {
		System.err.println(program + ": no valid license for Jcontract was found.");
		String home = com.ellelia.dbc.DbcOptions.getInstallHome();
		System.err.println(program + ": without a license only the examples under "
			+ (home == null ? "the examples folder of an install (bin/jcontract.jar)"
						   : new java.io.File(home, "examples").getPath())
			+ " can be instrumented.");
	}
}
