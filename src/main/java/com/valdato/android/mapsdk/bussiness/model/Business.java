/*
 * Holds a merchant's details as plain strings, with getters and setters and no parsing or
 * validation.
 */
package com.valdato.android.mapsdk.bussiness.model;

/**
 * 商家的bean类
 * 
 * 
 */
public class Business {

	/**
	 * Card and cash acceptance are stored as text, not booleans, so callers must compare string
	 * values.
	 */
	private String cardAccepted;
	private String cashAccepted;
	private String address;
	private String hours;
	private String telephones;
	private String text;

	public String getCardAccepted() {
		return cardAccepted;
	}

	public void setCardAccepted(String cardAccepted) {
		this.cardAccepted = cardAccepted;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCashAccepted() {
		return cashAccepted;
	}

	public void setCashAccepted(String cashAccepted) {
		this.cashAccepted = cashAccepted;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getTelephones() {
		return telephones;
	}

	public void setTelephones(String telephones) {
		this.telephones = telephones;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
