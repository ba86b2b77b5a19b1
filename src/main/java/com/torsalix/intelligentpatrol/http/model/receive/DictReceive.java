package com.torsalix.intelligentpatrol.http.model.receive;

import java.util.List;

public class DictReceive extends BaseReceive {
    private List<Dict> dictlist;

    public List<Dict> getDictlist() {
        return dictlist;
    }

    public void setDictlist(List<Dict> dictlist) {
        this.dictlist = dictlist;
    }
}
