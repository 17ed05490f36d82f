/*
 * Receives the lifecycle callbacks of one probe action. It reports each per-host result and error
 * as a tracking event and forwards results to the caller's OnProbeListener. Reporting happens
 * before the cancel check, so events are still tracked after the action is canceled, while
 * callbacks to the caller stop. Records are kept only when the action type is not 1.
 * onProbeOneHostStart creates a record keyed by request path, notify later fills that same record
 * from the response, and onComplete hands all records over. Network type and SIM operator are
 * added to each event map.
 */
package com.calvalio.networkprobe.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.trackingdata.Track;
import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.bean.ProbeRecordBean;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 探测动作内部监听器，用于完成内部结果收集及会调
 */
public class InternalProbeListenerImpl implements InternalProbeListener {
    
    private Context mContext;
    private final IAction action;
    /**
     * Trigger label sent as trigger_type: type 1 gives "sdk", 2 gives "user", and any other type
     * gives "cp".
     */
    private final String mEventSourceTypeStr;
    private final OnProbeListener mListener;//回调取消后不可使用
    /**
     * False only for type 1. When false, no records are kept, per-host results are never
     * forwarded, and onComplete passes an empty list.
     */
    private boolean displayResult;//回调最终结果
    
    /**
     * One record per request path; a repeated path reuses the first record, so later results
     * overwrite earlier ones.
     */
    private Map<String, ProbeRecordBean> records = new HashMap<>();

    private TelephonyManager telephonyManager;
    private ConnectivityManager connectivityManager;
    

