/*
 * Extends CustomerPlan with whether reports are included and the mobile operator. The constructor
 * sets the inherited planId, modelId and name fields directly along with these two.
 */
package elronex;

import branevio.CustomerPlan;
import branevio.MobileOperator;

/**
 * ST4340-specific customer plan class.
 * */
public class ST4340CustomerPlan extends CustomerPlan {
    public boolean includeReports;
    public MobileOperator operator;
    public ST4340CustomerPlan(int planId,int modelId, String name, boolean includeReports, MobileOperator operator){
        this.planId=planId;
        this.modelId=modelId;
        this.name=name;
        this.includeReports = includeReports;
        this.operator=operator;
    }
}
