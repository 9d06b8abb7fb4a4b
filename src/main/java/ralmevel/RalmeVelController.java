package ralmevel;

import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Rebuilds the estimated position of each cell from the stored device positions.
 */
public class RalmeVelController {
	RalmeVelDBController ralmeVelDBController =new RalmeVelDBController();
	Logger logger=Logger.getLogger(RalmeVelController.class);

	/** Builds the cell positions once; the database comes from -Dralmevel.dburl, .dbuser and .dbpassword. */
	public static void main(String[] args){
		System.out.println("Cells built: "+new RalmeVelController().buildCellsDatabase());
	}
	

	public boolean buildCellsDatabase(){
	
	try{		 		
	logger.debug("VA A ACTUALIZAR LAS CELLS");		
	// Connects on every call, and nothing here closes the connection afterwards.
	boolean connected=ralmeVelDBController.conectar("com.mysql.jdbc.Driver",System.getProperty("ralmevel.dburl","jdbc:mysql://localhost/locator"),System.getProperty("ralmevel.dbuser","DB_USER"),System.getProperty("ralmevel.dbpassword","DB_PASSWORD"));	
	// Taken once so every row written in this run gets the same lastupdated value.
	long startTime = System.currentTimeMillis(); 
	
	if(!connected){
		logger.error( "NO SE PUDO CONECTAR A DB");
		return false;
	}
	Vector allCellIdsInPositionsTable =ralmeVelDBController.getAllDifferentCellIds();
	
	// A failure on one cell is logged and the loop moves on to the next cell.
	for(int i=0;i<allCellIdsInPositionsTable.size();i++){
		try{
		CellInfo cell=(CellInfo)allCellIdsInPositionsTable.elementAt(i);
		CellInfo cellInfoFromDB=ralmeVelDBController.getCellInfoFromDatabase(cell.MCC, cell.MNC, cell.LAC, cell.CID);//Se vuelve a leer de DB porque pudieron existir repetidos de esta celula en la vuelta anterior de este foreach y quizas ya se actualizo y se creo registro la posicion
		
		// Returns longitude, latitude and count at indexes 0, 1 and 2, or null on failure, in
		// which case the next line throws and this cell is skipped.
		Object[] avgPositionAndNumerOfPositions=getEstimatedPositionOfACell(cell);
		Integer numberOfPositions=(Integer)avgPositionAndNumerOfPositions[2];
		// Cells with no usable positions are neither inserted nor updated.
		if(numberOfPositions.intValue()==0)
			continue;
		logger.debug( "NUMBER OF POSITIONS "+numberOfPositions);
		Double longitude=(Double)avgPositionAndNumerOfPositions[0];
		Double latitude=(Double)avgPositionAndNumerOfPositions[1];		
		logger.debug("COORDENADAS SON "+latitude+" "+longitude);
		if(cellInfoFromDB==null){
			
			ralmeVelDBController.insertCellInfo(cell.MCC, cell.MNC, cell.LAC, cell.CID, latitude.floatValue(), longitude.floatValue(), numberOfPositions.intValue(), startTime);			
		}
		else if(numberOfPositions.intValue()>cellInfoFromDB.numberOfPositionsUsed){
			ralmeVelDBController.updateCellInfo(cell.MCC, cell.MNC, cell.LAC, cell.CID, latitude.floatValue(), longitude.floatValue(), numberOfPositions.intValue(), startTime);						
		}		
		}
		catch(Exception ex){
			logger.error("Excepcion ",ex);	
		}
	
	
	}
	return true;
	}
	catch(Exception e){
		// Any failure outside the per-cell loop makes the whole run return false.
		return false;
	}
	

}

