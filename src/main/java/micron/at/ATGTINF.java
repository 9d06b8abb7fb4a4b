package micron.at;

/**
 * Raw GTINF report together with the fields parsed from it.
 */
public class ATGTINF {

    public int deviceId;
    public long serverReadTime;
    public String rawData;
    
    public String ICCID;
    public String IMEI;
    
    
    /*
     Este metodo es el encargado de separar el objeto rawData en sus componentes
     para luego asignar los campos correspondientes
     */    

    public void parseRawData(){
        
        try{
            
            String [] gtinfSplits = this.rawData.split(",");
            
            try{
                this.ICCID = gtinfSplits[5];
            }catch(Exception e){
                this.ICCID = null;
            }
            
            try{
                this.IMEI = gtinfSplits[2];
            }catch(Exception e){
                this.IMEI = null;
            }
            
        }catch(Exception e){
            
        }
    
    }
    
}
