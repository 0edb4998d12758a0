package COM.ellelia.util;

import java.awt.Frame;
import java.io.IOException;

/**
 * Show a user-specified editor at a specified file and line.
 *
 * The editor command and its arguments come from the Editor preference.
 *
 * "$FILE" or "$file" is replaced within the command arguments with the
 * specified file name. "$LINE" or "$line" is replaced within the
 * command arguments by the specified source line number.
 * A command or argument string starting with "/override " is used
 * verbatim (without that prefix).
 */
class ShowEditor implements Runnable {

    /**
     * Show the appropriate editor at the specified file and 1st line.
     * @param parent requesting frame
     * @param fileName file to edit
     */
    ShowEditor (Frame parent, String fileName) {
        // Opens the file at line 1.
        this(parent, fileName, 1, true);
    }


    /**
     * Show the appropriate editor at the specified file and line.
     * @param parent requesting frame
     * @param fileName file to edit
     * @param lineNumber desired line number
     */
    ShowEditor (Frame parent, String fileName, int lineNumber) {
        this(parent, fileName, lineNumber, true);
    }



    /**
     * Show the appropriate editor at the specified file and line.
     * @param parent requesting frame
     * @param fileName file to edit
     * @param lineNumber desired line number
     */
    private ShowEditor (Frame parent, String fileName, int lineNumber,
                        boolean flag) {
        this.parent = parent;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
        this.flag = flag;
    }




    private static final int FIRST_LIMIT = 10;
    private static final int SECOND_LIMIT = 10;

    // Quotes everything up to the last backslash; the remainder follows
    // after a space, unquoted.
    private String quoteCommand (String command) {
        verbose("command == " + command);
        StringBuffer quotedCommand = new StringBuffer("\"");
        StringBuffer option = new StringBuffer();
        for (int i = 0; i < command.length(); i++) {
            if (command.charAt(i) == '\\') {
                quotedCommand.append(option.toString() + "\\");
                option = new StringBuffer();
            } else {
                option.append(command.charAt(i));
            }
        }
        quotedCommand.append("\"");
        String done = quotedCommand + " " + option;
        verbose("done == " + done);
        return done;
    }


    // Replaces $file and $line in the (lower-cased) argument string
    // with the file name and line number.
    private String expandArguments (String arguments) {
        verbose("arguments == " + arguments);
        boolean fileFlag = false;
        boolean lineFlag = false;
        int j = 0;
        String FILE_CONSTANT = "$file";
        String LINE_CONSTANT = "$line";
        StringBuffer modified = new StringBuffer();
        StringBuffer constant = null;

        // Lower-casing makes "$File" or "$LINE" match in any case. Every character copied from the
        // argument string comes out lower-cased; only the substituted file name keeps its case.
        String tempArguments = arguments.toLowerCase();
        // The result always starts with a space. Example: "-l$line $file" with line 12 and file
        // "a.c" gives " -l12 a.c".
        modified.append(' ');

        for (int i = 0; i < tempArguments.length(); i++) {
            char currentChar = tempArguments.charAt(i);

            if (currentChar == '$') {
                // A partial match that a new '$' interrupts is written out as it was read.
                if (constant != null) {
                    modified.append(constant.toString());
                }

                // Only the character after '$' decides whether a match starts: 'f' tries "$file",
                // 'l' tries "$line", and anything else copies the text through unchanged.
                char nextChar = (i + 1 < tempArguments.length())
                                ? tempArguments.charAt(i + 1) : '\0';
                fileFlag = false;
                lineFlag = false;
                j = 0;
                constant = new StringBuffer();

                verbose("Found $ - Now going through Switch Case");

                switch (nextChar) {
                case 'f':
                    fileFlag = true;
                    break;

                case 'l':
                    lineFlag = true;
                    break;

                default:
                    constant = null;
                    break;
                }
            }

            if ((fileFlag == false) && (lineFlag == false)) {
                modified.append(currentChar);

            } else if (fileFlag) {
                // The '$' itself is matched here with j at 0, so j reaches 4 on the final 'e'.
                if (currentChar == FILE_CONSTANT.charAt(j)) {
                    // Index 4 is the last character of the five-character placeholder, so the
                    // whole placeholder has been read and is replaced, not copied.
                    if (j == 4) {
                        verbose("Found $FILE constant");
                        constant = null;
                        j = 0;
                        fileFlag = false;
                        modified.append(fileName);
                    } else {
                        j++;
                        constant.append(currentChar);
                    }
                } else {
                    modified.append(constant.toString());
                    modified.append(currentChar);
                    constant = null;
                    fileFlag = false;
                }
            } else if (lineFlag) {
                if (currentChar == LINE_CONSTANT.charAt(j)) {
                    if (j == 4) {
                        verbose("Found $LINE constant");
                        constant = null;
                        j = 0;
                        lineFlag = false;
                        modified.append(Integer.toString(lineNumber));
                    } else {
                        j++;
                        constant.append(currentChar);
                    }
                } else {
                    modified.append(constant.toString());
                    modified.append(currentChar);
                    constant = null;
                    lineFlag = false;
                }
            }
        }
        if (constant != null)
            modified.append(constant.toString());

        return modified.toString();
    }



