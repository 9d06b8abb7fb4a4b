/*
 * Carries a command string and two integers, each stored exactly as passed to the constructor.
 */
package jaltenor;

public class ComandoAEnviar {

	String command;
	int endString;
	int commandType;

	public ComandoAEnviar(String commandp, int endStringp, int commandTypep) {
		command = commandp;
		endString = endStringp;
		commandType = commandTypep;
	}
}
