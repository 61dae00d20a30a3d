/*
 * Activates or looks up a license with a cloud signature service and reports every outcome through
 * the callback in the request entity, not through a return value. activateEncrypted embeds the
 * device product key in the license, encrypts that and a device-info token, and sends them with
 * HttpPoster.get. activatePlain signs a sorted set of device parameters, wraps them as encrypted
 * JSON and sends them with HttpPoster.post. Both activate methods parse a JSON envelope whose
 * inner data string carries the cloud signature, then verify it against the license and product
 * key. They write the license file only after that check passes. queryLicense posts the license
 * alone and copies the returned fields into a License object.
 */
package com.quatevia.barcode;

import android.text.TextUtils;
import android.util.Log;

import com.quatevia.barcode.camera.DebugLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseCloudClient {

	public static final String TAG = LicenseCloudClient.class.getSimpleName();
	
	/**
	 * 使用云激活方式激活license。加密数据。
	 * @param requestEntity 云激活请求参数
	 */
	public static void activateEncrypted(RequestEntity requestEntity) {
		//检查输入参数
		if (TextUtils.isEmpty(requestEntity.license) || requestEntity.ctx == null
				|| TextUtils.isEmpty(requestEntity.licPath)) {
			// This check runs before the try block, so a missing license, context or licPath fails
			// with 10000 and makes no network call; ip is not checked here.
			DebugLog.logVerbose(TAG, "license or context or licPath is empty!");
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10000, "license or context or licPath is empty"));
			}
			return;
		}
		// From here on, exceptions are caught below, most specific first, and mapped to codes
		// 10007–10010. UnsupportedEncodingException must come before IOException because it is a
		// subclass of it.
		try {
			//获得签名密钥
			String sign = DeviceInfo.getProductKey(requestEntity.ctx);
			//将签名密钥加到license中，作为发给cloud的license
			String requestLicense = embedSignature(requestEntity.license, sign);
			//对加签后的license进行加密
			requestLicense = LicenseMgr.prepareEncryptedCloudRequestData(requestLicense);
			//获得当前系列时间
			Long lastTimestamp = System.currentTimeMillis();
			//生成发送给cloud的deviceToken数据，并进行加密
			String token = String.format("%s,%d", DeviceInfo.getDeviceInfoString(requestEntity.ctx), lastTimestamp);
			// The token joins the device info string and the current millisecond time with a
			// comma, so each request carries a fresh time value. It is encrypted the same way as
			// the license.
			token = LicenseMgr.prepareEncryptedCloudRequestData(token);
			String bsVersion = "1.0";	//业务系统版本号
			String decodeLibVersion = new ImageScanner().getVersionName();
			String aeVersion = "None";
			Map<String, String> requestParams = null;
			//设置请求参数
			requestParams = new HashMap<String, String>();
			// Only these two entries are encrypted; bsVer, decodeLibVer and aeLibVer are sent as
			// plain text next to them.
			requestParams.put("encryptedRequest", requestLicense);
			requestParams.put("encryptedDeviceInfoData", token);
			requestParams.put("bsVer", bsVersion);
			requestParams.put("decodeLibVer", decodeLibVersion);
			requestParams.put("aeLibVer", DeviceInfo.getAeLibVersion(requestEntity.ctx));
			//新建http连接发送请求
			HttpPoster poster = new HttpPoster();
			// This is needed because get URL-encodes query values only when a charset is set. The
			// encrypted strings are therefore encoded as UTF-8 before they go into the URL.
			poster.setCharset("utf-8");
			//云端激活接口固定为/api/Signature/Activate
			String strURL = "http://" + requestEntity.ip + ":1066" + "/api/Signature/Activate";
			// The parameters travel in the URL query of a POST request with no body. An
			// error-status body also arrives here as jsonString instead of raising an exception.
			String jsonString = poster.get(strURL, requestParams);
			//log code
			DebugLog.logVerbose(TAG, "receive json from server: " + jsonString);
			//解析返回的结果
			if (jsonString != null && !"".equals(jsonString)) {
				// This endpoint uses capitalised keys, and outer Code 0 means success. Data is
				// read as a string and parsed a second time to get the inner result.
				JSONObject jsonObject = new JSONObject(jsonString);
				//判断调用cloud接口是否成功
				if (jsonObject.getInt("Code") == 0) {
					String data = jsonObject.getString("Data");
					if (!TextUtils.isEmpty(data)) {
						JSONObject resultJson = new JSONObject(data);	//json解析返回的数据
						String sigResult = resultJson.getString("Msg");	//cloud返回的签名结果
						// The inner result must have both Code 0 and a non-empty Msg. Otherwise
						// the raw Data text is reported with code 10003.
						int ret = resultJson.getInt("Code");	//获取cloud返回的code
						//判断cloud返回的签名结果以及code
						if (!TextUtils.isEmpty(sigResult) && ret == 0) {
							//验证签名
							if (verifySignature(requestEntity.license, sigResult, sign)) {
								//将licnese和签名结果保存
								if (DeviceInfo.writeLicenseFile(requestEntity.ctx, requestEntity.license, sigResult, requestEntity.licPath)) {
									// success(true) is reached only when the outer envelope, the
									// inner result, the signature check and the file write all
									// succeed. A failed check (10002) stops before anything is
									// written.
									if (requestEntity.requestCallback != null) {
										requestEntity.requestCallback.success(true);
									}
								} else {
									Log.e(TAG, "Write the license information failure!");
									if (requestEntity.requestCallback != null) {
										requestEntity.requestCallback.fail(createErrorMessage(10001, "Write the license information failure!"));
									}
								}
							} else {
								Log.e(TAG, "Verify cloud signature failed");
								if (requestEntity.requestCallback != null) {
									requestEntity.requestCallback.fail(createErrorMessage(10002, "Verify cloud signature failed"));
								}
							}
						} else {
							DebugLog.logVerbose(TAG, "response msg is error:" + data);
							if (requestEntity.requestCallback != null) {
								requestEntity.requestCallback.fail(createErrorMessage(10003, "response msg is error:" + data));
							}
						}
					} else {
						// A successful outer Code with an empty Data leaves nothing to verify and
						// is reported as 10004.
						DebugLog.logVerbose(TAG, "data is empty!");
						if (requestEntity.requestCallback != null) {
							requestEntity.requestCallback.fail(createErrorMessage(10004, "data is empty!"));
						}
					}
				} else {
					// Any non-zero outer Code reports the full response text with 10005.
					DebugLog.logVerbose(TAG, "receive json result is failed: " + jsonString);
					if (requestEntity.requestCallback != null) {
						requestEntity.requestCallback.fail(createErrorMessage(10005, "receive json result is failed: " + jsonString));
					}
				}
			} else {
				// A null or empty response string ends with 10006.
				DebugLog.logVerbose(TAG, "response result is empty!");
				if (requestEntity.requestCallback != null) {
					requestEntity.requestCallback.fail(createErrorMessage(10006, "response result is empty!"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "request signature service on cloud failed due to UnsupportedEncodingException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10007,"request signature service on cloud failed due to UnsupportedEncodingException." + e));
			}
		} catch (IOException e) {
			Log.e(TAG, "request signature service on cloud failed due to IOException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10008, "request signature service on cloud failed due to IOException." + e));
			}
		} catch (JSONException e) {
			Log.e(TAG, "request signature service on cloud failed due to JSONException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10009, "request signature service on cloud failed due to JSONException." + e));
			}
		} catch (Exception e) {
			Log.e(TAG, "request signature service on cloud failed due to Exception." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10010, "request signature service on cloud failed due to Exception." + e));
			}
		}
	}
	
	/**
	 * 使用云激活方式激活license。参数签名后转成json并加密提交。
	 * @param requestEntity 云激活请求参数
	 */
	public static void activatePlain(RequestEntity requestEntity) {
		//检查输入参数
		if (TextUtils.isEmpty(requestEntity.license) || requestEntity.ctx == null
				|| TextUtils.isEmpty(requestEntity.licPath)) {
			// This performs the same up-front check as activateEncrypted but reports it as 10011.
			// The later codes 10001–10010 match the numbers activateEncrypted uses for the same
			// failures.
			DebugLog.logVerbose(TAG, "license or context or licPath is empty!");
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10011, "license or context or licPath is empty"));
			}
			return;
		}
		try {
			//获得签名密钥
			String sign = DeviceInfo.getProductKey(requestEntity.ctx);
			HttpPoster poster = new HttpPoster();
			//有关decodeVersion和aeVersion
			String decodeVersion = new ImageScanner().getVersionName();;
			String aeVersion = "None";
			//设置云激活的请求参数
			Map<String, String> requestParams = new TreeMap<String, String>();	//使用treeMap存放key-value对，其中key是按照升序排序
			requestParams.put("aeversion", aeVersion);
			requestParams.put("androidID", DeviceInfo.getAndroidId(requestEntity.ctx));
			requestParams.put("decodeversion", decodeVersion);
			requestParams.put("imei", DeviceInfo.getImei(requestEntity.ctx));
			requestParams.put("ip", DeviceInfo.getIpAddress());
			requestParams.put("license", requestEntity.license);
			requestParams.put("mac", DeviceInfo.getMacAddress2(requestEntity.ctx));
			//根据上面的参数生成签名
			String signature = DeviceInfo.buildSignature(requestParams);
			requestParams.put("agent", DeviceInfo.getSystemInfo());
			requestParams.put("sign", signature);
			//将请求map中的数据转成json
			String retData = new JSONObject(requestParams).toString();
			//对请求数据加密
			retData = LicenseMgr.prepareEncryptedCloudRequestData(retData);
			// The encrypted JSON travels as a single form field named data, which post URL-encodes
			// as UTF-8 into the request body.
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("data", retData);
			//注意：：：：：
			//ip地址与端口位合法的云服务地址，必须时可在请求参数中指定ip和端口
			String strURL = "http://" + requestEntity.ip + "/api/signature/activate";
			String jsonString = poster.post(strURL, postData);
			//log code
			DebugLog.logVerbose(TAG, "receive json from server is:" + jsonString);
			//解析返回的结果
			if (jsonString != null && !"".equals(jsonString)) {
				// This endpoint uses lower-case keys, and success is code 1, not 0. The inner data
				// string is parsed again, and only a non-empty msg is required, with no inner code
				// check.
				JSONObject jsonObject = new JSONObject(jsonString);
				//判断调用cloud接口是否成功
				if (jsonObject.getInt("code") == 1) {
					String data = jsonObject.getString("data");
					if (!TextUtils.isEmpty(data)) {
						JSONObject resultJson = new JSONObject(data);
						String sigResult = resultJson.getString("msg");
						if (!TextUtils.isEmpty(sigResult)) {
							//验证签名
							if (verifySignature(requestEntity.license, sigResult, sign)) {
								//将licnese和签名结果保存
								if (DeviceInfo.writeLicenseFile(requestEntity.ctx, requestEntity.license, sigResult, requestEntity.licPath)) {
									if (requestEntity.requestCallback != null) {
										requestEntity.requestCallback.success(true);
									}
								} else {
									DebugLog.logVerbose(TAG, "Write the license information failure!");
									if (requestEntity.requestCallback != null) {
										requestEntity.requestCallback.fail(createErrorMessage(10001, "Write the license information failure!"));
									}
								}
							} else {
								DebugLog.logVerbose(TAG, "Verify cloud signature failed");
								if (requestEntity.requestCallback != null) {
									requestEntity.requestCallback.fail(createErrorMessage(10002, "Verify cloud signature failed!"));
								}
							}
						} else {
							DebugLog.logVerbose(TAG, "response msg is empty!");
							if (requestEntity.requestCallback != null) {
								requestEntity.requestCallback.fail(createErrorMessage(10003, "response msg is empty!"));
							}
						}
					} else {
						DebugLog.logVerbose(TAG, "data is empty!");
						if (requestEntity.requestCallback != null) {
							requestEntity.requestCallback.fail(createErrorMessage(10004, "data is empty!"));
						}
					}
				} else {
					DebugLog.logVerbose(TAG, "request json result is failed: " + jsonObject.getString("msg"));
					if (requestEntity.requestCallback != null) {
						requestEntity.requestCallback.fail(createErrorMessage(10005, "request json result is failed: " + jsonObject.getString("msg")));
					}
				}
			} else {
				DebugLog.logVerbose(TAG, "response result is empty!");
				if (requestEntity.requestCallback != null) {
					requestEntity.requestCallback.fail(createErrorMessage(10006, "response result is empty!"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to UnsupportedEncodingException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10007, "request signature service on cloud failed due to UnsupportedEncodingException." + e));
			}
		} catch (IOException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to IOException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10008, "request signature service on cloud failed due to IOException." + e));
			}
		} catch (JSONException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to JSONException." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10009, "request signature service on cloud failed due to JSONException." + e));
			}
		} catch (Exception e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to Exception." + e);
			if (requestEntity.requestCallback != null) {
				requestEntity.requestCallback.fail(createErrorMessage(10010, "request signature service on cloud failed due to Exception." + e));
			}
		}
	}
	
	/**
	 * 请求云端查询license详情的接口
	 * @param requestLicenseEntity 查询license详情的请求参数实体
	 */
	public static void queryLicense(RequestLicenseEntity requestLicenseEntity) {
		// Here the input check sits inside the try and requires ip and license but not a context.
		// This method numbers its codes 10000–10007 on its own, so the same number means a
		// different failure than in the activate methods.
		try {
			//检查输入参数
			if (TextUtils.isEmpty(requestLicenseEntity.ip) || TextUtils.isEmpty(requestLicenseEntity.license)) {
				if (requestLicenseEntity.requestCallback != null) {
					requestLicenseEntity.requestCallback.fail(createErrorMessage(10000, "ip or license is empty"));
				}
				return;
			}
			HttpPoster poster = new HttpPoster();
			//设置请求参数
			Map<String, String> requestParams = new HashMap<String, String>();
			requestParams.put("license", requestLicenseEntity.license);
			//注意：：：：：
			//ip地址与端口位合法的云服务地址，必须时可在请求参数中指定ip和端口
			String strURL = "http://" + requestLicenseEntity.ip + "/api/signature/licenseQuery";
			// The license is sent as the form field license, without the product-key embedding or
			// encryption that the activate methods apply.
			String jsonString = poster.post(strURL, requestParams);
			//log code
			DebugLog.logVerbose(TAG, "request json from server is:" + jsonString);
			//解析返回的结果
			if (jsonString != null && !"".equals(jsonString)) {
				JSONObject jsonObject = new JSONObject(jsonString);
				//判断调用cloud接口是否成功
				if (jsonObject.getInt("code") == 1) {
					String data = jsonObject.getString("data");
					if (!TextUtils.isEmpty(data)) {
						JSONObject resultJson = new JSONObject(data);
						// Each field is copied only when present and non-null, so an absent field
						// simply leaves its setter uncalled.
						License license = new License();
						if (!resultJson.isNull("status")) {
							license.setStatus(resultJson.getInt("status"));
						}
						if (!resultJson.isNull("total")) {
							license.setTotal(resultJson.getInt("total"));
						}
						if (!resultJson.isNull("remain")) {
							license.setRemain(resultJson.getInt("remain"));
						}
						if (!resultJson.isNull("activednumber")) {
							license.setActivednumber(resultJson.getInt("activednumber"));
						}
						if (!resultJson.isNull("license")) {
							license.setLicense(resultJson.getString("license"));
						}
						// A License is delivered even when data held none of the expected keys.
						if (requestLicenseEntity.requestCallback != null) {
							requestLicenseEntity.requestCallback.success(license);
						}
					} else {
						DebugLog.logVerbose(TAG, "data is empty!");
						if (requestLicenseEntity.requestCallback != null) {
							requestLicenseEntity.requestCallback.fail(createErrorMessage(10001, "data is empty!"));
						}
					}
				} else {
					DebugLog.logVerbose(TAG, "request json result is failed: " + jsonObject.getString("msg"));
					if (requestLicenseEntity.requestCallback != null) {
						requestLicenseEntity.requestCallback.fail(createErrorMessage(10002, "request json result is failed: " + jsonObject.getString("msg")));
					}
				}
			} else {
				DebugLog.logVerbose(TAG, "response result is empty!");
				if (requestLicenseEntity.requestCallback != null) {
					requestLicenseEntity.requestCallback.fail(createErrorMessage(10003, "response result is empty!"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to UnsupportedEncodingException." + e);
			if (requestLicenseEntity.requestCallback != null) {
				requestLicenseEntity.requestCallback.fail(createErrorMessage(10004, "request signature service on cloud failed due to UnsupportedEncodingException." + e));
			}
		} catch (IOException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to IOException." + e);
			if (requestLicenseEntity.requestCallback != null) {
				requestLicenseEntity.requestCallback.fail(createErrorMessage(10005, "request signature service on cloud failed due to IOException." + e));
			}
		} catch (JSONException e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to JSONException." + e);
			if (requestLicenseEntity.requestCallback != null) {
				requestLicenseEntity.requestCallback.fail(createErrorMessage(10006, "request signature service on cloud failed due to JSONException." + e));
			}
		} catch (Exception e) {
			DebugLog.logVerbose(TAG, "request signature service on cloud failed due to Exception." + e);
			if (requestLicenseEntity.requestCallback != null) {
				requestLicenseEntity.requestCallback.fail(createErrorMessage(10007, "request signature service on cloud failed due to Exception." + e));
			}
		}
	}
	
	/**
	 * Inserts sign after the first 8 characters of the license. Example: license
	 * "ABCDEFGH12345678" with sign "XY" gives "ABCDEFGHXY12345678". A null or empty license, or
	 * one shorter than 16 characters, gives an empty string.
	 */
	private static String embedSignature(String license, String sign) {
		String requestLicense = "";
		// get the head of the license
		if (TextUtils.isEmpty(license) || license.length() < 16) {
			return requestLicense;
		}
		String lic_head = license.substring(0, 8);
		String lic_body = license.substring(8, license.length());
		requestLicense = String.format("%s%s%s", lic_head, sign, lic_body);
		return requestLicense;
	}
	
	/**
	 * Creates a new LicenseMgr for each call and passes its arguments in the order product key,
	 * license, cloud signature.
	 */
	private static boolean verifySignature(String license, String signature, String sign) {
		LicenseMgr licenseMgr = new LicenseMgr();
		return licenseMgr.verifyCloudSignature(sign, license, signature);
	}
	
	/**
	 * Every failure path in this class uses this to package a numeric code and a message for the
	 * callback's fail method.
	 */
	public static ErrorMessage createErrorMessage(int retCode, String errorMsg) {
		ErrorMessage errorMessage = new ErrorMessage();
		errorMessage.setCode(retCode);
		errorMessage.setMessage(errorMsg);
		return errorMessage;
	}
}
