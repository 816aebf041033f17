/*
 * Serializable bean holding a phone number, bandeira, app id and validation code for a verify
 * request. It only stores and returns the values, with no checks, so any field may be null.
 */
package br.com.torlavan.passenger.taximachine.obj.sms;

import java.io.Serializable;

public class VerifyRequestObj implements Serializable {
	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -5359336707216513654L;

	private String phoneNumber;
	private String bandeira;
	private String appId;
	private String validationCode;

	/**
	 * Leaves every field null for callers that fill it through setters.
	 */
	public VerifyRequestObj() {	
	}
	
	/**
	 * Order here is phone, bandeira, appId, code, unlike SendRequestObj, so positional calls must
	 * not be swapped.
	 */
	public VerifyRequestObj(String phoneNumber, String bandeira, String appId, String validationCode){
		this.phoneNumber=phoneNumber;
		this.bandeira=bandeira;
		this.appId=appId;
		this.validationCode=validationCode;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getBandeira() {
		return bandeira;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getValidationCode() {
		return validationCode;
	}

	public void setValidationCode(String validationCode) {
		this.validationCode = validationCode;
	}
}
