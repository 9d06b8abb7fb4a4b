package garnetro;

import java.util.ArrayList;

/**
 * Round-robin pool of 25 shared controllers; callers can receive the same instance at the same
 * time.
 */
public class WebAppControllerPool {
	int size = 25;  // Cantidad de Objetos que soportara el pool
	int currentObjectIndex=0; // Guarda la posicion del objeto actual
	
	ArrayList <GarneTroAppController> pool = new ArrayList<GarneTroAppController>(); // Array del pool

	/**
	 * Fills the pool lazily on first use; it is called from the synchronized getController, so
	 * concurrent first calls cannot both add entries.
	 */
	public void initialize() {  // inicializa  el array con los objetos que podra contener el pool
		if(pool.isEmpty())
		{
		  System.out.println("CREADO EL OBJETO POOL");
		  for(int i=0; i<=this.size-1; i++)
			 pool.add(new GarneTroAppController());
		}
	}

	public synchronized GarneTroAppController getController() {  
		GarneTroAppController controller;
		 try{
			 initialize();
			 // Increments before reading, so the first call returns index 1 and index 0 is served
			 // only after a wrap.
			 currentObjectIndex++;
			 if (currentObjectIndex > pool.size()-1)
				 currentObjectIndex = 0;
			 controller = pool.get(currentObjectIndex);
			 return controller; // retornamos el objeto actual
		 	}
		 catch(Exception e)
		 {
			 e.printStackTrace();
	     }
	 return null;
	}
}
