/*
 * Looks up display labels in the Dict rows stored with LitePal, grouped by their type column. Each
 * public method picks a type, and getLabel scans that type's rows for a matching value.
 */
package com.torsalix.intelligentpatrol.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.model.receive.Dict;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Labels from the stored dictionaries (saved by WelcomeActivity).
 */
public class DictUtils {
    private static final String TYPE_ALARM = "upp_alarm_type";
    private static final String TYPE_POSITION = "sys_user_type";

    /**
     * 告警类型名称; a value without a label (e.g. a report with no alarm type) reads as unclassified.
     */
    public static String getAlarmType(Context context, String value) {
        String label = getLabel(TYPE_ALARM, value);
        return label != null ? label : context.getString(R.string.no_alarm_type);
    }

    public static List<Dict> getAlarmTypeList() {
        return getDictList(TYPE_ALARM);
    }

    /**
     * 职务名称, null when the value has none.
     */
    public static String getPositionLabel(String value) {
        return getLabel(TYPE_POSITION, value);
    }

    private static List<Dict> getDictList(String type) {
        // Every call runs a database query; nothing is cached.
        return DataSupport.where("type = ?", type).find(Dict.class);
    }

    private static String getLabel(String type, String value) {
        for (Dict dict : getDictList(type)) {
            // TextUtils.equals treats two nulls as equal, so a null value matches a row whose
            // value is null. With duplicate values, the first row found wins.
            if (TextUtils.equals(dict.getValue(), value)) {
                return dict.getLabel();
            }
        }
        // An empty table, for example before the dictionaries are saved, also ends here.
        return null;
    }
}
