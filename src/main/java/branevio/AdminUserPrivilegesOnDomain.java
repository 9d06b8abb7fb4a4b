/*
 * Holds one admin user's permission flags on one domain as public booleans that callers read
 * directly. All twenty flags and the two ids are set together by the single constructor. Because
 * the ids are package-private, code outside this package sees only the flags.
 */
package branevio;

public class AdminUserPrivilegesOnDomain {

   /**
    * Package-private, unlike the flags, so only code in branevio can read the user and domain
    * ids.
    */
   int adminUserId = 0;
   /**
    * Both ids default to 0, but the constructor always overwrites them.
    */
   int domainId = 0; 
   public boolean edit_device_enabled_status;
   public boolean add_new_device;
   public boolean add_new_customer;
   public boolean edit_customer_basic_info;
   public boolean edit_device_comm_parameters;
   /**
    * This field is declared before edit_device_basic_parameters, but the constructor takes it
    * ninth among the flags, after edit_only_my_customers. Argument positions follow the
    * constructor, not this field order.
    */
   public boolean edit_device_plan;
   public boolean edit_device_basic_parameters;
   public boolean view_only_my_customers;
   public boolean edit_only_my_customers;
   public boolean get_passwords;
   public boolean move_device;
   public boolean reports_installers;
   public boolean financial_reports;
   public boolean billing_info;
   public boolean edit_service;
   public boolean suspend_service;
   public boolean change_device; 
   public boolean release_device;
   public boolean cancel_service;
   public boolean engineer_access;

    /**
     * Takes 22 positional arguments, twenty of them booleans. Swapping two flags still compiles
     * and silently grants the wrong permission, so match each argument against the parameter list,
     * not the field list.
     */
    public AdminUserPrivilegesOnDomain(int adminUserId, int domainId, boolean edit_device_enabled_status, boolean add_new_device, boolean add_new_customer, boolean edit_customer_basic_info, boolean edit_device_comm_parameters, boolean edit_device_basic_parameters, boolean view_only_my_customers, boolean edit_only_my_customers, boolean edit_device_plan, boolean get_passwords, boolean move_device, boolean reports_installers, boolean financial_reports, boolean billing_info, boolean edit_service, boolean suspend_service, boolean change_device, boolean release_device, boolean cancel_service, boolean engineer_access) {
        this.adminUserId = adminUserId;
        this.domainId = domainId;
        this.edit_device_enabled_status = edit_device_enabled_status;
        this.add_new_device = add_new_device;
        this.add_new_customer = add_new_customer;
        this.edit_customer_basic_info = edit_customer_basic_info;
        this.edit_device_comm_parameters = edit_device_comm_parameters;
        this.edit_device_basic_parameters = edit_device_basic_parameters;
        this.edit_device_plan = edit_device_plan;
        this.view_only_my_customers = view_only_my_customers;
        this.edit_only_my_customers = edit_only_my_customers;
        this.get_passwords = get_passwords;
        this.move_device = move_device;
        this.reports_installers = reports_installers;
        this.financial_reports = financial_reports;
        this.billing_info = billing_info;
        this.edit_service = edit_service;
        this.suspend_service = suspend_service;
        this.change_device = change_device;
        this.release_device = release_device;
        this.cancel_service = cancel_service;
        this.engineer_access = engineer_access;
    }
   
   
    
   
}
