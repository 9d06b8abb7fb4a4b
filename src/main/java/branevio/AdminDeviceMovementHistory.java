/*
 * Records one move of a device from an old client name to a new one, with the admin's name and a
 * UTC millisecond time, and maps the record's id to a hex display color.
 */
package branevio;

public class AdminDeviceMovementHistory {
     public int id;
     public String oldClientName;
     public String newClientName;
     public long timeMillisUTC;
     public String nameAdmin;
     public String lastNameAdmin;
     
     public AdminDeviceMovementHistory(int id, String oldClientName, String newClientName, long timeMillisUTC, String nameAdmin, String lastNameAdmin ){
        this.id = id;
        this.timeMillisUTC = timeMillisUTC;
        this.oldClientName = oldClientName;
        this.newClientName = newClientName;
        this.nameAdmin = nameAdmin;
        this.lastNameAdmin = lastNameAdmin;
     }
     
  //Maps the id to a display color
  public String getStatusColor(){
      // Ids 3 to 5 share #FFFF00 and ids 6 to 8 share #FF0000. Any id outside 1 to 10, including 0
      // or a negative id, returns #FFFFFF; for example, id 7 gives #FF0000 and id 11 gives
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
          default: return "#FFFFFF";
      }
  }
}
