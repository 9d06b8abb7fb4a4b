/*
 * Holds a route that ties a template to a device and a user. It also keeps an active flag, a
 * maxTimeActive limit, duration, days, an option string, an email string and display names for
 * route, device and template.
 */
package midaza;

import branevio.DeviceInfo;

public class TemplateRoute {

    public Integer idRoute,idDevice,idTemplate,idUser,duration,days;
    public String option;
    public Long maxTimeActive,startDateMilis,endDateMilis;
    public boolean isActive;
    public String routeName,deviceNick,templateName,emails,startDate,endDate;

    /**
     * No constructor sets this, so it stays null until a caller assigns it.
     */
    public DeviceInfo deviceInfo = null;
    
    /**
     * The id parameter fills idRoute. startDate, endDate, startDateMilis and endDateMilis are not
     * set here and remain null.
     */
    public TemplateRoute(Integer id, Integer idTemplate, Integer idDevice, boolean isActive, Long maxTimeActive,String routeName,Integer idUser,
                         String emails, String deviceNick, String templateName,Integer duration,String option,Integer days){
        this.idRoute = id;
        this.idTemplate = idTemplate;
        this.idDevice = idDevice;
        this.isActive = isActive;
        this.maxTimeActive = maxTimeActive;
        this.routeName = routeName;
        this.idUser = idUser;
        this.emails = emails;
        this.deviceNick = deviceNick;
        this.templateName = templateName;
        this.duration = duration;
        this.option = option;
        this.days = days;
    }
}
