package jaltenor;

import branevio.FIFO;

/**
 * The queue of objects to send: the project's FIFO under the name the send queue uses.
 */
public class Cola extends FIFO {
}
