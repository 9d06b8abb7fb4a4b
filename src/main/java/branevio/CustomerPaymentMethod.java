package branevio;

/**
 * A stored payment method; the transient fields are skipped by Java serialization and by
 * serializers that honour transient, such as Gson.
 */
public class CustomerPaymentMethod {
    
    
  public String uuid; 
  public String amlocCustomerUuid;
  public String paymentGateway; //openpay-stripe, credibanco
                      
  /**
   * Transient, so the gateway id or URL is dropped when this object is serialized.
   */
  public transient String externalId; // puede ser un codigo alfanumerico o una URL
                          
  public String paymentMethodType; //"CARD", "BANK", "DATACREDITO"
  
  public String brand; //en caso de tarjetas, Visa-Mastercard-Etc                                                                                  
  /**
   * year and month hold the card expiry; they are plain ints with no range check.
   */
  public int year;
  public int month; 
  public String lastFour; //en caso de cards y accounts, los ultimos 4 caracteres del numero                     

                    
                    
  public String otherParams; //codificar en otro JSON todo tipo de parametros que se quieran anexar
                                                                                          
  public boolean isDefault; //es el metodo de tarjeta definido por defecto
  
  public String localStatus;
  public long localStatusTime;
  public String localStatusTimeText;
  /**
   * Remote gateway status is transient too, so only the local status goes out when serialized.
   */
  public transient String remoteStatus;
  public transient long remoteStatusTime;
  public transient String remoteStatusTimeText;

    public CustomerPaymentMethod(String uuid, String amlocCustomerUuid, String paymentGateway, String externalId, String paymentMethodType, String brand, int year, int month, String lastFour, String otherParams, boolean isDefault, String localStatus, long localStatusTime, String localStatusTimeText, String remoteStatus, long remoteStatusTime, String remoteStatusTimeText) {
        this.uuid = uuid;
        this.amlocCustomerUuid = amlocCustomerUuid;
        this.paymentGateway = paymentGateway;
        this.externalId = externalId;
        this.paymentMethodType = paymentMethodType;
        this.brand = brand;
        this.year = year;
        this.month = month;
        this.lastFour = lastFour;
        this.otherParams = otherParams;
        this.isDefault = isDefault;
        this.localStatus = localStatus;
        this.localStatusTime = localStatusTime;
        this.localStatusTimeText = localStatusTimeText;
        this.remoteStatus = remoteStatus;
        this.remoteStatusTime = remoteStatusTime;
        this.remoteStatusTimeText = remoteStatusTimeText;
    }
    

    
    
    
  
}
