/*
 * JDBC access for estimating cell positions. It reads distinct cells, the devices seen in a cell
 * and their positions from allvalidlocations, and it reads, inserts or updates one averaged row
 * per cell in most_common_position_in_cells. Every query uses the one connection that conectar
 * opens, so conectar must succeed first; desconectar closes it. SQL is built by concatenating the
 * numeric arguments, and failures are logged and turned into null or false instead of being
 * thrown.
 */
package ralmevel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class RalmeVelDBController {
/**
 * This connection is null until conectar succeeds, so any query before that throws inside its try
 * and returns null or false.
 */
Connection conn = null;
Logger logger=Logger.getLogger(RalmeVelDBController.class);

public boolean conectar(String driverBaseDatos,String urlBaseDatos,String userName,String password){

 try{ 	
 logger.debug("SE VA A CONECTAR A DB");
	
	 // Loads the driver class by name before the connection is asked for; a missing class falls
	 // into the general catch and returns false.
	 Class.forName(driverBaseDatos).newInstance();
     conn = DriverManager.getConnection(urlBaseDatos,userName,password);
     return true;

   
 }
catch(SQLException sqle) {
  	logger.error("SQL Exception", sqle);
  	return false;
}
catch(Exception e){
	logger.error("Exception ", e);
	return false;
}

}

public void desconectar(){
	
	try {
      
        // Any failure here is swallowed, including a null conn when conectar never ran.
        conn.close();
    } catch(Exception ex) {
       
    }
	
}


public Vector getAllDifferentCellIds(){
	 Vector allDifferentCells=new Vector();
	 try{		 			 		
	     // Rows with MCC 0 are dropped in SQL, and the -1 check below drops rows where any of the
	     // four codes is -1.
	     String comando="SELECT distinct MCC,MNC,LAC,CID FROM allvalidlocations where (MCC!=0)";		     		     		   
	     Statement ps=conn.createStatement();     	     		 		
	     ResultSet r=ps.executeQuery(comando);
	     CellInfo cellInfo=null;
	     
	     
	         
	     while(r.next()){
	    	 try{
	    	 
	    	 // getInt gives 0 for an SQL NULL, so a NULL code becomes 0 rather than -1 and passes
	    	 // the check below.
	    	 Integer MCC = r.getInt(1);
	    	 Integer MNC = r.getInt(2);
	    	 Integer LAC = r.getInt(3);
	    	 Integer CID = r.getInt(4);
	    	 
	    	 try{
	    	 // The continue also skips the addElement, so the cellInfo left over from an earlier
	    	 // row is not added again.
	    	 if(MCC.intValue()==-1 || MNC.intValue()==-1 || CID.intValue()==-1 || LAC.intValue()==-1){//Celula con datos incompletos
	    		  continue;// Al hacer continue me voy al while con next
	    	 }else{
	    		 cellInfo=new CellInfo(MCC, MNC, LAC, CID);
	    	 }
	    	 }
	    	 catch(Exception x){logger.error("Exception", x); continue;}
	    	
	         allDifferentCells.addElement(cellInfo);
	    	 }
	    	 catch(Exception exe){
	    		 logger.error("Exception", exe);
	    		  }
	     }
	     
	     r.close();
	     ps.close();
	     return allDifferentCells;
	     
	 }//try
	 catch(Exception e){
		 	logger.error("Exception", e);
		 	return null;}	
	}

public Vector getDifferentDevicesThatHaveBeenInACell(int MCC,int MNC, int LAC,int CID){
	 Vector devices=new Vector();
	 try{		 			 		
	     // Each device id comes back once for an exact four-code match. An empty Vector means no
	     // device was seen in the cell, while null means the query failed.
	     String comando="SELECT distinct deviceid FROM allvalidlocations where (MCC="+MCC+" AND MNC="+MNC+" AND LAC="+LAC+" AND CID="+CID+")";		     		     		   
	     Statement ps=conn.createStatement();     	     		 		
	     ResultSet r=ps.executeQuery(comando);
	     while(r.next()){
	    	 try{
	    	 Integer deviceId=r.getInt(1);
	    	 devices.addElement(deviceId);
	    	 }
	    	 catch(Exception exe){
	    		 logger.error("Exception", exe);
	    
	    	 }
	     }
	     
	     
	     
	     
	     r.close();
	     ps.close();
	     return devices;
	     
	 }
	 catch(Exception e){
		 logger.error("Exception", e);
		 return null;}
}

public boolean insertCellInfo(int MCC, int MNC, int LAC, int CID, float latitude, float longitude, int usedPositions,long lastUpdated)  {		 		    
 	
	try {

        StringBuffer update = new StringBuffer();
        
             
       update.append("INSERT INTO most_common_position_in_cells (MCC, MNC, LAC, CID, latitude, longitude, usedpositions, lastupdated)"+	                   
                    " VALUES ("+MCC+","+MNC+","+LAC+","+CID+","+latitude+","+longitude+","+usedPositions+","+lastUpdated+")");              
        logger.debug(update.toString());
            
        // The Statement is closed once the update has run.
        Statement s=conn.createStatement();  
        // The finally closes the Statement even when the update throws; that exception then
        // reaches the outer catch, which returns false.
        try {
            s.executeUpdate(update.toString());
        } finally {
            s.close();
        }
        return true;
        
            
    } catch (Exception e) {           
                logger.error("Exception", e);
                return false;
            }        
}

public boolean updateCellInfo(int MCC, int MNC, int LAC, int CID, float latitude, float longitude, int usedPositions,long lastUpdated)  {		 		    
	
	try {

        // The row is matched on all four cell codes. The affected-row count is not checked, so
        // when no row matches nothing changes and the method still returns true.
        String update = "UPDATE most_common_position_in_cells set "+
                            "latitude="+latitude+",longitude="+longitude+""+
                            ", usedpositions="+usedPositions+",lastupdated="+lastUpdated+
                            " where (CID="+CID+" AND LAC="+LAC+" AND MNC="+MNC+" AND MCC="+MCC+") ";
            
       
       logger.debug(update.toString());
      
       Statement s=conn.createStatement();  
       try {
           s.executeUpdate(update.toString());
       } finally {
           s.close();
       }
      
       return true;
            
    } catch (Exception e) {           
                logger.error("Exception", e);
                return false;
            }        
}

public Vector getAllPositionsOfADeviceInACell(int deviceid, int MCC, int MNC, int LAC, int CID, long newerThan, int maxNumberPositions){
	 Vector positions=new Vector();
	 try{		 			 		
	     // Rows come newest first, and positiontime must be strictly greater than newerThan, so
	     // the cap below keeps the most recent positions.
	     String comando="SELECT deviceid,positiontime,latitude,longitude FROM allvalidlocations " +
	     		"where (deviceid="+deviceid+" AND CID="+CID+" AND LAC="+LAC+" AND positiontime>"+newerThan+" AND MNC="+MNC+" AND MCC="+MCC+" ) order by positiontime DESC";		     		     		   
	     logger.debug(comando);
	     Statement ps=conn.createStatement();     	     		 		
	     ResultSet r=ps.executeQuery(comando);
	     while(r.next()){
	    	 try{
	    	 Integer deviceId=r.getInt(1);
	    	 long time=r.getLong(2);
	    	 float latitude=r.getFloat(3);
	    	 float longitude=r.getFloat(4);
	    	
	    	 PositionInfo position=new PositionInfo(deviceId, latitude, longitude, time);
	    	 positions.addElement(position);
	    	 
	    	// For example, with a cap of 200 and 350 matching rows, reading stops after the 200th
	    	// row; a cap of 0 or less still keeps one position before the check breaks.
	    	if(positions.size()>=maxNumberPositions)//No sigue cargando posiciones una vez alcanzado el maximo pedido
	    		break;
	    	 }
	    	 catch(Exception exe){
	    		 logger.error("Exception", exe);
	    		
	    	 }
	     } 
	     r.close();
	     ps.close();
	     return positions;
	     
	 }
	 catch(Exception e){
		 logger.error("Exception", e);
		 return null;}
}

public CellInfo getCellInfoFromDatabase(int MCC, int MNC, int LAC, int CID){
	try{
	// The columns below are read by position 5 to 8 from SELECT *, so they depend on the table's
	// column order.
	String comando="SELECT * FROM most_common_position_in_cells where (CID="+CID+" AND LAC="+LAC+" AND MNC="+MNC+" AND MCC="+MCC+")";	
	logger.debug(comando);
	Statement ps=conn.createStatement();     	     		 		
    ResultSet r=ps.executeQuery(comando);
    CellInfo cellInfo=null;

    while(r.next()){
   	 try{
   	
   	 Float latitude=r.getFloat(5);
   	 Float longitude=r.getFloat(6);
   	 Integer usedPositions=r.getInt(7);
   	 long lastUpdated=r.getLong(8);

   	 // Only the first row is turned into a CellInfo, because the break stops reading after it.
   	 cellInfo=new CellInfo(usedPositions, usedPositions, usedPositions,usedPositions, latitude, longitude, usedPositions, lastUpdated);
   	 break;	    	

   	 }
   	 catch(Exception exe){
   		 logger.error("Exception", exe);
   		 cellInfo=null;
   	 }
    }
    r.close();
    ps.close();
	// This is null both when the cell has no row and when reading fails, and the caller in this
	// package inserts a new row in either case.
	return cellInfo;

	}//TRY
	catch(Exception e){
		logger.error("Exception", e);		
		 return null;
	}
		 
}

}
