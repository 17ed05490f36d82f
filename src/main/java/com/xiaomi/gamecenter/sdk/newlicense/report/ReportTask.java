/*
 * Sends one analytics event as a GET request for a tracking image. The request carries the event
 * number, device and channel identifiers and the game package. ReportClient queues each task on
 * its single-thread executor, so requests go out one at a time off the UI thread. The response
 * body is never read; only the status code is logged, and every failure is swallowed.
 */
package com.xiaomi.gamecenter.sdk.newlicense.report;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.newlicense.deviceinfo.DeviceInfo2;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ReportTask implements Runnable {

	private ReportClient client;
	
	private int num;
	
	private String packageName;

	ReportTask(ReportClient client,int num,String packageName) {
		this.client = client;
		this.num = num;
		this.packageName = packageName;
	}
	
	public final void run() {

    	HttpURLConnection urlConnection = null;
        try
        {
            // HashMap keeps no fixed order, so the order of parameters in the query may vary.
            Map<String, String> params = new HashMap<String, String>();
            params.put("ac", "xmsdk");
            params.put("type", "gamecenterlicense");
            params.put("client", "gamecenterlicense");
            params.put("ver", "SDK_GAME_CENTER_LICENSE_1.0.0");
            // This is empty when the device id or its hash cannot be obtained.
            params.put("imei", DeviceInfo2.getDeviceId(this.client.context));
            params.put("CID", this.client.cid);
            params.put("ua", DeviceInfo2.getDeviceInfo());
            params.put(
                "time",
                String.valueOf(System.currentTimeMillis()));
            params.put(
                "num",
                String.valueOf(this.num));
            params.put("jarver", "3");
            // ext
            JSONObject jo = new JSONObject();
            jo.put("packageName", this.packageName);
            jo.put("from", "gamecenterlicensesdk");
            // ext holds a JSON object serialized to a string, so it is URL-encoded like the other
            // values.
            params.put("ext", jo.toString());

            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet())
            {
                if (query.length() > 0) query.append("&");
                // Parameters with empty values, such as imei when no device id was found, get no
                // key or value.
                if (TextUtils.isEmpty(param.getValue()))
                    continue;
                query.append(param.getKey()).append("=");
                try
                {
                    query.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            URL url = new URL("https://data.game.example/1px.gif?" + query.toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            // getResponseCode performs the request; opening the connection alone sends nothing.
            int statusCode = urlConnection.getResponseCode();
            ReportClient.log("createXmsdkReport statusCode:" + statusCode + ",reportResult:" + this.num);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Disconnect runs even after an exception, releasing the connection.
            if (null != urlConnection)
                urlConnection.disconnect();
        }
	}
}
