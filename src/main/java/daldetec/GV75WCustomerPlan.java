/*
 * Extends CustomerPlan with a reports flag and a mobile operator. The constructor fills the
 * inherited planId, modelId and name before its own two fields.
 */
package daldetec;

import branevio.CustomerPlan;
import branevio.MobileOperator;

public class GV75WCustomerPlan extends CustomerPlan{
    public boolean includeReports; //Must be true to include reports
    public MobileOperator operator;


    public GV75WCustomerPlan(int id, int modelId, String name, boolean includeReports, MobileOperator operator) {
        this.planId = id;
        this.modelId = modelId;
        this.name = name;
        this.includeReports = includeReports;
        this.operator = operator;
    }
}
