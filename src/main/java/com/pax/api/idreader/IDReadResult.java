/*
 * Holds one read of an ID card as plain mutable fields, each with a getter and setter.
 * IDreaderManager builds a new instance for each result broadcast and passes it to
 * IDReaderListener.IDReaderOnRead. Each text field is the string extra the reader app sent under
 * the matching key, and is null when it sent none. onImage and offImage are decoded from image
 * files, and are null when those files are missing.
 */
package com.pax.api.idreader;

import android.graphics.Bitmap;

/**
 * The fields of a resident ID card as the ID-card app read them: the printed text, the photo
 * (avatar) and the images of the card's two faces.
 */
public class IDReadResult {
	private String name;
	private String sex;
	private String ethnicity;
	private String birth;
	private String address;
	private String cardNo;
	private String authority;
	private String period;
	private String dn;
	/**
	 * Taken from the intent with the card number string as the key, so it is null when no bitmap
	 * was sent under that key.
	 */
	private Bitmap avatar;
	private Bitmap onImage;
	private Bitmap offImage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getEthnicity() {
		return ethnicity;
	}

	public void setEthnicity(String ethnicity) {
		this.ethnicity = ethnicity;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public Bitmap getAvatar() {
		return avatar;
	}

	public void setAvatar(Bitmap avatar) {
		this.avatar = avatar;
	}

	public Bitmap getOnImage() {
		return onImage;
	}

	public void setOnImage(Bitmap onImage) {
		this.onImage = onImage;
	}

	public Bitmap getOffImage() {
		return offImage;
	}

	public void setOffImage(Bitmap offImage) {
		this.offImage = offImage;
	}
}
