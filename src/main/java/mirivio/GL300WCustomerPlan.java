/*
 * Extends CustomerPlan with a reports flag and a mobile operator; the constructor sets the
 * inherited planId, modelId and name directly, then the two added fields.
 */
package mirivio;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GL300WCustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;

    public GL300WCustomerPlan(int planId, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}
