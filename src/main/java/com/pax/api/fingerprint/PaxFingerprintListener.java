/*
 * An abstract callback extending the AIDL stub, so a subclass can be handed to the fingerprint
 * service to receive its success and error results.
 */
package com.pax.api.fingerprint;

import com.pax.fingerservice.aidl.FingerprintResult;
import com.pax.fingerservice.aidl.IFingerListener;

public abstract class PaxFingerprintListener extends IFingerListener.Stub{
    @Override
    public abstract void onSuccess(FingerprintResult result);

    @Override
    public abstract void onError(int errorCode);
}
