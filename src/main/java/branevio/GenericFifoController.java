/*
 * Passes objects from producers to consumers through a FIFO. addObjectToFifo enqueues an object
 * and wakes one waiting thread, and getObjectFromFifo blocks until something is queued. Both
 * methods lock this controller, so wait and notify share one monitor.
 */
package branevio;

import org.apache.log4j.Logger;

public class GenericFifoController {

	Logger logger = Logger.getLogger ( GenericFifoController.class );
	int posactual = -1;
	FIFO fifo = new FIFO();
	int fifoSize;

	public synchronized void addObjectToFifo(Object objectToAdd) {

			try
			{
				fifo.put(objectToAdd);
				// Each call wakes at most one consumer, which matches the single object just
				// added.
				notify();
			}
			catch(Exception e){}
	}

	public synchronized Object getObjectFromFifo() {
		Object response=null;

		try
		{
			// The loop checks the size again after every wake-up, so a spurious wake-up or another
			// consumer taking the object first sends the thread back to waiting.
			while(this.getFIFOSize()==0)
			{
				wait();
				logger.debug("DESPERTARON A LA SALIDA COLA RESPUESTAS");
			}
			logger.debug("SE VA A TOMAR EL OBJETO DE LA COLA RESPUESTAS");
			response=fifo.get();
		}
		catch(Exception interruptedException)
		{
		}
		// Null if the thread was interrupted while waiting, because that exception is swallowed.
		return response;
	}
	

	public int getFIFOSize(){
		// Refreshes the cached fifoSize field on every call.
		fifoSize=fifo.size();
		return fifoSize;
	}
}
