// Stand-in for the AMap offline-map SDK (com.amap.api.maps.offlinemap): a city's offline map and its download state.
package com.amap.api.maps.offlinemap;

/**
 * Jianpin, pinyin, URL, adcode and code give null, size 0 here; AMap fills them per city.
 */
public class OfflineMapCity {

    final String mCity;
    int mState;
    int mCompleteCode;
    String mVersion;

    OfflineMapCity(String city, int state, int completeCode, String version) {
        mCity = city;
        mState = state;
        mCompleteCode = completeCode;
        mVersion = version;
    }

    public String getCity() {
        return mCity;
    }

    public int getState() {
        return mState;
    }

    public int getcompleteCode() {
        return mCompleteCode;
    }

    // 版本即下载完成的日期
    public String getVersion() {
        return mVersion;
    }

    // 没有城市目录：简拼、拼音、地址、编码和大小无从得知
    public String getJianpin() {
        return null;
    }

    public String getPinyin() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public String getAdcode() {
        return null;
    }

    public String getCode() {
        return null;
    }

    public long getSize() {
        return 0;
    }
}
