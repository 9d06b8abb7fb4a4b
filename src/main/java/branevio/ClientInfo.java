/*
 * Holds a customer's profile: identity, contact data, country and domain, address, time zone and
 * display settings. Three constructors each fill a different subset of the fields, and fields a
 * constructor skips keep Java defaults, so callers must know which form produced an instance
 * before reading a field. mainUserAccount is set only through its setter.
 */
package branevio;

import elverix.basic.Address;

import java.util.TimeZone;

public class ClientInfo {

    /**
     * None of the three constructors sets department through cityName; they stay 0 or null unless
     * assigned directly.
     */
    public int department;
    public int city;
    public String coin;
    public String dianCode;
    public int iva;
    public String departmentName;
    public String cityName;
    public int clientId;
    public int domainId;
    public String name;
    public String domainName;
    public String lastName;
    public String document;
    public String phone1;
    public String phone2;
    public String mail1;
    public String mail2;
    public int countryId;
    public String countryName;
    public Address addressObject;
    public String gender;
    public String contactName;
    public String contactLastName;
    public String contactPosition;
    public int clientType;
    public long clientSince;
    public int customerOwnerUser;
    /**
     * Boxed Float; the first and third constructors autobox their float into it, while the second
     * leaves it null.
     */
    public Float currentTimeZoneOffset;
    /**
     * Marked transient, so Java serialization leaves it out. A deserialized copy therefore has a
     * null time zone, and only currentTimeZoneOffset remains.
     */
    public transient TimeZone timeZoneObject;
    public String units;
    public String image;
    public boolean active;
    public boolean showMessage;
    public String loginMessage;
    public String mainUserAccount;
    public int isMaster;
    /**
     * Starts false, and no constructor sets it.
     */
    public boolean acceptedTermsOfUse = false;
    public String alias;
    public String uuid;
    
    public void setMainUserAccount(String mainUserAccount) {
        this.mainUserAccount = mainUserAccount;
    }

    /**
     * A light form with name, alias, time zone, image and units. Domain, document, contact, phone
     * and address fields stay unset.
     */
    public ClientInfo(int clientId, String name, String lastName, String alias, TimeZone timeZone, float currentTimeZoneOffset, String image, String units, int isMaster) {

        this.clientId = clientId;
        this.name = name;
        this.lastName = lastName;
        this.timeZoneObject = timeZone;
        this.currentTimeZoneOffset = currentTimeZoneOffset;
        this.image = image;
        this.units = units;
        this.isMaster = isMaster;
        this.alias = alias;

    }

    /**
     * Adds domain ownership, document, country, address and phones, but leaves emails, time zone,
     * uuid and image unset. The active flag therefore stays false.
     */
    public ClientInfo(int clientId, int domainId, int customerOwnerUser, String name, String lastName, String alias, String document, int countryId, String countryName, String gender, int clientType, String domainName, int isMaster, Address addressObject, String phone1, String phone2) {
        
        this.clientType = clientType;
        this.gender = gender;
        this.clientId = clientId;
        this.name = name;
        this.lastName = lastName;
        this.alias = alias;
        this.document = document;
        this.countryId = countryId;
        this.countryName = countryName;
        this.domainName = domainName;
        this.domainId = domainId;
        this.customerOwnerUser = customerOwnerUser;
        this.isMaster = isMaster;
        this.addressObject = addressObject;
        this.phone1 = phone1;
        this.phone2 = phone2;

    }

    /**
     * The fullest form, and the only one that sets uuid, emails, contact person, clientSince and
     * the active, showMessage and loginMessage fields. The parameter spelled lastname is stored in
     * lastName.
     */
    public ClientInfo(int clientId, String uuid, int domainId, int customerOwnerUser, String name, String lastname, String alias, String document, String phone1, String phone2, String mail1, String mail2, int countryId, String countryName, int clientType, String gender, String contactName, String contactLastName, String contactPosition, long clientSince, TimeZone timeZone, float currentTimeZoneOffset, String domainName, boolean active, boolean showMessage, String loginMessage, String image, String units, int isMaster, Address addressObject) {

        this.clientId = clientId;
        this.uuid = uuid;
        this.name = name;
        this.lastName = lastname;
        this.alias = alias;
        this.document = document;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.mail1 = mail1;
        this.mail2 = mail2;
        this.countryId = countryId;
        this.countryName = countryName;
        this.clientType = clientType;
        this.gender = gender;
        this.contactName = contactName;
        this.contactLastName = contactLastName;
        this.contactPosition = contactPosition;
        this.clientSince = clientSince;
        this.timeZoneObject = timeZone;
        this.currentTimeZoneOffset = currentTimeZoneOffset;
        this.domainName = domainName;
        this.domainId = domainId;
        this.customerOwnerUser = customerOwnerUser;
        this.active = active;
        this.showMessage = showMessage;
        this.loginMessage = loginMessage;
        this.image = image;
        this.units = units;
        this.isMaster = isMaster;
        this.addressObject = addressObject;

    }

}
