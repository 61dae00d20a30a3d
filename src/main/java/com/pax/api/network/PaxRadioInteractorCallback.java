package com.pax.api.network;

import com.brimenix.os.RadioInteractorCallback;

/**
 * What an application hands to PaxPhoneManager.registerOnDataConnErrorCauseEvent: the radio
 * service calls its onDataConnErrorCauseEvent(type, error_cause) through the binder callback
 * RadioInteractorCallback when a data connection fails.
 */
public abstract class PaxRadioInteractorCallback extends RadioInteractorCallback.Stub {
}
