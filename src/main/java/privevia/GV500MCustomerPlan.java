/*
 * Extends CustomerPlan with a reports flag and a MobileOperator; the constructor fills the
 * inherited planId, modelId and name fields along with these two.
 */
package privevia;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV500MCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public GV500MCustomerPlan(int id, int modelId, String name, boolean includeReports, MobileOperator operator){
        this.planId = id;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}
