/*
 * Adds the Context and licence directory that the local check needs to the server, license and
 * callback inherited from Entity.
 */
package com.quatevia.barcode;

import android.content.Context;

public class RequestEntity extends Entity {


    public Context ctx;
    public String licPath;

    public RequestEntity(Context ctx, String ip, String license, String licPath) {
        this.ctx = ctx;
        this.ip = ip;
        this.license = license;
        this.licPath = licPath;
    }

    public RequestEntity(Context ctx, String ip, String license, String licPath, DecodeEngine.RequestCallback callback) {
        this.ctx = ctx;
        this.ip = ip;
        this.license = license;
        this.licPath = licPath;
        this.requestCallback = callback;
    }

    /**
     * Leaves every field null. verifyAndActivate then fails with the empty-path error unless
     * licPath is set first.
     */
    public RequestEntity() {

    }
}
