// Stand-in for the AMap search SDK (com.amap.api.services): the answer to an address-to-point query.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
