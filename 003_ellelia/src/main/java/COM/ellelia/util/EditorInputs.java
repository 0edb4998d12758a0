package COM.ellelia.util;

/**
 * The editor command and its parameters ($FILE and $LINE are replaced when the editor starts).
 */
public class EditorInputs
{
	private String command;
	private String params;

	public EditorInputs(String command, String params) {
		this.command = command;
		this.params = params;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String toString() {
		return command + " " + params;
	}
}