	/**
	 * Averages up to 50 distinct positions from each device seen in the cell, so no single device
	 * can dominate the result.
	 */
	public Object[] getEstimatedPositionOfACell(CellInfo cellInfo){
	
	try{
	Object[] result={null,null,null};
	
	Vector devicesThatWereInThisCell=ralmeVelDBController.getDifferentDevicesThatHaveBeenInACell(cellInfo.MCC, cellInfo.MNC, cellInfo.LAC, cellInfo.CID);
	Integer totalValidPositions=0;
	Double sumLon=0.00,sumLat=0.00,sumLonAux,sumLatAux,avgLon,avgLat;
	Integer sumTotalPositionsAux=0;
	for(int i=0;i<devicesThatWereInThisCell.size();i++){
		try{
		Integer deviceId=(Integer)devicesThatWereInThisCell.elementAt(i);
		
		int maxPositionsPerDevicePerCell=200;//Para ir acotando los tiempos, se esta limitando por device/celda la busqueda de las posiciones (que despues se procesan) a un maximo de 200
		// Zero means no time lower bound, so all stored positions qualify.
		long getPositionsNewerThan=0;
		logger.debug(new Date(getPositionsNewerThan).toString());
		Vector positionsOfThatDeviceInACell=ralmeVelDBController.getAllPositionsOfADeviceInACell(deviceId, cellInfo.MCC, cellInfo.MNC, cellInfo.LAC, cellInfo.CID, getPositionsNewerThan, maxPositionsPerDevicePerCell);
		
		int maxDifferentPositionsPerDevice=50;//Hasta obtener 50 posiciones diferentes por dispositivo. Si se encuentra 50 posiciones diferentes de un dispositivo,no se siguen recorriendo las posiciones que hay en positionsOfThatDeviceInACell, y se finaliza el rastreo
		Vector notRepeatedPositionsOfADeviceInACell=getNotRepeatedPositionsOfADeviceInACell(positionsOfThatDeviceInACell, maxDifferentPositionsPerDevice);
		
		Object[] sumAndNumberOfPositions=getSumAndNumberOfPositions(notRepeatedPositionsOfADeviceInACell);
		
		// Temporary sums are used so that an exception while adding one device leaves the running
		// totals unchanged.
		sumLonAux=sumLon+(Double)sumAndNumberOfPositions[0];
		sumLatAux=sumLat+(Double)sumAndNumberOfPositions[1];
		sumTotalPositionsAux=totalValidPositions+((Integer)sumAndNumberOfPositions[2]).intValue();
		
		
		sumLon=sumLonAux;
		sumLat=sumLatAux;
		totalValidPositions=sumTotalPositionsAux;
		}//try
		catch(Exception e){}
	}
		
		 // With zero positions this is 0.0/0 and gives NaN, not an exception; the caller checks
		 // the count before using it.
		 avgLon=sumLon/totalValidPositions;//El resultado del promedio final sera mandado en Double pero sera un float
		 avgLat=sumLat/totalValidPositions;//El resultado del promedio final sera mandado en Double pero sera un float

		result[0]=avgLon;
		result[1]=avgLat;
		result[2]=totalValidPositions;
		
		return result;
	}//TRY
	catch(Exception e){
		return null;
	}
}

	/**
	 * Returns longitude sum, latitude sum and count at indexes 0, 1 and 2; values are narrowed to
	 * float before adding.
	 */
	public Object[] getSumAndNumberOfPositions(Vector positions){
	try{
	Object[] result={null,null,null};
	Double latSum=0.0,lonSum=0.0;
	Integer numberOfPositions=0;
	
	for(int i=0;i<positions.size();i++){
		PositionInfo aux=(PositionInfo)positions.elementAt(i);
		latSum=latSum+aux.latitude.floatValue();
		lonSum=lonSum+aux.longitude.floatValue();
		numberOfPositions++;
	}
	if(numberOfPositions.intValue()!=positions.size()){
	return null;
	}
	result[0]=lonSum;
	result[1]=latSum;
	result[2]=numberOfPositions;
	
	return result;
	}
	catch(Exception e){
		return null;
	}
}

	/**
	 * Keeps positions in input order and skips any within the threshold distance of one already
	 * kept; it stops once the maximum is reached.
	 */
	public Vector getNotRepeatedPositionsOfADeviceInACell(Vector positions, int maxDifferentPositionsPerDevice){
	try{
	Vector notRepeatedPositions=new Vector();
	
	for(int i=0;i<positions.size();i++){
		PositionInfo positionToCheck=(PositionInfo)positions.elementAt(i);
		boolean alreadyExists=false;
		 for(int j=0;j<notRepeatedPositions.size();j++){
			 try{
			 PositionInfo aux=(PositionInfo)notRepeatedPositions.elementAt(j);
			 double distanceInDegreesPow2=calculateDistanceInDegreesPow2SimpleFormula(positionToCheck.longitude, positionToCheck.latitude, aux.longitude, aux.latitude);
			 // The threshold is in squared degrees; its square root is about 0.0009 degrees.
			 if(distanceInDegreesPow2<0.0000008087764624){//Considerado repetido si la distancia al cuadrado (en grados) queda por debajo de este umbral
				 alreadyExists=true;
				 logger.debug("ALREADY EXISTS VER SI HACE FALTA BORRAR PARA NO HACER EL ALGORITMO PESADO A FUTURO");
				 break;
			 }
			 }
			 catch(Exception e){}
		}
		
		if(!alreadyExists){
			 notRepeatedPositions.addElement(positionToCheck);
			 if(notRepeatedPositions.size()>=maxDifferentPositionsPerDevice ){ 
				  break;
				}
		 }
	}
	return notRepeatedPositions;
	}//try
	catch(Exception e){
		return null;
	}
}

	/**
	 * Squared planar distance in degrees without a square root; it ignores longitude shrinking
	 * with latitude, which is enough for comparing against a threshold.
	 */
	public Double calculateDistanceInDegreesPow2SimpleFormula(float x1, float y1, float x2, float y2){
	try{
		//distancia al cuadrado = (x2-x1)² + (y2-y1)², sin raiz
		return Math.pow((x2-x1),2)+ Math.pow((y2-y1),2);
	}
	catch (Exception e){
		return null;
	}
}



}
