package com.base.trackingdata.mq;

import com.base.trackingdata.storage.database.BaseBean;

/**
 * Work item of the event queue. Type 1 stores the bean, 2 reads stored rows and sends a batch, 3
 * stores the bean and sends it at once.
 */
public class EventMessage {

    private final int type;

    private BaseBean baseBean;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, BaseBean baseBean) {
        this.type = type;
        this.baseBean = baseBean;
    }

    public int getType() {
        return type;
    }

    public BaseBean getBaseBean() {
        return baseBean;
    }
}