    public InternalProbeListenerImpl(Context context, IAction action, OnProbeListener listener) {
        mContext = context;
        this.action = action;
        mEventSourceTypeStr = action.getType() == 1 ? "sdk" : action.getType() == 2 ? "user" : "cp";
        displayResult = action.getType() != 1;
        mListener = listener;
        // Either service may come back null; both are null-checked before use.
        telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onStart() {
        //TODO 暂不处理
        LogUtil.d("NetstatCheck", "[ProbeListener]onStart");
    }

    @Override
    public void onDnsForHost(String host, List<InetAddress> inetAddressList, int cost) {
        //TODO 暂不处理
        LogUtil.d("NetstatCheck", "[ProbeListener]onDnsForHost--->" + host);
    }

    @Override
    public void onProbeOneHostStart(ProbeRequest request) {
        // 若已取消，则不对外通告最终结果
        if (action.isCanceled()) return;

        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostStart--->" + request.getPath());
        //只有非SDK触发的才需要缓存
        if (displayResult) {
            ProbeRecordBean probeRecordBean = records.get(request.getPath());
            // Only the first start for a path creates a record; the protocol becomes probeType and
            // later selects the text layout.
            if (probeRecordBean == null) {
                records.put(request.getPath(), new ProbeRecordBean(request.protocol, request.getPath()));
            }
        }
    }

    @Override
    public void onProbeOneHostFinish(ProbeResponse probeResponse) {
        //上报事件
        reportEvent(getEventId(probeResponse.probeRequest.protocol), probeResponse);
        // 若已取消，则不对外通告最终结果
        if (action.isCanceled()) return;

        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostFinish--->" + probeResponse.probeRequest.getPath());
        //只有非SDK触发的才需要缓存、通告结果
        if (displayResult) {
            // Needs the record that onProbeOneHostStart made for this path, because notify looks
            // it up by the same key.
            notify(probeResponse);
        }
    }

    @Override
    public void onProbeOneHostError(ProbeResponse probeResponse) {
        //上报事件
        reportEvent(getEventId(probeResponse.probeRequest.protocol), probeResponse);
        // 若已取消，则不对外通告最终结果
        if (action.isCanceled()) return;
        LogUtil.d("NetstatCheck", "[ProbeListener]onProbeOneHostError--->" + probeResponse.probeRequest.getPath());
        //只有非SDK触发的才需要缓存、通告结果
        if (displayResult) {
            notify(probeResponse);
        }
    }

    @Override
    public void onComplete() {
        // 若已取消，不对外通告最终结果
        if (action.isCanceled()) return;

        LogUtil.d("NetstatCheck", "[ProbeListener]onComplete");
        // Follows HashMap iteration order, so the list order need not match the order in which
        // hosts were probed.
        List<ProbeRecordBean> probeRecordBeanList = new ArrayList<>(records.size());
        for (String key: records.keySet()){
            probeRecordBeanList.add(records.get(key));
        }
        mListener.onComplete(probeRecordBeanList);
    }

    @Override
    public void onError(String eventId,String msg,Map<String,String> extension) {
        //上报事件
        reportEvent(eventId, extension);
        // 若已取消，不对外通告最终结果
        if (action.isCanceled()) return;

        LogUtil.d("NetstatCheck", "[ProbeListener]onError--->" + msg);
        // Only the message is forwarded; eventId and extension go to tracking alone.
        mListener.onError(msg);
    }
    /**
     * 通告协议探测结果
     */
    private void notify(ProbeResponse probeResponse) {
        // Copies every response field onto the cached record, so the caller receives the same
        // object that onComplete later lists.
        ProbeRecordBean probeRecordBean = records.get(probeResponse.probeRequest.getPath());
        probeRecordBean.result = probeResponse.result;
        probeRecordBean.msg = probeResponse.msg;
        probeRecordBean.inetAddressList = probeResponse.inetAddressList;
        probeRecordBean.curInetAddress = probeResponse.inetAddress;
        probeRecordBean.connectCost = probeResponse.connectCost;
        probeRecordBean.totalCost = probeResponse.totalCost;

        probeRecordBean.pingResult = probeResponse.pingResult;
        probeRecordBean.pingCost = probeResponse.pingCost;
        probeRecordBean.pingInetAddress = probeResponse.pingInetAddress;

        mListener.onProbeOneHostFinish(probeRecordBean);
    }

    private void reportEvent(String eventId, ProbeResponse response){
        reportEvent(eventId,response.toMap());
    }

    /**
     * Adds network and operator fields to the given map in place, then trigger_type, and sends it
     * to Track under "probe_network" with the given event id.
     */
    private void reportEvent(String eventId, Map<String, String> extension) {
        getNetworkInfo(extension);
        getSimOperator(extension);

        extension.put("trigger_type", mEventSourceTypeStr);
        Track.getInstance().reportCustomEvent(true, "probe_network", eventId, eventId, "1", extension);
    }

    private void getNetworkInfo(Map<String, String> extension) {

        if (connectivityManager != null){
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // With no active network, the network fields are simply left out of the event.
            if (activeNetwork == null){
                return;
            }

            extension.put("network_type", activeNetwork.getTypeName());
            extension.put("network_available", activeNetwork.isAvailable()?"1":"0");
        }

    }

    private void getSimOperator(Map<String, String> extension) {
        if (telephonyManager == null) return;

        //检查权限
        boolean hasPermission = mContext.checkPermission("android.permission.READ_PHONE_STATE",
                android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        // The operator is added only when READ_PHONE_STATE is granted to this process; an empty
        // name is reported as "unknown".
        if (!hasPermission) return;

        String simOperatorName = telephonyManager.getSimOperatorName();//获取sim中网络运营商的信息
        extension.put("operator", TextUtils.isEmpty(simOperatorName) ? "unknown" : simOperatorName);
    }

    /**
     * Maps the request protocol to an event id using the same codes as ProbeRecordBean's
     * probeType; unlisted codes give "unknown".
     */
    private String getEventId(int type) {
        String eventId = "unknown";
        switch (type) {
            case 1:
                eventId = "http";
                break;
            case 2:
                eventId = "tcp";
                break;
            case 3:
                eventId = "udp";
                break;
            case 5:
                eventId ="websocket";
                break;
            case 6:
                eventId = "download";
                break;
        }
        return eventId;
    }

}
