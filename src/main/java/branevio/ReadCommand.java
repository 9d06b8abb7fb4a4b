/*
 * Pairs a full command string with the time it was inserted.
 */
package branevio;

public class ReadCommand {
	public String fullCommand;
	public long insertTime;
	
	public ReadCommand(String fullCommand,long insertTime){
		this.fullCommand=fullCommand;
		this.insertTime=insertTime;
	}
}
