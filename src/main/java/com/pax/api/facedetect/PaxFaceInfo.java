/*
 * Public, read-only result for one detected face, built by the manager from the service's AIDL
 * objects. It carries status codes, landmark and feature arrays, quality measures, an optional
 * head angle and an optional bounding rectangle.
 */
package com.pax.api.facedetect;

import java.util.Arrays;

public class PaxFaceInfo {
	private int eyeStatus;
	private int mouthStatus;
	private int faceCover;
	private int pupilDistance;
	private float[] points;
	private float[] pointsVis;
	private float[] feature;
	private float quality;
	private float clarity;
	private float brightness;
	private int overexposure;
	private FaceAngle agl;
	private FaceRectangle rectangle;

	/**
	 * Stores every argument as given, including array references and possibly null angle or
	 * rectangle objects.
	 */
	public PaxFaceInfo(int eyeStatus, int mouthStatus, int faceCover, int pupilDistance, float[] points,
			float[] pointsVis, float[] feature, float quality, float clarity, float brightness, int overexposure,
			FaceAngle agl, FaceRectangle rectangle) {
		this.eyeStatus = eyeStatus;
		this.mouthStatus = mouthStatus;
		this.faceCover = faceCover;
		this.pupilDistance = pupilDistance;
		this.points = points;
		this.pointsVis = pointsVis;
		this.feature = feature;
		this.quality = quality;
		this.clarity = clarity;
		this.brightness = brightness;
		this.overexposure = overexposure;
		this.agl = agl;
		this.rectangle = rectangle;
	}

	public int getEyeStatus() {
		return eyeStatus;
	}

	public int getMouthStatus() {
		return mouthStatus;
	}

	public int getFaceCover() {
		return faceCover;
	}

	public int getPupilDistance() {
		return pupilDistance;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to it are visible through this
	 * object.
	 */
	public float[] getPoints() {
		return points;
	}

	public float[] getPointsVis() {
		return pointsVis;
	}

	public float[] getFeature() {
		return feature;
	}

	public float getQuality() {
		return quality;
	}

	public float getClarity() {
		return clarity;
	}

	public float getBrightness() {
		return brightness;
	}

	public int getOverexposure() {
		return overexposure;
	}

	public FaceAngle getAgl() {
		return agl;
	}

	public FaceRectangle getRectangle() {
		return rectangle;
	}

	/**
	 * Copies pitch, yaw and roll out of the AIDL angle. A null source leaves all three at 0.
	 */
	public static class FaceAngle {
		private float pitch;
		private float yaw;
		private float roll;

		public FaceAngle(com.pax.facedetect.aidl.PaxFaceInfo.FaceAngle angle) {
			if (angle != null) {
				this.pitch = angle.getPitch();
				this.yaw = angle.getYaw();
				this.roll = angle.getRoll();
			}
		}

		public float getPitch() {
			return pitch;
		}

		public float getYaw() {
			return yaw;
		}

		public float getRoll() {
			return roll;
		}

		@Override
		public String toString() {
			return "FaceAngle [pitch=" + pitch + ", yaw=" + yaw + ", roll=" + roll + "]";
		}
	}

	/**
	 * Copies the bounding box out of the AIDL rectangle. A null source leaves x, y, width and
	 * height at 0.
	 */
	public static class FaceRectangle {
		private int x;
		private int y;
		private int width;
		private int height;

		public FaceRectangle(com.pax.facedetect.aidl.PaxFaceInfo.FaceRectangle rectangle) {
			if (rectangle != null) {
				this.x = rectangle.getX();
				this.y = rectangle.getY();
				this.width = rectangle.getWidth();
				this.height = rectangle.getHeight();
			}
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		@Override
		public String toString() {
			return "FaceRectangle [x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + "]";
		}
	}

	@Override
	public String toString() {
		// Arrays are printed through Arrays.toString, so null arrays show as "null" instead of
		// throwing, and null agl or rectangle print as "null" too.
		return "PaxFaceInfo [eyeStatus=" + eyeStatus + ", mouthStatus=" + mouthStatus + ", faceCover=" + faceCover
				+ ", pupilDistance=" + pupilDistance + ", points=" + Arrays.toString(points) + ", pointsVis="
				+ Arrays.toString(pointsVis) + ", feature=" + Arrays.toString(feature) + ", quality=" + quality
				+ ", clarity=" + clarity + ", brightness=" + brightness + ", overexposure=" + overexposure + ", agl="
				+ agl + ", rectangle=" + rectangle + "]";
	}
}
