/*
 * Picks the probe task for a request's numeric protocol code and builds it with the given action.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.request.ProbeRequest;

public class TaskManager {

    public static ITask getTask(RealAction realAction, ProbeRequest request) {
        ITask task = null;
        // Codes 1, 2, 3, 5 and 6 select the HTTP, TCP, UDP, WS and download task classes. Any
        // other code, 4 included, returns null, so callers must handle null.
        switch (request.protocol) {
            case 1:
                task = ProbeHttpTask.newTask(request, realAction);
                break;
            case 2:
                task = ProbeTcpTask.newTask(request, realAction);
                break;
            case 3:
                task = ProbeUdpTask.newTask(request, realAction);
                break;
            case 5:
                task = ProbeWsTask.newTask(request, realAction);
                break;
            case 6:
                task = ProbeDownloadTask.newTask(request, realAction);
                break;
        }
        return task;
    }
}
