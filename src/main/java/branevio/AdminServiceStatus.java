/*
 * Describes a service status, either as a bare catalogue entry from the four-argument constructor
 * or as a history entry that also carries a time, comments and the admin who set it.
 */
package branevio;

public class AdminServiceStatus {
     public int id;
     public String name;
     public String lang_key;
     public String status_type;
     public String comments;
     public long timeMillisUTC;
     public String nameAdmin;
     public String lastNameAdmin;

     public AdminServiceStatus(int id, String name, String lang_key, String status_type){
        this.id = id;
        this.name = name;
        this.lang_key = lang_key;
        this.status_type = status_type;
     }  
     
     /**
      * The history form; the catalogue constructor leaves timeMillisUTC at 0 and comments and the
      * admin names null.
      */
     public AdminServiceStatus(int id, String name, String lang_key, long timeMillisUTC, String comments, String nameAdmin, String lastNameAdmin, String status_type ){
        this.id = id;
        this.timeMillisUTC = timeMillisUTC;
        this.comments = comments;
        this.name = name;
        this.lang_key = lang_key;
        this.nameAdmin = nameAdmin;
        this.lastNameAdmin = lastNameAdmin;
        this.status_type = status_type;
     } 
     
     //Maps the status id to a display color
     public String getStatusColor(){
      // Uses the same colors as AdminDeviceMovementHistory for ids 1 to 10, and adds ids 11 to 13,
      // which all share #10B3B5. For example, id 12 gives #10B3B5, while id 14 or 0 falls to
      // #FFFFFF.
      switch(id){
          case 1: return "#BDBDBD";
          case 2: return "#00FF00";
          case 3: return "#FFFF00";
          case 4: return "#FFFF00";
          case 5: return "#FFFF00";
          case 6: return "#FF0000";
          case 7: return "#FF0000";
          case 8: return "#FF0000";
          case 9: return "#BEF781";
          case 10: return "#b5788b";
          case 11: return "#10B3B5";
          case 12: return "#10B3B5";
          case 13: return "#10B3B5";
          default: return "#FFFFFF";
      }
  }
    
}