    // @see Runnable#run
    public void run () {
        Runtime appRuntime = Runtime.getRuntime();
        Process editorProcess = null;
        String command = buildCommand();

        if (command == null) {
            showEditorError();
            return;
        }

        try {
            verbose("command = [" + command + ']');
            // Runtime.exec(String) splits the command line on whitespace to form the program and
            // its arguments.
            editorProcess = appRuntime.exec(command);
            ProcessMgr.addProcess(editorProcess);

            // This blocks until the editor exits, so the exit value read in the finally block
            // comes from a finished process.
            editorProcess.waitFor();  // Wait for the process to exit.
            verbose("after waitFor ()");
        } catch (IOException e) {
            String temp;

            // The xterm message gets its own hint about PATH. Any other I/O failure shows the
            // exception text.
            if (e.getMessage().equals("xterm: not found")) {
                temp = "Unable to find xterm.\n" +
                       "Please add the path to xterm to your PATH " +
                       "environment variable.";
            } else {
                temp = e.toString();
                e.printStackTrace();
            }

            new ErrorMsgDialog(parent, temp);
        } catch (InterruptedException e) {
            e.printStackTrace();
            new ErrorMsgDialog(parent, e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (editorProcess != null) {
                verbose("process exitValue: " + getExitValue(editorProcess));
            } else {
                verbose("process is null");
            }
            // Only an exit value of exactly 1 is reported as an editor error. Other non-zero
            // values pass silently.
            if ((editorProcess != null) &&
                    (getExitValue(editorProcess) == 1)) {
                // Exit value of 1 indicates an error.
                showEditorError();
            }
            // This runs whether or not exec succeeded, so the manager is always told the process
            // is finished.
            ProcessMgr.removeProcess(editorProcess);
            editorProcess = null;
        }
    }

    //
    // Wrap Process.exitValue() which throws an exception if the process
    // is still running.
    //
    private static int getExitValue (Process editorProcess) {
        try {
            return editorProcess.exitValue();
        } catch (Exception exitError) {
            exitError.printStackTrace();
        }
        // When the exit value cannot be read, 0 is returned, which the caller never treats as an
        // error.
        return 0;
    }

    private void showEditorError () {
        new ErrorMsgDialog(parent, "Not a valid editor or it is not on " +
                                   "the \"path\":\n" +
                                   Editor.getInputs().getCommand() +
                                   "\nPlease change the Editor preference");
    }



    // Build the command line that starts the editor.
    private String buildCommand () {
        StringBuffer temp = new StringBuffer();
        String command = Editor.getInputs().getCommand();

	verbose("original_command_line == " + command);

	// A "/override " command is passed through as written, without the Windows quoting below.
	if (command.startsWith("/override ") == true) {
            temp.append(command.substring("/override ".length()));
	} else {

	    if (Util.archIsWindows() == true) {
		command = StringUtil.addQuotes(command);
	    }
	    temp.append(command); // command
	}

        verbose("sb == " + temp);

        String arguments = Editor.getInputs().getParams();

        verbose("argument string == " + arguments);

	// now append arguments to ths command...
	temp.append(' ');
	// Override arguments are used as written: no placeholder substitution and no lower-casing.
	if (arguments.startsWith("/override ") == true) {
            temp.append(arguments.substring("/override ".length()));
	} else {
	    temp.append(expandArguments(arguments));

	}

        String fullCommand = temp.toString();
	verbose("final command == " + fullCommand);

        return fullCommand;
    }

    private static String normalizeQuote (String command) {
        int cmdLength = command.length();
        if ((cmdLength > 5) &&
            (command.charAt(0) == '\"') &&
            (command.charAt(1) == '/') &&
            (command.charAt(3) == ':') &&
            (command.charAt(4) == '/')) {
            return '\"' + command.substring(2,cmdLength);
        } else {
            return command;
        }
    }

    private static void verbose (String s) {
        Verbose.println("ShowEditor", s);
    }

    private Frame parent;
    private String fileName;

    private int lineNumber = 1; // default line
    private boolean flag;
}
