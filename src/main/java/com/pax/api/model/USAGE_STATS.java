/*
 * Carries seven public values for one package with no validation or conversion. Callers either set
 * fields after the no-argument constructor or pass all seven to the full constructor, and toString
 * prints them in declaration order.
 */
package com.pax.api.model;

/**
 * A class that contains usage statistics about an app package.
 */
public class USAGE_STATS {

	public USAGE_STATS() {
		
	}
	/**
	 * Copies each argument into the field of the same name unchanged. The this. prefix is required
	 * because the parameters shadow the fields.
	 */
	public USAGE_STATS(String mPackageName, long mBeginTimeStamp,
			long mEndTimeStamp, long mLastTimeUsed,
			long mTotalTimeInForeground, int mLaunchCount, int mLastEvent) {
		this.mPackageName = mPackageName;
		this.mBeginTimeStamp = mBeginTimeStamp;
		this.mEndTimeStamp = mEndTimeStamp;
		this.mLastTimeUsed = mLastTimeUsed;
		this.mTotalTimeInForeground = mTotalTimeInForeground;
		this.mLaunchCount = mLaunchCount;
		this.mLastEvent = mLastEvent;
	}

	public String mPackageName;

    public long mBeginTimeStamp;

    public long mEndTimeStamp;

    public long mLastTimeUsed;

	public long mTotalTimeInForeground;

    public int mLaunchCount;

    public int mLastEvent;
    @Override
	public String toString() {
		return "USAGE_STATS [mPackageName=" + mPackageName + ", mBeginTimeStamp="
				+ mBeginTimeStamp + ", mEndTimeStamp=" + mEndTimeStamp
				+ ", mLastTimeUsed=" + mLastTimeUsed + ", mTotalTimeInForeground="
				+ mTotalTimeInForeground + ", mLaunchCount=" + mLaunchCount
				+ ", mLastEvent=" + mLastEvent + "]";
	}

}
