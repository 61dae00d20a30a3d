package com.pax.api.facedetect;

/**
 * Which attributes faceDetect computes. It is the service's own config class under the API's
 * name: the thirteen public flags are those of com.pax.facedetect.aidl.PaxFaceConfig, all false
 * in a new instance.
 */
public class PaxFaceConfig extends com.pax.facedetect.aidl.PaxFaceConfig {
}
