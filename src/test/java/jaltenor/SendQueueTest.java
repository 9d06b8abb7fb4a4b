/*
 * Checks that the send queue gives its commands, in the order they were queued, to a taker that
 * started waiting before they arrived. Also checks PruebaBorrar's time text at a fixed offset.
 */
package jaltenor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

/** The send queue hands the commands, in order, to a thread that waits for them; PruebaBorrar's time text. */
class SendQueueTest {

	@Test
	void aWaitingThreadGetsTheCommandsInTheOrderTheyWereQueued() throws Exception {
		ControladorColaObjetosAEnviar queue = new ControladorColaObjetosAEnviar();
		Object[] taken = new Object[2];
		Thread sender = new Thread(() -> {
			taken[0] = queue.obtenerRespuestaAEnviar();
			taken[1] = queue.obtenerRespuestaAEnviar();
		});
		sender.start();
		ComandoAEnviar first = new ComandoAEnviar("AT+GTRTO=gl300,1,,,,,,FFFF$", 13, 1);
		ComandoAEnviar second = new ComandoAEnviar("AT+GTOUT=gl300,1,,,,,,FFFF$", 13, 2);
		queue.agregarRespuestaACola(first);
		queue.agregarRespuestaACola(second);
		// The 5 s limit keeps a stuck taker from hanging the run, and the nulls it leaves behind
		// then fail the checks.
		sender.join(5000);

		assertSame(first, taken[0]);
		assertSame(second, taken[1]);
		assertEquals(0, queue.tamanoBuffer());
	}

	@Test
	void pruebaBorrarWritesTheTimeAtTheOffset() {
		// 2011-10-25 12:04:21 UTC is 07:04:21 at GMT-5.
		String text = new PruebaBorrar().getTimeInStringInSelectedTimeZone(1319544261179L, -5.0f);
		// The hour has no leading zero, and the milliseconds are dropped.
		assertEquals("7:04:21 25/10/2011 GMT-05:00 DD/MM/AA", text);
	}
}
