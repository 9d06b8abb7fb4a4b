package micron.at;

import branevio.CustomerPlan;
import branevio.MobileOperator;

/**
 * Plan record that adds a reports flag and a mobile operator.
 */
public class ATCustomerPlan extends CustomerPlan {
    
    
    /*
    *Propierties
    */
    
    //Wether or not the reports are included in the current plan of the customer
    public boolean includeReports;
    public MobileOperator operator;
    
    /*
    *Basic constructor
    */
   
    public ATCustomerPlan( int planId, int modelId, String name, boolean includeReports, MobileOperator operator )
    {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        
        this.includeReports = includeReports;
        this.operator = operator;
    }
    
}
