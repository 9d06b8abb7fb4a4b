/*
 * Describes a billing plan, either as a short reference (id, uuid, name and autopay flag) or with
 * its full pricing, grouping, country and availability details.
 */
package branevio;

public class BillingPlan {
   
    public int id;  //UNIQUE IDENTIFIER
    public String uuid;
    public String countryCode;
    public String planName;
    public String groupName;
    public int groupOrder;
    public String planDescription;
    public boolean isDefault;
    public boolean isAvailable;
    public String currency;
    /**
     * Boxed Float, so it stays null under the short constructor; unboxing it to a float then
     * throws NullPointerException.
     */
    public Float price;
    public int intervalMonths;
    public int freeMonthsIfFirstTime; 
    public int customerId;
    public String planType;
    public boolean isAutopay;
    
    /**
     * The short form leaves every other field at its default: false booleans, zero ints, and null
     * strings and price.
     */
    public BillingPlan (int id, String uuid, String planName, boolean isAutopay){
        this.id = id;
        this.uuid = uuid;
        this.planName = planName;
        this.isAutopay = isAutopay; 
    }

    /**
     * The parameter order differs from the field order: customerId and planType come second and
     * third, before uuid.
     */
    public BillingPlan(int id, int customerId, String planType, String uuid, String countryCode, String planName, String groupName, int groupOrder, String planDescription, boolean isDefault, boolean isAvailable, String currency, Float price, int intervalMonths, int freeMonthsIfFirstTime, boolean isAutopay) {
        this.id = id;
        this.customerId = customerId;
        this.planType = planType;
        this.uuid = uuid;
        this.countryCode = countryCode;
        this.planName = planName;
        this.groupName = groupName;
        this.groupOrder = groupOrder;
        this.planDescription = planDescription;
        this.isDefault = isDefault;
        this.isAvailable = isAvailable;
        this.currency = currency;
        this.price = price;
        this.intervalMonths = intervalMonths;
        this.freeMonthsIfFirstTime = freeMonthsIfFirstTime;
        this.isAutopay = isAutopay;
    }

   
   
}
