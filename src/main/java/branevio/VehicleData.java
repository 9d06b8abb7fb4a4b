package branevio;

/**
 * All vehicle attributes are kept as strings, including year and doors, so no numeric checks are
 * applied.
 */
public class VehicleData {
	public int deviceId;
	public String type ; // Tipo de vehículo
	public String brand ; // Marca del vehículo
	public String model ; // Modelo
	public String year ; // Modelo del año
	public String color; // Color
	public String license ; // Matrícula
	public String doors; // Número de puertas
	public String serialNumber ; // Número de serie
	public String externalId;// Identificador externo
	
	public VehicleData(int deviceId,String type,String brand, String model, String year, String color, String license, String doors, String serialNumber,String externalId){
		this.deviceId=deviceId;
		this.type=type;
		this.brand=brand;
		this.model=model;
		this.year=year;
		this.color=color;
		this.license=license;
		this.doors=doors;
		this.serialNumber=serialNumber;
		this.externalId=externalId;
		
	}
	

}
