package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

/**
 * Contacts on duty at the asked time, and everyone else.
 */
public class ContactsReceive extends BaseReceive {
    private List<Contacts> dutyContactsList;
    private List<Contacts> contactsList;

    public List<Contacts> getDutyContactsList() {
        return dutyContactsList;
    }

    public void setDutyContactsList(List<Contacts> dutyContactsList) {
        this.dutyContactsList = dutyContactsList;
    }

    public List<Contacts> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<Contacts> contactsList) {
        this.contactsList = contactsList;
    }
}
