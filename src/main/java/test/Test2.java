/*
 * Converts a UTC instant into a calendar in a fixed GMT offset, then derives the local weekday
 * bit, the previous day's bit and an HH:mm:ss string. getStringCommand puts these together into a
 * SQL select on a notification table, filtering by device, zone, status and a same-day or
 * overnight time window. prueba runs that chain on fixed inputs and prints each step. hexSwap
 * reverses the byte order of a hex string.
 */
package test;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class Test2 {

    /**
     * Builds a custom "GMT±H:MM" zone ID from a fractional offset. For example, -5.5 gives sign
     * "-", hours 5 and minutes 0.5*60=30, so "GMT-5:30"; -5 gives "GMT-5:00". Any exception makes
     * the method return null.
     */
    public Calendar getUTCTimeInDesiredTimeZone(long timeInUTC,float gmt){
        try{
                Calendar dateTime = Calendar.getInstance();
                dateTime.setTimeInMillis(timeInUTC);

                String timeZone = "";
                if(gmt < 0){
                    timeZone = timeZone + "-";
                }else{
                    timeZone = timeZone + "+";
                }

                // The sign has already been recorded, so the hour and minute parts are computed
                // from the absolute value.
                gmt = Math.abs(gmt);
                int hoursInt = new Double(Math.floor(gmt)).intValue();
                timeZone = timeZone + hoursInt;

                // The fractional hour becomes minutes, truncated toward zero by intValue.
                int minutesInt = new Double(((gmt-Math.floor(gmt))*60.0)).intValue();
                if(minutesInt == 0){
                    timeZone = timeZone + ":" + "00";
                }else{
                    timeZone = timeZone + ":" + minutesInt;
                }

                // Changing the zone keeps the instant and changes only how fields read, so
                // HOUR_OF_DAY and DAY_OF_WEEK are then read in the target offset.
                dateTime.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
                dateTime.getTimeZone().getID();

                return dateTime;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * Zero-pads each field to two digits, so 9:05:03 becomes "09:05:03". This fixed width lets the
     * value compare as text against starttime and endtime in the query.
     */
    public String getHourInTextFromCalendar(Calendar dateTime){
        Integer hour = dateTime.get(Calendar.HOUR_OF_DAY);
        Integer minutes = dateTime.get(Calendar.MINUTE);
        Integer seconds = dateTime.get(Calendar.SECOND);

        String minutesString = "";
        if(minutes >= 10){
            minutesString = minutes.toString();
        }else{
            minutesString = "0" + minutes;
        }

        String secondsString = "";
        if(seconds >= 10){
            secondsString = seconds.toString();
        }else{
            secondsString = "0" + seconds;
        }



        String hourText = hour.toString();

        if(hourText.length() == 1){
            hourText = "0" + hourText;
        }

        
        String fullText = hourText + ":" + minutesString + ":" + secondsString;

        return fullText;

    }

    public int getDayBeforeFromCalendarInBinary(Calendar dateTime){
        //returns the bit of the previous day (domingo=1,sabado=2,viernes=4,jueves=8,miercoles=16,martes=32,lunes=64)

        int day = dateTime.get(Calendar.DAY_OF_WEEK);
        // This matches getDayInBinary shifted back one day, so Monday (2) returns Sunday's bit 1.
        // Values outside 1 to 7 give 0.
        switch(day){
            case 1://(domingo)
                return 2;//(sabado)
            case 2:
                return 1;//(domingo)
            case 3:
                return 64;//(lunes)
            case 4:
                return 32;//(martes)
            case 5:
                return 16;//(miercoles)
            case 6:
                return 8;//(jueves)
            case 7:
                return 4;//(viernes)
            default:
                return 0;
        }
    }

    public int getDayInBinary(int day){
        //maps Calendar.DAY_OF_WEEK (domingo=1 ... sabado=7) to its bit in the days mask

        switch(day){
            // The seven bits are distinct powers of two summing to 127, so a days mask can hold
            // any set of weekdays.
            case 1://(domingo)
                return 1;
            case 2://(lunes)
                return 64;
            case 3://(martes)
                return 32;
            case 4://(miercoles)
                return 16;
            case 5://(jueves)
                return 8;
            case 6://(viernes)
                return 4;
            case 7://(sabado)
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Each day test is "days & bit = bit", which checks that bit is set in the row's mask.
     * Same-day rows match when today's bit is set and time lies in [starttime, endtime], or when
     * alltime=1. Overnight rows match the evening part, with today's bit set and time >=
     * starttime, or the after-midnight part, with the previous day's bit set and time <= endtime.
     * For example, a Monday overnight row from 22:00:00 to 06:00:00 matches Tuesday 03:00:00
     * through the second branch.
     */
    public String getStringCommand(int idDevice,int zoneId,int day,int dayBeforeIfOverNight,String time){
                // Quotes the time so the SQL compares it as a string literal against the time
                // columns.
                time = "'" + time + "'";

                String notificationConditions = "((idDevice=" + idDevice + ") AND (idZone=" +zoneId + ") AND (arrivenotif=1))";
                String enabledConditions = "(sendmail=1)";
                String sameDayConditions = "((overnight=0) AND (days & "+day+" = "+day+") AND (((" + time + " >= starttime) AND (" + time + " <= endtime) AND alltime=0) OR (alltime=1)))";
                String overNightConditions = "((overnight=1) AND (((days & " + day + " = "+day+") AND (" + time + " >= starttime)) OR ((days & " + dayBeforeIfOverNight + " = " + dayBeforeIfOverNight + ") AND (" + time + " <= endtime))))";
                String timeConditions = "(" + sameDayConditions + " OR " + overNightConditions + ")";
                String statusCondition = "(notification_status='active')";

                String conditions = "(" + statusCondition + " AND " + notificationConditions + " AND " + enabledConditions + " AND " + timeConditions + ")";

                String command = "select mailA,mailB from sp_enfora_mtg_micro_zone_notifications where (" + conditions + ")";

                return command;
    }


    /**
     * Uses a fixed instant and a -5 offset, then prints the local time, the day bit and the
     * previous-day bit. It also prints the query built for device 474 and zone 1015.
     */
    public void prueba(){
        long time = 1319544261179L;
        float gmt = new Float(-5);
        Calendar timeDateInUserTimeZone = getUTCTimeInDesiredTimeZone(time,gmt);
        int day = this.getDayInBinary(timeDateInUserTimeZone.get(Calendar.DAY_OF_WEEK));
        int dayBefore = this.getDayBeforeFromCalendarInBinary(timeDateInUserTimeZone);
        String compareTime = this.getHourInTextFromCalendar(timeDateInUserTimeZone);
        System.out.println(compareTime);
        System.out.println(day);
        System.out.println(dayBefore);

        int idDevice = 474;
        int zoneId = 1015;
        String command = this.getStringCommand(idDevice, zoneId, day, dayBefore, compareTime);
        System.out.println(command);

    }

    /**
     * Reverses the order of two-character pairs and keeps each pair intact. For "A1B2C3", i=3
     * appends "C3", i=2 appends "B2" and i=1 appends "A1", giving "C3B2A1". An odd length returns
     * null, and an empty string returns "".
     */
    public String hexSwap(String origHex){
        String swappedString = null;
        if(origHex.length()%2 == 1){
            return null;
        }else{
            int numberOfBytes = origHex.length()/2;
            StringBuffer swapText = new StringBuffer();
            for(int i=numberOfBytes;i>0;i--){
                //aqui es donde tu haces el swap
                swapText.append(origHex.charAt((i*2)-2));
                swapText.append(origHex.charAt((i*2)-1));
                //aqui termina

            }//end for
            System.out.println(swapText.toString());
            swappedString = swapText.toString();
        }

        return swappedString;
    }

    /**
     * Runs hexSwap on a 16-character input, which is 8 pairs, and prints the result. It then
     * stores and prints a HashMap value that stays the text "0.0000000".
     */
    public static void main(String args[]){
        Test2 x = new Test2();
        x.hexSwap("63000000590D0000");
        HashMap<String,String> parameters = new HashMap<String,String>();
        parameters.put("hola", "0.0000000");
        System.out.println(parameters.get("hola"));
    }

}
