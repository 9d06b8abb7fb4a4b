/*
 * Holds one admin token record as returned by the token lookup; AdminAPIController reads status
 * directly through package access and compares it with STATUS_ACTIVE.
 */
package com.elverix.api.admin;

public class AdminAPITokenInfo {

	public int tokenId;	
	public String tokenHash;
	public int userId;
	public String userType;
	
	long creationDateMilliseconds;
	
	 String creationDateText;
	
	long expirationDateMilliseconds;
	
	String expirationDateText ;
	String status ;
	
	/**
	 * Only a status equal to this exact string, case included, lets a token through the
	 * controller's checks.
	 */
	public static final String STATUS_ACTIVE="active";
	
	public AdminAPITokenInfo(  int tokenId,
	String tokenHash,
	String status,
	int userId,
	String userType  ,
	long creationDateMilliseconds  ,
	 String creationDateText,
	 long expirationDateMilliseconds,
	 String expirationDateText
	
	) {
			
		this.tokenId=tokenId;
		this.tokenHash=tokenHash;
			
		this.status=status;
		
		this.userId=userId;
		this.userType=userType;
		
		this.creationDateMilliseconds=creationDateMilliseconds;
		this.creationDateText=creationDateText;
		
		this.expirationDateMilliseconds=expirationDateMilliseconds;
		this.expirationDateText=expirationDateText;
				
				
				
				
		}
	
	
	}
