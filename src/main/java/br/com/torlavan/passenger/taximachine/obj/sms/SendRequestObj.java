/*
 * Serializable bean holding the four string fields of a send request: phone number, app id,
 * bandeira and content. It has no logic, so values pass through unchanged and any field may be
 * null.
 */
package br.com.torlavan.passenger.taximachine.obj.sms;

import java.io.Serializable;

public class SendRequestObj implements Serializable {
	/**
	 * The fixed serialVersionUID keeps earlier serialized forms readable; changing it makes them
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 5174920194133585780L;

	private String phoneNumber;
	private String appId;
	private String bandeira;
	private String content;
	
	public SendRequestObj() {		
	}
	
	/**
	 * Argument order is phone, appId, bandeira, content; VerifyRequestObj takes bandeira before
	 * appId.
	 */
	public SendRequestObj(String phoneNumber, String appId, String bandeira, String content){
		this.phoneNumber=phoneNumber;
		this.appId=appId;
		this.bandeira=bandeira;
		this.content=content;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getBandeira() {
		return bandeira;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
