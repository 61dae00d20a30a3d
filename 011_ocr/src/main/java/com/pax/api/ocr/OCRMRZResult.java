/*
 * Holds what was read from a machine-readable-zone document. That covers the two raw MRZ lines,
 * the document type and number, the names, sex, dates and the issuing and national country codes.
 * The constructor starts each field at the empty string, and every setter ignores a null argument,
 * so no getter ever returns null. Callers fill it through the setters and read it back through the
 * matching getters, and toString dumps every field for logging.
 */
package com.pax.api.ocr;

/**
 * Extends OCRResult so it can travel through IOCRListener.ocrOnRead as a plain OCRResult, and a
 * listener must cast it to this type to reach the MRZ fields.
 */
public class OCRMRZResult extends OCRResult {
	/*
	 * 这里是TD-3证件 第一行第二行
	 */
	private String mMRZ1;
	private String mMRZ2;
	/*
	 * 证件类型
	 */
	private String mPassportType;
	/*
	 * 证件号
	 */
	private String mPassportNo;
	/*
	 * 姓名
	 */
	private String mLocalName;
	private String mEnglishName; 
	/*
	 * 性别
	 */
	private String mSex;
	/*
	 * 生日
	 */
	private String mBirthDate;
	/*
	 * 过期时间
	 */
	private String mExpireDate;
	/*
	 * 证件发布商. ISO3166-1  此项与mNationalCode有可能不相同(如前苏联证件发布商是RUS,但国籍是SUN)
	 */
	private String mSignCountryCode;
	/*
	 * 姓
	 */
	private String mFamilyName;
	/*
	 * 名
	 */
	private String mGivenName;
	/*
	 * 国籍. ISO3166-1
	 */
	private String mNationalCode;

	/**
	 * Sets every field to "" rather than leaving it null, which lets the getters and toString work
	 * without null checks. A field added to the class but left out here would start as null and
	 * lose that guarantee.
	 */
	public OCRMRZResult() {
		super();
		mMRZ1 = "";
		mMRZ2 = "";
		mPassportType = "";
		mPassportNo = "";
		mLocalName = "";
		mEnglishName = "";
		mSex = "";
		mBirthDate = "";
		mExpireDate = "";
		mSignCountryCode = "";
		mFamilyName = "";
		mGivenName = "";
		mNationalCode = "";
	}

	public String getMRZ1() {
		return mMRZ1;
	}

	public void setMRZ1(String mRZ1) {
		// A null argument leaves the previous value in place instead of clearing it, so to blank a
		// field pass "". Every setter below follows the same rule: for example, setSex("M")
		// followed by setSex(null) still reads back "M".
		if (mRZ1 == null) {
			return;
		}

		mMRZ1 = mRZ1;
	}

	public String getMRZ2() {
		return mMRZ2;
	}

	public void setMRZ2(String mRZ2) {
		if (mRZ2 == null) {
			return;
		}

		mMRZ2 = mRZ2;
	}

	public String getPassportType() {
		return mPassportType;
	}

	public void setPassportType(String passportType) {
		if (passportType == null) {
			return;
		}

		mPassportType = passportType;
	}

	public String getPassportNo() {
		return mPassportNo;
	}

	public void setPassportNo(String passportNo) {
		if (passportNo == null) {
			return;
		}

		mPassportNo = passportNo;
	}

	public String getLocalName() {
		return mLocalName;
	}

	public void setLocalName(String localName) {
		if (localName == null) {
			return;
		}

		mLocalName = localName;
	}

	public String getEnglishName() {
		return mEnglishName;
	}

	public void setEnglishName(String englishName) {
		if (englishName == null) {
			return;
		}
		mEnglishName = englishName;
	}

	public String getSex() {
		return mSex;
	}

	public void setSex(String sex) {
		if (sex == null) {
			return;
		}

		mSex = sex;
	}

	public String getBirthDate() {
		return mBirthDate;
	}

	public void setBirthDate(String birthDate) {
		if (birthDate == null) {
			return;
		}

		mBirthDate = birthDate;
	}

	public String getExpireDate() {
		return mExpireDate;
	}

	public void setExpireDate(String expireDate) {
		if (expireDate == null) {
			return;
		}

		mExpireDate = expireDate;
	}

	public String getSignCountryCode() {
		return mSignCountryCode;
	}

	public void setSignCountryCode(String signCountryCode) {
		if (signCountryCode == null) {
			return;
		}

		mSignCountryCode = signCountryCode;
	}

	public String getFamilyName() {
		return mFamilyName;
	}

	public void setFamilyName(String familyName) {
		if (familyName == null) {
			return;
		}

		mFamilyName = familyName;
	}

	public String getGivenName() {
		return mGivenName;
	}

	public void setGivenName(String givenName) {
		if (givenName == null) {
			return;
		}

		mGivenName = givenName;
	}

	public String getNationalCode() {
		return mNationalCode;
	}

	public void setNationalCode(String nationalCode) {
		if (nationalCode == null) {
			return;
		}

		mNationalCode = nationalCode;
	}

	@Override
	public String toString() {
		// Produces one line naming the thirteen fields in declaration order, as "OCRMRZResult
		// [mMRZ1=..., mMRZ2=..., ... mNationalCode=...]". The credentialsType inherited from
		// OCRResult is not included.
		StringBuilder builder = new StringBuilder();
		builder.append("OCRMRZResult [mMRZ1=");
		builder.append(mMRZ1);
		builder.append(", mMRZ2=");
		builder.append(mMRZ2);
		builder.append(", mPassportType=");
		builder.append(mPassportType);
		builder.append(", mPassportNo=");
		builder.append(mPassportNo);
		builder.append(", mLocalName=");
		builder.append(mLocalName);
		builder.append(", mEnglishName=");
		builder.append(mEnglishName);
		builder.append(", mSex=");
		builder.append(mSex);
		builder.append(", mBirthDate=");
		builder.append(mBirthDate);
		builder.append(", mExpireDate=");
		builder.append(mExpireDate);
		builder.append(", mSignCountryCode=");
		builder.append(mSignCountryCode);
		builder.append(", mFamilyName=");
		builder.append(mFamilyName);
		builder.append(", mGivenName=");
		builder.append(mGivenName);
		builder.append(", mNationalCode=");
		builder.append(mNationalCode);
		builder.append("]");
		return builder.toString();
	}
}
