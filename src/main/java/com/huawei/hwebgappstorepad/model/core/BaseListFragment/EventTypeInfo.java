/*
 * Holds one event category read from the forecast reply: its name, numeric id and last-update
 * string, filled through setters by EventForecastLoader.
 */
package com.huawei.hwebgappstorepad.model.core.BaseListFragment;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

public class EventTypeInfo implements BaseDomain {

    private String typeName;
    private int typeId;
    private String lastUpdateDate;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }
}
