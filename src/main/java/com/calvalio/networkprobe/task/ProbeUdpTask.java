/*
 * Resolves the request's host, then tries the resolved addresses in order by sending one UDP
 * datagram to each and waiting for any reply, stopping at the first address that answers. The
 * listener first hears that the probe started, then gets the DNS result, then one error per failed
 * address and at most one finish. If DNS yields nothing, a single error response is reported
 * instead. Before each attempt, execute writes the current address into the shared request,
 * because probeUdp reads the target from there.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.Constant;
import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

public class ProbeUdpTask implements ITask {

    private final ProbeRequest probeRequest;
    private final InternalProbeListener mListener;
    /**
     * Set only by newTask. The constructor is private, so every instance gets its payload and
     * timeout there.
     */
    private byte[] data;
    private int timeout;

    private ProbeUdpTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    public static ProbeUdpTask newTask(ProbeRequest probeRequest, RealAction realAction) {
        ProbeUdpTask task = new ProbeUdpTask(probeRequest, realAction.getInternalProbeListener());
        task.data = Constant.TEST_DATA_BYTES;
        // Seconds: probeUdp multiplies by 1000, giving a 10000 ms read timeout.
        task.timeout = 10;
        return task;
    }

    @Override
    public void execute() {
        String host = probeRequest.getPath();
        mListener.onProbeOneHostStart(probeRequest);
        // 先DNS
        long dnsStart = System.currentTimeMillis();
        InetAddress[] serverAddresses = NetworkUtil.dns(probeRequest.host);
        int dnsCost = (int) (System.currentTimeMillis() - dnsStart);
        // Stays null when DNS returned null, so the listener and responses can see null rather
        // than an empty list. An empty array gives an empty list.
        List<InetAddress> inetAddressList = null;
        if (serverAddresses != null) {
            inetAddressList = Arrays.asList(serverAddresses);
        }
        mListener.onDnsForHost(host, inetAddressList, dnsCost);
        // Null and zero-length results both count as a DNS failure.
        if (serverAddresses == null || serverAddresses.length == 0) {
            // dns解析失败
            ProbeResponse response = new ProbeResponse(probeRequest);
            response.start = dnsStart;
            response.dnsCost = dnsCost;
            response.result = false;
            response.msg = "dns error";
            response.totalCost = (int) (System.currentTimeMillis() - dnsStart);
            mListener.onProbeOneHostError(response);
        } else {
            for (InetAddress serverAddress : serverAddresses) {
                ProbeResponse response = new ProbeResponse(probeRequest);
                // Every attempt measures from the DNS start. A later address's totalCost therefore
                // includes DNS time and all earlier failed attempts.
                response.start = dnsStart;
                response.dnsCost = dnsCost;
                response.inetAddressList = inetAddressList;
                response.inetAddress = serverAddress;
                // probeUdp reads request.inetAddress, so this assignment picks the target for this
                // attempt.
                probeRequest.inetAddress = serverAddress;
                // Example: three addresses, the first times out and the second replies. The
                // listener gets one error and one finish, and the third address is never tried.
                if (probeUdp(probeRequest, response)) {
                    break;
                }
            }
        }
    }

    private boolean probeUdp(ProbeRequest request, ProbeResponse response) {
        DatagramSocket socket = null;
        try {
            // 创建 DatagramSocket，并设置读取超时时间
            socket = new DatagramSocket();
            socket.setSoTimeout(this.timeout * 1000);

            // 连接目的主机的 UDP 端口
            long connectStart = System.currentTimeMillis();

            // Connecting a DatagramSocket sends no packets; it fixes the peer. The send packet can
            // then omit an address, and receive accepts datagrams only from that peer.
            socket.connect(request.inetAddress, request.port);
            response.connectCost = (int) (System.currentTimeMillis() - connectStart);

            // 创建要发送的数据包
            DatagramPacket sendPacket = new DatagramPacket(this.data, this.data.length);
            socket.send(sendPacket);

            // 创建接收数据包 接收的数据包
            DatagramPacket receivePacket = new DatagramPacket(new byte[this.data.length], this.data.length);

            // 接收响应数据包
            socket.receive(receivePacket);

            byte[] receivedData = receivePacket.getData();
            // Success needs a reply of non-zero length; a zero-length datagram counts as a
            // failure.
            if (receivedData != null && receivePacket.getLength() != 0) {
                response.result = true;
            } else {
                response.result = false;
                response.msg = "receive data is empty";
            }
        } catch (Exception e) {
            response.result = false;
            // Exceptions without a message leave msg null.
            response.msg = e.getMessage();
            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        // Computed after the socket is closed, so the cost covers DNS, the socket work and the
        // close.
        response.totalCost = (int) (System.currentTimeMillis() - response.start);
        if (response.result) {
            mListener.onProbeOneHostFinish(response);
            return true;
        } else {
            // For a failed address, NetworkUtil.ping runs with the same request and response
            // before the error is reported.
            NetworkUtil.ping(request, response);
            mListener.onProbeOneHostError(response);
            return false;
        }
    }
}
