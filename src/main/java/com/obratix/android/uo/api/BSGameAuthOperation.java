package com.obratix.android.uo.api;

import java.io.IOException;
import java.util.LinkedList;

import org.apache.http.HttpException;

/**
 * One SDK server request, tried on each host of a list in turn until one answers. A host that
 * cannot be reached or answers a non-2xx status moves on to the next host; a server error code
 * (ObraTixProxyApiException) ends the call at once.
 */
public abstract class BSGameAuthOperation<T> {

    public abstract T doRequest(String host) throws ObraTixProxyApiException, HttpException, IOException;

    public T Execute(int index, LinkedList<String> hosts, String tag) throws ObraTixProxyApiException {
        LinkedList<String> list = new LinkedList<>(hosts);
        String message = tag + ": no host";
        int code = ObraTixProxyApiException.CODE_NO_NETWORK;
        for (int i = index; i < list.size(); i++) {
            try {
                return doRequest(list.get(i));
            } catch (HttpException e) {
                message = e.getMessage();
                code = ObraTixProxyApiException.CODE_SERVER_ERROR;
            } catch (IOException e) {
                message = e.getMessage();
                code = ObraTixProxyApiException.CODE_NO_NETWORK;
            }
        }
        throw new ObraTixProxyApiException(code, message);
    }
}
