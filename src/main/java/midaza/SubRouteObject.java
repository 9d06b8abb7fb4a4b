/*
 * Pairs a subroute id with its route id, plus one date kept as a Long millisecond value and as
 * text.
 */
package midaza;

public class SubRouteObject {

    public Integer idSubroute,idRoute;
    public Long dateMillis;
    public String date;

    public SubRouteObject(Integer idSubroute, Integer idRoute,Long dateMillis,String date){
        this.idSubroute = idSubroute;
        this.idRoute = idRoute;
        this.dateMillis = dateMillis;
        this.date = date;
    }
}
