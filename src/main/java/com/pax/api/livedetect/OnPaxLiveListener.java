package com.pax.api.livedetect;

import android.os.Bundle;

import com.pax.livedetect.aidl.OnResultListener;

/**
 * Extends the AIDL stub so that an instance can be handed across binder to the service as its
 * result callback.
 */
public abstract class OnPaxLiveListener extends OnResultListener.Stub {
    /**
     * 回调中获取结果信息
     *
     * @param obj the result bundle
     */
    public abstract void onSuccess(Bundle obj);

    /**
     * 执行startLiveDetect失败时
     *
     * @param errCode 错误码 {@link PaxLiveDetectException#RET_EXEC_ERR}
     * @param msg 错误描述
     */
    public abstract void onError(int errCode, String msg);
}
