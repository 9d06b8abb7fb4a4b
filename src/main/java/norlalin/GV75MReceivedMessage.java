package norlalin;

/**
 * Lists the field positions of a comma-separated report. The parse methods above read different
 * positions per message type.
 */
public class GV75MReceivedMessage 
{
	/*
	0	IMEI
	1	Send Time
	2	Local Time
	3	Protocol Version
	4	Type
	5	Message Number
	6	Mask
	7	Alarm Status
	8	Supply Mode
	9	First Report
	10	Last Position Time
	11	Speed
	12	Satellite in Use
	13	Satellite in View
	14	HDOP
	15	Position Type
	16	Last Position Degree
	17	Longitude
	18	Latitude
	19	Altitude
	20	Course
	21	MCC
	22	MNC
	23	LAC
	24	CID
	25	Country Code
	26	Internal Battery Voltage
	27	External Battery Voltage
	28	Report ID
	29	Report Type
	30	Number
	31	Description
	32	Battery Percentage
	33	FF Custom Protocol Message
	34	User Custom Data
	35	Count Number
	36	Amount
	37	Report ID
	38	Fuel Percentage
	39	Fuel Percentage 2
	40	Total Fuel Used
	41	Fuel Quantity
	42	Fuel Quantity2
	43	Temperature Sensor 1 ID
	44	Temperature Sensor 1 Status
	45	Temperature Sensor 1 Reading
	46	Temperature Sensor 2 ID
	47	Temperature Sensor 2 Status
	48	Temperature Sensor 2 Reading
	49	Mileage
	50	Hours
	51	Checksum
	 */
	
}
