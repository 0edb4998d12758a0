/*
 * Command-line tool that builds a Password from machine, expiration and password arguments and
 * serializes it into the named file. Usage order is machine, expiration, password, filename.
 */
package com.ellelia.bundle;

import com.ellelia.password.Password;

import java.io.FileOutputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class Bundle {
    public static void main(String[] args) {
	// Anything other than exactly four arguments prints the usage line and exits with status 1.
	if (args.length != 4) {
	    System.out.println("Bundle machine expiration password filename");
	    System.exit(1);
	}
	try {
	    Password p = new Password(12, 1, 0);
	    p.setExpiration(args[1]);
	    p.setPassword(args[2]);
	    p.setMachine(args[0]);
	    ObjectOutput oo = new ObjectOutputStream(new FileOutputStream(args[3]));
	    p.writeOn(oo);
	    oo.close();
	    System.out.println("Created " + args[3]);
	    System.exit(0);
	} catch (Exception e) {
	    e.printStackTrace();
	    System.exit(1);
	}
    }
}
