/*
 * Holds the outcome of probing one host and turns it into readable text. A record is built with a
 * fixed protocol type and host. The resolved addresses, costs, ping details and final result are
 * public fields that the caller fills in later. toString picks a layout from probeType, and every
 * layout masks the host through getHost. The failure text for HTTP, TCP/UDP and websocket also
 * adds the ping line from pingInfo.
 */
package com.calvalio.networkprobe.bean;

import java.net.InetAddress;
import java.util.List;

/**
 * 各类子探测器的探测结果记录
 * 用来封装各协议探测的探测时机，探测结果，探测成功与失败等信息
 */
public class ProbeRecordBean {

    /**
     * Number of trailing host characters that stay visible after the mask in getHost.
     */
    private static final int LENGTH = 4;

    public final int probeType;//探测类型
    public final String host; //被探测的域名/ip

    /**
     * Address the probe actually connected to; it is printed only for a successful HTTP or TCP/UDP
     * result.
     */
    public InetAddress curInetAddress;
    /**
     * All addresses resolved for the host; when this is null, the resolve-list line is left out of
     * the HTTP and TCP/UDP text.
     */
    public List<InetAddress> inetAddressList;

    public int connectCost;//连接耗时
    public int totalCost;//整个探测执行的总耗时，单位毫秒

    public boolean pingResult;//是否可以ping通
    public int pingCost;
    /**
     * Address that was pinged; when null, pingInfo prints the raw, unmasked host instead.
     */
    public InetAddress pingInetAddress;

    public boolean result; //最终结果
    public String msg;

    public ProbeRecordBean(int probeType,String host){
        this.probeType = probeType;
        this.host = host;
    }

    private String getDns(){
        if (inetAddressList != null){
            StringBuffer ips = new StringBuffer();
            for (InetAddress ia :inetAddressList){
                if (ia != null){
                    ips.append(ia.getHostAddress());
                    ips.append(";");
                }
            }
            // 去掉末尾的分隔符
            return ips.length() > 0 ? ips.substring(0,ips.length()-1) : "";
        }
        return null;
    }

    @Override
    public String toString(){
        // TCP and UDP share one layout; any type other than 1, 2, 3, 5 or 6 yields null.
        switch (probeType){
            case 1://http
                return httpInfo();
            case 2://tcp
            case 3://udp
                return tcpInfo();
            case 5://websocket
                return websocketInfo();
            case 6://download
                return downloadInfo();
        }
        return null;
    }

    /**
     * Download text shows either success with the total cost or plain failure; unlike the other
     * layouts it never adds ping details.
     */
    private String downloadInfo(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Download: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        stringBuffer.append("Result: ");
        if (result){
            stringBuffer.append("Download Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Download Fail");
        }
        return stringBuffer.toString();
    }

    /**
     * 屏蔽用户域名中间一部分
     */
    private String getHost(){
        StringBuffer result = new StringBuffer();
        // 找出分隔符 ://
        int index = host.indexOf("://");
        if (index > 0){
            result.append(host.substring(0,index + 3));
        } else {
            result.append(host.substring(0,3));
        }

        result.append("****");
        int len = host.length();
        // Shows the last LENGTH (4) characters when the host is longer than 4, otherwise
        // everything from index 1; for example "abcdefgh" has no separator and becomes
        // "abc****efgh".
        result.append(host.substring(len > LENGTH?len - LENGTH:1));
        return result.toString();
    }

    /**
     * Websocket text has no resolve list or connect IP, though its first line still reads "Start
     * Resolve".
     */
    private String websocketInfo(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        stringBuffer.append("Result: ");
        if (result){
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }
        return stringBuffer.toString();
    }

    private String pingInfo(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Ping: ");
        stringBuffer.append(pingInetAddress!=null?pingInetAddress.getHostAddress():host);
        // Success or failure is printed before the cost, and the cost is printed in both cases.
        stringBuffer.append(pingResult?" Success! ":" Fail! ");
        stringBuffer.append("Cost:");
        stringBuffer.append(pingCost);
        stringBuffer.append("ms");
        return stringBuffer.toString();
    }

    private String httpInfo(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        // The resolve list is printed whenever the list is set, for success and failure alike.
        if (inetAddressList != null){
            stringBuffer.append("IP Resolve List: ");
            stringBuffer.append(getDns());
            stringBuffer.append("\n");
        }

        if (result){
            stringBuffer.append("Connect IP: ");
            // If curInetAddress is null, the null String is appended as the text "null".
            stringBuffer.append(curInetAddress!=null?curInetAddress.getHostAddress():null);
            stringBuffer.append("\n");
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }

        return stringBuffer.toString();
    }

    /**
     * Same layout as httpInfo, used for both TCP (2) and UDP (3) records.
     */
    private String tcpInfo(){
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Start Resolve: ");
        stringBuffer.append(getHost());
        stringBuffer.append("\n");
        if (inetAddressList != null){
            stringBuffer.append("IP Resolve List: ");
            stringBuffer.append(getDns());
            stringBuffer.append("\n");
        }

        if (result){
            stringBuffer.append("Connect IP: ");
            stringBuffer.append(curInetAddress!=null?curInetAddress.getHostAddress():null);
            stringBuffer.append("\n");
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Success");
            stringBuffer.append("\n");
            stringBuffer.append("Cost: ");
            stringBuffer.append(totalCost);
            stringBuffer.append("ms");
        } else {
            stringBuffer.append("Result: ");
            stringBuffer.append("Connect Fail");
            stringBuffer.append("\n");
            stringBuffer.append(pingInfo());
        }
        return stringBuffer.toString();
    }

}
