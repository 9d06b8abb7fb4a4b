/*
 * Holds a template's id, name, owning user id and a Boolean order flag. zonesInTemplate is a raw
 * ArrayList that only the five-argument constructor sets. devicesInTemplate is set by neither
 * constructor, so it stays null unless assigned directly.
 */
package midaza;

import java.util.ArrayList;

public class TemplateObject {

    public Integer idTemplate,idUser;
    public String name;
    public Boolean order;
    public ArrayList zonesInTemplate;
    public ArrayList devicesInTemplate;
    
    public TemplateObject(Integer idTemplate, String name, Boolean order, Integer idUser){
        this.idTemplate = idTemplate;
        this.name = name;
        this.order = order;
        this.idUser = idUser;
    }

    public TemplateObject(Integer idTemplate, String name, Boolean order, ArrayList zonesInTemplate, Integer idUser){
        this.idTemplate = idTemplate;
        this.name = name;
        this.order = order;
        this.zonesInTemplate = zonesInTemplate;
        this.idUser = idUser;
    }
}
