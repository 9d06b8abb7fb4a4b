/*
 * Represents one queued email for a customer, with its message type, status, attempt count, and
 * times in both milliseconds and text. setAddressesList must be called to turn the comma-joined
 * addresses string into addressesList, which stays null until then.
 */
package branevio;

import java.util.ArrayList;

public class CustomerEmailNotification {   
    public int id;
    /**
     * customerId, mailerName, secondaryIdType and secondaryId are package-private, so only code
     * inside this package can read them.
     */
    int customerId;
    String mailerName;
    String secondaryIdType;
    int secondaryId;
    public String messageType;
    public String addresses;    
    public long queueTimeMillis;
    public String queueTimeText;    
    public String currentStatus;
    public int attempts;
    public long statusTimeMillis;
    public String statusTimeText; 
    public String subject;
    public String content;
    
    public ArrayList<String> addressesList;

    public CustomerEmailNotification(int id, int customerId, String mailerName, String secondaryIdType, int secondaryId, String messageType, String addresses, long queueTimeMillis, String queueTimeText, String currentStatus, int attempts, long statusTimeMillis, String statusTimeText, String subject, String content) {
        this.id = id;
        this.customerId = customerId;
        this.mailerName = mailerName;
        this.secondaryIdType = secondaryIdType;
        this.secondaryId = secondaryId;
        this.messageType = messageType;
        this.addresses = addresses;
        this.queueTimeMillis = queueTimeMillis;
        this.queueTimeText = queueTimeText;
        this.currentStatus = currentStatus;
        this.attempts = attempts;
        this.statusTimeMillis = statusTimeMillis;
        this.statusTimeText = statusTimeText;
        this.subject = subject;
        this.content = content;
    }

    //Splits the comma separated addresses; leaves the list empty on failure
    public void setAddressesList() {
        try{
            // The list is created before the split. A null addresses string makes split throw and
            // leaves this new empty list rather than null, and each call replaces any earlier
            // list.
            this.addressesList = new ArrayList<>();
            // Parts are not trimmed: "a, b" yields "a" and " b". An empty string yields one empty
            // entry, and "a," yields only "a" because split drops trailing empty parts.
            String[] split = addresses.split(",");
            for(int i=0; i<split.length; i++)
                addressesList.add(split[i]);        
        }catch(Exception e){
        }
    }
    
    
}
