package com.elverix.api;

/**
 * Holds one API token record exactly as passed to the constructor: id, hash, status, owning user
 * id and user type, plus creation and expiration times each kept both as milliseconds and as text.
 * status and the four date fields are package-private. STATUS_ACTIVE is the only status constant.
 */
public class APITokenInfo {
	public int tokenId;
	public String tokenHash;
	String status;
	public int userId;
	public String userType;

	long creationDateMilliseconds;
	String creationDateText;
	long expirationDateMilliseconds;
	String expirationDateText;

	//List of possible state types.
	public static final String STATUS_ACTIVE = "active";

	public APITokenInfo(int tokenIdP, String tokenHashP, String statusP, int userIdP, String userTypeP,
						long creationDateMillisecondsP, String creationDateTextP,
						long expirationDateMillisecondsP, String expirationDateTextP) {
		tokenId = tokenIdP;
		tokenHash = tokenHashP;
		status = statusP;
		userId = userIdP;
		userType = userTypeP;

		creationDateMilliseconds = creationDateMillisecondsP;
		creationDateText = creationDateTextP;
		expirationDateMilliseconds = expirationDateMillisecondsP;
		expirationDateText = expirationDateTextP;
	}
}
