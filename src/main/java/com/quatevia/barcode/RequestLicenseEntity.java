/*
 * Carries the request data for a licence query, which needs only the fields inherited from Entity.
 */
package com.quatevia.barcode;

public class RequestLicenseEntity extends Entity {

    public RequestLicenseEntity() {
    }

    public RequestLicenseEntity(String license,String ip,DecodeEngine.RequestCallback callback) {
        this.license = license;
        this.ip = ip;
        this.requestCallback = callback;
    }
}
