/*
 * Mutable holder for a raw image buffer with its colour format and size, plus enums describing
 * rotation and mirroring. Its fields are public and written directly.
 */
package com.pax.api.facedetect;

public class PaxImageData {

	public enum AngleType {
		IMG_ANGLE_0, IMG_ANGLE_90,
		IMG_ANGLE_180, IMG_ANGLE_270
	}

	public enum MirrorType {
		IMG_MIRROR_NONE,
		IMG_MIRROR_HOR,
		IMG_MIRROR_VER
	}

	/**
	 * Pairs a rotation with a mirror mode; both fields are public and may be null.
	 */
	public static class Param {
		public AngleType angle;
		public MirrorType mirror;

		public Param(AngleType angle, MirrorType mirror) {
			this.angle = angle;
			this.mirror = mirror;
		}
	}

	public enum ColorType {
		IMG_GRAY8,
		IMG_BGR888,
		IMG_BGRA8888,
		IMG_RGB888,
		IMG_RGBA8888,
		IMG_YUV420P,
		IMG_YV12,
		IMG_NV12,
		IMG_NV21,
		IMG_BINARY
	}

	/**
	 * The parameter order is height before width, so swapped arguments compile without error.
	 */
	public PaxImageData(ColorType colorType, byte[] data, int height, int width) {
		super();
		this.colorType = colorType;
		this.data = data;
		this.height = height;
		this.width = width;
	}


	public ColorType colorType;
	public byte[] data;
	public int height;
	public int width;
}
