// Stand-in for the maker's elverix.basic.Address library class (not available); only the
// members that this project calls, written from those callers.
package elverix.basic;

public class Address {
	public String address;
	public String address2;
	public String address3;
	public String address4;
	public String city;
	public String state;
	public String zipCode;

	public Address(String address, String address2, String address3, String address4, String city, String state, String zipCode) {
		this.address = address;
		this.address2 = address2;
		this.address3 = address3;
		this.address4 = address4;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
	}
}
