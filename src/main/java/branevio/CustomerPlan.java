/*
 * Names a plan for a device model. The no-argument constructor leaves every field unset, and
 * description is filled only through its setter.
 */
package branevio;

public class CustomerPlan {
   public int planId;
   public int modelId;
   public String name; 
   public String description; 

    public CustomerPlan() {
    }

    public CustomerPlan(int planId, int modelId, String name) {
        this.planId = planId;
        this.modelId = modelId;
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }


   
}
