/*
 * Extends CustomerPlan with whether reports are included and a MobileOperator; the constructor
 * sets the inherited planId, modelId and name along with these two fields.
 */
package torlevik;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class TT8750PLUSCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public TT8750PLUSCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}
