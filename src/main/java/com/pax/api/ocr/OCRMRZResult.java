/*
 * Carries the text fields of one machine-readable-zone reading as plain strings, on top of
 * whatever OCRResult holds. Every field starts as an empty string and every setter drops null, so
 * each getter here always returns a non-null string.
 */
package com.pax.api.ocr;

public class OCRMRZResult extends OCRResult {
    /**
     * The empty-string defaults let callers compare or concatenate any field without a null check,
     * even when the reader never filled it.
     */
    private String mMRZ1 = "";
    private String mMRZ2 = "";
    private String mPassportType = "";
    private String mPassportNo = "";
    private String mLocalName = "";
    private String mEnglishName = "";
    private String mSex = "";
    private String mBirthDate = "";
    private String mExpireDate = "";
    private String mSignCountryCode = "";
    private String mFamilyName = "";
    private String mGivenName = "";
    private String mNationalCode = "";
    /**
     * The error number is kept as text like the other fields, so a caller wanting a numeric code
     * must parse it and handle the empty default.
     */
    private String mErrorNo = "";

    public String getMRZ1() {
        return mMRZ1;
    }

    public void setMRZ1(String mrz1) {
        // A null argument is ignored and keeps the previous value; for example, setMRZ1("A") then
        // setMRZ1(null) leaves "A". Passing "" is the only way to clear a field, and all the other
        // setters behave the same way.
        if (mrz1 == null) return;
        this.mMRZ1 = mrz1;
    }

    public String getMRZ2() {
        return mMRZ2;
    }

    public void setMRZ2(String mrz2) {
        if (mrz2 == null) return;
        this.mMRZ2 = mrz2;
    }

    public String getPassportType() {
        return mPassportType;
    }

    public void setPassportType(String passportType) {
        if (passportType == null) return;
        this.mPassportType = passportType;
    }

    public String getPassportNo() {
        return mPassportNo;
    }

    /**
     * The parameter has the same name as the field, so the assignment below needs the explicit
     * this to reach the field.
     */
    public void setPassportNo(String mPassportNo) {
        if (mPassportNo == null) return;
        this.mPassportNo = mPassportNo;
    }

    public String getLocalName() {
        return mLocalName;
    }

    public void setLocalName(String mLocalName) {
        if (mLocalName == null) return;
        this.mLocalName = mLocalName;
    }

    public String getEnglishName() {
        return mEnglishName;
    }

    public void setEnglishName(String mEnglishName) {
        if (mEnglishName == null) return;
        this.mEnglishName = mEnglishName;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String mSex) {
        if (mSex == null) return;
        this.mSex = mSex;
    }

    public String getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(String mBirthDate) {
        if (mBirthDate == null) return;
        this.mBirthDate = mBirthDate;
    }

    public String getExpireDate() {
        return mExpireDate;
    }

    public void setExpireDate(String mExpireDate) {
        if (mExpireDate == null) return;
        this.mExpireDate = mExpireDate;
    }

    public String getSignCountryCode() {
        return mSignCountryCode;
    }

    public void setSignCountryCode(String mSignCountryCode) {
        if (mSignCountryCode == null) return;
        this.mSignCountryCode = mSignCountryCode;
    }

    public String getFamilyName() {
        return mFamilyName;
    }

    public void setFamilyName(String mFamilyName) {
        if (mFamilyName == null) return;
        this.mFamilyName = mFamilyName;
    }

    public String getGivenName() {
        return mGivenName;
    }

    public void setGivenName(String mGivenName) {
        if (mGivenName == null) return;
        this.mGivenName = mGivenName;
    }

    public String getNationalCode() {
        return mNationalCode;
    }

    public void setNationalCode(String mNationalCode) {
        if (mNationalCode == null) return;
        this.mNationalCode = mNationalCode;
    }

    public String getErrorNo() {
        return mErrorNo;
    }

    public void setErrorNo(String mErrorNo) {
        if (mErrorNo == null) return;
        this.mErrorNo = mErrorNo;
    }

    @Override
    public String toString() {
        // Joins all fourteen fields in declaration order, and a field never set prints as nothing
        // after its "=". State held by OCRResult is not included, because super.toString() is not
        // called.
        return "OCRMRZResult [mMRZ1=" + mMRZ1 + ", mMRZ2=" + mMRZ2 + ", mPassportType=" + mPassportType
                + ", mPassportNo=" + mPassportNo + ", mLocalName=" + mLocalName + ", mEnglishName="
                + mEnglishName + ", mSex=" + mSex + ", mBirthDate=" + mBirthDate + ", mExpireDate=" + mExpireDate
                + ", mSignCountryCode=" + mSignCountryCode + ", mFamilyName=" + mFamilyName
                + ", mGivenName=" + mGivenName + ", mNationalCode=" + mNationalCode + ", mErrorNo=" + mErrorNo + "]";
    }

}
