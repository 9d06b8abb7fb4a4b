package jaltenor;

import org.apache.log4j.Logger;

public class ControladorColaObjetosAEnviar {

        int posactual = -1;
	Cola cola = new Cola();
	Object objetoDePeticion;
	int tamanoCola;
	Logger logger = Logger.getLogger(ControladorColaObjetosAEnviar.class);
        
        
        //se coloca el thread a dormir mientras llega un mensaje
	public synchronized void dormirAThreaMientrasLlegaComando() {
        	try {
                	logger.debug("Voy a epserar mientras llega ");
			wait();
		} catch (Exception excepcion) {
			logger.error("Exception", excepcion);
		}
	}

        //notifica al thread que esta en espera
	public synchronized void voyANotificarAThread() {
        	try {
                    logger.debug("Voy a notificar mientras llega ");
                    notify();
		} catch (Exception excepcion) {
			logger.error("Exception", excepcion);
		}
	}

        //agrega la respuesta a enviar a una cola y despierta al thread en espera
	public synchronized void agregarRespuestaACola(Object respuestaAEnviar) {
        	try {
                    logger.debug("FUE INSERTADO UNOBJETO A ENVIAR ");
                    cola.put(respuestaAEnviar);
                    notify();
		} catch (Exception excepcion) {
			logger.error("Exception", excepcion);
		}
	}

        // el thread se queda durmiendo mientras la cola este vacia
	public synchronized Object obtenerRespuestaAEnviar() {
		try {
			while (tamanoBuffer() == 0) {
                            logger.debug("ME QUED\u00cb en el wait");
                            wait();
                            logger.debug("DESPERTARON A LA SALIDA");
	        	}
                        logger.debug("SE VA A TOMAR EL OBJETO");
			// The result is kept in a field, so if get throws, the previously taken object is
			// returned again.
			objetoDePeticion = cola.get();
		} catch (Exception e) {
		}
		return objetoDePeticion;
	}

        //retorna el tamano de la cola
	public int tamanoBuffer() {
		tamanoCola = cola.size();
		return tamanoCola;
	}
}
