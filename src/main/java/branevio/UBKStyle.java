package branevio;

/*clase que guarda los filename (relativos al appContext) de la plantilla html y del estilo del tabber */
public class UBKStyle {
	
	/**
	 * Both paths default to empty strings, not null.
	 */
	public String layoutFile="";//file html de la plantilla, relativo al appContext
	public String tabberStyleFile="";//filename (relativo al appContext) del estilo del tabber
    public UBKStyle(){}
}
