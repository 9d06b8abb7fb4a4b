/*
 * Carries a single on/off setting for the device's power-off key.
 */
package mironia;

public class MU201PowerOffKeyConfig 
{	
	public boolean enabled;
	public MU201PowerOffKeyConfig(boolean enabled)
	{
		this.enabled = enabled;		
	}
}
