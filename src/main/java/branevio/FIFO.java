/*
 * Keeps a first-in, first-out queue on top of Vector: put appends at the end, and get takes the
 * oldest element from the front.
 */
package branevio;

import java.util.Vector;

public class FIFO extends Vector {

	public synchronized void put (Object o) {
		addElement (o);
	}

	public synchronized Object get() {
		try{
		if(isEmpty())
			{
			return null;
			}
		
		// removeElement drops the first element equal to o, which is the head itself. A queued
		// null therefore comes back as null, just as an empty queue does.
		Object o = firstElement();
		removeElement(o);
		return (o);
		}catch (Exception e){return null;}
	}

}
