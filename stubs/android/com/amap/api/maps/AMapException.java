// Stand-in for the AMap map SDK (com.amap.api.maps): the checked exception of the offline-map calls.
package com.amap.api.maps;

public class AMapException extends Exception {
}
